package com.pritedor.animepluz.Utilidades;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.pritedor.animepluz.Actividades.Login;
import com.pritedor.animepluz.R;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Elimina la cuenta después del diálogo de Soporte: con la contraseña correcta borra los datos
 * del usuario en el backend (favoritos, historial y cuenta), borra la cuenta de inicio de sesión
 * y vuelve al Login. Con una contraseña vacía o incorrecta no borra nada.
 */
public class EliminarCuenta extends AppCompatActivity {

    EditText pass;
    Button btn_confirmar, btn_cancelar;
    FirebaseAuth mAuth;
    FirebaseUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_eliminar_cuenta);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        if (user == null) {
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }

        pass = findViewById(R.id.pass);
        btn_confirmar = findViewById(R.id.btn_confirmar);
        btn_cancelar = findViewById(R.id.btn_cancelar);

        btn_confirmar.setOnClickListener(v -> eliminar());
        btn_cancelar.setOnClickListener(v -> finish());
    }

    private void eliminar() {
        String clave = pass.getText().toString().trim();
        if (clave.isEmpty()) {
            Toast.makeText(this, "Primero ingresa tu contraseña", Toast.LENGTH_SHORT).show();
            return;
        }
        // La contraseña se comprueba antes de borrar nada
        mAuth.signInWithEmailAndPassword(user.getEmail(), clave).addOnCompleteListener(this, task -> {
            if (!task.isSuccessful()) {
                Toast.makeText(this, "La contraseña es incorrecta", Toast.LENGTH_SHORT).show();
                return;
            }
            AsyncTask.execute(() -> {
                String respuesta = null;
                try {
                    Connection.Response response = Jsoup.connect(new APIs().eliminarCuenta(user.getUid()))
                            .method(Connection.Method.GET)
                            .ignoreContentType(true)
                            .execute();
                    respuesta = new JSONObject(response.body()).getString("respuesta");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean borrados = respuesta != null;
                runOnUiThread(() -> {
                    if (!borrados) {
                        Toast.makeText(this, "Error: no se pudieron eliminar tus datos", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    user.delete().addOnCompleteListener(this, borrar -> {
                        mAuth.signOut();
                        Toast.makeText(this, "Tu cuenta ha sido eliminada", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    });
                });
            });
        });
    }
}

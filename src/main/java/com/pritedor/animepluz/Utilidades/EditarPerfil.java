package com.pritedor.animepluz.Utilidades;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.pritedor.animepluz.Actividades.Login;
import com.pritedor.animepluz.R;

/**
 * Cambia el nombre del usuario en su cuenta de inicio de sesión; cancelar vuelve sin cambios.
 */
public class EditarPerfil extends AppCompatActivity {

    EditText et_nombre;
    Button btn_guardar, btn_cancelar;
    FirebaseUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_editar_perfil);

        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }

        et_nombre = findViewById(R.id.et_nombre);
        btn_guardar = findViewById(R.id.btn_guardar);
        btn_cancelar = findViewById(R.id.btn_cancelar);

        et_nombre.setText(user.getDisplayName());
        btn_guardar.setOnClickListener(v -> guardar());
        btn_cancelar.setOnClickListener(v -> finish());
    }

    private void guardar() {
        String nombre = et_nombre.getText().toString().trim();
        if (nombre.isEmpty()) {
            Toast.makeText(this, "Primero escribe tu nombre", Toast.LENGTH_SHORT).show();
            return;
        }
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(nombre).build())
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Toast.makeText(this, "Perfil actualizado", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, "No se pudo actualizar el perfil", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

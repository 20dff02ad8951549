/*
 * Signs the user in with email and password through Firebase Auth and sends them to Splash on
 * success, and also at start when a session already exists. The auth instance is set in onCreate
 * before the buttons are wired, and the register and recover buttons open their own screens.
 */
package com.pritedor.animepluz.Actividades;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pritedor.animepluz.R;
import com.google.firebase.auth.FirebaseAuth;

public class Login extends AppCompatActivity {
    private EditText mail,pass;
    private Button btn_registrar,btn_ingresar,btn_recuperar;
    private FirebaseAuth mAuth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        Firebase();
        Items();
        OnClick();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Con una sesión ya iniciada se pasa directo al Splash
        if(mAuth.getCurrentUser() !=null){
            startActivity(new Intent(Login.this, Splash.class));
            finish();
        }
    }
    /**
     * If getting the instance throws, its text is shown as a toast and mAuth is left unset.
     */
    private void Firebase(){
        try {
            mAuth = FirebaseAuth.getInstance();
        }catch (Exception exception){
            Toast.makeText(this, exception.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    private void Items(){
        mail=findViewById(R.id.mail);
        pass=findViewById(R.id.pass);
        btn_registrar=findViewById(R.id.btn_registrar);
        btn_ingresar=findViewById(R.id.btn_ingresar);
        btn_recuperar=findViewById(R.id.btn_recuperar);
    }
    private void OnClick(){
        btn_ingresar.setOnClickListener(view-> Iniciar());
        btn_registrar.setOnClickListener(view-> startActivity(new Intent(Login.this, Registrar.class)));
        btn_recuperar.setOnClickListener(view-> startActivity(new Intent(Login.this, Recuperar.class)));
    }

    private void Iniciar() {
        try {
            String email = mail.getText().toString().trim();
            String password = pass.getText().toString().trim();
            // Only both fields empty stops here; if just one is empty the sign-in call is still
            // made, and an exception it throws lands in the catch below.
            if (email.isEmpty() && password.isEmpty()) {
                Toast.makeText(Login.this, "Primero completa todos los campos", Toast.LENGTH_SHORT).show();
            } else {
                // The result arrives asynchronously; on success Login finishes, so Back from
                // Splash does not return to this screen.
                mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        startActivity(new Intent(Login.this, Splash.class));
                        finish();
                    } else {
                        Toast.makeText(Login.this, "Comprueba los  datos ingresados", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception exception){
            Toast.makeText(this, "Ingresa todos los datos", Toast.LENGTH_SHORT).show();
        }
    }
}

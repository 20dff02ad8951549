/*
 * Sends a password reset email for the typed address through Firebase Auth. A successful send
 * shows a confirmation and opens Login; a failure keeps the user here with an error toast. Both
 * the back arrow and the Back key return to Login through Volver.
 */
package com.pritedor.animepluz.Actividades;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pritedor.animepluz.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;

public class Recuperar extends AppCompatActivity {
    private EditText mail;
    private Button btn_recuperar;
    private ImageButton btn_atras;
    private FirebaseAuth mAuth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recuperar);
        Firebase();
        Items();
        OnClick();
    }
    /**
     * If getting the instance throws, its text is shown as a toast and mAuth is left unset.
     */
    private void Firebase(){
        try {
            mAuth = FirebaseAuth.getInstance();
        }catch (Exception  exception){
            Toast.makeText(this, exception.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    private void Items(){
        mail=findViewById(R.id.mail);
        btn_recuperar=findViewById(R.id.btn_recuperar);
        btn_atras=findViewById(R.id.btn_atras);
    }
    private void OnClick(){
        btn_recuperar.setOnClickListener(view-> Recuperar_Pass());
        btn_atras.setOnClickListener(view->Volver());
    }
    private void Volver(){
        // Vuelve al Login que abrió esta pantalla, sin abrir otro encima
        startActivity(new Intent(Recuperar.this,Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Volver();
    }
    private void Recuperar_Pass(){
        try {
            String email = mail.getText().toString().trim();
            // Only a non-empty trimmed address is sent; an address made only of spaces trims to
            // empty and gets the prompt below.
            if (!email.isEmpty()){
                mAuth.sendPasswordResetEmail(email).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Toast.makeText(Recuperar.this, "Se ha enviado el correo", Toast.LENGTH_LONG).show();
                        // Unlike Volver, this start has no CLEAR_TOP flag, so a new Login is
                        // started even if one is already in the stack.
                        startActivity(new Intent(Recuperar.this,Login.class));
                        finish();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(Recuperar.this, "Error: parece que el correo no está registrado", Toast.LENGTH_SHORT).show();
                    }
                });
            } else{
                Toast.makeText(this, "Primero ingresa el correo electrónico", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception exception){
            Toast.makeText(this, "Ingresa todos los datos", Toast.LENGTH_SHORT).show();
        }
    }
}

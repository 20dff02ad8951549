/*
 * Creates a Firebase Auth account from an email and a password typed twice. Register checks the
 * fields in order (none empty, then length, then match) and only then calls
 * createUserWithEmailAndPassword. A created account shows a toast and opens Login, while a failure
 * is told apart by its exception type. The back arrow and the Back key both return to Login
 * through Volver.
 */
package com.pritedor.animepluz.Actividades;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pritedor.animepluz.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

public class Registrar extends AppCompatActivity {
    private EditText mail,pass_1,pass_2;
    private ImageButton btn_atras;
    private Button btn_registrar;
    private FirebaseAuth mAuth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_registrar);
        Firebase();
        Items();
        OnClick();
    }
    private void Firebase(){
        try {
            mAuth = FirebaseAuth.getInstance();
        }catch (Exception e){
            Toast.makeText(this,e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    private void Items(){
        mail=findViewById(R.id.mail);
        pass_1=findViewById(R.id.pass_1);
        pass_2=findViewById(R.id.pass_2);
        btn_atras=findViewById(R.id.btn_atras);
        btn_registrar=findViewById(R.id.btn_registrar);

    }
    private void OnClick(){
        btn_atras.setOnClickListener(view->Volver());
        btn_registrar.setOnClickListener(view->Register());
    }
    public void Register() {
        try {
            final String email = mail.getText().toString().trim();
            final String password_1 = pass_1.getText().toString().trim();
            final String password_2 = pass_2.getText().toString().trim();

            // Fields are trimmed first, so input made only of spaces counts as empty.
            if(email.isEmpty()||password_1.isEmpty()||password_2.isEmpty()){
                Toast.makeText(this, "Comprueba que todos los campos esten completos.",Toast.LENGTH_SHORT).show();
            }else{
                // Both tests together reduce to a length below 6: 5 characters shows the toast,
                // while 6 or more goes on to the match check.
                if(password_1.length()!=6 && password_1.length()<=6){
                    Toast.makeText(this, "La contraseña debe tener al menos 6 caracteres.",Toast.LENGTH_SHORT).show();
                }else{
                    if (password_1.equals(password_2)) {
                        // Passing this activity scopes the listener to it, so the listener is
                        // dropped if the activity stops before the result arrives.
                        mAuth.createUserWithEmailAndPassword(email.trim(), password_1.trim()).addOnCompleteListener(this, task -> {
                            if (task.isSuccessful()) {
                                Toast.makeText(Registrar.this,"¡Te has registrado!", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(Registrar.this, Login.class));
                                finish();
                            }
                            if (!task.isSuccessful()) {
                                try {
                                    // Rethrowing the task's exception lets the catch clauses sort
                                    // it: an email already in use gets its own message, and
                                    // anything else shows the exception text.
                                    throw task.getException();
                                } catch (FirebaseAuthUserCollisionException e) {
                                    Toast.makeText(Registrar.this,"¡Este correo ya ha sido registrado!",Toast.LENGTH_SHORT).show();
                                }catch (Exception e) {
                                    Toast.makeText(Registrar.this, e.toString(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else{
                        Toast.makeText(this, "Las contraseñas no coinciden.",Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }catch (Exception e){

        }
    }
    private void Volver(){
        // Vuelve al Login que abrió esta pantalla, sin abrir otro encima
        startActivity(new Intent(Registrar.this,Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
    @Override
    public void onBackPressed() {
        // super finishes this screen; Volver then brings Login forward with CLEAR_TOP.
        super.onBackPressed();
        Volver();
    }
}

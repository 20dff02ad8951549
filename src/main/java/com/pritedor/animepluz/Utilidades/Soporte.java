/*
 * Runs the support screen, where three buttons lead to a donation email form, the DMCA screen and
 * an account-deletion confirmation. Mensaje and Mensaje_correo each build a fresh Dialog and store
 * it and its views in shared fields. Other methods then read those fields. So enviarCorreo reads
 * the inputs of the last email dialog, and EliminarCuenta must call Mensaje before it sets any
 * text or listeners. The signed-in user is read once in onCreate and decides whether the deletion
 * dialog appears at all.
 */
package com.pritedor.animepluz.Utilidades;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pritedor.animepluz.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class Soporte extends AppCompatActivity {

    /**
     * Read only in onCreate. If it is null, pressing the delete button shows nothing.
     */
    FirebaseUser user; // Usuario

    Button btn_formulario_donacion, btn_dmca, btn_eliminarCuenta;

    // Vistas de los dialogos
    CheckBox cb_confirmar;
    EditText et_email_paypal, et_email_animevid;
    TextView txt_mensaje;
    TextView txt_titulo;
    /**
     * Each dialog builder replaces this field. The dismiss listeners read it when clicked, not
     * when registered, so they close the dialog built most recently.
     */
    Dialog dialog;

    Button btn_confirmar;
    Button btn_1, btn_2;
    ImageButton btn_cerrar;

    /**
     * Filled only in enviarCorreo, from the email dialog's inputs.
     */
    String correo_donacion, correo_cuenta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_soporte);

        user = FirebaseAuth.getInstance().getCurrentUser();

        // Items must run before onSets, because onSets attaches listeners to the buttons that
        // Items looks up.
        Items();
        onSets();
    }

    private void Items() {
        btn_formulario_donacion = findViewById(R.id.btn_formulario_donacion);
        btn_dmca = findViewById(R.id.btn_dmca);
        btn_eliminarCuenta = findViewById(R.id.btn_eliminarCuenta);
    }

    private void onSets() {
        btn_formulario_donacion.setOnClickListener(view -> Mensaje_correo());
        btn_dmca.setOnClickListener(view -> { startActivity(new Intent(this, DMCA.class)); });
        btn_eliminarCuenta.setOnClickListener(view -> EliminarCuenta());
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------
    // ENVIAR CORREO
    //------------------------------------------------------------------------------------------------------------------------------------------------------
    private void enviarCorreo() {
        try {
            // These inputs come from the dialog built by Mensaje_correo, whose confirm button is
            // the only caller here. Empty inputs produce lines such as "Correo donación: " with
            // nothing after.
            correo_donacion = et_email_paypal.getText().toString();
            correo_cuenta = et_email_animevid.getText().toString();

            String[] TO = {"contacto@soporte.example"}; // Correo a donde se enviará
            String mensaje1 = "Correo donación: " + correo_donacion;
            String mensaje2 = "Correo cuenta de Anime Pluz: " + correo_cuenta;

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.setType("text/plain");
            // EXTRA_EMAIL expects an array of recipient addresses, not a single string.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Donación - Anime Pluz");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Hola, he donado más de $1.99 y no tengo mi cuenta premium, acá están los datos:\n\n" + mensaje1 + "\n\n" + mensaje2);

            try {
                // The chooser lets the user pick a sending app. If the start throws
                // ActivityNotFoundException, a toast says no email client exists and the dialog
                // stays open.
                startActivity(Intent.createChooser(emailIntent, "Enviar email."));
                Toast.makeText(this, "Enviando email...", Toast.LENGTH_SHORT).show();
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(this, "No existe ningún cliente de email instalado!.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------
    // ELIMINAR CUENTA
    //------------------------------------------------------------------------------------------------------------------------------------------------------
    private void EliminarCuenta() {
        try {
            // Only a signed-in user gets the dialog; otherwise the click has no visible effect.
            if(user != null) {
                // Builds the dialog and binds txt_titulo, txt_mensaje, cb_confirmar, btn_1 and
                // btn_2, all of which the following lines configure.
                Mensaje();

                txt_titulo.setText("¿Eliminar cuenta?");
                txt_mensaje.setText("Si la cuenta se elimina, se eliminarán todos los datos asociados: correo electrónico, contraseña, imagenes de perfil, favoritos e historial. ¿Realmente desea continuar?");

                // The checkbox works as a required confirmation: btn_1 proceeds only while it is
                // checked.
                cb_confirmar.setVisibility(View.VISIBLE);
                cb_confirmar.setText("Si, estoy de acuerdo en eliminar mis datos.");

                btn_1.setText("Eliminar");
                btn_1.setBackgroundColor(getResources().getColor(R.color.rojo));

                btn_2.setText("Cancelar");
                btn_2.setBackgroundColor(getResources().getColor(R.color.negro));

                btn_1.setOnClickListener(view -> {
                    // When the box is unchecked, its text turns red and the dialog stays open, so
                    // the user must tick it and press again.
                    if(cb_confirmar.isChecked()) {
                        startActivity(new Intent(this, EliminarCuenta.class));
                        // Closes the dialog and this screen so going back from the deletion
                        // screen does not return here.
                        dialog.dismiss();
                        finish();
                    } else {
                        cb_confirmar.setTextColor(getResources().getColor(R.color.rojo));
                    }
                });

                btn_2.setOnClickListener(view -> dialog.dismiss());

                // With cancelable set to false, neither the back key nor a touch outside closes
                // the dialog. Only btn_2 or btn_cerrar do.
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) { }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------
    // METODOS AUXILIARES
    //------------------------------------------------------------------------------------------------------------------------------------------------------
    // Prepara el dialogo basico sin mostrarlo
    private void Mensaje() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.others_dialog_basico);
        // A transparent window background leaves only the layout's own background visible around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_titulo = dialog.findViewById(R.id.txt_titulo);
        txt_mensaje = dialog.findViewById(R.id.txt_mensaje);
        btn_1 = dialog.findViewById(R.id.btn_1);
        btn_2 = dialog.findViewById(R.id.btn_2);
        btn_cerrar = dialog.findViewById(R.id.btn_cerrar);

        cb_confirmar = dialog.findViewById(R.id.cb_confirmar);
        // Only the close button is wired here; callers set the text, colour and listeners of btn_1
        // and btn_2.
        btn_cerrar.setOnClickListener(view -> dialog.dismiss());
    }

    private void Mensaje_correo() {
        // A new dialog on every click, so the email fields start empty and replace any earlier
        // references.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.others_dialog_correo);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        et_email_paypal = dialog.findViewById(R.id.et_email_paypal);
        et_email_animevid = dialog.findViewById(R.id.et_email_animevid);

        btn_confirmar = dialog.findViewById(R.id.btn_confirmar);
        btn_cerrar = dialog.findViewById(R.id.btn_cerrar);

        btn_cerrar.setOnClickListener(view -> dialog.dismiss());
        // Confirming does not dismiss the dialog; it stays open until btn_cerrar is pressed.
        btn_confirmar.setOnClickListener(view -> enviarCorreo());

        dialog.setCancelable(false);
        dialog.show();
    }
}

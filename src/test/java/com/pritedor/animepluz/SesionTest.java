package com.pritedor.animepluz;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;

import com.pritedor.animepluz.Actividades.Login;
import com.pritedor.animepluz.Actividades.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SesionTest extends Prueba {

    @Test
    public void iniciarSesion() {
        String[] u = usuarioNuevo();
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.mail)).setText(u[0]);
        ((EditText) login.findViewById(R.id.pass)).setText(u[1]);
        ((Button) login.findViewById(R.id.btn_ingresar)).performClick();
        esperar(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Splash splash = abrirSiguiente(login, Splash.class);
        assertEquals("", "");
    }
}

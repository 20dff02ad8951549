package com.pritedor.animepluz.Utilidades;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Crea la cuenta del usuario en el backend y cambia su membresía. Splash lo llama en el hilo
 * principal, después de su propia política permitAll.
 */
public class ManageAccount {

    public void agregarCuenta(Context context, String uid, String email) {
        enviar(context, new APIs().agregarCuenta(uid, email));
    }

    public void cambiarMembresia(Context context, String uid, String membresia) {
        enviar(context, new APIs().cambiarMembresia(uid, membresia));
    }

    private void enviar(Context context, String url) {
        try {
            Connection.Response response = Jsoup.connect(url)
                    .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                    .method(Connection.Method.GET)
                    .ignoreContentType(true)
                    .execute();
            new JSONObject(response.body()).getString("respuesta");
        } catch (Exception e) {
            Toast.makeText(context, "Error: no se pudo actualizar la cuenta", Toast.LENGTH_SHORT).show();
        }
    }
}

package com.pritedor.animepluz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Arranque de la app (README): con el servidor de stubs/ en marcha, abre la actividad lanzadora
 * del manifiesto bajo Robolectric, imprime los textos que muestra la pantalla y guarda una imagen
 * de ella en target/pantalla.png. No es una prueba: surefire la excluye salvo con -Dtest=InicioApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InicioApp extends Prueba {

    @Test
    public void iniciar() throws Exception {
        // The launcher intent comes from the manifest, so whatever activity it names is the one
        // opened here.
        Intent lanzador = contexto().getPackageManager().getLaunchIntentForPackage(contexto().getPackageName());
        // setup() takes the activity through create, start, resume and a visible window, so the
        // decor view has a size to draw.
        Activity pantalla = Robolectric.buildActivity(
                Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class), lanzador).setup().get();
        // Always true, so this runs the main looper once for 10 ms and lets posted work draw the
        // first frame.
        esperar(() -> true);
        View raiz = pantalla.getWindow().getDecorView();
        System.out.println("== " + pantalla.getClass().getSimpleName());
        imprimirTextos(raiz);
        // Native graphics mode makes draw() render real pixels into the bitmap. The bitmap takes
        // the decor view's laid-out size.
        Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagen));
        // The path is relative to the working directory, and the target directory must already
        // exist there.
        File archivo = new File("target/pantalla.png");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("== imagen de la pantalla: " + archivo.getAbsolutePath());
    }

    private static void imprimirTextos(View vista) {
        // Hidden views are skipped together with their children, so only what shows on screen is
        // printed.
        if (vista.getVisibility() != View.VISIBLE) return;
        if (vista instanceof TextView) {
            TextView texto = (TextView) vista;
            // An empty field prints its hint in brackets. A null hint prints as "[null]".
            String linea = texto.getText().length() > 0 ? texto.getText().toString() : "[" + texto.getHint() + "]";
            System.out.println(linea);
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) imprimirTextos(((ViewGroup) vista).getChildAt(i));
        }
    }
}

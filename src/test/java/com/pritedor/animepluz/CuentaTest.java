package com.pritedor.animepluz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.pritedor.animepluz.Actividades.Act_principal;
import com.pritedor.animepluz.Actividades.Login;
import com.pritedor.animepluz.Favoritos.Favoritos;
import com.pritedor.animepluz.Latino.Catalogo_Latino;
import com.pritedor.animepluz.Reproductor.Reproductor;
import com.pritedor.animepluz.Reproductor.Reproductor_Latino;
import com.pritedor.animepluz.Sub.Catalogo_Subtitulado;
import com.pritedor.animepluz.Utilidades.APIs;
import com.pritedor.animepluz.Utilidades.DMCA;
import com.pritedor.animepluz.Utilidades.EditarPerfil;
import com.pritedor.animepluz.Utilidades.EliminarCuenta;
import com.pritedor.animepluz.Utilidades.Soporte;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Favoritos, perfil e historial, editar perfil y soporte. */
public class CuentaTest extends Prueba {

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    private static void guardarFavorito(Class<? extends Activity> pantalla, String id, String titulo) {
        Intent intent = new Intent(contexto(), pantalla).putExtra("animeId", id).putExtra("animeTitulo", titulo);
        Activity serie = Robolectric.buildActivity(pantalla, intent).setup().get();
        pulsar(serie, R.id.btn_add);
        esperarToast("Agregado a favoritos");
    }

    /** Mantiene pulsada la fila y confirma con el "Sí" del Snackbar; devuelve el texto del Snackbar. */
    private static TextView borrarConPulsacionLarga(Activity a, View fila) {
        fila.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView aviso = a.findViewById(com.google.android.material.R.id.snackbar_text);
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        return aviso;
    }

    private static String delServidor(String url) throws Exception {
        return Jsoup.connect(url).ignoreContentType(true).execute().body();
    }

    @Test
    public void favoritosListaAbreYBorraConPulsacionLarga() throws Exception {
        String uid = usuarioNuevo()[2];
        guardarFavorito(Catalogo_Subtitulado.class, "104", "Club de Cocina Nocturna");
        guardarFavorito(Catalogo_Latino.class, "203", "Club de Cocina Nocturna Latino");
        Favoritos favoritos = Robolectric.buildActivity(Favoritos.class).setup().get();
        RecyclerView lista = favoritos.findViewById(R.id.rv_favoritos);
        esperar(() -> filas(lista) == 2);
        filaYBannerEnVentana(favoritos, lista);
        assertEquals("Tienes agregado(s) 2 animes de un máximo de 35", texto(favoritos.getWindow().getDecorView(), R.id.tv_aviso));
        assertEquals(View.GONE, favoritos.findViewById(R.id.no_datos).getVisibility());

        hijo(lista, 1).performClick();
        Intent abrir = shadowOf(favoritos).getNextStartedActivity();
        assertEquals(Catalogo_Latino.class.getName(), abrir.getComponent().getClassName());
        assertEquals("203", abrir.getStringExtra("animeId"));
        assertEquals(1, abrir.getIntExtra("tipoIntent", 0));
        hijo(lista, 0).performClick();
        assertEquals(Catalogo_Subtitulado.class.getName(), shadowOf(favoritos).getNextStartedActivity().getComponent().getClassName());

        TextView aviso = borrarConPulsacionLarga(favoritos, hijo(lista, 0));
        esperar(() -> filas(lista) == 1 && aviso.getText().toString().equals("Eliminado de favoritos"));
        assertEquals("Club de Cocina Nocturna Latino", texto(hijo(lista, 0), R.id.tv_nombre));
        assertFalse(delServidor(new APIs().obtenerFavoritos(uid)).contains("\"104\""));
    }

    @Test
    public void sinFavoritosMuestraElAviso() {
        usuarioNuevo();
        Favoritos favoritos = Robolectric.buildActivity(Favoritos.class).setup().get();
        esperar(() -> filas(favoritos.findViewById(R.id.rv_favoritos)) == 0);
        assertEquals("Tienes agregado(s) 0 animes de un máximo de 35", texto(favoritos.getWindow().getDecorView(), R.id.tv_aviso));
        assertEquals(View.VISIBLE, favoritos.findViewById(R.id.no_datos).getVisibility());
    }

    /** Ve un episodio en el reproductor dado y espera a que el historial del backend lo tenga. */
    private static void verEpisodio(Class<? extends Activity> reproductor, String id, String numero) {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(reproductor,
                new Intent(contexto(), reproductor).putExtra("idCatalogo", id).putExtra("numeroCapitulo", numero)).setup();
        esperar(() -> texto(c.get().getWindow().getDecorView(), R.id.nombreReproductor).endsWith(" - " + numero));
        c.pause().stop().destroy();
        esperar(() -> {
            try {
                return delServidor(new APIs().Historial(uid)).contains("\"" + id + "\"");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void perfilMuestraDatosHistorialYSusBotones() throws Exception {
        Act_principal act = entrar();
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        verEpisodio(Reproductor.class, "105", "2");
        irA(act, R.id.perfil);
        View perfil = act.getWindow().getDecorView();
        assertEquals("EMAIL: " + email, texto(perfil, R.id.tv_email));
        assertEquals("MEMBRESÍA: Gratis", texto(perfil, R.id.tv_membresia));
        assertEquals(View.GONE, perfil.findViewById(R.id.tv_dias_restantes).getVisibility());
        RecyclerView historial = act.findViewById(R.id.rv_historial);
        esperar(() -> filas(historial) == 1);
        RecyclerView otra = rehacerVista(act, R.id.rv_historial);
        esperar(() -> filas(otra) > 0);
        assertEquals(1, filas(otra));
        assertEquals("(Deja pulsado para eliminar)", texto(perfil, R.id.tv_aviso));
        assertEquals("Detective de Sombras: 2", texto(hijo(otra, 0), R.id.tv_nombre));
        hijo(otra, 0).performClick();
        Intent reproductor = shadowOf(act).getNextStartedActivity();
        assertEquals(Reproductor.class.getName(), reproductor.getComponent().getClassName());
        assertEquals("2", reproductor.getStringExtra("numeroCapitulo"));
        borrarConPulsacionLarga(act, hijo(otra, 0));
        esperar(() -> filas(otra) == 0);
        assertEquals("{\"data\":[]}", delServidor(new APIs().Historial(uid)));

        Switch intro = act.findViewById(R.id.sw_intro);
        intro.performClick();
        assertFalse(contexto().getSharedPreferences("UserSettings", Context.MODE_PRIVATE).getBoolean("intro", true));
        pulsar(act, R.id.btn_borrar_cache);
        esperarToast("Se ha eliminado el caché");
        pulsar(act, R.id.button_telegram);
        assertEquals(new APIs().telegram(), shadowOf(act).getNextStartedActivity().getDataString());
        pulsar(act, R.id.btn_donar);
        assertEquals(new APIs().donarPaypal(), shadowOf(act).getNextStartedActivity().getDataString());
        pulsar(act, R.id.button_instagram);
        assertEquals(new APIs().instagram(), shadowOf(act).getNextStartedActivity().getDataString());
        pulsar(act, R.id.btn_share);
        Intent compartir = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(compartir.getStringExtra(Intent.EXTRA_TEXT).endsWith(new APIs().paginaApp()));

        pulsar(act, R.id.btn_cerrar_sesion);
        assertEquals(Login.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void historialLatinoAbreElReproductorLatino() {
        Act_principal act = entrar();
        verEpisodio(Reproductor_Latino.class, "204", "1");
        irA(act, R.id.perfil);
        RecyclerView historial = act.findViewById(R.id.rv_historial);
        esperar(() -> filas(historial) == 1);
        hijo(historial, 0).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Reproductor_Latino.class.getName(), intent.getComponent().getClassName());
        assertEquals("Detective de Sombras Latino", intent.getStringExtra("nombreCatalogo"));
    }

    @Test
    public void editarPerfilCambiaElNombreQueMuestraElPerfil() {
        Act_principal act = entrar();
        irA(act, R.id.perfil);
        pulsar(act, R.id.btn_editar);
        EditarPerfil editar = abrirSiguiente(act, EditarPerfil.class);
        escribir(editar, R.id.et_nombre, "Ana");
        pulsar(editar, R.id.btn_guardar);
        esperarToast("Perfil actualizado");
        assertTrue(editar.isFinishing());
        irA(act, R.id.principal);
        irA(act, R.id.perfil);
        assertEquals("NOMBRE: Ana", texto(act.getWindow().getDecorView(), R.id.tv_nombre));
    }

    @Test
    public void soporteEnviaElCorreoDeDonacionYAbreDMCA() {
        usuarioNuevo();
        Soporte soporte = Robolectric.buildActivity(Soporte.class).setup().get();
        pulsar(soporte, R.id.btn_formulario_donacion);
        Dialog correo = ShadowDialog.getLatestDialog();
        ((TextView) correo.findViewById(R.id.et_email_paypal)).setText("pago@correo.example");
        ((TextView) correo.findViewById(R.id.et_email_animevid)).setText("cuenta@correo.example");
        correo.findViewById(R.id.btn_confirmar).performClick();
        Intent mail = shadowOf(soporte).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String cuerpo = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(cuerpo.contains("Correo donación: pago@correo.example"));
        assertTrue(cuerpo.contains("Correo cuenta de Anime Pluz: cuenta@correo.example"));

        pulsar(soporte, R.id.btn_dmca);
        DMCA dmca = abrirSiguiente(soporte, DMCA.class);
        pulsar(dmca, R.id.btn_atras);
        assertTrue(dmca.isFinishing());
    }

    @Test
    public void eliminarCuentaPideConfirmacionYContrasena() throws Exception {
        String[] u = usuarioNuevo();
        guardarFavorito(Catalogo_Subtitulado.class, "106", "Canción del Mar Profundo");
        Soporte soporte = Robolectric.buildActivity(Soporte.class).setup().get();
        pulsar(soporte, R.id.btn_eliminarCuenta);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        CheckBox confirmar = dialogo.findViewById(R.id.cb_confirmar);
        dialogo.findViewById(R.id.btn_1).performClick();
        assertTrue(dialogo.isShowing());
        assertEquals(soporte.getColor(R.color.rojo), confirmar.getCurrentTextColor());
        assertNull(shadowOf(soporte).getNextStartedActivity());
        confirmar.setChecked(true);
        dialogo.findViewById(R.id.btn_1).performClick();
        EliminarCuenta eliminar = abrirSiguiente(soporte, EliminarCuenta.class);

        pulsar(eliminar, R.id.btn_confirmar);
        esperarToast("Primero ingresa tu contraseña");
        escribir(eliminar, R.id.pass, "equivocada");
        pulsar(eliminar, R.id.btn_confirmar);
        esperarToast("La contraseña es incorrecta");
        assertTrue(delServidor(new APIs().obtenerFavoritos(u[2])).contains("\"106\""));

        escribir(eliminar, R.id.pass, u[1]);
        pulsar(eliminar, R.id.btn_confirmar);
        esperar(() -> shadowOf(eliminar).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(eliminar).getNextStartedActivity().getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(u[0], u[1]).isSuccessful());
        assertEquals("{\"data\":[]}", delServidor(new APIs().obtenerFavoritos(u[2])));
        assertEquals("{\"respuesta\":[]}", delServidor(new APIs().obtenerCuenta(u[2])));
    }
}

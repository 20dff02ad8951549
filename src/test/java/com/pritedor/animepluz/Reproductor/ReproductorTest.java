/*
 * Drives the Reproductor and Reproductor_Latino activities under Robolectric against the test
 * server held in servidor. The tests check which media link and source type each episode gets, how
 * far episode navigation goes, the picture-in-picture controls, resize toggling, saved progress
 * and history, and the downloads requested. Membership is written into UserSettings before each
 * activity is built; it decides whether an AdsTerraFragment covers the screen before playback and
 * whether an alert appears before a download. ExoPlayer runs on its own thread, so the tests poll
 * with esperar or advance the main looper in small steps through avanzar instead of idling once.
 */
package com.pritedor.animepluz.Reproductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.pritedor.animepluz.Anuncios.AdsTerraFragment;
import com.pritedor.animepluz.Prueba;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Utilidades.APIs;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Los dos reproductores y sus anuncios para miembros Gratis. */
public class ReproductorTest extends Prueba {

    /**
     * Uses commit rather than apply so the membership is already on disk when the next activity is
     * built and reads it.
     */
    private static void membresia(String membresia) {
        contexto().getSharedPreferences("UserSettings", Context.MODE_PRIVATE).edit().putString("membresia", membresia).commit();
    }

    /**
     * Both extras are put as strings, so callers pass episode numbers such as "1", even though the
     * activities expose numeroCapitulo as a number.
     */
    private static Intent episodio(Class<?> reproductor, String id, String numero) {
        return new Intent(contexto(), reproductor).putExtra("idCatalogo", id).putExtra("numeroCapitulo", numero);
    }

    private static String enlace(com.google.android.exoplayer2.ExoPlayer player) {
        // Returns null while no media item is set, so callers can wait for any link with != null
        // or check that none was ever loaded.
        return player.getCurrentMediaItem() == null ? null : player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static ShadowDownloadManager descargas() {
        // Shadow of the system DownloadManager; comparing its request count before and after a
        // click shows whether that click enqueued a download.
        return shadowOf((DownloadManager) contexto().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Pulsa el botón PiP y toca dos veces la acción de reproducir/pausar de la ventana PiP, que envía
     * su difusión a la app: la primera pausa, la segunda reanuda.
     */
    private static void pipPausaYReanuda(android.app.Activity a, View btnPip, com.google.android.exoplayer2.ExoPlayer player) {
        btnPip.performClick();
        assertTrue(a.isInPictureInPictureMode());
        // Android avisa a la actividad que entró en PiP; Robolectric solo marca el modo
        a.onPictureInPictureModeChanged(true, a.getResources().getConfiguration());
        // Expected play state after each broadcast: the first toggle pauses (false) and the second
        // resumes (true), which only holds if the player was playing on entry.
        for (boolean reproduce : new boolean[]{false, true}) {
            contexto().sendBroadcast(new Intent("media_control"));
            // Idling the main looper delivers the broadcast to the receiver before the player
            // state is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(reproduce, player.getPlayWhenReady());
        }
    }

    /** Adelanta el reloj de a 100 ms, dando tiempo al hilo de ExoPlayer de seguirlo. */
    private static void avanzar(long ms) {
        // Example: avanzar(3000) runs 30 steps of 100 ms of virtual time, with about 300 ms of
        // real sleep in total.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives the player thread time to react to the virtual time
                // just advanced before the next step.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption fails the test rather than silently cutting the wait short.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void reproduceElEpisodioYGuardaProgresoEHistorial() throws Exception {
        // Index 2 of the array from usuarioNuevo is used as the user id in the history URL.
        String uid = usuarioNuevo()[2];
        membresia("Premium");
        ActivityController<Reproductor> c = Robolectric.buildActivity(Reproductor.class, episodio(Reproductor.class, "101", "1")).setup();
        Reproductor r = c.get();
        esperar(() -> ((TextView) r.findViewById(R.id.nombreReproductor)).getText().toString().equals("Relatos del Bosque Sereno - 1"));
        // Episode 1 of catalog 101 resolves to a plain mp4 on the test server, which is why a
        // progressive source is expected.
        esperar(() -> (servidor.base + "video/101-1.mp4").equals(enlace(r.videoPlayer)));
        assertTrue(r.mediaSource instanceof ProgressiveMediaSource);
        esperar(() -> r.videoPlayer.isPlaying());

        // Pausing first keeps playback from moving the position past 700 before the activity saves
        // it.
        r.videoPlayer.pause();
        r.videoPlayer.seekTo(700);
        // Tearing the activity down stores the progress; the key read next is the catalog name, a
        // hyphen and the episode number, here "Relatos del Bosque Sereno-1".
        c.pause().stop().destroy();
        assertEquals(700, contexto().getSharedPreferences("progreso_capitulos", Context.MODE_PRIVATE).getLong("Relatos del Bosque Sereno-1", 0));
        // History reaches the server asynchronously, so it is polled, and any network or parsing
        // error counts as not there yet.
        esperar(() -> {
            try {
                return Jsoup.connect(new APIs().Historial(uid)).ignoreContentType(true).execute().body()
                        .contains("\"idCatalogo\":\"101\",\"nombreCatalogo\":\"Relatos del Bosque Sereno\"");
            } catch (Exception e) {
                return false;
            }
        });

        // A second activity for the same episode must seek to the stored 700 ms once its media
        // item is set.
        Reproductor otra = Robolectric.buildActivity(Reproductor.class, episodio(Reproductor.class, "101", "1")).setup().get();
        esperar(() -> enlace(otra.videoPlayer) != null);
        assertEquals(700, otra.videoPlayer.getCurrentPosition());
    }

    @Test
    public void eligeLaFuenteSegunElEnlaceYNoSaleDeLosEpisodios() {
        usuarioNuevo();
        membresia("Premium");
        Reproductor r = Robolectric.buildActivity(Reproductor.class, episodio(Reproductor.class, "101", "1")).setup().get();
        esperar(() -> enlace(r.videoPlayer) != null);
        // The mp4 episode allows downloading; the HLS episode below hides the button.
        assertEquals(View.VISIBLE, r.btn_descargar.getVisibility());
        // Episode 2 of 101 is an m3u8 playlist and episode 3 a DASH manifest, so each step checks
        // the source type chosen from the ending of the link.
        r.siguiente.performClick();
        esperar(() -> enlace(r.videoPlayer).endsWith("101-2/lista.m3u8"));
        assertTrue(r.mediaSource instanceof HlsMediaSource);
        assertEquals(View.GONE, r.btn_descargar.getVisibility());
        r.siguiente.performClick();
        esperar(() -> enlace(r.videoPlayer).endsWith("101-3/manifiesto.mpd"));
        assertTrue(r.mediaSource instanceof DashMediaSource);
        // Past the last episode the click only shows a toast, and numeroCapitulo stays at 3.
        r.siguiente.performClick();
        esperarToast("Parece que es el último epsiodio.");
        assertEquals(3, r.numeroCapitulo);

        // Two steps back go from 3 to 2 to 1; the third click stays on 1 and shows the
        // first-episode toast.
        r.anterior.performClick();
        r.anterior.performClick();
        esperar(() -> enlace(r.videoPlayer).endsWith("101-1.mp4"));
        r.anterior.performClick();
        esperarToast("Parece que es el primer epsiodio.");
        assertEquals(1, r.numeroCapitulo);

        pipPausaYReanuda(r, r.btn_pip, r.videoPlayer);

        // The fullscreen control toggles the resize mode, with the first click giving FILL and the
        // second going back to FIT.
        View pantalla = r.findViewById(R.id.fullscreen);
        pantalla.performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, r.playerView.getResizeMode());
        pantalla.performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, r.playerView.getResizeMode());
    }

    @Test
    public void sinPaginaWebBuscaEnLosSitiosDeFueraYAvisa() {
        usuarioNuevo();
        membresia("Premium");
        // Catalog 103 yields no playable link, so the only outcome is the toast, and no media item
        // is ever set.
        Reproductor r = Robolectric.buildActivity(Reproductor.class, episodio(Reproductor.class, "103", "1")).setup().get();
        esperarToast("No se encontró el video");
        assertNull(enlace(r.videoPlayer));
    }

    @Test
    public void gratisVeElAnuncioAntesDeReproducirYAlDescargar() {
        usuarioNuevo();
        membresia("Gratis");
        Reproductor r = Robolectric.buildActivity(Reproductor.class, episodio(Reproductor.class, "102", "1")).setup().get();
        esperar(() -> enlace(r.videoPlayer) != null);
        // Idling after the link is known lets the ad fragment transaction commit before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(r.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof AdsTerraFragment);
        // After 3 s of virtual time the ad still holds playback: the player is not playing and is
        // at most 1.5 s in, which allows for a little movement.
        avanzar(3000);
        assertFalse(r.videoPlayer.isPlaying());
        assertTrue(r.videoPlayer.getCurrentPosition() <= 1500);
        // After 16 s in total the fragment is gone and playback starts.
        avanzar(13000);
        assertNull(r.getSupportFragmentManager().findFragmentById(android.R.id.content));
        esperar(() -> r.videoPlayer.isPlaying());

        int antes = descargas().getRequestCount();
        // For Gratis the download click shows an alert with the message "Publicidad" and still
        // enqueues exactly one request.
        r.btn_descargar.performClick();
        assertEquals("Publicidad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(antes + 1, descargas().getRequestCount());
    }

    @Test
    public void gratisSaleDeLaPantallaAntesDeQueTermineElAnuncio() {
        usuarioNuevo();
        membresia("Gratis");
        // Round one only stops the activity and round two also destroys it; in both, the ad timer
        // runs on for 16 s without making the test fail.
        for (boolean destruir : new boolean[]{false, true}) {
            ActivityController<Reproductor> c = Robolectric.buildActivity(Reproductor.class, episodio(Reproductor.class, "102", "1")).setup();
            esperar(() -> enlace(c.get().videoPlayer) != null);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof AdsTerraFragment);
            c.pause().stop();
            if (destruir) c.destroy();
            avanzar(16000);
            // A stopped but living activity still removes the fragment when the time runs out; the
            // destroyed one is not inspected.
            if (!destruir) assertNull(c.get().getSupportFragmentManager().findFragmentById(android.R.id.content));
        }
    }

    @Test
    public void premiumDescargaSinAnuncios() {
        usuarioNuevo();
        membresia("Premium");
        Reproductor r = Robolectric.buildActivity(Reproductor.class, episodio(Reproductor.class, "102", "2")).setup().get();
        esperar(() -> enlace(r.videoPlayer) != null);
        assertNull(r.getSupportFragmentManager().findFragmentById(android.R.id.content));
        // Clearing earlier dialogs makes the null check below apply to this click only.
        ShadowAlertDialog.reset();
        int antes = descargas().getRequestCount();
        r.btn_descargar.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(antes + 1, descargas().getRequestCount());
        // The last request is the one just made; its title is the catalog name, " - " and the
        // episode number, and its URI is the mp4 link.
        DownloadManager.Request pedido = descargas().getRequest(descargas().getRequestCount() - 1);
        assertEquals("Academia de Pilotos Estelares - 2", shadowOf(pedido).getTitle().toString());
        assertEquals(servidor.base + "video/102-2.mp4", shadowOf(pedido).getUri().toString());
    }

    @Test
    public void latinoPruebaLosServidoresEnOrden() {
        usuarioNuevo();
        membresia("Premium");
        Reproductor_Latino r;
        // Con el servidor lento, la pantalla se abre sin esperar el catálogo
        synchronized (servidor) {
            // Setup must return while the lock on servidor is held; the title and link are awaited
            // only after the lock is released.
            r = Robolectric.buildActivity(Reproductor_Latino.class, episodio(Reproductor_Latino.class, "201", "2")).setup().get();
        }
        esperar(() -> ((TextView) r.findViewById(R.id.nombreReproductor)).getText().toString().equals("Relatos del Bosque Sereno Latino - 2"));
        esperar(() -> (servidor.base + "video/201-2.mp4").equals(enlace(r.videoPlayer)));
        esperar(() -> r.videoPlayer.isPlaying());
        pipPausaYReanuda(r, r.btn_pip, r.videoPlayer);

        // Episodes 3 and 4 have no video, yet unlike in Reproductor numeroCapitulo still advances
        // to each of them while the player keeps the episode 2 link.
        for (int episodio = 3; episodio <= 4; episodio++) {
            // Resetting toasts makes each wait match the toast from this click rather than the
            // previous round's.
            ShadowToast.reset();
            r.siguiente.performClick();
            esperarToast("No se encontró el video");
            assertEquals(episodio, r.numeroCapitulo);
        }
        assertEquals(servidor.base + "video/201-2.mp4", enlace(r.videoPlayer));
        // Three steps back go 4, 3, 2, 1 and load the episode 1 mp4.
        r.anterior.performClick();
        r.anterior.performClick();
        r.anterior.performClick();
        esperar(() -> (servidor.base + "video/201-1.mp4").equals(enlace(r.videoPlayer)));
    }
}

/*
 * Covers Act_principal and the screens reached from it, entering through Prueba.entrar (Splash,
 * then Act_principal) and driving taps, slides and searches while waiting on the main looper.
 * Started activities are checked by taking intents from Robolectric's queue with siguienteIntent,
 * and screens opened from a row are built from that intent with abrirSiguiente. Tests that change
 * the animepluz.api property or servidor.datos undo the change in finally blocks, so later steps
 * and tests see the usual backend data.
 */
package com.pritedor.animepluz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.animepluz.Actividades.Act_principal;
import com.pritedor.animepluz.Favoritos.Favoritos;
import com.pritedor.animepluz.Fragmentos.Fragmento_Home;
import com.pritedor.animepluz.Fragmentos.Fragmento_Noticias;
import com.pritedor.animepluz.Fragmentos.Fragmento_Perfil;
import com.pritedor.animepluz.Fragmentos.Fragmento_Sub;
import com.pritedor.animepluz.Latino.Catalogo_Latino;
import com.pritedor.animepluz.Latino.Latino;
import com.pritedor.animepluz.Reproductor.Reproductor;
import com.pritedor.animepluz.Sub.Catalogo_Subtitulado;
import com.smarteist.autoimageslider.SliderView;
import com.startapp.sdk.ads.banner.Banner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Navegación, inicio, directorio, la serie subtitulada y el banner para miembros Gratis. */
public class NavegacionTest extends Prueba {

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call checks a
     * newer start; an empty queue fails with a plain message instead of a later
     * NullPointerException.
     */
    private static Intent siguienteIntent(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no se abrió nada");
        return intent;
    }

    /**
     * Returns whatever fragment sits in the container, typed as Object because callers only
     * compare its class.
     */
    private static Object fragmento(Act_principal act) {
        return act.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void barraInferiorCambiaEntreLasCuatroPantallas() {
        Act_principal act = entrar();
        assertTrue(fragmento(act) instanceof Fragmento_Home);
        // ids and clases are paired by index; the last pair goes back to the home fragment after
        // the other three tabs.
        int[] ids = {R.id.lista, R.id.noticias, R.id.perfil, R.id.principal};
        Class<?>[] clases = {Fragmento_Sub.class, Fragmento_Noticias.class, Fragmento_Perfil.class, Fragmento_Home.class};
        for (int i = 0; i < ids.length; i++) {
            irA(act, ids[i]);
            assertEquals(clases[i], fragmento(act).getClass());
        }
    }

    @Test
    public void inicioMuestraSliderUltimosYSusAccesos() {
        Act_principal act = entrar();
        SliderView slider = act.findViewById(R.id.slider);
        RecyclerView ultimos = act.findViewById(R.id.rv_ultimos_sub);
        // Before any tap, the slider must show one child and the latest list must hold eight rows.
        esperar(() -> slider.getChildCount() == 1 && filas(ultimos) == 8);

        slider.getChildAt(0).performClick();
        assertEquals("https://noticias.example/anime/estrenos", siguienteIntent(act).getDataString());
        // After four seconds of looper time the same child view opens the donation link from APIs,
        // so the slide it shows has changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        slider.getChildAt(0).performClick();
        assertEquals(new com.pritedor.animepluz.Utilidades.APIs().donarPaypal(), siguienteIntent(act).getDataString());

        // Row 0 shows the series name and episode number, and its click opens Reproductor with
        // catalog 101 and episode 3.
        assertEquals("Relatos del Bosque Sereno: 3", ((TextView) hijo(ultimos, 0).findViewById(R.id.tv_nombre)).getText().toString());
        hijo(ultimos, 0).performClick();
        Intent reproductor = siguienteIntent(act);
        assertEquals(Reproductor.class.getName(), reproductor.getComponent().getClassName());
        assertEquals("101", reproductor.getStringExtra("idCatalogo"));
        assertEquals("3", reproductor.getStringExtra("numeroCapitulo"));

        pulsar(act, R.id.btn_random);
        // The random pick arrives through a request, so the test waits until an activity is queued
        // before taking it.
        esperar(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent random = siguienteIntent(act);
        assertEquals(Catalogo_Subtitulado.class.getName(), random.getComponent().getClassName());
        assertEquals(1, random.getIntExtra("tipoIntent", 0));
        // Any of the eight catalog ids from 101 to 108 is accepted, because the pick is random.
        assertTrue(Arrays.asList("101", "102", "103", "104", "105", "106", "107", "108").contains(random.getStringExtra("animeId")));
        // Si la petición falla no se abre la serie de antes
        System.setProperty("animepluz.api", servidor.base + "nada/");
        try {
            pulsar(act, R.id.btn_random);
            esperarToast("Error: Random");
            // A null intent shows that nothing was queued, not even the series from the earlier
            // success.
            assertEquals(null, shadowOf(act).getNextStartedActivity());
        } finally {
            System.setProperty("animepluz.api", servidor.base);
        }

        // The favourites and Latino buttons start their activities straight away, so the intents
        // are taken without waiting.
        pulsar(act, R.id.btn_favoritos);
        assertEquals(Favoritos.class.getName(), siguienteIntent(act).getComponent().getClassName());
        pulsar(act, R.id.btn_latino);
        assertEquals(Latino.class.getName(), siguienteIntent(act).getComponent().getClassName());

        // After the home fragment's view is rebuilt, its list must fill again with the same eight
        // rows.
        RecyclerView otra = rehacerVista(act, R.id.rv_ultimos_sub);
        esperar(() -> filas(otra) > 0);
        assertEquals(8, filas(otra));
    }

    @Test
    public void miembroGratisVeDonacionYLuegoElAvisoDeReinicio() {
        Act_principal act = entrar();
        assertEquals(View.VISIBLE, act.findViewById(R.id.btn_mejorar).getVisibility());
        pulsar(act, R.id.btn_mejorar);
        Dialog donacion = ShadowDialog.getLatestDialog();
        assertEquals("¿Donación?", ((TextView) donacion.findViewById(R.id.txt_titulo)).getText().toString());
        // Accepting the donation dialog both starts the donation link and leaves a second dialog
        // showing, the one titled ¡Importante!.
        donacion.findViewById(R.id.btn_1).performClick();
        assertEquals(new com.pritedor.animepluz.Utilidades.APIs().donarPaypal(), siguienteIntent(act).getDataString());
        Dialog reinicio = ShadowDialog.getLatestDialog();
        assertTrue(reinicio.isShowing());
        assertEquals("¡Importante!", ((TextView) reinicio.findViewById(R.id.txt_titulo)).getText().toString());

        // commit writes the preference synchronously, so the Act_principal built next reads
        // Premium and hides the button.
        contexto().getSharedPreferences("UserSettings", Context.MODE_PRIVATE).edit().putString("membresia", "Premium").commit();
        Act_principal premium = Robolectric.buildActivity(Act_principal.class).setup().get();
        assertEquals(View.GONE, premium.findViewById(R.id.btn_mejorar).getVisibility());
    }

    @Test
    public void directorioPaginaFiltraPorGeneroYVuelveACasa() {
        Act_principal act = entrar();
        irA(act, R.id.lista);
        RecyclerView lista = act.findViewById(R.id.rv_lista);
        // The first page shows six rows, and one slide brings the list to eight.
        esperar(() -> filas(lista) == 6);
        deslizar(lista);
        esperar(() -> filas(lista) == 8);

        // Choosing the Acción genre retitles the toolbar and narrows the list to two rows.
        pulsar(act, R.id.accion);
        Toolbar toolbar = act.findViewById(R.id.toolbar);
        assertEquals("Acción", toolbar.getTitle().toString());
        esperar(() -> filas(lista) == 2);
        assertEquals("Liga de Héroes Torpes", ((TextView) hijo(lista, 0).findViewById(R.id.tv_nombre)).getText().toString());
        hijo(lista, 0).performClick();
        assertEquals("Superpoderes, Comedia, Acción", siguienteIntent(act).getStringExtra("animeGenero"));

        // casa restores the Directorio title and restarts paging at six rows, with another slide
        // again reaching eight.
        pulsar(act, R.id.casa);
        assertEquals("Directorio", toolbar.getTitle().toString());
        esperar(() -> filas(lista) == 6);
        deslizar(lista);
        esperar(() -> filas(lista) == 8);

        hijo(lista, 0).performClick();
        Intent serie = siguienteIntent(act);
        assertEquals(Catalogo_Subtitulado.class.getName(), serie.getComponent().getClassName());
        assertEquals("Relatos del Bosque Sereno", serie.getStringExtra("animeTitulo"));
        assertEquals("Aventura, Fantasía, Magia", serie.getStringExtra("animeGenero"));
    }

    @Test
    public void busquedaDelDirectorioEmpiezaEnTresLetras() throws Exception {
        Act_principal act = entrar();
        irA(act, R.id.lista);
        RecyclerView lista = act.findViewById(R.id.rv_lista);
        esperar(() -> filas(lista) == 6);
        Toolbar toolbar = act.findViewById(R.id.toolbar);
        SearchView buscar = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Two letters leave the six rows untouched; searching starts at three letters and, as BOS
        // shows, ignores letter case.
        buscar.setQuery("bo", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, filas(lista));
        buscar.setQuery("qqq", false);
        // A query that matches nothing empties the list.
        esperar(() -> filas(lista) == 0);
        buscar.setQuery("BOS", false);
        esperar(() -> filas(lista) == 1);
        // Los resultados de otra búsqueda llegan por detrás de la grilla, que no cambia hasta que se le muestran
        synchronized (servidor) {
            buscar.setQuery("bosque", false);
        }
        // The sleep runs with the main looper still, so the grid, already emptied for the new
        // query, must show zero rows until esperar lets the looper deliver the single match.
        dejarTerminar();
        assertEquals(0, filas(lista));
        esperar(() -> filas(lista) == 1);
        assertEquals("Relatos del Bosque Sereno", ((TextView) hijo(lista, 0).findViewById(R.id.tv_nombre)).getText().toString());

        // Tras la búsqueda, un género y casa vuelven a paginar: siete series de Acción, seis por página
        JSONArray sub = servidor.datos.getJSONArray("sub");
        // Copies the seventh series through its JSON text, so each copy is a separate object, and
        // gives the copies ids 900 to 904; Acción then has seven entries, one more than a page.
        for (int i = 0; i < 5; i++) sub.put(new JSONObject(sub.getJSONObject(6).toString()).put("idCatalogo", "90" + i));
        try {
            pulsar(act, R.id.accion);
            esperar(() -> filas(lista) == 6);
            deslizar(lista);
            esperar(() -> filas(lista) == 7);
        } finally {
            // Removing the last five entries restores the shared data even when an assertion
            // fails, so the class's later tests see the original list.
            for (int i = 0; i < 5; i++) sub.remove(sub.length() - 1);
        }
        // Al borrar la búsqueda vuelve el directorio, que pagina sin el género
        buscar.setQuery("sereno", false);
        esperar(() -> filas(lista) == 1);
        buscar.setQuery("", false);
        esperar(() -> filas(lista) == 6);
        deslizar(lista);
        esperar(() -> filas(lista) == 8);
        buscar.setQuery("sereno", false);
        esperar(() -> filas(lista) == 1);
        // Pressing casa during a search brings back the paged directory; clearing the query
        // afterwards returns to its six-row first page.
        pulsar(act, R.id.casa);
        esperar(() -> filas(lista) == 6);
        deslizar(lista);
        esperar(() -> filas(lista) == 8);
        buscar.setQuery("", false);
        esperar(() -> filas(lista) == 6);
    }

    /**
     * Opens the first directory row as a new user and returns the Catalogo_Subtitulado built from
     * the intent that row started.
     */
    private Catalogo_Subtitulado abrirSerieDesdeElDirectorio() {
        Act_principal act = entrar();
        irA(act, R.id.lista);
        RecyclerView lista = act.findViewById(R.id.rv_lista);
        esperar(() -> filas(lista) == 6);
        hijo(lista, 0).performClick();
        return abrirSiguiente(act, Catalogo_Subtitulado.class);
    }

    @Test
    public void serieSubtituladaMuestraSusDatosYEpisodios() {
        Catalogo_Subtitulado serie = abrirSerieDesdeElDirectorio();
        RecyclerView episodios = serie.findViewById(R.id.rv_capitulos_directorio);
        esperar(() -> filas(episodios) == 3);
        filaYBannerEnVentana(serie, episodios);
        assertEquals("Relatos del Bosque Sereno", texto(serie, R.id.tv_titulo));
        assertEquals("Generos: Aventura, Fantasía, Magia", texto(serie, R.id.tv_generos));
        assertEquals("Episodios: 3", texto(serie, R.id.tv_num_episodios));
        assertTrue(texto(serie, R.id.tv_sinopsis).startsWith("Una aprendiz de guardabosques"));

        TextView sinopsis = serie.findViewById(R.id.tv_sinopsis);
        // btn_mostrar_mas toggles the synopsis between unlimited lines and three lines, and
        // switches its label to match.
        pulsar(serie, R.id.btn_mostrar_mas);
        assertEquals(Integer.MAX_VALUE, sinopsis.getMaxLines());
        assertEquals("Mostrar menos", texto(serie, R.id.btn_mostrar_mas));
        pulsar(serie, R.id.btn_mostrar_mas);
        assertEquals(3, sinopsis.getMaxLines());

        pulsar(serie, R.id.btn_ordenar);
        // Reversing only flips the drawing order; hijo works by adapter position, so position 1
        // still holds Episodio 2.
        assertTrue(((LinearLayoutManager) episodios.getLayoutManager()).getReverseLayout());

        View fila = hijo(episodios, 1);
        assertEquals("Episodio 2", ((TextView) fila.findViewById(R.id.tv_episodio)).getText().toString());
        // The switch is marked before the episode is opened, so the rebuilt screen below can check
        // that the mark was kept.
        fila.findViewById(R.id.sw_visto).performClick();
        fila.findViewById(R.id.tv_episodio).performClick();
        Intent reproductor = siguienteIntent(serie);
        assertEquals("2", reproductor.getStringExtra("numeroCapitulo"));

        // A new activity built from the same intent must show episode 2's switch checked with the
        // Visto! label, so the mark outlives the first instance.
        Catalogo_Subtitulado otraVez = Robolectric.buildActivity(Catalogo_Subtitulado.class, serie.getIntent()).setup().get();
        RecyclerView otra = otraVez.findViewById(R.id.rv_capitulos_directorio);
        esperar(() -> filas(otra) == 3);
        Switch visto = hijo(otra, 1).findViewById(R.id.sw_visto);
        assertTrue(visto.isChecked());
        assertEquals("Visto!", visto.getText().toString());
    }

    @Test
    public void favoritoSeGuardaUnaVezYCadaUsuarioVotaUnaVez() {
        Catalogo_Subtitulado serie = abrirSerieDesdeElDirectorio();
        pulsar(serie, R.id.btn_add);
        esperarToast("Agregado a favoritos");
        pulsar(serie, R.id.btn_add);
        esperarToast("Este anime ya está en tus favoritos");

        // Vote counts come back through requests, so each count is awaited. Liking twice keeps one
        // like and reports the vote as updated, and a dislike then moves the vote from like to
        // dislike.
        pulsar(serie, R.id.btn_like);
        esperar(() -> texto(serie, R.id.btn_like).equals("1") && texto(serie, R.id.btn_dislike).equals("0"));
        pulsar(serie, R.id.btn_like);
        esperarToast("Tu voto se ha actualizado");
        esperar(() -> texto(serie, R.id.btn_like).equals("1"));
        pulsar(serie, R.id.btn_dislike);
        esperar(() -> texto(serie, R.id.btn_like).equals("0") && texto(serie, R.id.btn_dislike).equals("1"));
    }

    @Test
    public void serieAbiertaPorIdTraeSusDatosDelBackend() {
        usuarioNuevo();
        // With tipoIntent 1 and only animeId, the intent carries no title or genres, so the screen
        // must fetch them; series 108 has no synopsis, and the placeholder text is shown.
        Intent intent = new Intent(contexto(), Catalogo_Subtitulado.class).putExtra("tipoIntent", 1).putExtra("animeId", "108");
        Catalogo_Subtitulado serie = Robolectric.buildActivity(Catalogo_Subtitulado.class, intent).setup().get();
        esperar(() -> texto(serie, R.id.tv_titulo).equals("Cazadores de Vampiros de Lima") && filas(serie.findViewById(R.id.rv_capitulos_directorio)) == 2);
        esperar(() -> texto(serie, R.id.tv_generos).equals("Generos: Vampiros, Terror, Acción"));
        esperar(() -> texto(serie, R.id.btn_like).equals("0") && texto(serie, R.id.btn_dislike).equals("0"));
        assertEquals("Al parecer no hemos añadido una descripción :c", texto(serie, R.id.tv_sinopsis));
    }

    @Test
    public void bannerSoloParaMiembrosGratis() {
        usuarioNuevo();
        Intent[] pantallas = {new Intent(contexto(), Favoritos.class), new Intent(contexto(), Latino.class),
                new Intent(contexto(), Catalogo_Subtitulado.class).putExtra("animeId", "101"),
                new Intent(contexto(), Catalogo_Latino.class).putExtra("animeId", "201")};
        // Each membership is committed before any screen is built. For Gratis, each of the four
        // screens must show the container holding one Banner; for Premium, the container is gone
        // and has no child.
        for (String membresia : new String[]{"Gratis", "Premium"}) {
            contexto().getSharedPreferences("UserSettings", Context.MODE_PRIVATE).edit().putString("membresia", membresia).commit();
            for (Intent intent : pantallas) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> clase = (Class<? extends Activity>) classOf(intent);
                Activity a = Robolectric.buildActivity(clase, intent).setup().get();
                RelativeLayout banner = a.findViewById(R.id.bannerAdContainer);
                boolean gratis = membresia.equals("Gratis");
                // The class name in the message tells which screen failed.
                assertEquals(clase.getSimpleName(), gratis ? View.VISIBLE : View.GONE, banner.getVisibility());
                assertEquals(gratis ? 1 : 0, banner.getChildCount());
                if (gratis) assertTrue(banner.getChildAt(0) instanceof Banner);
            }
        }
    }

    /**
     * Resolves the intent's target class and turns a missing class into an AssertionError, so
     * callers need no throws clause.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

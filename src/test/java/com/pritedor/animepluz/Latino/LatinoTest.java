/*
 * Exercises the Latino list activity and the Catalogo_Latino series screen with a new user signed
 * in, through Prueba's helpers and its shared servidor. The list test pages until the activity's
 * hasmore flag drops, then opens a series. The search test checks when filtering starts and that
 * pages requested mid-search are dropped. The series test covers re-creation, the shown fields,
 * favourites, votes and the player intent. Several steps act while holding servidor's monitor,
 * then run dejarTerminar, to see what the screen shows before the main looper may deliver results.
 */
package com.pritedor.animepluz.Latino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.animepluz.Prueba;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Reproductor.Reproductor_Latino;

import org.junit.Test;
import org.robolectric.Robolectric;

/** La lista Latino y su serie. */
public class LatinoTest extends Prueba {

    private static String texto(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listaLatinoPaginaHastaUnaPaginaVaciaYAbreLaSerie() {
        usuarioNuevo();
        Latino latino = Robolectric.buildActivity(Latino.class).setup().get();
        RecyclerView lista = latino.findViewById(R.id.rv_latino);
        // The first page holds six rows, and the first row and the banner must also fit entirely
        // inside the window.
        esperar(() -> filas(lista) == 6);
        filaYBannerEnVentana(latino, lista);
        // La página llega por detrás de la grilla, que no cambia hasta que se le muestra
        synchronized (servidor) {
            deslizar(lista);
        }
        // dejarTerminar sleeps without idling the main looper, so nothing the background request
        // produced has been applied yet, and the grid must still hold six rows.
        dejarTerminar();
        assertEquals(6, filas(lista));
        // Una sola petición por llegar al final
        assertEquals(2, latino.pagina);
        // Once the looper runs, the second page adds two rows, taking the grid from 6 to 8.
        esperar(() -> filas(lista) == 8);
        deslizar(lista);
        // The following slide must clear hasmore; a slide after that must then leave both pagina
        // and the eight rows unchanged.
        esperar(() -> !latino.hasmore);
        int pagina = latino.pagina;
        deslizar(lista);
        assertEquals(pagina, latino.pagina);
        assertEquals(8, filas(lista));

        hijo(lista, 0).performClick();
        Intent serie = shadowOf(latino).getNextStartedActivity();
        assertEquals(Catalogo_Latino.class.getName(), serie.getComponent().getClassName());
        assertEquals("Relatos del Bosque Sereno Latino", serie.getStringExtra("animeTitulo"));
    }

    @Test
    public void busquedaLatinoEmpiezaEnDosLetras() {
        usuarioNuevo();
        Latino latino = Robolectric.buildActivity(Latino.class).setup().get();
        RecyclerView lista = latino.findViewById(R.id.rv_latino);
        esperar(() -> filas(lista) == 6);
        SearchView buscar = (SearchView) latino.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // A one-letter query leaves the six rows as they were, so filtering starts only at two
        // letters.
        buscar.setQuery("a", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, filas(lista));
        boolean[] avisada = {false};
        // The observer records any full data-set change the adapter announces.
        lista.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                avisada[0] = true;
            }
        });
        // Páginas pedidas al llegar al final, que corren ya empezada la búsqueda, no se mezclan ni vuelven a paginar
        synchronized (servidor) {
            deslizar(lista);
            deslizar(lista);
            buscar.setQuery("ac", false);
            // Checked while the lock is still held: the second letter must notify the adapter at
            // once, on the main thread.
            assertTrue(avisada[0]);
        }
        // After the lock is released the search settles on one row; sleeping and then idling gives
        // the two earlier page requests time to land, and the count must still be one.
        esperar(() -> filas(lista) == 1);
        dejarTerminar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, filas(lista));
        assertTrue(latino.buscar);
        assertEquals("Academia de Pilotos Estelares Latino", ((TextView) hijo(lista, 0).findViewById(R.id.tv_nombre)).getText().toString());
        // Clearing the query restores the six-row first page and resets buscar.
        buscar.setQuery("", false);
        esperar(() -> filas(lista) == 6);
        assertFalse(latino.buscar);
    }

    @Test
    public void serieLatinaMuestraSusDatosGuardaFavoritoYVota() {
        usuarioNuevo();
        Intent intent = new Intent(contexto(), Catalogo_Latino.class)
                .putExtra("animeId", "201").putExtra("animeTitulo", "Relatos del Bosque Sereno Latino")
                .putExtra("animeSinopsis", "Doblaje latino de la aventura del bosque sereno.").putExtra("animeGenero", "Aventura, Fantasía, Magia");
        Catalogo_Latino serie;
        // La pantalla se vuelve a crear (al girar) antes de que lleguen sus episodios
        synchronized (servidor) {
            // Both instances are created while the lock is held, and only the second is kept and
            // checked.
            Robolectric.buildActivity(Catalogo_Latino.class, intent).setup();
            serie = Robolectric.buildActivity(Catalogo_Latino.class, intent).setup().get();
        }
        RecyclerView episodios = serie.findViewById(R.id.rv_capitulos_latino);
        esperar(() -> filas(episodios) == 4 && texto(serie, R.id.btn_like).equals("0"));
        // After the sleep the episode count must still be four rather than growing.
        dejarTerminar();
        assertEquals(4, filas(episodios));
        filaYBannerEnVentana(serie, episodios);
        assertEquals("Relatos del Bosque Sereno Latino", texto(serie, R.id.tv_titulo));
        assertEquals("Episodios: 4", texto(serie, R.id.tv_num_episodios));
        assertEquals("Generos: Aventura, Fantasía, Magia", texto(serie, R.id.tv_generos));

        pulsar(serie, R.id.btn_add);
        esperarToast("Agregado a favoritos");
        // The second press must report that the series is already a favourite instead of adding it
        // again.
        pulsar(serie, R.id.btn_add);
        esperarToast("Este anime ya está en tus favoritos");
        pulsar(serie, R.id.btn_dislike);
        // A dislike from this new user leaves likes at 0 and sets dislikes to 1.
        esperar(() -> texto(serie, R.id.btn_like).equals("0") && texto(serie, R.id.btn_dislike).equals("1"));

        // Position 2 is the third episode, so the player receives numeroCapitulo "3" together with
        // the series title.
        hijo(episodios, 2).findViewById(R.id.tv_episodio).performClick();
        Intent reproductor = shadowOf(serie).getNextStartedActivity();
        assertEquals(Reproductor_Latino.class.getName(), reproductor.getComponent().getClassName());
        assertEquals("3", reproductor.getStringExtra("numeroCapitulo"));
        assertEquals("Relatos del Bosque Sereno Latino", reproductor.getStringExtra("nombreCatalogo"));
    }
}

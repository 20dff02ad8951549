/*
 * Drives the news tab of Act_principal under Robolectric, using Prueba's helpers to wait on the
 * main looper, scroll the list and read rows. One test loads a page, rebuilds the fragment's view,
 * slides to the end twice and opens a row's link. The other slides until the fragment's hasMore
 * flag drops, then checks that one more slide does nothing.
 */
package com.pritedor.animepluz.Fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.animepluz.Actividades.Act_principal;
import com.pritedor.animepluz.Prueba;
import com.pritedor.animepluz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Las noticias, página a página desde la barra inferior. */
public class NoticiasTest extends Prueba {

    /**
     * Reads the tv_nombre text of the row at an adapter position; hijo scrolls there first and
     * fails if the row is still not laid out.
     */
    private static String titulo(RecyclerView lista, int posicion) {
        return ((TextView) hijo(lista, posicion).findViewById(R.id.tv_nombre)).getText().toString();
    }

    @Test
    public void noticiasCarganPaginasAlDeslizarYAbrenLaNoticia() {
        Act_principal act = entrar();
        irA(act, R.id.noticias);
        RecyclerView primera = act.findViewById(R.id.rv_noticias);
        esperar(() -> filas(primera) == 3);
        // Con la vista hecha de nuevo muestra las noticias que ya tiene, sin pedirlas otra vez
        RecyclerView lista = rehacerVista(act, R.id.rv_noticias);
        assertEquals(3, filas(lista));
        // Sleeping with the main looper still, then idling it, lets any request the rebuilt view
        // started both finish and post its result, so a second fetch would show up as a changed
        // count.
        dejarTerminar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, filas(lista));
        assertEquals("Anuncian segunda temporada de Relatos del Bosque Sereno", titulo(lista, 0));
        deslizar(lista);
        assertEquals("Buscando más noticias", ShadowToast.getTextOfLatestToast());
        esperar(() -> filas(lista) >= 6);
        assertEquals("Club de Cocina Nocturna revela su elenco", titulo(lista, 3));
        deslizar(lista);
        esperar(() -> filas(lista) == 7);
        // La página nueva no lleva la lista al principio
        assertTrue(((LinearLayoutManager) lista.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        // Position 5 is the sixth news item, so the started intent must carry the sixth item's
        // link as its data string.
        hijo(lista, 5).performClick();
        assertEquals("https://noticias.example/anime/6", shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void paginaVaciaTerminaLaPaginacion() {
        Act_principal act = entrar();
        irA(act, R.id.noticias);
        Fragmento_Noticias noticias = (Fragmento_Noticias) act.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView lista = act.findViewById(R.id.rv_noticias);
        esperar(() -> filas(lista) == 3);
        // Each poll slides once before checking the flag, so pages keep being requested until the
        // fragment reports no more, or esperar times out after 15 seconds.
        esperar(() -> {
            deslizar(lista);
            return !noticias.hasMore;
        });
        assertEquals(7, filas(lista));
        // Only a lower bound is checked, because how many slides the loop issued before the flag
        // turned false depends on timing.
        assertTrue(noticias.pagina >= 4);
        int pagina = noticias.pagina;
        // Clearing the recorded toasts lets the null check prove that this last slide shows none.
        ShadowToast.reset();
        deslizar(lista);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(pagina, noticias.pagina);
    }
}

/*
 * Shows a grid of catalogue entries drawn from one of three sources: a paged directory, a paged
 * genre list picked with a button, or a text search typed in the toolbar. Each source is fetched
 * on a background thread as JSON whose data array becomes Model_Anime objects. The results are
 * handed to the UI thread, added to that source's list and shown by mostrarAnimesDirectorio, which
 * builds an adapter for the list that tipoArray selects. A scroll listener asks for the next page
 * when the grid reaches its end, guided by shared fields: numeroPagina counts pages, Nombre_filtro
 * picks genre or directory paging, and isLoading and hasmore hold paging back during a fetch or
 * while search results are shown. onCreateView looks up the buttons before wiring them, and
 * onViewCreated loads page 1 of the directory.
 */
package com.pritedor.animepluz.Fragmentos;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Sub.Adapter_Subtitulado;
import com.pritedor.animepluz.Utilidades.APIs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * All state lives in plain fields that both the background tasks and the UI callbacks write, but
 * entries are added to the three lists only from runnables posted to the UI thread.
 */
public class Fragmento_Sub extends Fragment {

    /**
     * Set as the activity's action bar in onCreateView; its title follows the button pressed, and
     * it carries the search menu.
     */
    Toolbar toolbar;
    /**
     * Root of the inflated layout, kept so that botones_view can look up the buttons and so that
     * the adapters get a context from it.
     */
    View view;
    RecyclerView rv_lista;
    /**
     * Replaced on every refresh by mostrarAnimesDirectorio and null until the first fetch is
     * shown, which is why the search listener checks it before notifying.
     */
    Adapter_Subtitulado adapterSubtitulado;
    /**
     * One button per genre, plus casa, which returns to the full directory; they are found in
     * botones_view and wired in botones_click.
     */
    Button casa, accion, aventura, carreras, comedia, demencia, demonios, deportes,
            drama, ecchi, escolares, espacial, fantasia, harem, historico, infantil,
            josei, juegos, magia, mecha, militar, misterio, musica, parodia, policia,
            psicologico, romance, samurai, seinen, shoujo, shounen, sobrenatural, superpoderes,
            suspenso, terror, vampiros, yaoi, yuri;
    /**
     * Entries of the current genre, added page after page; a genre button empties it before asking
     * for page 1.
     */
    ArrayList<Model_Anime> list_filtro = new ArrayList<>();
    /**
     * Directory entries, added page after page; emptied by casa and when the search text is
     * cleared.
     */
    ArrayList<Model_Anime> list_directorio = new ArrayList<>();
    /**
     * Holds only the results of the latest search, since each finished search replaces its
     * contents.
     */
    ArrayList<Model_Anime> list_busqueda = new ArrayList<>();
    /**
     * tipoArray picks the list shown: 1 for directory, 2 for search and 3 for genre. At its start
     * value 0, mostrarAnimesDirectorio builds no adapter. numeroPagina is one counter shared by
     * directory and genre paging, holding the last page asked for.
     */
    int tipoArray, numeroPagina = 1;
    /**
     * hasmore is turned off only when a search finishes, and every directory or genre fetch turns
     * it back on. isLoading is on while a paging fetch runs, so a second scroll-to-end does not
     * ask for the same page again.
     */
    boolean hasmore = true, isLoading = false;
    /**
     * When empty, the scroll listener pages the directory; otherwise it holds the genre key whose
     * next page is fetched.
     */
    String Nombre_filtro = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sub, container, false);
        rv_lista = view.findViewById(R.id.rv_lista);
        // Tells the RecyclerView that its own size does not depend on the adapter's content, so
        // changes to the entries need not lay out the view itself again.
        rv_lista.setHasFixedSize(true);

        // Devices without a touchscreen (e.g. TVs) get a wider grid
        if (!view.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            rv_lista.setLayoutManager(new GridLayoutManager(view.getContext(), 6));
        } else {
            rv_lista.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        }
        // The cast fails if the host is not an AppCompatActivity, and requireActivity throws if
        // the fragment is detached. Both are swallowed, leaving the toolbar as a plain view
        // without being the action bar.
        try {
            toolbar = view.findViewById(R.id.toolbar);
            ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        } catch (Exception e) {
        }
        botones_view();
        botones_click();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View vista, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(vista, savedInstanceState);
        setHasOptionsMenu(true);
        obtenerDirectorio(numeroPagina);
    }


    /**
     * Fetches one page of the directory on a background thread and appends its entries to the
     * directory list on the UI thread, where the grid reads it. The list is never cleared here, so
     * callers that want a fresh start clear it and reset the page first.
     */
    private void obtenerDirectorio(int pagina) {
        // The counter follows the page requested, so paging after casa goes on from this page,
        // with paging on again after a search.
        numeroPagina = pagina;
        hasmore = true;
        // The request and parsing run on AsyncTask's executor instead of the main thread, where
        // Android refuses network calls.
        AsyncTask.execute(() -> {
            // Entries collect in a local list and reach list_directorio only on the UI thread, so
            // the adapter never sees the list change from another thread.
            ArrayList<Model_Anime> entradas = new ArrayList<>();
            try {
                // The URL for the page comes from APIs. ignoreContentType lets Jsoup accept a JSON
                // reply, which it rejects as non-HTML by default, and the body is read as raw
                // text.
                Connection.Response response = Jsoup
                        .connect(new APIs().obtenerListaSubtitulado(pagina))
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                        .method(Connection.Method.GET)
                        .ignoreContentType(true)
                        .execute();
                JSONObject encodedJSONObject = new JSONObject(response.body());
                // A reply that is not JSON or has no data array throws here and is caught below,
                // giving an empty page.
                JSONArray jsonArray = encodedJSONObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    try {
                        // An entry missing any of the six keys throws JSONException at its
                        // getString and is skipped; the entries around it are still kept.
                        JSONObject c = jsonArray.getJSONObject(i);
                        Model_Anime myAnime = new Model_Anime();
                        myAnime.setIdCatalogo(c.getString("idCatalogo"));
                        myAnime.setNombreCatalogo(c.getString("nombreCatalogo"));
                        myAnime.setImagenCatalogo(c.getString("imagenCatalogo"));
                        myAnime.setSinopsisCatalogo(c.getString("sinopsisCatalogo"));
                        myAnime.setGeneroCatalogo(c.getString("generoCatalogo"));
                        myAnime.setAnimeUrlCatalogo(c.getString("animeUrlCatalogo"));
                        entradas.add(myAnime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ignored) {
                Log.i("Error", "obtenerDirectorio");
                // The counter goes back, so the next scroll-to-end asks for this page again
                numeroPagina = pagina - 1;
            }
            // The flag is cleared even when the request or the parsing failed, so a later
            // scroll-to-end can retry the same page.
            isLoading = false;
            // Mode 1 makes mostrarAnimesDirectorio show the directory list.
            tipoArray = 1;

            try {
                // requireActivity throws if the fragment was detached while the request ran, and
                // the catch then drops this page.
                requireActivity().runOnUiThread(() -> {
                    // For example, page 2 with 20 entries after page 1 with 20 leaves 40 in the
                    // list. An empty page adds nothing while hasmore stays on, so the next
                    // scroll-to-end asks for page 3.
                    list_directorio.addAll(entradas);
                    mostrarAnimesDirectorio();
                });
            } catch (Exception e) {
            }


        });
    }


    /**
     * Runs a search on a background thread; on the UI thread the search list is emptied and
     * filled with the results, so results from earlier queries do not pile up.
     */
    private void buscarDirectorio(String cadena) {
        // No page number is sent, so the reply to a search is taken as one complete list.
        AsyncTask.execute(() -> {
            ArrayList<Model_Anime> resultados = new ArrayList<>();
            try {
                Connection.Response response = Jsoup
                        .connect(new APIs().buscarSubtitulado(cadena))
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                        .method(Connection.Method.GET)
                        .ignoreContentType(true)
                        .execute();
                // Parsed the same way as the directory reply; a failed request or an unreadable
                // body leaves the result list empty.
                JSONObject encodedJSONObject = new JSONObject(response.body());
                JSONArray jsonArray = encodedJSONObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    try {
                        JSONObject c = jsonArray.getJSONObject(i);
                        Model_Anime myAnime = new Model_Anime();
                        myAnime.setIdCatalogo(c.getString("idCatalogo"));
                        myAnime.setNombreCatalogo(c.getString("nombreCatalogo"));
                        myAnime.setImagenCatalogo(c.getString("imagenCatalogo"));
                        myAnime.setSinopsisCatalogo(c.getString("sinopsisCatalogo"));
                        myAnime.setGeneroCatalogo(c.getString("generoCatalogo"));
                        myAnime.setAnimeUrlCatalogo(c.getString("animeUrlCatalogo"));
                        resultados.add(myAnime);
                        // This flag is set only when at least one search result parses, which
                        // keeps scroll-to-end paging from firing while search results are shown.
                        isLoading = true;
                    } catch (JSONException ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
            // The search list is shown even when it holds no result.
            tipoArray = 2;
            // Paging stays off over search results even when none parsed, until the next directory
            // or genre fetch turns it back on.
            hasmore = false;
            try {
                requireActivity().runOnUiThread(() -> {
                    // The list is cleared here as well as in onQueryTextChange, so when it is
                    // shown it holds only the reply of the search that finished last.
                    list_busqueda.clear();
                    list_busqueda.addAll(resultados);
                    mostrarAnimesDirectorio();
                });
            } catch (Exception e) {
            }
        });
    }


    /**
     * Fetches one page of a genre on a background thread and appends it to the filter list on the
     * UI thread.
     */
    private void FiltroDirectorio(String genero, int pagina) {
        // A genre button starts its paging at its page 1, with paging on again after a search.
        numeroPagina = pagina;
        hasmore = true;
        // Same request and parsing pattern as obtenerDirectorio, with the genre key and the page
        // passed to APIs to build the URL.
        AsyncTask.execute(() -> {
            ArrayList<Model_Anime> entradas = new ArrayList<>();
            try {
                Connection.Response response = Jsoup
                        .connect(new APIs().obtenerFiltroSubtitulado(genero, pagina))
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                        .method(Connection.Method.GET)
                        .ignoreContentType(true)
                        .execute();
                JSONObject encodedJSONObject = new JSONObject(response.body());
                JSONArray jsonArray = encodedJSONObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    try {
                        JSONObject c = jsonArray.getJSONObject(i);
                        Model_Anime myAnime = new Model_Anime();
                        myAnime.setIdCatalogo(c.getString("idCatalogo"));
                        myAnime.setNombreCatalogo(c.getString("nombreCatalogo"));
                        myAnime.setImagenCatalogo(c.getString("imagenCatalogo"));
                        myAnime.setSinopsisCatalogo(c.getString("sinopsisCatalogo"));
                        myAnime.setGeneroCatalogo(c.getString("generoCatalogo"));
                        myAnime.setAnimeUrlCatalogo(c.getString("animeUrlCatalogo"));
                        entradas.add(myAnime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ignored) {
                // The counter goes back, so the next scroll-to-end asks for this page again
                numeroPagina = pagina - 1;
            }
            // Cleared in every case, so a genre page that failed can be asked for again on the
            // next scroll-to-end.
            isLoading = false;
            // Mode 3 makes mostrarAnimesDirectorio show list_filtro.
            tipoArray = 3;
            try {
                requireActivity().runOnUiThread(() -> {
                    // Pages of the same genre accumulate in list_filtro until a genre button
                    // clears it.
                    list_filtro.addAll(entradas);
                    mostrarAnimesDirectorio();
                });
            } catch (Exception e) {
            }
        });
    }


    /**
     * Builds a new adapter over the list chosen by the mode value and attaches it to the grid. Any
     * other mode value keeps the current adapter. Each call also replaces the scroll listener that
     * reacts to reaching the end.
     */
    private void mostrarAnimesDirectorio() {
        // A failure while rebuilding is swallowed, leaving the grid as it was.
        try {
            Parcelable recyclerViewState;
            recyclerViewState = rv_lista.getLayoutManager().onSaveInstanceState();
            rv_lista.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            // tipoArray is read when this runs on the UI thread, so it reflects the mode written
            // by the fetch whose background work ended last.
            switch (tipoArray) {
                case 1:
                    // A fresh adapter over the full list is built on each call, rather than the
                    // old one being told about the added entries.
                    adapterSubtitulado = new Adapter_Subtitulado(view.getContext(), list_directorio);
                    break;
                case 2:
                    adapterSubtitulado = new Adapter_Subtitulado(view.getContext(), list_busqueda);
                    break;
                case 3:
                    adapterSubtitulado = new Adapter_Subtitulado(view.getContext(), list_filtro);
                    break;
            }

            rv_lista.setAdapter(adapterSubtitulado);
            // Removing the old listener first keeps one listener on the grid. Without it, each
            // refresh would add another, and one scroll-to-end would start several fetches.
            rv_lista.clearOnScrollListeners();
            rv_lista.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // canScrollVertically(1) is false once the grid cannot move further down.
                    // Example: with the directory on page 2 and no fetch running, reaching the end
                    // raises the counter to 3 and fetches page 3; if that fails, the fetch sets it
                    // back to 2, so the next attempt asks for 3 again.
                    if (!recyclerView.canScrollVertically(1) && !isLoading & hasmore) {
                        // A non-empty genre key pages the genre, and an empty one pages the
                        // directory; search results never get here because hasmore is off.
                        if (!Nombre_filtro.equals("")) {
                            ++numeroPagina;
                            // The flag is raised before the fetch starts, so further scroll events
                            // wait until that fetch clears it.
                            isLoading = true;
                            FiltroDirectorio(Nombre_filtro, numeroPagina);
                        } else {
                            ++numeroPagina;
                            obtenerDirectorio(numeroPagina);
                            // Raised right after the fetch is queued; obtenerDirectorio lowers it
                            // again when its background work ends.
                            isLoading = true;
                        }
                    }
                }
            });

        } catch (Exception ignored) {
        }
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            toolbar.inflateMenu(R.menu.toolbar_menu);
            SearchView searchView;
            searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String cadena) {
                    // Returning false leaves submission to SearchView's default handling, because
                    // searching already happens as the text changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // The query is lower-cased before being sent, so letter case does not change
                    // the request.
                    String cadena = newText.toLowerCase();
                    // Searches start at three characters. For example, typing "abc" starts a
                    // search, "ab" changes no list, and an empty box returns to the directory.
                    if (cadena.length() >= 3) {
                        // Emptied at once, so an adapter already over the search list shows
                        // nothing while the new query runs.
                        list_busqueda.clear();
                        hasmore = true;
                        buscarDirectorio(cadena);
                    } else if (cadena.length() == 0) {
                        // The directory restarts from page 1 with an empty list, while the genre
                        // list is left as it was.
                        list_directorio.clear();
                        // Back to the directory: paging no longer follows a genre
                        Nombre_filtro = "";
                        numeroPagina = 1;
                        hasmore = true;
                        obtenerDirectorio(numeroPagina);
                    }
                    // The grid is told when a list it may show was emptied
                    if (adapterSubtitulado != null) adapterSubtitulado.notifyDataSetChanged();
                    return false;
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks up each button in the inflated root; view must already be set, so this runs only after
     * the inflate in onCreateView.
     */
    public void botones_view() {
        casa = view.findViewById(R.id.casa);
        accion = view.findViewById(R.id.accion);
        aventura = view.findViewById(R.id.aventura);
        carreras = view.findViewById(R.id.carreras);
        comedia = view.findViewById(R.id.comedia);
        demencia = view.findViewById(R.id.demencia);
        demonios = view.findViewById(R.id.demonios);
        deportes = view.findViewById(R.id.deportes);
        drama = view.findViewById(R.id.drama);
        ecchi = view.findViewById(R.id.ecchi);
        escolares = view.findViewById(R.id.escolares);
        espacial = view.findViewById(R.id.espacial);
        fantasia = view.findViewById(R.id.fantasia);
        harem = view.findViewById(R.id.harem);
        historico = view.findViewById(R.id.historico);
        infantil = view.findViewById(R.id.infantil);
        josei = view.findViewById(R.id.josei);
        juegos = view.findViewById(R.id.juegos);
        magia = view.findViewById(R.id.magia);
        mecha = view.findViewById(R.id.mecha);
        militar = view.findViewById(R.id.militar);
        misterio = view.findViewById(R.id.misterio);
        musica = view.findViewById(R.id.musica);
        parodia = view.findViewById(R.id.parodia);
        policia = view.findViewById(R.id.policia);
        psicologico = view.findViewById(R.id.psicologico);
        romance = view.findViewById(R.id.romance);
        samurai = view.findViewById(R.id.samurai);
        seinen = view.findViewById(R.id.seinen);
        shoujo = view.findViewById(R.id.shoujo);
        shounen = view.findViewById(R.id.shounen);
        sobrenatural = view.findViewById(R.id.sobrenatural);
        superpoderes = view.findViewById(R.id.superpoderes);
        suspenso = view.findViewById(R.id.suspenso);
        terror = view.findViewById(R.id.terror);
        vampiros = view.findViewById(R.id.vampiros);
        yaoi = view.findViewById(R.id.yaoi);
        yuri = view.findViewById(R.id.yuri);
    }

    /**
     * Each genre button empties the genre list and stores the genre key used by both the request
     * and paging, sets the toolbar title and fetches page 1; casa does the same for the directory.
     */
    public void botones_click() {
        casa.setOnClickListener(v -> {
            // Emptying Nombre_filtro makes the scroll listener page the directory again, and
            // obtenerDirectorio resets numeroPagina to 1.
            list_directorio.clear();
            Nombre_filtro = "";
            obtenerDirectorio(1);
            toolbar.setTitle("Directorio");
        });
        accion.setOnClickListener(v -> {
            list_filtro.clear();
            // The key sent in the request is the lower-case name without accents, while the title
            // shown may carry them, as with Acción.
            Nombre_filtro = "accion";
            FiltroDirectorio(Nombre_filtro, 1);
            toolbar.setTitle("Acción");
        });
        aventura.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "aventura";
            toolbar.setTitle("Aventura");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        carreras.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "carreras";
            toolbar.setTitle("Carreras");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        comedia.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "comedia";
            toolbar.setTitle("Comedia");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        demencia.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "demencia";
            toolbar.setTitle("Demencia");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        demonios.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "demonios";
            toolbar.setTitle("Demonios");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        deportes.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "deportes";
            toolbar.setTitle("Deportes");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        drama.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "drama";
            toolbar.setTitle("Drama");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        ecchi.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "ecchi";
            toolbar.setTitle("Ecchi");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        escolares.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "escolares";
            toolbar.setTitle("Escolares");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        espacial.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "espacial";
            toolbar.setTitle("Espacial");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        fantasia.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "fantasia";
            toolbar.setTitle("Fantasia");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        harem.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "harem";
            toolbar.setTitle("Harem");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        historico.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "historico";
            toolbar.setTitle("Historico");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        infantil.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "infantil";
            toolbar.setTitle("Infantil");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        josei.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "josei";
            toolbar.setTitle("Josei");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        juegos.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "juegos";
            toolbar.setTitle("Juegos");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        magia.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "magia";
            toolbar.setTitle("Magia");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        mecha.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "mecha";
            toolbar.setTitle("Mecha");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        militar.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "militar";
            toolbar.setTitle("Militar");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        misterio.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "misterio";
            toolbar.setTitle("Misterio");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        musica.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "musica";
            // As with the other accented titles, only the title has the accent; the key stays
            // plain.
            toolbar.setTitle("Música");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        parodia.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "parodia";
            toolbar.setTitle("Parodia");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        policia.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "policia";
            toolbar.setTitle("Policía");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        psicologico.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "psicologico";
            toolbar.setTitle("Psicológico");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        romance.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "romance";
            toolbar.setTitle("Romance");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        samurai.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "samurai";
            toolbar.setTitle("Samurai");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        seinen.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "seinen";
            toolbar.setTitle("Seinen");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        shoujo.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "shoujo";
            toolbar.setTitle("Shoujo");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        shounen.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "shounen";
            toolbar.setTitle("Shounen");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        sobrenatural.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "sobrenatural";
            toolbar.setTitle("Sobrenatural");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        superpoderes.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "superpoderes";
            toolbar.setTitle("Superpoderes");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        suspenso.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "suspenso";
            toolbar.setTitle("Suspenso");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        terror.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "terror";
            toolbar.setTitle("Terror");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        vampiros.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "vampiros";
            toolbar.setTitle("Vampiros");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        yaoi.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "yaoi";
            toolbar.setTitle("Yaoi");
            FiltroDirectorio(Nombre_filtro, 1);
        });
        yuri.setOnClickListener(v -> {
            list_filtro.clear();
            Nombre_filtro = "yuri";
            toolbar.setTitle("Yuri");
            // To add a genre, it needs a field, a lookup in botones_view and a listener here that
            // follows the same clear, store, title and fetch steps.
            FiltroDirectorio(Nombre_filtro, 1);
        });
    }
}

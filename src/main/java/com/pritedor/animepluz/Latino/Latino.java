/*
 * Shows a paged three-column grid of catalogue entries fetched as JSON from an address built by
 * APIs, with a toolbar search that swaps the grid to search results. Pages and searches are
 * fetched on a background thread and parsed into Model_Anime objects. They are handed to the UI
 * thread, which fills the shared list listLatino and rebuilds the grid through
 * mostrarAnimesLatino. Reaching the bottom of the grid asks for the next page, guarded by the
 * hasmore, buscar and isLoading flags, which the search listener sets along with resetting the
 * page counter. A banner ad appears only for the "Gratis" membership read from preferences.
 */
package com.pritedor.animepluz.Latino;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.animepluz.Anuncios.Ads;
import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Utilidades.APIs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class Latino extends AppCompatActivity {

    RelativeLayout bannerAdContainer;
    String tipo_membresia;
    Toolbar toolbar;
    RecyclerView rv_latino;
    Adapter_Latino adapter_latino;
    /**
     * The single list that every adapter built by mostrarAnimesLatino wraps; pages are appended to
     * it, while a search replaces its contents.
     */
    ArrayList<Model_Anime> listLatino = new ArrayList<>();
    /**
     * hasmore stops paging once a page comes back empty; buscar blocks paging while search results
     * are shown, because search results are not paged; isLoading blocks a second page request
     * while one is running.
     */
    Boolean hasmore = true, buscar = false, isLoading = false;
    /**
     * Number of the last page requested; it starts at 1, is advanced before each scroll-driven
     * request and is set back to 1 when the search text is cleared.
     */
    int pagina = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_latino);

        // items must run first, because the fetch ends by calling mostrarAnimesLatino, which needs
        // rv_latino and its layout manager.
        items();
        obtenerAnimeLatino(pagina);
    } //FIN ONCREATE

    private void items() {

        bannerAdContainer = findViewById(R.id.bannerAdContainer);
        // The banner is hidden first and shown only for "Gratis"; a missing preference also reads
        // as "Gratis", so a user with no stored membership sees it.
        bannerAdContainer.setVisibility(View.GONE);
        try{
            SharedPreferences sharedPref = this.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
            tipo_membresia = sharedPref.getString("membresia","Gratis");

            if(tipo_membresia.equals("Gratis")){
                bannerAdContainer.setVisibility(View.VISIBLE);
                Ads.mostrarBanner(this,bannerAdContainer);
            }
        }catch (Exception e){e.printStackTrace();}

        //Toolbar
        toolbar = findViewById(R.id.toolbarLatino);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Latino");
        toolbar.setTitleTextColor(Color.WHITE);

        //RecyclerView
        rv_latino = findViewById(R.id.rv_latino);
        rv_latino.setHasFixedSize(true);
        // Three columns per row.
        rv_latino.setLayoutManager(new GridLayoutManager(this,3));
    }

    /**
     * Fetches one page and appends it to the list. Example: onCreate asks for page 1; reaching the
     * bottom moves pagina to 2 and calls again.
     */
    private void obtenerAnimeLatino(int pagina) {
        // Network and JSON work run on a background thread; the page is added to the list and
        // shown on the UI thread, where the grid reads the list.
        AsyncTask.execute(() -> {
            ArrayList<Model_Anime> paginaLatino = new ArrayList<>();
            try{
                APIs apis = new APIs();
                String url = apis.obtenerListaLatino(pagina);
                conexion();

                Connection.Response response =
                        Jsoup.connect(url)
                                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                                .method(Connection.Method.GET)
                                .ignoreContentType(true)
                                .execute();

                //Parseo de JSON
                JSONObject json = new JSONObject(response.body());
                JSONArray jsonArray = json.getJSONArray("data");
                // An empty data array marks the end of the catalogue: hasmore turns false and the
                // scroll listener stops asking. A failed request leaves hasmore as it was.
                if(jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A bad entry is logged and skipped, and the rest of the page is still
                        // kept.
                        try {
                            JSONObject jsonObjects = jsonArray.getJSONObject(i);
                            Model_Anime model = new Model_Anime();

                            model.setIdCatalogo(jsonObjects.getString("idCatalogo"));
                            model.setNombreCatalogo(jsonObjects.getString("nombreCatalogo"));
                            model.setImagenCatalogo(jsonObjects.getString("imagenCatalogo"));
                            model.setSinopsisCatalogo(jsonObjects.getString("sinopsisCatalogo"));
                            model.setGeneroCatalogo(jsonObjects.getString("generoCatalogo"));

                            paginaLatino.add(model);
                        } catch (JSONException e) {
                            Log.i("Error", "obtenerAnimeLatino ASYNC - " + e.toString());
                        }
                    }
                }else{
                    hasmore = false;
                }

            }catch (Exception e){
                Log.i("Error", "obtenerAnimeLatino - " + e.toString());
            }
            // Runs even when the request fails, so the grid is redrawn with whatever the list
            // already holds. A page that arrives once a search has begun is not added to it.
            runOnUiThread(() -> {
                if (!buscar) listLatino.addAll(paginaLatino);
                // Cleared here even after a failure, so the next scroll to the end can request
                // again, with pagina already advanced.
                isLoading = false;
                mostrarAnimesLatino();
            });
        });
    }

    /**
     * Replaces the list with the results for query, which come in one response rather than in
     * pages.
     */
    private void buscarAnimeLatino(String query) {
        AsyncTask.execute(() -> {
            ArrayList<Model_Anime> resultados = new ArrayList<>();
            // While the title is not "Latino", no request is made and the list is emptied on the
            // UI thread.
            if(toolbar.getTitle().equals("Latino")) {
                try {
                    APIs apis = new APIs();
                    String url = apis.buscarCatalogoLatino(query);
                    conexion();

                    Connection.Response response = Jsoup.connect(url)
                            .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                            .method(Connection.Method.GET).ignoreContentType(true).execute();

                    //Parseo de JSON
                    JSONObject json = new JSONObject(response.body());
                    JSONArray jsonArray = json.getJSONArray("data");
                    if(jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObjects = jsonArray.getJSONObject(i);
                                Model_Anime model = new Model_Anime();

                                model.setIdCatalogo(jsonObjects.getString("idCatalogo"));
                                model.setNombreCatalogo(jsonObjects.getString("nombreCatalogo"));
                                model.setImagenCatalogo(jsonObjects.getString("imagenCatalogo"));
                                model.setSinopsisCatalogo(jsonObjects.getString("sinopsisCatalogo"));
                                model.setGeneroCatalogo(jsonObjects.getString("generoCatalogo"));

                                resultados.add(model);
                            } catch (JSONException e) {
                                Log.i("Error", "buscarAnimeLatino ASYNC - " + e.toString());
                            }
                        }
                    }else{
                        // An empty result also sets hasmore false; clearing the search text sets
                        // it back to true.
                        hasmore = false;
                    }

                } catch (Exception e) {
                    Log.i("Error", "buscarAnimeLatino - " + e.toString());
                }
            }
            // La lista se cambia en el hilo de la interfaz, donde la lee la grilla
            runOnUiThread(() -> {
                listLatino.clear();
                listLatino.addAll(resultados);
                mostrarAnimesLatino();
            });
        });
    }

    /**
     * Rebuilds the adapter over the shared list each time, saving and restoring the layout manager
     * state around it, and replaces the scroll listener.
     */
    private void mostrarAnimesLatino() {
        try{
            Parcelable rvState = rv_latino.getLayoutManager().onSaveInstanceState();
            rv_latino.getLayoutManager().onRestoreInstanceState(rvState);
            adapter_latino = new Adapter_Latino(this,listLatino);
            //Mostrar adaptador
            rv_latino.setAdapter(adapter_latino);
            // The listener of the previous display is removed, so one scroll-to-end asks for one
            // page.
            rv_latino.clearOnScrollListeners();
            rv_latino.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // canScrollVertically(1) is false once the last row is fully in view, so any
                    // scroll state change at the bottom can trigger a request.
                    if (!recyclerView.canScrollVertically(1)) {
                        if (hasmore && !buscar && !isLoading) {
                            isLoading = true;
                            // The number is advanced before the request, so pagina names the
                            // latest page asked for.
                            pagina++;
                            obtenerAnimeLatino(pagina);
                        }
                    }
                }
            });
        }catch (Exception e){Toast.makeText(this, "Error: mostrarUltimosAnimes", Toast.LENGTH_SHORT).show();}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Any failure while building the search view is swallowed, which leaves the screen without
        // search.
        try {
            // The menu goes into the toolbar itself; the menu argument is passed on untouched to
            // the superclass.
            toolbar.inflateMenu(R.menu.toolbar_menu);

            SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Example: typing "n" does nothing; "na" clears the list and searches; erasing
                    // back to "" leaves search mode, restarts at page 1 and reloads. Each change
                    // of two or more characters starts its own search, and whichever search
                    // finishes last fills the list.
                    if(toolbar.getTitle().equals("Latino")) {
                        if (s.length() >= 2) {
                            buscar = true;
                            listLatino.clear();
                            buscarAnimeLatino(s);
                        } else if (s.length() == 0) {
                            buscar = false;
                            pagina = 1;
                            hasmore = true;
                            listLatino.clear();
                            obtenerAnimeLatino(pagina);
                        }
                        // The grid is told that the list it shows was emptied
                        if (adapter_latino != null) adapter_latino.notifyDataSetChanged();
                    }
                    return false;
                }
            });
        }catch (Exception e){}
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets a thread policy that permits all operations on the calling thread; the background
     * workers call it just before their network request.
     */
    private void conexion(){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
}

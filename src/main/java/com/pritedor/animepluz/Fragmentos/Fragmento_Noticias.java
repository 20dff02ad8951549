package com.pritedor.animepluz.Fragmentos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.animepluz.Adaptadores.Adapter_Noticias;
import com.pritedor.animepluz.Modelos.Model_Noticias;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Utilidades.ScraperNoticias;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Paged news list: loads page 1 first, then one more page each time scrolling stops at the bottom,
 * until a page comes back empty.
 */
public class Fragmento_Noticias extends Fragment {

    View view;

    //NOTICIAS
    int pagina = 1;
    ArrayList<Model_Noticias> list_noticias = new ArrayList<>();
    RecyclerView rv_noticias;
    Adapter_Noticias adapter_noticias;

    //PAGINACION
    boolean isLoading = false, hasMore = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_noticias, container, false);

        //NOTICIAS (LISTA)
        rv_noticias = view.findViewById(R.id.rv_noticias);
        rv_noticias.setHasFixedSize(true);
        rv_noticias.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Only page 1 is requested here; later pages are requested by the scroll listener. A
            // view made again for this fragment shows the pages it already has.
            if (list_noticias.isEmpty()) {
                obtenerNoticias(pagina);
            } else {
                mostrarNoticias();
            }
        } catch (Exception ignored) {
        }
    }

    public void obtenerNoticias(int pagina) {
        try {
            AsyncTask.execute(() -> {
                ScraperNoticias scraper = new ScraperNoticias();
                ArrayList<Model_Noticias> noticias = scraper.scrapeNoticias(pagina);

                // Si no se obtuvieron nuevos resultados, indicar que no hay más resultados
                if (noticias.size() == 0) {
                    hasMore = false;
                }
                try {
                    // Adds to the list on the UI thread, where the adapter reads it, and rebuilds
                    // the adapter.
                    requireActivity().runOnUiThread(() -> {
                        list_noticias.addAll(noticias);
                        // Indicar que ya no estamos cargando
                        isLoading = false;
                        mostrarNoticias();
                    });
                } catch (Exception ignored) {
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds the adapter on every page, keeping the scroll position, and replaces the scroll
     * listener.
     */
    private void mostrarNoticias() {
        try {
            Parcelable listState = Objects.requireNonNull(rv_noticias.getLayoutManager()).onSaveInstanceState();

            rv_noticias.getLayoutManager().onRestoreInstanceState(listState);

            adapter_noticias = new Adapter_Noticias(view.getContext(), list_noticias);
            rv_noticias.setAdapter(adapter_noticias);

            rv_noticias.clearOnScrollListeners();
            rv_noticias.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    super.onScrollStateChanged(rv, newState);

                    // Verificar si el usuario ha llegado al final de la lista y no se está cargando actualmente
                    if (!rv.canScrollVertically(1) && !isLoading & hasMore) {
                        // The page is incremented before the request, so page numbers go 2, 3 and
                        // so on.
                        pagina++;
                        // Indicar que se está cargando ahora
                        isLoading = true;
                        obtenerNoticias(pagina);
                        Toast.makeText(view.getContext(), "Buscando más noticias", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "Error: mostrarFavoritos", Toast.LENGTH_SHORT).show();
        }
    }

}

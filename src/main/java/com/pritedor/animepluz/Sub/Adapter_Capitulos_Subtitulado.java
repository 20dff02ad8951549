/*
 * Lists a catalog's episodes as rows, each labeled by its list position and given a seen switch.
 * Tapping the label opens Reproductor with the catalog id and the 1-based position as the episode
 * number. The switch state is kept in the "Capitulos_Vistos_Directorio" preferences under a key
 * built from the catalog id and the position; it is read on each bind and written on each tap.
 */
package com.pritedor.animepluz.Sub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Reproductor.Reproductor;

import java.util.ArrayList;

public class Adapter_Capitulos_Subtitulado extends RecyclerView.Adapter<Adapter_Capitulos_Subtitulado.ViewHolder> {
    Context context;
    ArrayList<Model_Anime> model_capitulos;

    // Contructor
    public Adapter_Capitulos_Subtitulado(Context context, ArrayList<Model_Anime> model_capitulos) {
        this.context = context;
        this.model_capitulos = model_capitulos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.others_card_capitulos, parent, false);
        return new ViewHolder(vista);
    }

    // Cargar contenido
    @Override
    public void onBindViewHolder(Adapter_Capitulos_Subtitulado.ViewHolder holder, final int position) {
        // The label, the player's episode number and the seen key all come from position. Only
        // idCatalogo is read from the item. For example, row 0 of catalog "12" shows "Episodio 1",
        // sends numeroCapitulo "1" and uses the key "12 - 0".
        final Model_Anime model_anime = model_capitulos.get(position);
        holder.tv_episodio.setText("Episodio " + (position + 1));

        // Al presionar
        holder.tv_episodio.setOnClickListener(v -> {
            Intent reproductor = new Intent(context, Reproductor.class);
            reproductor.putExtra("idCatalogo", model_anime.idCatalogo);
            reproductor.putExtra("numeroCapitulo", String.valueOf(position + 1));
            context.startActivity(reproductor);
        });

        // Bind sets new listeners each time, so a recycled row's lambdas capture the key and
        // position of the row it now shows.
        SharedPreferences prefVistos = context.getSharedPreferences("Capitulos_Vistos_Directorio", Context.MODE_PRIVATE);
        String entrada = model_anime.idCatalogo + " - " + position;

        // Comprobar si ya fue visto
        try {
            // A missing key reads as false, so a never-marked episode shows unchecked with
            // "Visto?". Setting the state here writes nothing back, because saving hangs on a
            // click listener, not a checked-change listener.
            boolean checked = prefVistos.getBoolean(entrada, false);
            holder.sw_visto.setChecked(checked);

            if (checked) {
                holder.sw_visto.setText("Visto!");
            } else {
                holder.sw_visto.setText("Visto?");
            }
        } catch (Exception ex) {
        }

        // Al marcar
        holder.sw_visto.setOnClickListener(v -> {
            // When the click listener runs, the switch has already toggled, so isChecked gives the
            // new state. apply() saves without blocking the UI thread.
            boolean checked;
            if (holder.sw_visto.isChecked()) {
                holder.sw_visto.setText("Visto!");
                checked = true;
            } else {
                holder.sw_visto.setText("Visto?");
                checked = false;
            }

            SharedPreferences.Editor editor = context.getSharedPreferences("Capitulos_Vistos_Directorio", Context.MODE_PRIVATE).edit();
            editor.putBoolean(entrada, checked);
            editor.apply();
        });
    }

    @Override
    public int getItemCount() {
        return model_capitulos.size();
    }

    // Obtener referencias
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_episodio;
        Switch sw_visto;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_episodio = itemView.findViewById(R.id.tv_episodio);
            sw_visto = itemView.findViewById(R.id.sw_visto);
        }
    }
}

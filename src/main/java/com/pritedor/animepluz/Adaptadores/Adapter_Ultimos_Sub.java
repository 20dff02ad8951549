/*
 * Shows recent subtitled episodes as cards with the series image and a "name: episode" title.
 * Tapping a card starts the Reproductor player for that episode. Unlike the history list, every
 * entry goes to the same player whatever its name, and only the catalog id and the episode number
 * are passed.
 */
package com.pritedor.animepluz.Adaptadores;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Reproductor.Reproductor;

import java.util.ArrayList;

public class Adapter_Ultimos_Sub extends RecyclerView.Adapter<Adapter_Ultimos_Sub.ViewHolder> {

    Context context;
    ArrayList<Model_Anime> model_capitulos;

    public Adapter_Ultimos_Sub(Context context, ArrayList<Model_Anime> model_capitulos) {
        this.context = context;
        this.model_capitulos = model_capitulos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.others_card_anime_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Model_Anime model_Anime = model_capitulos.get(position);

        // Display text only; the intent below passes the raw episode number, not this combined
        // string.
        final String nombreCatalogo = model_Anime.nombreCatalogo + ": " + model_Anime.numeroCapitulo;

        Glide.with(context).load(model_Anime.imagenCatalogo).into(holder.img);
        holder.tv_nombre.setText(nombreCatalogo);

        holder.itemView.setOnClickListener(view -> {

            // The extras use the same keys as the history adapter's non-Latino branch, so both
            // lists open Reproductor the same way.
            Intent intent = new Intent(context, Reproductor.class);
            intent.putExtra("idCatalogo", model_Anime.idCatalogo);
            intent.putExtra("numeroCapitulo", model_Anime.numeroCapitulo);
            context.startActivity(intent);

        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list live, so items the caller adds appear once it notifies the
        // adapter.
        return model_capitulos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_nombre;
        ImageView img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_nombre = itemView.findViewById(R.id.tv_nombre);
            img = itemView.findViewById(R.id.img);
        }
    }
}

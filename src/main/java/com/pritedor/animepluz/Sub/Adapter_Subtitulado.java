/*
 * Shows each catalog entry as a card with its name and with its cover loaded by Glide. Tapping a
 * card opens Catalogo_Subtitulado and hands the entry's fields over as intent extras. No
 * tipoIntent extra is sent, so the opened screen takes its default branch and reads these extras
 * instead of fetching the catalog from the API.
 */
package com.pritedor.animepluz.Sub;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;

import java.util.ArrayList;

public class Adapter_Subtitulado extends RecyclerView.Adapter<Adapter_Subtitulado.ViewHolder> {
    Context context;
    ArrayList<Model_Anime> model_animes;

    // Contructor
    public Adapter_Subtitulado(Context context, ArrayList<Model_Anime> model_animes) {
        this.context = context;
        this.model_animes = model_animes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.others_card_anime_list, parent, false);
        return new ViewHolder(vista);
    }

    // Cargar contenido
    @Override
    public void onBindViewHolder(Adapter_Subtitulado.ViewHolder holder, final int position) {
        final Model_Anime model_anime = model_animes.get(position);
        final String animeenvio = model_anime.nombreCatalogo;

        // Glide loads into the recycled ImageView and replaces any earlier request for that view,
        // so a reused card does not keep showing an old cover.
        Glide.with(context).load(model_anime.imagenCatalogo).into(holder.img);
        holder.tv_nombre.setText(animeenvio);

        // Al presionar
        holder.itemView.setOnClickListener(v -> {
            // These keys must match the ones Catalogo_Subtitulado.obtenerIntent reads, such as
            // "animeGenero" and "animeUrlCatalogo". A key that differs leaves that field null
            // there, since getStringExtra returns null for a missing extra.
            Intent directorio = new Intent(context, Catalogo_Subtitulado.class);
            directorio.putExtra("animeId", model_anime.idCatalogo);
            directorio.putExtra("animeTitulo", animeenvio);
            directorio.putExtra("animeImagen", model_anime.imagenCatalogo);
            directorio.putExtra("animeSinopsis", model_anime.sinopsisCatalogo);
            directorio.putExtra("animeTipo", model_anime.tipoCatalogo);
            directorio.putExtra("animeGenero", model_anime.generoCatalogo);
            directorio.putExtra("animeUrlCatalogo", model_anime.animeUrlCatalogo);
            context.startActivity(directorio);
        });
    }

    @Override
    public int getItemCount() {
        return model_animes.size();
    }

    // Obtener referencias
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_nombre;
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused across every bind of that holder.
            tv_nombre = itemView.findViewById(R.id.tv_nombre);
            img = itemView.findViewById(R.id.img);
        }
    }
}

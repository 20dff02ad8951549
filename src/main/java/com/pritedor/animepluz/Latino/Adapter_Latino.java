/*
 * Shows the catalog as a list of cards, one per anime model, with the name and a cover loaded by
 * Glide from imagenCatalogo. Tapping a card opens Catalogo_Latino with the id, title, image,
 * synopsis, type and genre as intent extras. It sets no "tipoIntent" extra, so that screen takes
 * the default 0 and reads its data from these extras instead of fetching it.
 */
package com.pritedor.animepluz.Latino;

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

import java.util.ArrayList;

public class Adapter_Latino extends RecyclerView.Adapter<Adapter_Latino.ViewHolder>{

    Context context;
    /**
     * The list is kept by reference; its size drives getItemCount and its positions drive
     * onBindViewHolder.
     */
    ArrayList<Model_Anime> model_animes;

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_nombre;
        ImageView img;

        public ViewHolder(@NonNull View vista) {
            super(vista);

            tv_nombre=vista.findViewById(R.id.tv_nombre);
            img = vista.findViewById(R.id.img);

        }
    }

    public Adapter_Latino(Context context, ArrayList<Model_Anime> model_animes) {
        this.context=context;
        this.model_animes=model_animes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vista= LayoutInflater.from(parent.getContext()).inflate(R.layout.others_card_anime_list, parent,false);

        return new ViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        Model_Anime anime = model_animes.get(i);
        String nombre = anime.nombreCatalogo;

        // Glide ties the request to the context's lifecycle, and loading into a recycled ImageView
        // replaces the request that holder started earlier.
        Glide.with(context).load(anime.imagenCatalogo).into(holder.img);

        holder.tv_nombre.setText(nombre);

        // The listener captures this position's model and name, and every rebind installs a new
        // one, so a recycled card opens the anime it now shows.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, Catalogo_Latino.class);

            // Add data to the Intent
            intent.putExtra("animeId", anime.idCatalogo);
            // These keys must match the names Catalogo_Latino reads in obtenerIntent; for example
            // the genre goes out as "animeGenero" in the singular.
            intent.putExtra("animeTitulo", nombre);
            intent.putExtra("animeImagen", anime.imagenCatalogo);
            intent.putExtra("animeSinopsis", anime.sinopsisCatalogo);
            intent.putExtra("animeTipo", anime.tipoCatalogo);
            intent.putExtra("animeGenero", anime.generoCatalogo);

            context.startActivity(intent);
        });

    }

    /**
     * Shows one card per model; an empty list shows none.
     */
    @Override
    public int getItemCount() { return model_animes.size(); }
}

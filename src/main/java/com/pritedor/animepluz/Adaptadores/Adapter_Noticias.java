/*
 * Shows news items as cards with a title and image in a RecyclerView. Tapping a card opens that
 * item's link in whatever external app handles a view intent. The adapter keeps the caller's list
 * by reference and reads it on each bind.
 */
package com.pritedor.animepluz.Adaptadores;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pritedor.animepluz.Modelos.Model_Noticias;
import com.pritedor.animepluz.R;

import java.util.ArrayList;

public class Adapter_Noticias extends RecyclerView.Adapter<Adapter_Noticias.ViewHolder> {

    Context context;
    ArrayList<Model_Noticias> model_noticias;

    public Adapter_Noticias(Context context, ArrayList<Model_Noticias> model_noticias) {
        this.context = context;
        this.model_noticias = model_noticias;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Reuses the list card layout, which supplies the tv_nombre and img views the holder looks
        // up.
        View view = inflater.inflate(R.layout.others_card_anime_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Model_Noticias model_Noticias = model_noticias.get(position);

        // Captured per binding, so the click handler opens the link of the item bound to this
        // card, not one from a later rebind.
        final String link = model_Noticias.link;

        holder.tv_nombre.setText(model_Noticias.titulo);
        Glide.with(context).load(model_Noticias.imagen).into(holder.img);

        holder.itemView.setOnClickListener(view -> {

            try {

                // Uri.parse does not validate the link. A string that no installed app can open
                // raises ActivityNotFoundException, which is caught below, so the tap simply does
                // nothing.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

            } catch (ActivityNotFoundException anfe) {

            }

        });
    }

    @Override
    public int getItemCount() {
        return model_noticias.size();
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

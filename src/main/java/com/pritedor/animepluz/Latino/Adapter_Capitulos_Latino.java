/*
 * Binds a list of episode models to RecyclerView rows, each with an "Episodio N" label and a
 * watched switch. Tapping the label opens Reproductor_Latino. The ids come from the model and the
 * title and image from Catalogo_Latino's static fields, so that screen must have set them first.
 * Each row's watched state is stored in the "Capitulos_Vistos_Latino" shared preferences under a
 * key made from the catalog id and the row position. Binding reads that key, and every switch
 * click writes it back.
 */
package com.pritedor.animepluz.Latino;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Reproductor.Reproductor_Latino;

import java.util.ArrayList;

public class Adapter_Capitulos_Latino extends RecyclerView.Adapter<Adapter_Capitulos_Latino.ViewHolder> {

    Context context;
    /**
     * The list passed in is stored as is, so later changes to it show up once the adapter is
     * notified or reattached; getItemCount reports its size.
     */
    ArrayList<Model_Anime> model_capitulos;


    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_episodio;
        Switch sw_visto;

        public ViewHolder(@NonNull View v) {
            super(v);

            tv_episodio=v.findViewById(R.id.tv_episodio);
            sw_visto=v.findViewById(R.id.sw_visto);

        }
    }

    public Adapter_Capitulos_Latino(Context context, ArrayList<Model_Anime> model_capitulos) {
        this.context=context;
        this.model_capitulos=model_capitulos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View vista= LayoutInflater.from(parent.getContext()).inflate(R.layout.others_card_capitulos,parent,false);

        return new ViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        Model_Anime ca=model_capitulos.get(i);

        // The label comes from the row position, not from numeroCapitulo, so position 0 shows
        // "Episodio 1" whatever order the server sent.
        holder.tv_episodio.setText("Episodio "+(i+1));

        holder.tv_episodio.setOnClickListener(view -> {
                Intent intent = new Intent(context, Reproductor_Latino.class);
                intent.putExtra("idCapitulo", ca.idCapitulo);
                intent.putExtra("idCatalogo", ca.idCatalogo);
                // The title and image are read from the static fields when the tap happens, not
                // when the row is bound.
                intent.putExtra("nombreCatalogo", Catalogo_Latino.animeTitulo);
                intent.putExtra("imagenCatalogo", Catalogo_Latino.animeImagen);
                // The same position-based number is sent as a string, so the player gets "3" for
                // the third row.
                intent.putExtra("numeroCapitulo", String.valueOf(i+1));
                context.startActivity(intent);
        });

        SharedPreferences sp = context.getSharedPreferences("Capitulos_Vistos_Latino", Context.MODE_PRIVATE);
        // For catalog id "abc" at position 2 the key is "abc - 2", so the mark belongs to the
        // position within this catalog, not to idCapitulo.
        final String entrada = ca.idCatalogo+" - "+i;
            try {
                // An absent key gives false, so unseen episodes start unchecked.
                Boolean result = sp.getBoolean(entrada, false);
                // Both the checked state and the text are set on every bind, so a recycled holder
                // keeps nothing from the row it showed before.
                holder.sw_visto.setChecked(result);

                if(result){
                    holder.sw_visto.setText("Visto!");
                }else{
                    holder.sw_visto.setText("Visto?");
                }
            } catch (Exception e) {
            }

        //Accion del Switch
        holder.sw_visto.setOnClickListener(view -> {

            // By the time the click listener runs the switch has already toggled, so isChecked
            // gives the new state to save.
            boolean estado = false;
            if(holder.sw_visto.isChecked()){ estado = true; holder.sw_visto.setText("Visto!");
            }else{ estado = false; holder.sw_visto.setText("Visto?"); }

            //Obtenemos la referencia de SharedPreferences
            SharedPreferences.Editor editor = context.getSharedPreferences("Capitulos_Vistos_Latino", Context.MODE_PRIVATE).edit();
            //Modificamos el valor y guardamos el objeto
            editor.putBoolean(entrada, estado);
            // apply queues the write to disk asynchronously; the in-memory preferences change at
            // once, so a later bind reads the new value.
            editor.apply();

        });

    }

    /**
     * Shows one row per model in the list; an empty list shows no rows.
     */
    @Override
    public int getItemCount() { return model_capitulos.size(); }

}

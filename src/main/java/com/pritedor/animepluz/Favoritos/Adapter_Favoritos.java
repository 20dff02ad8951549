/*
 * Binds the user's favourite series to image-and-name cards in a RecyclerView. A tap opens the
 * Latino or the subtitled catalog screen, depending on the entry's tipoCatalogo. A long press asks
 * for confirmation in a Snackbar, whose action sends a delete request for the signed-in user on a
 * background thread. It then removes the entry from the list that Favoritos passed in, and reuses
 * the same Snackbar to show the server's reply.
 */
package com.pritedor.animepluz.Favoritos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pritedor.animepluz.Latino.Catalogo_Latino;
import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Sub.Catalogo_Subtitulado;
import com.pritedor.animepluz.Utilidades.APIs;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class Adapter_Favoritos extends RecyclerView.Adapter<Adapter_Favoritos.ViewHolder> {

    /**
     * Filled in only when a deletion is confirmed, and shared by every row.
     */
    FirebaseUser user;
    String uid;
    Context context;
    ArrayList<Model_Anime> model_animes;

    public Adapter_Favoritos(Context context, ArrayList<Model_Anime> model_animes) {
        this.context = context;
        this.model_animes = model_animes;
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
        final Model_Anime model_Anime = model_animes.get(position);
        // Only the series name is shown, with no episode suffix.
        final String nombreCatalogo = model_Anime.nombreCatalogo;
        Glide.with(context).load(model_Anime.imagenCatalogo).into(holder.img);
        holder.tv_nombre.setText(nombreCatalogo);

        holder.itemView.setOnClickListener(view -> {
            Intent intent;
            // Exact match on tipoCatalogo: only "Latino" picks Catalogo_Latino, and any other
            // value, including a different case, opens Catalogo_Subtitulado. A null tipoCatalogo
            // throws here. Both screens get tipoIntent 1 and the catalog id under "animeId".
            if (model_Anime.tipoCatalogo.equals("Latino")) {
                intent = new Intent(context, Catalogo_Latino.class);
                intent.putExtra("tipoIntent", 1);
            } else {
                intent = new Intent(context, Catalogo_Subtitulado.class);
                intent.putExtra("tipoIntent", 1);
            }
            intent.putExtra("animeId", model_Anime.idCatalogo);
            context.startActivity(intent);
        });

        holder.itemView.setOnLongClickListener(view -> {

            Snackbar snackbar = Snackbar.make(view, "¿Eliminar de favoritos?", Snackbar.LENGTH_SHORT);

            // Kept so the success path below can recolour this same Snackbar's view.
            View vistaSnackbar = snackbar.getView();
            vistaSnackbar.setBackgroundColor(
                    context.getResources()
                            .getColor(R.color.rojo)
            );
            snackbar.setTextColor(Color.WHITE);
            snackbar.setActionTextColor(Color.BLACK);

            snackbar.setAction("Sí", snack -> {

                // Read at confirmation time; with no signed-in user the action is ignored.
                user = FirebaseAuth.getInstance().getCurrentUser();

                if (user != null) {

                    uid = user.getUid();

                    AsyncTask.execute(() -> {

                        String URL = new APIs().borrarFavoritos(uid, model_Anime.idCatalogo);

                        Connection.Response response;

                        try {
                            // ignoreContentType makes Jsoup accept the JSON reply instead of
                            // rejecting its non-HTML content type.
                            response = Jsoup.connect(URL)
                                    .method(Connection.Method.GET)
                                    .ignoreContentType(true)
                                    .execute();

                            JSONObject jsonObject = new JSONObject(response.body());
                            // The server's message under "respuesta" becomes the Snackbar text. If
                            // it is missing or not a string, the exception skips both the removal
                            // and the message.
                            String estado = (String) jsonObject.get("respuesta");

                            // The list and the Snackbar are views: they change on the UI thread,
                            // at the entry's current position; an entry already removed by an
                            // earlier confirmation is left alone.
                            ((Activity) context).runOnUiThread(() -> {
                                int posicion = model_animes.indexOf(model_Anime);
                                if (posicion >= 0) {
                                    model_animes.remove(posicion);
                                    notifyItemRemoved(posicion);
                                }
                                notifyDataSetChanged();

                                // The confirmation Snackbar turns into a result notice. Its action
                                // now only dismisses it, its text becomes the server reply, and
                                // its colour switches from rojo to color_app_2 before it is shown
                                // again.
                                snackbar.setAction("OK", snack2 -> snackbar.dismiss());
                                snackbar.setText(estado);

                                vistaSnackbar.setBackgroundColor(
                                        context.getResources()
                                                .getColor(R.color.color_app_2)
                                );
                                snackbar.show();
                            });

                        } catch (Exception e) {
                            // Failures are only printed, so the user sees no reply and the row
                            // stays.
                            e.printStackTrace();
                        }

                    });

                }

            });
            snackbar.show();

            return true;
        });

    }

    @Override
    public int getItemCount() {
        return model_animes.size();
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

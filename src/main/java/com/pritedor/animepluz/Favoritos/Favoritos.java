/*
 * Activity that lists the signed-in user's favourite series in a three-column grid. onCreate
 * relaxes the thread policy and shows a banner for free-tier users. If a user is signed in, it
 * wires the views in items() and then calls obtenerFavoritos, which fetches the list in the
 * background and hands it to mostrarFavoritos on the UI thread along with a count message. items()
 * must run first, because that UI callback uses the views it looks up. Without a signed-in user,
 * the activity opens Login instead.
 */
package com.pritedor.animepluz.Favoritos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.animepluz.Actividades.Login;
import com.pritedor.animepluz.Anuncios.Ads;
import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Utilidades.APIs;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class Favoritos extends AppCompatActivity {

    ImageButton btn_atras;
    TextView no_datos, tv_aviso;
    FirebaseUser user;
    String uid, tipo_membresia;
    RecyclerView rv_favoritos;
    Adapter_Favoritos adapter_favoritos;
    /**
     * Shared with Adapter_Favoritos, which removes entries from it. obtenerFavoritos only appends,
     * so each call adds to whatever the list already holds.
     */
    ArrayList<Model_Anime> list_favoritos = new ArrayList<>();

    RelativeLayout bannerAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_favoritos);

        // Conseguir permisos de conexión
        conexion();

        // Mostrar banner
        bannerAdContainer = findViewById(R.id.bannerAdContainer);
        // Hidden first, so the banner area takes no space unless the membership check below shows
        // it.
        bannerAdContainer.setVisibility(View.GONE);

        try {
            SharedPreferences preferences = getSharedPreferences("UserSettings", 0);
            // A missing preference counts as "Gratis", so users with no stored membership see the
            // banner; any other stored value leaves it hidden.
            tipo_membresia = preferences.getString("membresia", "Gratis");

            // Comprobar membresía
            if (tipo_membresia.equals("Gratis")) {
                bannerAdContainer.setVisibility(View.VISIBLE);
                Ads.mostrarBanner(this, bannerAdContainer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Verificar usuario
        user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {

            uid = user.getUid();

            // Funciones de botones
            items();

            // Obtener favoritos
            obtenerFavoritos(uid);

        } else {

            // Ir a Login
            Intent intent = new Intent(this, Login.class);
            // Favoritos is not finished here, so it stays on the back stack behind Login.
            startActivity(intent);

        }

    }

    private void items() {
        // Botón atrás
        btn_atras = findViewById(R.id.btn_atras);
        btn_atras.setOnClickListener(view -> {

            finish();

        });

        // Avisos
        tv_aviso = findViewById(R.id.tv_aviso);

        // Mensajes informativos
        no_datos = findViewById(R.id.no_datos);

        // Lista de favoritos
        rv_favoritos = findViewById(R.id.rv_favoritos);
        rv_favoritos.setHasFixedSize(true);
        // Cards are laid out three per row in the grid.
        rv_favoritos.setLayoutManager(new GridLayoutManager(Favoritos.this, 3));
    }

    public void obtenerFavoritos(final String idUsuario) {

        AsyncTask.execute(() -> {
            Connection.Response response;

            try {
                // The body must be a JSON object whose "data" array holds one object per
                // favourite.
                String URL = new APIs().obtenerFavoritos(idUsuario);

                response = Jsoup.connect(URL)
                        .method(Connection.Method.GET)
                        .execute();

                String json = response.body();

                JSONObject jsonObject = new JSONObject(json);

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {

                    // Each entry is parsed on its own: an entry missing any of the four keys is
                    // logged and skipped. For example, five entries with one lacking
                    // "tipoCatalogo" add four.
                    try {
                        JSONObject objet = jsonArray.getJSONObject(i);

                        Model_Anime catalogo = new Model_Anime();
                        catalogo.setIdCatalogo(objet.getString("idCatalogo"));
                        catalogo.setNombreCatalogo(objet.getString("nombreFavorito"));
                        catalogo.setImagenCatalogo(objet.getString("imagenFavorito"));
                        catalogo.setTipoCatalogo(objet.getString("tipoCatalogo"));

                        list_favoritos.add(catalogo);
                    } catch (JSONException e) {
                        Log.i("Error", "obtenerFavoritos ASYNC - " + e.toString());
                    }

                }

            } catch (Exception e) {
                // A failed request or bad top-level JSON is only logged, and the UI step below
                // still runs with whatever the list holds.
                Log.i("Error", "obtenerFavoritos - " + e.toString());
            }

            runOnUiThread(() -> {
                mostrarFavoritos();
                tv_aviso.setText("Tienes agregado(s) " + list_favoritos.size() + " animes de un máximo de 35");

                // The empty-state message is hidden only when at least one favourite loaded; with
                // zero, it keeps the visibility the layout gives it.
                if (list_favoritos.size() != 0)
                    no_datos.setVisibility(View.GONE);
            });

        });

    }

    private void mostrarFavoritos() {

        try {
            // The layout manager's scroll state is captured and restored before the new adapter is
            // attached.
            Parcelable recyclerViewState = rv_favoritos.getLayoutManager().onSaveInstanceState();

            rv_favoritos.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            adapter_favoritos = new Adapter_Favoritos(Favoritos.this, list_favoritos);
            rv_favoritos.setAdapter(adapter_favoritos);
        } catch (Exception e) {
            Toast.makeText(Favoritos.this, "Error: mostrarFavoritos", Toast.LENGTH_SHORT).show();
        }

    }

    private void conexion() {
        // permitAll lifts StrictMode's thread checks on the calling thread, so disk or network
        // work on the main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

}

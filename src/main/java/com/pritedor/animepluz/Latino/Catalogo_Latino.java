/*
 * Shows one Latino anime catalog: title, synopsis, genres, cover, the episode list and like and
 * dislike counts, with buttons for favourite, votes, ordering and back. onCreate goes on only for
 * a signed-in Firebase user and sends anyone else to Login. The catalog details come from the
 * intent extras by default, or from a network fetch by animeId when tipoIntent is 1. Episodes and
 * counts are fetched on background threads, and their results are posted to the UI thread. Each
 * request is a Jsoup GET to a URL built by APIs, and the response body is parsed as JSON. The
 * static animeId, animeTitulo, animeImagen and list_capitulos_latino are shared with
 * Adapter_Capitulos_Latino.
 */
package com.pritedor.animepluz.Latino;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pritedor.animepluz.Actividades.Act_principal;
import com.pritedor.animepluz.Actividades.Login;
import com.pritedor.animepluz.Anuncios.Ads;
import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Utilidades.APIs;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class Catalogo_Latino extends AppCompatActivity {

    RecyclerView rv_capitulos_latino;
    /**
     * Replaced with a fresh list by every obtenerEpisodios call, so it holds the episodes of the
     * catalog screen opened last.
     */
    public static List<Model_Anime> list_capitulos_latino;
    Adapter_Capitulos_Latino adapter_latino_capitulos;
    ImageView btn_ordenar;
    /**
     * Reverse-layout flag for the episode list; false shows the episodes in the order the server
     * returned them.
     */
    Boolean ordenar;
    TextView tv_sinopsis, tv_generos, tv_titulo, tv_num_episodios;
    String animeSinopsis, animeGeneros, salir, tipo_membresia;
    Button btn_mostrar_mas, btn_like, btn_dislike;
    /**
     * Static so the episode adapter can read the title and image when it opens the player; any
     * screen that opens later overwrites them.
     */
    public static String animeId, animeTitulo, animeImagen;
    /**
     * Holds 1 when only an id was passed and the catalog must be fetched; anything else means the
     * extras carry the details.
     */
    int tipoIntent;
    FirebaseUser user;
    ImageButton btn_atras, btn_add;
    String uid;
    RelativeLayout bannerAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_catalogo_latino);

        // The flag must be set before items() runs, because it is unboxed there to build the
        // layout manager, and a null Boolean would throw.
        ordenar=false;

        user = FirebaseAuth.getInstance().getCurrentUser();

        // Adapter_Latino sends no "tipoIntent", so its launches get the default 0 and take the
        // extras path.
        tipoIntent = getIntent().getIntExtra("tipoIntent", 0);

        if(user!=null){

            uid = user.getUid();

            // items() must run before the data methods, because they write to the views it looks
            // up.
            items();

            if(tipoIntent==1){
                obtenerCatalogo();
            }else{
                obtenerIntent();
                mostrarDatos();
            }

            // obtenerCatalogo sets animeId synchronously before its background task, so
            // obtenerEpisodios and cantidadLikes see it. animeGeneros may still be null when the
            // episode callback shows it on this path; mostrarDatos shows it again once it arrives.
            obtenerEpisodios();

            // Both paths have set animeId by this point, so the count request uses the right
            // catalog.
            cantidadLikes();

        }else{
            // finish removes this screen, so pressing back on the login screen does not return to
            // a catalog that cannot load.
            startActivity(new Intent(this, Login.class));
            finish();
        }

    }


    private void items() {
        bannerAdContainer = findViewById(R.id.bannerAdContainer);
        // The banner starts hidden and is shown only for the "Gratis" membership, which is also
        // the default when no membership is stored.
        bannerAdContainer.setVisibility(View.GONE);
        try {
            //Obtener el tipo de usuario dede las preferencias
            SharedPreferences sp = this.getSharedPreferences("UserSettings", MODE_PRIVATE);
            String membresia = sp.getString("membresia", "Gratis");
            tipo_membresia = membresia;
            if (tipo_membresia.equals("Gratis")) {
                bannerAdContainer.setVisibility(View.VISIBLE);
                Ads.mostrarBanner(this, bannerAdContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        rv_capitulos_latino = findViewById(R.id.rv_capitulos_latino);
        rv_capitulos_latino.setHasFixedSize(false);
        // The third argument is reverseLayout, so true lists the last fetched episode at the top.
        rv_capitulos_latino.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, ordenar));

        tv_sinopsis = findViewById(R.id.tv_sinopsis);
        tv_sinopsis.setMaxLines(3);
        tv_generos = findViewById(R.id.tv_generos);
        tv_titulo = findViewById(R.id.tv_titulo);
        tv_num_episodios = findViewById(R.id.tv_num_episodios);

        btn_mostrar_mas = findViewById(R.id.btn_mostrar_mas);
        btn_add = findViewById(R.id.btn_add);
        btn_like = findViewById(R.id.btn_like);
        btn_dislike = findViewById(R.id.btn_dislike);

        btn_mostrar_mas.setOnClickListener(view -> {
            // The button works out its state from its own label, ignoring case; any label other
            // than "Mostrar más" collapses the text back to three lines.
            if (btn_mostrar_mas.getText().toString().equalsIgnoreCase("Mostrar más")) {
                tv_sinopsis.setMaxLines(Integer.MAX_VALUE);
                btn_mostrar_mas.setText("Mostrar menos");
            } else {
                tv_sinopsis.setMaxLines(3);
                btn_mostrar_mas.setText("Mostrar más");
            }
        });

        btn_ordenar = findViewById(R.id.btn_ordenar);

        btn_ordenar.setOnClickListener(view -> {
            try {
                ordenar=!ordenar;
                // Flipping the order installs a fresh layout manager with the new flag, while the
                // adapter and its data stay as they are.
                rv_capitulos_latino.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, ordenar));

            }catch (Exception e){
                Log.i("Error", e.toString());
            }
        });

        btn_atras = findViewById(R.id.btn_atras);

        btn_atras.setOnClickListener(view -> {
            finish();
        });

        btn_add.setOnClickListener(view -> {
            favorito();
        });


        // likes counts again once the vote is recorded, so the new counts show.
        btn_like.setOnClickListener(view -> likes("like"));

        btn_dislike.setOnClickListener(view -> likes("dislike"));

    }


    private void obtenerCatalogo() {
        // animeId is assigned on the calling thread before the task starts, which is why onCreate
        // can go straight on to obtenerEpisodios.
        animeId = getIntent().getStringExtra("animeId");

        AsyncTask.execute(() -> {
            APIs api = new APIs();
            String url = api.obtenerCatalogoLatino(animeId);

            try {
                Connection.Response response = Jsoup.connect(url)
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                        .method(Connection.Method.GET)
                        .ignoreContentType(true)
                        .execute();

                // The response must be an object whose "data" holds the four catalog strings; a
                // missing key throws, which skips the fields after it.
                JSONObject json = new JSONObject(response.body());
                JSONObject data = json.getJSONObject("data");

                animeTitulo = data.getString("nombreCatalogo");
                animeImagen = data.getString("imagenCatalogo");
                animeSinopsis = data.getString("sinopsisCatalogo");
                animeGeneros = data.getString("generoCatalogo");

            } catch (Exception e) {
                // After a failure the fields keep their earlier values, and mostrarDatos still
                // runs and shows them.
                e.printStackTrace();
            }

            runOnUiThread(() -> {
                mostrarDatos();
            });
        });
    }


    private void obtenerIntent() {
        salir = getIntent().getStringExtra("salir");
        animeId = getIntent().getStringExtra("animeId");
        animeTitulo = getIntent().getStringExtra("animeTitulo");
        animeImagen = getIntent().getStringExtra("animeImagen");
        animeSinopsis = getIntent().getStringExtra("animeSinopsis");
        // The key "animeGenero" matches the one Adapter_Latino writes.
        animeGeneros = getIntent().getStringExtra("animeGenero");
    }

    private void mostrarDatos() {
        tv_titulo.setText(animeTitulo);
        tv_sinopsis.setText(animeSinopsis);
        // A null genre string is joined as text, so the label reads "Generos: null" until a value
        // arrives.
        tv_generos.setText("Generos: "+animeGeneros);

        try{
            ImageView img = findViewById(R.id.img_portada_temporada);
            // Errors from finding the cover view or loading it are swallowed, so the rest of the
            // screen still shows.
            Glide.with(this).load(animeImagen).into(img);
        }catch(Exception e){}
    }


    private void obtenerEpisodios() {
        // A new list is created before the fetch; if the request fails the screen shows
        // "Episodios: 0" with an empty list. The task fills its own list, not one that a later
        // screen put in the static field.
        List<Model_Anime> capitulos = new ArrayList<>();
        list_capitulos_latino = capitulos;

        AsyncTask.execute(() -> {
            APIs api = new APIs();
            String url = api.obtenerEpisodiosLatino(animeId);

            try {
                Connection.Response response = Jsoup.connect(url)
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                        .method(Connection.Method.GET)
                        .ignoreContentType(true)
                        .execute();

                JSONObject json = new JSONObject(response.body());
                JSONObject data = json.getJSONObject("data");
                // Each entry needs string fields idCapitulo, numeroCapitulo and idCatalogo; a
                // missing one throws, which ends the loop and keeps only the entries added before
                // it.
                JSONArray episodios = data.getJSONArray("episodios");

                for (int i = 0; i < episodios.length(); i++) {
                    JSONObject episodio = episodios.getJSONObject(i);

                    Model_Anime anime = new Model_Anime();

                    anime.setIdCapitulo(episodio.getString("idCapitulo"));
                    anime.setNumeroCapitulo(episodio.getString("numeroCapitulo"));
                    anime.setIdCatalogo(episodio.getString("idCatalogo"));

                    // The list is filled on the worker thread and read only in the posted UI
                    // block, which runs after the loop ends.
                    capitulos.add(anime);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            runOnUiThread(() -> {
                // The count is the number of entries parsed; for five entries it shows "Episodios:
                // 5".
                tv_num_episodios.setText("Episodios: "+capitulos.size());
                tv_generos.setText("Generos: "+animeGeneros);
                mostrarEpisodios();
            });
        });
    }

    /*
 Mostrar lista de episodios..
  */
    private void mostrarEpisodios() {
        try {
            Parcelable recyclerViewState;
            recyclerViewState = rv_capitulos_latino.getLayoutManager().onSaveInstanceState();
            // The layout manager's state is saved and restored at once, before the adapter is
            // replaced.
            rv_capitulos_latino.getLayoutManager().onRestoreInstanceState(recyclerViewState);

            //ENLAZAR NUESTRO ADAPTADOR CON EL ADAPTADOR DEL RECYCLERVIEW
            adapter_latino_capitulos = new Adapter_Capitulos_Latino(Catalogo_Latino.this, (ArrayList<Model_Anime>) list_capitulos_latino);
            rv_capitulos_latino.setAdapter(adapter_latino_capitulos);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error: mostrarUltimosAnimes", Toast.LENGTH_SHORT).show();
        }
    }

    private void favorito() {

        try {
            AsyncTask.execute(() -> {
                APIs api = new APIs();
                // The request carries the title, image, id, the section "Latino" and the user's
                // uid; errors inside the task are only printed, so the user sees no toast.
                String url = api.agregarFavorito(animeTitulo,animeImagen,animeId, "Latino", uid);

                try {
                    Connection.Response response = Jsoup.connect(url)
                            .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                            .method(Connection.Method.GET)
                            .ignoreContentType(true)
                            .execute();

                    String respuesta;
                    JSONObject jsonObject = new JSONObject(response.body());
                    // The cast needs "respuesta" to be a JSON string; any other type throws, which
                    // the inner catch handles.
                    respuesta = (String) jsonObject.get("respuesta");

                    runOnUiThread(() -> { Toast.makeText(this, respuesta, Toast.LENGTH_SHORT).show(); });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            // This outer catch sees only errors raised while the task is being started, not the
            // network errors inside it.
            Toast.makeText(this, "Error al agregar: "+e.toString() , Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first; a screen opened to fetch by id also starts the
        // main activity, so the user lands there.
        if (tipoIntent == 1) {
            startActivity(new Intent(this, Act_principal.class));
            finish();
        }
    }

    private void likes(String tipo) {

        try {
            AsyncTask.execute(() -> {
                APIs api = new APIs();
                // tipo is "like" or "dislike", sent from the two vote buttons.
                String url = api.agregarLikes(animeId, uid, "Latino", tipo);

                try {
                    Connection.Response response = Jsoup.connect(url)
                            .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                            .method(Connection.Method.GET)
                            .ignoreContentType(true)
                            .execute();

                    String respuesta;
                    JSONObject jsonObject = new JSONObject(response.body());
                    respuesta = (String) jsonObject.get("respuesta");

                    runOnUiThread(() -> { Toast.makeText(this, respuesta, Toast.LENGTH_SHORT).show(); });
                    // Called from the worker thread; the refresh runs as a separate background
                    // task and posts its own UI update.
                    cantidadLikes();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            Toast.makeText(this, "Error al agregar: "+e.toString() , Toast.LENGTH_SHORT).show();
        }

    }

    private void cantidadLikes() {

        try {
            AsyncTask.execute(() -> {
                APIs api = new APIs();
                String url = api.cantidadLikes(animeId, "Latino");

                try {
                    Connection.Response response = Jsoup.connect(url)
                            .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                            .method(Connection.Method.GET)
                            .ignoreContentType(true)
                            .execute();

                    JSONObject jsonObject = new JSONObject(response.body());
                    // The casts need both values to be JSON integers that fit an Integer; anything
                    // else throws, and the buttons keep their previous labels.
                    int likes = (int) jsonObject.get("likes");
                    int dislikes = (int) jsonObject.get("dislikes");

                    runOnUiThread(() -> {
                        btn_like.setText(String.valueOf(likes));
                        btn_dislike.setText(String.valueOf(dislikes));
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            // This message is shown only when starting the task fails; failures inside the request
            // are printed and shown nowhere.
            Toast.makeText(this, "Error al agregar: "+e.toString() , Toast.LENGTH_SHORT).show();
        }

    }

}

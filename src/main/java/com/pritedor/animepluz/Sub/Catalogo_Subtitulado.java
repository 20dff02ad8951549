/*
 * Shows one subtitled catalog with its title, cover, synopsis, genres, episode list and like and
 * dislike counts, and lets the user save it as a favorite or vote on it. It needs a signed-in
 * Firebase user; otherwise it opens Login and closes. With tipoIntent 1, the details are fetched
 * from the API using the animeId extra; otherwise they come from the extras sent by
 * Adapter_Subtitulado. Each network call runs in an AsyncTask using Jsoup, parses JSON and posts
 * its result back with runOnUiThread. The anime fields are static, so they are shared with every
 * instance of this screen.
 */
package com.pritedor.animepluz.Sub;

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

public class Catalogo_Subtitulado extends AppCompatActivity {
    // Adaptador
    Adapter_Capitulos_Subtitulado adapter_capitulos_directorio;

    // Listas
    public static List<Model_Anime> list_capitulos_directorio;

    // Variables
    int tipoIntent;

    TextView tv_titulo, tv_num_episodios, tv_generos, tv_sinopsis;
    ImageView btn_ordenar;
    Button btn_mostrar_mas, btn_like, btn_dislike;
    ImageButton btn_add, btn_atras;
    RecyclerView rv_capitulos_directorio;
    RelativeLayout bannerAdContainer;

    FirebaseUser user;
    String uid, salir;
    public static String
            animeId,
            animeTitulo,
            animeImagen,
            animeUrl;
    String
            animeSinopsis,
            animeGeneros,
            tipo_membresia;
    /**
     * Passed as the reverseLayout flag of the list's LinearLayoutManager; false shows episodes in
     * adapter order.
     */
    Boolean ordenar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_catalogo_subtitulado);

        ordenar = false;

        // Declarar autenticación
        user = FirebaseAuth.getInstance().getCurrentUser();

        // Comprobar intent
        tipoIntent = getIntent().getIntExtra("tipoIntent", 0);

        if (user != null) {
            uid = user.getUid();

            // items() runs first in both branches because the later steps and their UI callbacks
            // use the views it looks up.
            if (tipoIntent == 1) {
                items();
                obtenerCatalogo();
                // animeId is set synchronously at the start of obtenerCatalogo, so the episode
                // and likes requests already have it. The requests then run in parallel.
                obtenerEpisodios();
                cantidadLikes();
            } else {
                items();
                obtenerIntent();
                mostrarDatos();
                obtenerEpisodios();
                cantidadLikes();
            }
        } else {
            startActivity(new Intent(this, Login.class));
            finish();
        }

    }

    // Referencias
    private void items() {
        // BannerAds
        bannerAdContainer = findViewById(R.id.bannerAdContainer);
        // The banner is hidden first so that only free members show it. A missing "membresia"
        // value reads as "Gratis", so a user with no stored setting sees the banner.
        bannerAdContainer.setVisibility(View.GONE);

        try {
            SharedPreferences preferencias = getSharedPreferences("UserSettings", MODE_PRIVATE);
            tipo_membresia = preferencias.getString("membresia", "Gratis");

            if (tipo_membresia.equals("Gratis")) {
                bannerAdContainer.setVisibility(View.VISIBLE);
                Ads.mostrarBanner(Catalogo_Subtitulado.this, bannerAdContainer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Lista de capitulos
        rv_capitulos_directorio = findViewById(R.id.rv_capitulos_directorio);
        rv_capitulos_directorio.setHasFixedSize(false);
        rv_capitulos_directorio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, ordenar));
        btn_mostrar_mas = findViewById(R.id.btn_mostrar_mas);
        tv_sinopsis = findViewById(R.id.tv_sinopsis);
        tv_sinopsis.setMaxLines(3);
        tv_generos = findViewById(R.id.tv_generos);
        tv_titulo = findViewById(R.id.tv_titulo);
        tv_num_episodios = findViewById(R.id.tv_num_episodios);

        // Mostrar más texto
        btn_mostrar_mas.setOnClickListener(v -> {
            // The button text is the only record of the expanded state. Any text other than
            // "Mostrar más" (ignoring case) counts as expanded, and a tap collapses the synopsis
            // back to 3 lines.
            if (btn_mostrar_mas.getText().toString().equalsIgnoreCase("Mostrar más")) {
                tv_sinopsis.setMaxLines(Integer.MAX_VALUE);
                btn_mostrar_mas.setText("Mostrar menos");
            } else {
                tv_sinopsis.setMaxLines(3);
                btn_mostrar_mas.setText("Mostrar más");
            }
        });

        // Ordenar
        btn_ordenar = findViewById(R.id.btn_ordenar);
        btn_ordenar.setOnClickListener(view -> {
            try {
                // A new layout manager is built with the flipped flag. The adapter and its
                // positions stay the same, so each row keeps its episode number and seen key; only
                // the order on screen changes.
                ordenar = !ordenar;
                rv_capitulos_directorio.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, ordenar));
            } catch (Exception ex) {
                Log.i("Error", ex.toString());
            }
        });

        // Botón atrás
        btn_atras = findViewById(R.id.btn_atras);
        btn_atras.setOnClickListener(v -> {
            finish();
        });

        // Guardar en favoritos
        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(v -> {
            favorito();
        });

        // Likes
        btn_like = findViewById(R.id.btn_like);
        btn_dislike = findViewById(R.id.btn_dislike);
        // likes counts again once the vote is recorded, so the new counts show.
        btn_like.setOnClickListener(v -> likes("like"));

        btn_dislike.setOnClickListener(v -> likes("dislike"));
    }

    // Obtener el catalogo desde API
    private void obtenerCatalogo() {
        animeId = getIntent().getStringExtra("animeId");
        AsyncTask.execute(() -> {
            String url = new APIs().obtenerCatalogoSubtitulado(animeId);

            try {
                Connection.Response res = Jsoup.connect(url).method(Connection.Method.GET).ignoreContentType(true).execute();
                JSONObject json = new JSONObject(res.body());
                JSONObject data = json.getJSONObject("data");

                // A failure part way through leaves the fields assigned before it set and the rest
                // with whatever they held before, static values from an earlier screen included.
                // mostrarDatos still runs afterwards.
                animeTitulo = data.getString("nombreCatalogo");
                animeImagen = data.getString("imagenCatalogo");
                animeSinopsis = data.getString("sinopsisCatalogo");
                animeGeneros = data.getString("generoCatalogo");
                animeUrl = data.getString("animeUrlCatalogo");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Views may only be changed on the UI thread, so the display step is posted back
            // instead of being run inside the task.
            runOnUiThread(() -> {
                mostrarDatos();
            });
        });
    }

    // Obtener datos del Intent anterior
    private void obtenerIntent() {
        salir = getIntent().getStringExtra("salir");
        animeId = getIntent().getStringExtra("animeId");
        animeTitulo = getIntent().getStringExtra("animeTitulo");
        animeImagen = getIntent().getStringExtra("animeImagen");
        animeSinopsis = getIntent().getStringExtra("animeSinopsis");
        animeGeneros = getIntent().getStringExtra("animeGenero");
        animeUrl = getIntent().getStringExtra("animeUrlCatalogo");
    }

    // Mostrar datos del catalogo seleccionado
    private void mostrarDatos() {
        // A null title shows as empty text, and a null genre string concatenates to "Generos:
        // null". A null or empty synopsis gets the placeholder instead.
        tv_titulo.setText(animeTitulo);
        tv_generos.setText("Generos: " + animeGeneros);

        if (animeSinopsis != null && !animeSinopsis.isEmpty()) {
            tv_sinopsis.setText(animeSinopsis);
        } else {
            tv_sinopsis.setText("Al parecer no hemos añadido una descripción :c");
        }

        try {
            ImageView img_portada_temporada = findViewById(R.id.img_portada_temporada);
            Glide.with(this).load(animeImagen).into(img_portada_temporada);
        } catch (Exception ex) {
        }
    }

    // Obtener los episodios de la API
    private void obtenerEpisodios() {
        // A new list on each call. The static field is replaced, not cleared, and the task fills
        // its own list, not one that a later screen put there.
        List<Model_Anime> capitulos = new ArrayList<>();
        list_capitulos_directorio = capitulos;

        AsyncTask.execute(() -> {
            try {
                String url = new APIs().obtenerEpisodiosSubtitulado(animeId);
                Connection.Response res = Jsoup.connect(url).method(Connection.Method.GET).ignoreContentType(true).execute();
                JSONObject json = new JSONObject(res.body());
                JSONObject data = json.getJSONObject("data");
                JSONArray resJsonArr = data.getJSONArray("episodios");

                // Each element needs the string keys idCapitulo, numeroCapitulo and idCatalogo. A
                // missing key throws and ends the loop, and only the episodes parsed before it
                // stay in the list.
                for (int i = 0; i < resJsonArr.length(); i++) {
                    JSONObject object = resJsonArr.getJSONObject(i);

                    Model_Anime model_anime = new Model_Anime();
                    model_anime.setIdCapitulo(object.getString("idCapitulo"));
                    model_anime.setNumeroCapitulo(object.getString("numeroCapitulo"));
                    model_anime.setIdCatalogo(object.getString("idCatalogo"));

                    capitulos.add(model_anime);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            runOnUiThread(() -> {
                // The count is the size of the list this call filled, which is 0 if the request
                // failed before any episode parsed. Genres are set again from whatever
                // animeGeneros holds now, because in the tipoIntent 1 branch the catalog request
                // runs at the same time as this one.
                tv_num_episodios.setText("Episodios: " + capitulos.size());
                tv_generos.setText("Generos: " + animeGeneros);
                mostrarEpisodios();
            });
        });
    }

    // Mostrar episodios en su recyclerview
    private void mostrarEpisodios() {
        try {
            Parcelable parcelable = rv_capitulos_directorio.getLayoutManager().onSaveInstanceState();
            rv_capitulos_directorio.getLayoutManager().onRestoreInstanceState(parcelable);
            // The cast holds because obtenerEpisodios stores an ArrayList in this field. The
            // adapter keeps a reference to that same list object.
            adapter_capitulos_directorio = new Adapter_Capitulos_Subtitulado(this, (ArrayList<Model_Anime>) list_capitulos_directorio);
            rv_capitulos_directorio.setAdapter(adapter_capitulos_directorio);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Error: mostrarUltimosAnimes", Toast.LENGTH_SHORT).show();
        }
    }

    private void favorito() {
        try {
            AsyncTask.execute(() -> {
                // Sends the title, cover, id, type "Sub" and user id, then shows the server's
                // "respuesta" text as a toast. Network and parse errors are only printed, so the
                // user sees nothing then. The outer catch only sees errors raised while scheduling
                // the task.
                String url = new APIs().agregarFavorito(animeTitulo, animeImagen, animeId, "Sub", uid);

                try {
                    Connection.Response respuesta = Jsoup.connect(url).method(Connection.Method.GET).ignoreContentType(true).execute();
                    JSONObject json = new JSONObject(respuesta.body());
                    String resultado = (String) json.get("respuesta");

                    runOnUiThread(() -> Toast.makeText(this, resultado, Toast.LENGTH_SHORT).show());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, "Error al agregar: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after the default back handling. Only a screen opened by id (tipoIntent 1) also
        // starts Act_principal.
        if (tipoIntent == 1) {
            startActivity(new Intent(this, Act_principal.class));
            finish();
        }
    }

    private void likes(String like) {
        try {
            AsyncTask.execute(() -> {
                // like is either "like" or "dislike", depending on which button was tapped.
                String url = new APIs().agregarLikes(animeId, uid, "Sub", like);

                try {
                    Connection.Response respuesta = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                            .method(Connection.Method.GET).ignoreContentType(true).execute();
                    JSONObject json = new JSONObject(respuesta.body());
                    String resultado = (String) json.get("respuesta");

                    runOnUiThread(() -> Toast.makeText(this, resultado, Toast.LENGTH_SHORT).show());
                    // This call runs on the background thread, but it only schedules another task,
                    // which then posts the fresh counts to the buttons.
                    cantidadLikes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, "Error al agregar: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void cantidadLikes() {
        try {
            AsyncTask.execute(() -> {
                String url = new APIs().cantidadLikes(animeId, "Sub");

                try {
                    Connection.Response respuesta = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                            .method(Connection.Method.GET).ignoreContentType(true).execute();
                    JSONObject json = new JSONObject(respuesta.body());
                    // These casts need the JSON values to be Integer. Any other type throws, which
                    // is caught and printed, and both buttons keep their previous text.
                    int likes = (int) json.get("likes");
                    int dislikes = (int) json.get("dislikes");

                    runOnUiThread(() -> {
                        btn_like.setText(String.valueOf(likes));
                        btn_dislike.setText(String.valueOf(dislikes));
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, "Error al agregar: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}

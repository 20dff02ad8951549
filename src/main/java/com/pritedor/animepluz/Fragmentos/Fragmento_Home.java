/*
 * Builds the home screen: it reads the signed-in Firebase user and a membership value saved in
 * preferences, wires buttons to other screens, and fills an image slider and a three-column grid
 * of recent subtitled entries. Each loader sends a GET request on a background thread with
 * AsyncTask.execute, reads the JSON "data" field, then hands the results to the UI thread with
 * runOnUiThread, where the adapters are rebuilt. One basic dialog layout, rebuilt by Mensaje
 * before each use, shows the donation prompt and the restart prompt. The views are bound in
 * onCreateView, and onViewCreated and the loaders rely on that having happened first.
 */
package com.pritedor.animepluz.Fragmentos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.animepluz.Actividades.Login;
import com.pritedor.animepluz.Adaptadores.Adapter_Ultimos_Sub;
import com.pritedor.animepluz.Favoritos.Favoritos;
import com.pritedor.animepluz.Latino.Latino;
import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Slider.Adapter_Slider;
import com.pritedor.animepluz.Slider.Model_Slider;
import com.pritedor.animepluz.Sub.Catalogo_Subtitulado;
import com.pritedor.animepluz.Utilidades.APIs;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class Fragmento_Home extends Fragment {

    private View view;
    FirebaseUser user;
    /**
     * Set only when a user is signed in; otherwise it stays null.
     */
    String uid;

    //TIPO DE MEMBRESIA
    String tipo_membresia = "";

    //HOME
    Button btn_latino, btn_mejorar;
    ImageButton btn_favoritos, btn_random;

    //SLIDER
    SliderView sliderView;
    Adapter_Slider adapter_slider;
    /**
     * Replaced with a fresh list on each Slider call, filled on the background thread and then
     * given to the slider adapter on the UI thread.
     */
    ArrayList<Model_Slider> sliderDataArrayList;

    //ULTIMOS SUBTITULADOS
    RecyclerView rv_ultimos_sub;
    Adapter_Ultimos_Sub adapter_ultimos_sub;
    /**
     * Created once per fragment instance; each CargarUltimosSub replaces its entries on the UI
     * thread.
     */
    ArrayList<Model_Anime> list_ultimos_sub = new ArrayList<>();

    //MENSAJE GENERICO
    Dialog dialog;
    /**
     * These dialog fields are rebound by each Mensaje call to the newest dialog's views, so text
     * and handlers set after Mensaje act on that dialog only.
     */
    TextView txt_titulo, txt_mensaje;
    Button btn_1, btn_2;
    ImageButton btn_cerrar;
    CheckBox cb_confirmar;

    //RANDOM
    String idCatalogo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        //FIREBASE
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Null when nobody is signed in, in which case verificarPremium sends the user to Login.
        user = auth.getCurrentUser();
        if (user != null) {
            uid = user.getUid();
        }

        //SLIDER
        sliderView = view.findViewById(R.id.slider);
        btn_latino = view.findViewById(R.id.btn_latino);

        //FAV ALEATORIO
        btn_favoritos = view.findViewById(R.id.btn_favoritos);
        btn_random = view.findViewById(R.id.btn_random);
        btn_mejorar = view.findViewById(R.id.btn_mejorar);
        // Hidden by default; onViewCreated shows it only for the "Gratis" membership.
        btn_mejorar.setVisibility(View.GONE);

        //ULTIMOS SUBTITULADOS (LISTA)
        rv_ultimos_sub = view.findViewById(R.id.rv_ultimos_sub);
        rv_ultimos_sub.setHasFixedSize(true);
        // Three columns per row.
        rv_ultimos_sub.setLayoutManager(new GridLayoutManager(view.getContext(), 3));

       return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the membership check because it sets tipo_membresia. With no user the
        // field stays "", so the upgrade button stays hidden; with a user but no saved value it
        // becomes "Gratis".
        verificarPremium();

        if (tipo_membresia.equals("Gratis")) {
            Mejorar();
            btn_mejorar.setVisibility(View.VISIBLE);
        }

        btn_favoritos.setOnClickListener(v -> startActivity(new Intent(view.getContext(), Favoritos.class)));
        btn_latino.setOnClickListener(v -> startActivity(new Intent(view.getContext(), Latino.class)));
        btn_random.setOnClickListener(v -> Random());

        //CARGAR SLIDER
        Slider();

        //CARGAR ULTIMOS SUBTITULADOS
        CargarUltimosSub();

    }

    /**
     * Only sets the click listener. Each click builds a new dialog through Mensaje, hides the
     * second button, and makes the dialog non-cancelable, so only DONAR or the close button
     * dismiss it.
     */
    private void Mejorar() {
        btn_mejorar.setOnClickListener(v -> {
            Mensaje();
            txt_titulo.setText("¿Donación?");
            txt_mensaje.setText("Sabemos que deseas ayudarnos y es un honor para nosotros tener su apoyo; por lo que hemos decidido compensar sus donaciones con 1 mes sin anuncios y contenido premium para donaciones mayores a $1.99.");
            btn_1.setText("DONAR");
            btn_2.setVisibility(View.GONE);
            btn_1.setOnClickListener(v1 -> {

                // Opens the donation address from APIs with ACTION_VIEW, usually in a browser. The
                // restart prompt below is shown straight away, so it is waiting when the user
                // returns.
                Uri uri = Uri.parse(new APIs().donarPaypal());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

                dialog.dismiss();
                MejorarReiniciar();
            });
            dialog.setCancelable(false);
            dialog.show();
        });
    }

    /**
     * Asks for a restart. The button closes the host activity and the activities below it in the
     * task, then starts Login as a fresh entry point.
     */
    private void MejorarReiniciar(){
        Mensaje();
        txt_titulo.setText("¡Importante!");
        txt_mensaje.setText("Si ha realizado una donación es necesario reiniciar la aplicación para que se generen los cambios.");
        btn_1.setText("Reiniciar");
        btn_2.setVisibility(View.GONE);
        btn_1.setOnClickListener(v -> {
                // The activity is already finishing here but can still start Login as the next
                // screen.
                requireActivity().finishAffinity();
                startActivity(new Intent(getActivity(), Login.class));
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Creates a new Dialog on every call and rebinds the shared dialog fields. Callers must call
     * it before touching txt_titulo, btn_1 and the rest, because those are null before the first
     * call and point at the old dialog afterwards.
     */
    private void Mensaje(){
        dialog = new Dialog(view.getContext());
        dialog.setContentView(R.layout.others_dialog_basico);
        // A transparent window background lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        txt_titulo = dialog.findViewById(R.id.txt_titulo);
        txt_mensaje = dialog.findViewById(R.id.txt_mensaje);
        btn_1 = dialog.findViewById(R.id.btn_1);
        btn_2 = dialog.findViewById(R.id.btn_2);
        btn_cerrar = dialog.findViewById(R.id.btn_cerrar);
        cb_confirmar= dialog.findViewById(R.id.cb_confirmar);
        btn_cerrar.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Reads "membresia" from the private "UserSettings" preferences, defaulting to "Gratis". Any
     * exception, such as requireActivity throwing when the fragment is detached, is ignored, and
     * tipo_membresia keeps its previous value.
     */
    private void verificarPremium(){
        try {
            if (user != null) {
                //OBTENER MEMBRESIA DEL USUARIO GUARDADA EN PREFERENCIAS
                SharedPreferences prefs = requireActivity().getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
                tipo_membresia = prefs.getString("membresia", "Gratis");
            } else {
                //RESPALDO SI NO HA INICIA SESION
                Toast.makeText(view.getContext(), "Es necesario iniciar nuevamente la sesión..", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(view.getContext(), Login.class));
                // Closes the host activity so Back does not return to a home screen with no user.
                requireActivity().finish();
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * A request or top-level parse failure is logged, but the slider is still set up with whatever
     * was parsed, possibly nothing.
     */
    private void Slider() {
        sliderDataArrayList = new ArrayList<>();
        AsyncTask.execute(() -> {
            try{
                String url = new APIs().Slider();
                // ignoreContentType(true) lets Jsoup return a JSON body, which it would otherwise
                // refuse as not HTML.
                Connection.Response response = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36").method(Connection.Method.GET).ignoreContentType(true).execute();
                JSONObject obj = new JSONObject(response.body());
                JSONArray jArray = obj.getJSONArray("data");
                // Each element needs all four string keys. If one is missing, getString throws and
                // only that element is skipped, so 5 items with one bad entry give 4 slides.
                for (int i = 0; i < jArray.length(); i++) {
                    try {
                        JSONObject oneObject = jArray.getJSONObject(i);

                        Model_Slider model_slider = new Model_Slider();
                        model_slider.setDescripcion(oneObject.getString("descripcion"));
                        model_slider.setImagen(oneObject.getString("imagen"));
                        model_slider.setAccion(oneObject.getString("accion"));
                        model_slider.setEnlace(oneObject.getString("enlace"));

                        sliderDataArrayList.add(model_slider);
                    } catch (JSONException e) {
                        Log.i("Error", "crearSlider FOR - " + e.toString());
                    }
                }

            } catch (Exception e) {
                Log.i("Error", "crearSlider ASYNC - " + e.toString());
            }

            try {
                // requireActivity throws IllegalStateException once the fragment is detached; the
                // outer catch logs it and the slider is left unset.
                requireActivity().runOnUiThread(() -> {
                    adapter_slider = new Adapter_Slider(getContext(), sliderDataArrayList);
                    sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_RIGHT);
                    sliderView.setSliderAdapter(adapter_slider);
                    sliderView.setAutoCycle(true);
                    sliderView.startAutoCycle();
                });
            } catch (Exception e) {
                Log.i("Error", e.toString());
            }
        });

    }

    /**
     * Builds results in a local list off the UI thread, so the shared list_ultimos_sub is only
     * touched on the UI thread. If the request fails the local list is empty and the grid is
     * cleared.
     */
    private void CargarUltimosSub() {
        AsyncTask.execute(() -> {
            ArrayList<Model_Anime> ultimos = new ArrayList<>();
            try {
                String url = new APIs().UltimosSub();
                Connection.Response response = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36").method(Connection.Method.GET).ignoreContentType(true).execute();
                JSONObject obj = new JSONObject(response.body());
                JSONArray jArray = obj.getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    try {
                        JSONObject oneObject = jArray.getJSONObject(i);
                        Model_Anime anime = new Model_Anime();
                        // An element missing any of the four keys is dropped; for example, 12
                        // items with one lacking "numeroCapitulo" show 11 tiles.
                        anime.setIdCatalogo(oneObject.getString("idCatalogo"));
                        anime.setNombreCatalogo(oneObject.getString("nombreCatalogo"));
                        anime.setImagenCatalogo(oneObject.getString("imagenCatalogo"));
                        anime.setNumeroCapitulo(oneObject.getString("numeroCapitulo"));

                        ultimos.add(anime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.i("Error", e.toString());
            }

            try {
                // The list and the adapter change on the UI thread, where the grid reads them.
                requireActivity().runOnUiThread(() -> {
                    // Clearing before adding replaces the entries, so a repeated load does not
                    // duplicate them.
                    list_ultimos_sub.clear();
                    list_ultimos_sub.addAll(ultimos);
                    MostrarUltimosSub();
                });
            } catch (Exception e) {
                Log.i("Error", e.toString());
            }
        });
    }

    private void MostrarUltimosSub() {
        try {
            // Takes the layout manager's state and restores it before the new adapter is attached.
            // requireNonNull throws if no layout manager is set, and the catch logs that.
            Parcelable listState = Objects.requireNonNull(rv_ultimos_sub.getLayoutManager()).onSaveInstanceState();
            Objects.requireNonNull(rv_ultimos_sub.getLayoutManager()).onRestoreInstanceState(listState);

            // A new adapter is built over the shared list on every load.
            adapter_ultimos_sub = new Adapter_Ultimos_Sub(view.getContext(), list_ultimos_sub);
            rv_ultimos_sub.setAdapter(adapter_ultimos_sub);
        } catch (Exception e) {
            Log.i("Error", e.toString());
        }
    }

    /**
     * The endpoint returns one catalog id under "data". It is stored in idCatalogo, and any
     * failure sets it to null.
     */
    private void Random(){
        AsyncTask.execute(() -> {
            try {
                String url = new APIs().random();
                Connection.Response response = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36").method(Connection.Method.GET).ignoreContentType(true).execute();
                JSONObject obj = new JSONObject(response.body());
                // A missing "data" key throws, so the catch sets the id to null.
                idCatalogo = obj.getString("data");
            } catch (Exception ignored) {
                idCatalogo = null;
            }
            // Runs even when the request failed; then nothing is opened and an error is shown.
            try {
                requireActivity().runOnUiThread(() -> {
                    if (idCatalogo == null) {
                        Toast.makeText(view.getContext(), "Error: Random", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // tipoIntent 1 and the fetched id as animeId tell Catalogo_Subtitulado which
                    // entry to open.
                    startActivity(new Intent(view.getContext(), Catalogo_Subtitulado.class)
                            .putExtra("tipoIntent", 1).putExtra("animeId", idCatalogo));
                });
            }catch (Exception e){ Log.i("Error", e.toString());}

        });
    }


}

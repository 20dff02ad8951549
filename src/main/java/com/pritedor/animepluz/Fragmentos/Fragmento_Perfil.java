/*
 * Builds the signed-in user's profile screen. It shows the name, email and photo of the current
 * Firebase user and the membership saved in the "UserSettings" preferences. It then fetches the
 * viewing history as JSON on a background thread and shows it in a horizontal list. onCreateView
 * binds every view and sets the intro switch, and onViewCreated then attaches the listeners and
 * starts the loaders, which all depend on those bound fields. The dialog helpers share the dialog,
 * title, message and button fields: Mensaje builds a fresh dialog and rebinds them, and each
 * caller sets the texts and listeners afterwards.
 */
package com.pritedor.animepluz.Fragmentos;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pritedor.animepluz.Actividades.Login;
import com.pritedor.animepluz.Adaptadores.Adapter_Historial;
import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Utilidades.APIs;
import com.pritedor.animepluz.Utilidades.EditarPerfil;
import com.pritedor.animepluz.Utilidades.Soporte;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class Fragmento_Perfil extends Fragment {

    private View view;

    TextView tv_nombre, tv_email, tv_membresia, tv_dias_restantes;
    Button btn_editar, btn_mejorar, btn_cerrar_sesion, btn_soporte;
    ImageView img_perfil;
    CardView card_color_aro;
    ImageButton button_instagram, button_telegram, btn_donar, btn_share, btn_borrar_cache, btn_cerrar;

    FirebaseUser user;
    String uid;
    String img_url = "", nombre_usuario = "", tipo_membresia = "", email = "", diasRestantes = "";
    TextView tv_aviso, txt_titulo, txt_mensaje;
    RecyclerView rv_historial;
    Switch sw_intro;
    Button btn_1, btn_2;
    Dialog dialog;
    CheckBox cb_confirmar;

    //Adaptador
    ArrayList<Model_Anime> list_historial = new ArrayList<>();
    Adapter_Historial adapter_historial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_perfil, container, false);

        //DATOS DEL USUARIO
        user = FirebaseAuth.getInstance().getCurrentUser();
        // The uid is captured once here and used later to build the history request in
        // CargarHistorial.
        uid = user.getUid();

        tv_nombre = view.findViewById(R.id.tv_nombre);
        tv_email = view.findViewById(R.id.tv_email);
        tv_membresia = view.findViewById(R.id.tv_membresia);
        tv_dias_restantes = view.findViewById(R.id.tv_dias_restantes);
        // Hidden by default; verificarPremium makes it visible only when the stored membership is
        // not "Gratis".
        tv_dias_restantes.setVisibility(View.GONE);
        btn_mejorar = view.findViewById(R.id.btn_mejorar);
        btn_mejorar.setVisibility(View.GONE);
        btn_editar = view.findViewById(R.id.btn_editar);
        card_color_aro = view.findViewById(R.id.card_color_aro);
        img_perfil = view.findViewById(R.id.img_perfil);
        btn_cerrar_sesion = view.findViewById(R.id.btn_cerrar_sesion);

        //PERFIL
        tv_aviso = view.findViewById(R.id.tv_aviso);
        btn_soporte = view.findViewById(R.id.btn_soporte);
        button_instagram = view.findViewById(R.id.button_instagram);
        button_telegram = view.findViewById(R.id.button_telegram);
        btn_donar = view.findViewById(R.id.btn_donar);
        btn_share = view.findViewById(R.id.btn_share);

        //HISTORIAL
        rv_historial = view.findViewById(R.id.rv_historial);
        rv_historial.setHasFixedSize(true);
        rv_historial.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));

        //PREFERENCIAS
        sw_intro = view.findViewById(R.id.sw_intro);
        btn_borrar_cache = view.findViewById(R.id.btn_borrar_cache);
        SharedPreferences preferences = view.getContext().getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        // Reads the same file and "intro" key that the switch listener writes, defaulting to true,
        // so the intro stays on until the user turns it off.
        sw_intro.setChecked(preferences.getBoolean("intro", true));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //PREFERENCIAS
        sw_intro.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferences preferences = view.getContext().getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("intro", isChecked);
            // commit() writes synchronously and returns only once the value is stored, so the
            // setting is already saved when the listener returns.
            editor.commit();
        });
        btn_borrar_cache.setOnClickListener(v -> borrarCache());

        //EDITAR
        btn_editar.setOnClickListener(v -> startActivity(new Intent(getActivity(), EditarPerfil.class)));

        //CARGAR ITEMS
        verificarPremium();
        Mejorar();
        CargarHistorial();
        cerrarSesion();

        Instagram();
        Telegram();
        Donar();
        CompartirApp();
        Soporte();
    }

    //PREMIUN
    private void verificarPremium() {
        // Any exception here is swallowed, leaving whatever labels were set before the failure.
        try {
            // String.valueOf turns a null photo Uri into the text "null", which is why the check
            // below compares against that string rather than null.
            img_url = String.valueOf(user.getPhotoUrl());
            nombre_usuario = user.getDisplayName();
            email = user.getEmail();

            SharedPreferences preferences = requireActivity().getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
            // Missing keys fall back to "Gratis" and "0". Any other membership text counts as
            // paid; for example "Premium" with "12" colours the ring and shows "DIAS RESTANTES:
            // 12".
            tipo_membresia = preferences.getString("membresia", "Gratis");
            diasRestantes = preferences.getString("diasRestantes", "0");

            if (!img_url.equals("null")) {
                Glide.with(this)
                        .load(img_url)
                        .into(img_perfil);
            }

            if (!tipo_membresia.equals("Gratis")) {
                btn_mejorar.setVisibility(View.GONE);
                card_color_aro.setCardBackgroundColor(getResources().getColor(R.color.color_app_2));
                tv_dias_restantes.setVisibility(View.VISIBLE);
                tv_dias_restantes.setText("DIAS RESTANTES: " + diasRestantes);
            }
            tv_nombre.setText("NOMBRE: " + nombre_usuario);
            tv_email.setText("EMAIL: " + email);
            tv_membresia.setText("MEMBRESÍA: " + tipo_membresia);

        } catch (Exception ignored) {
        }
    }

    //CARGAR HISTORIAL
    private void CargarHistorial() {
        // Runs on a background thread. The entries replace list_historial on the UI thread, so
        // running it again on the same instance does not duplicate them.
        AsyncTask.execute(() -> {
            ArrayList<Model_Anime> historial = new ArrayList<>();
            try {
                // Jsoup performs a plain GET with a desktop browser user agent, and
                // ignoreContentType lets it accept a JSON body instead of rejecting it as
                // non-HTML.
                Connection.Response response = Jsoup.connect(new APIs().Historial(uid))
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                        .method(Connection.Method.GET)
                        .ignoreContentType(true)
                        .execute();

                //Crear el objeto JSON donde está lo esencial
                JSONObject json = new JSONObject(response.body());
                // The body must be an object holding a "data" array. If it is missing, the outer
                // catch leaves the list empty, so the screen shows the empty-history notice.
                JSONArray jsonArray = json.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry is parsed in its own try, so one entry lacking a key is skipped
                    // and the rest are kept. For example, of 3 entries where the second lacks
                    // numeroCapitulo, 2 are shown.
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Model_Anime model_anime = new Model_Anime();
                        model_anime.setIdCatalogo(jsonObject.getString("idCatalogo"));
                        model_anime.setNombreCatalogo(jsonObject.getString("nombreCatalogo"));
                        model_anime.setImagenCatalogo(jsonObject.getString("imagenCatalogo"));
                        model_anime.setNumeroCapitulo(jsonObject.getString("numeroCapitulo"));

                        historial.add(model_anime);

                    } catch (JSONException e) {
                        Log.i("Error", "obtenerFavoritos ASYNC - " + e.toString());
                    }
                }
            } catch (Exception ignored) {
            }

            try {
                // If the fragment is detached before the response arrives, requireActivity throws
                // IllegalStateException, which the catch below logs, and the result is dropped.
                requireActivity().runOnUiThread(() -> {
                    list_historial.clear();
                    list_historial.addAll(historial);
                    MostrarHistorial();
                });
            } catch (Exception e) {
                Log.i("Error", e.toString());
            }
        });
    }

    private void MostrarHistorial() {
        try {
            Parcelable recyclerViewState;
            // The layout manager's state is captured and restored on the same manager before the
            // adapter is replaced.
            recyclerViewState = rv_historial.getLayoutManager().onSaveInstanceState();
            rv_historial.getLayoutManager().onRestoreInstanceState(recyclerViewState);

            // Each call builds a new adapter over the shared list_historial rather than notifying
            // the old one.
            adapter_historial = new Adapter_Historial(view.getContext(), list_historial);
            rv_historial.setAdapter(adapter_historial);
            if (rv_historial.getAdapter() != null) {
                // With zero items the notice says nothing has been watched; otherwise it tells the
                // user that a long press removes an entry.
                if (rv_historial.getAdapter().getItemCount() == 0) {
                    tv_aviso.setText("Al parecer no has visto nada :c");
                } else {
                    tv_aviso.setText("(Deja pulsado para eliminar)");
                }
            }
        } catch (Exception e) {
            // Any failure while binding the list is reported with a short toast instead of
            // crashing the screen.
            Toast.makeText(view.getContext(), "Error: mostrarFavoritos", Toast.LENGTH_SHORT).show();
        }
    }

    //PERFIL: MEJORAR/DONAR
    private void Mejorar() {
        btn_mejorar.setOnClickListener(v -> {
            // Mensaje must run first because it creates the dialog and binds txt_titulo,
            // txt_mensaje and the buttons used on the next lines.
            Mensaje();
            txt_titulo.setText("¿Donación?");
            txt_mensaje.setText("Sabemos que deseas ayudarnos y es un honor para nosotros tener su apoyo; por lo que hemos decidido compensar sus donaciones con 1 mes sin anuncios y contenido premium para donaciones mayores a $1.99.");
            btn_1.setText("DONAR");
            btn_2.setVisibility(View.GONE);
            // Opens the PayPal link and closes this dialog, then immediately shows the restart
            // prompt.
            btn_1.setOnClickListener(v1 -> {
                Uri uri = Uri.parse(new APIs().donarPaypal());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                dialog.dismiss();
                MejorarReiniciar();
            });
            // Being non-cancelable, the dialog ignores back presses and outside touches, so only
            // its buttons or the close icon dismiss it.
            dialog.setCancelable(false);
            dialog.show();
        });
    }

    private void MejorarReiniciar() {
        Mensaje();
        txt_titulo.setText("¡Importante!");
        txt_mensaje.setText("Si ha realizado una donación es necesario reiniciar la aplicación para que se generen los cambios.");
        btn_1.setText("Reiniciar");
        btn_2.setVisibility(View.GONE);
        btn_1.setOnClickListener(v12 -> {
            //Cierra las actividades de la App, reiniciándola
            requireActivity().finishAffinity();
            //Abre el Login
            startActivity(new Intent(getActivity(), Login.class));
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void Mensaje() {
        // A new Dialog replaces the field on every call, and all the view fields below are rebound
        // to it.
        dialog = new Dialog(view.getContext());
        dialog.setContentView(R.layout.others_dialog_basico);
        // The window background is made transparent so that only the drawing of the dialog layout
        // is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        txt_titulo = dialog.findViewById(R.id.txt_titulo);
        txt_mensaje = dialog.findViewById(R.id.txt_mensaje);
        btn_1 = dialog.findViewById(R.id.btn_1);
        btn_2 = dialog.findViewById(R.id.btn_2);
        btn_cerrar = dialog.findViewById(R.id.btn_cerrar);
        cb_confirmar = dialog.findViewById(R.id.cb_confirmar);
        // The lambda reads the dialog field when clicked, so it dismisses whichever dialog was
        // built most recently.
        btn_cerrar.setOnClickListener(v -> dialog.dismiss());
    }

    //INSTAGRAM
    public void Instagram() {
        button_instagram.setOnClickListener(v -> {
            Uri uri = Uri.parse(new APIs().instagram());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the Instagram package throws ActivityNotFoundException
            // when that app is absent, and the catch then opens the web profile in a browser.
            intent.setPackage("com.instagram.android");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + "sample_profile")));
            }
        });
    }

    //TELEGRAM
    public void Telegram() {
        button_telegram.setOnClickListener(v -> {
            // When no installed app can handle the Telegram link, the failure is only logged and
            // nothing opens.
            try {
                Uri uri = Uri.parse(new APIs().telegram());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                Log.i("Error", e.toString());
            }
        });
    }

    //DONAR
    private void Donar() {
        btn_donar.setOnClickListener(v -> {
            // Opens the same PayPal link as the Mejorar dialog, but without the restart prompt.
            Uri uri = Uri.parse(new APIs().donarPaypal());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });
    }

    //COMPARTIR APP
    private void CompartirApp() {
        btn_share.setOnClickListener(v -> {
            String link = new APIs().paginaApp();
            Intent compartir = new Intent(Intent.ACTION_SEND);
            compartir.setType("text/plain");
            // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen share target open as its own entry in
            // recents.
            compartir.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            compartir.putExtra(Intent.EXTRA_TEXT, "Descarga esta app para ver anime gratis:\n\n" + link);
            startActivity(Intent.createChooser(compartir, "¡Descargar Anime Pluz!"));
        });
    }

    //LIMPIAR CACHÉ
    private void borrarCache() {
        try {
            // Glide requires clearMemory to be called on the main thread, which holds here because
            // this runs from a click listener. The disk deletion then runs on that same thread.
            Glide.get(view.getContext()).clearMemory();
            deleteCache(view.getContext());
            Toast.makeText(getContext(), "Se ha eliminado el caché", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.i("Error:", e.toString());
        }
    }

    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            // A missing or non-directory cache location is left untouched.
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes depth first and stops at the first child that fails, returning false and leaving the
     * remaining entries. For cache/a/b.txt it deletes b.txt, then a, then cache itself; a plain
     * file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    //SOPORTE
    private void Soporte() {
        // Opens the Soporte activity from this fragment's context.
        btn_soporte.setOnClickListener(v -> startActivity(new Intent(getContext(), Soporte.class)));
    }


    //CERRAR SESIÓN
    private void cerrarSesion() {
        try {
            // The logout button is wired only when a user is present.
            if (user != null) {
                //CERRAR SESIÓN
                btn_cerrar_sesion.setVisibility(View.VISIBLE);
                btn_cerrar_sesion.setOnClickListener(v -> {
                    // Signing out before Login starts means Login finds no current user, and
                    // finishing the host activity removes the profile from the back stack.
                    FirebaseAuth.getInstance().signOut();
                    startActivity(new Intent(view.getContext(), Login.class));
                    getActivity().finish();
                });
            }
        } catch (Exception ignore) {
        }
    }


}

/*
 * Runs the startup checks after sign-in and leads either to the update screen or to the main
 * screen. It checks the network, reads a remote configuration on a worker thread and compares its
 * version with the build's version code. A newer version starts a countdown, resolves the download
 * link and asks for the storage permission before opening Actualizacion. Otherwise it fetches the
 * account's membership, creates the account when none comes back, works out the days left, turns
 * an expired Premium into Gratis, saves the result in the UserSettings preferences and opens
 * Act_principal. Worker threads fill the shared string fields and each next step reads them on the
 * UI thread through runOnUiThread, so the steps run strictly one after another.
 */
package com.pritedor.animepluz.Actividades;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pritedor.animepluz.Anuncios.Ads;
import com.pritedor.animepluz.BuildConfig;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Utilidades.APIs;
import com.pritedor.animepluz.Utilidades.Actualizacion;

import com.pritedor.animepluz.Utilidades.ManageAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Splash extends AppCompatActivity {
    private FirebaseAuth mAuth;
    ProgressBar progress_splash;
    TextView tv_splash;
    Button btn_reintentar;
    /**
     * Filled from the configuration response; link_final holds the resolved download URL that is
     * passed on to Actualizacion.
     */
    String link, version, nombreApp, anuncios, mantenimiento,link_final;
    /**
     * Account state gathered across the steps; diasRestantes is the day count as text and is saved
     * with the membership.
     */
    String userUID, email, membresia, fechaVencimiento, diasRestantes;
    /**
     * Stays 0 when the release string is not a plain integer: "13" gives 13, but "8.1" throws and
     * is ignored, which later sends the permission result down the pre-13 branch.
     */
    int androidOS;
    ManageAccount manageAccount = new ManageAccount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        // Ad setup errors are swallowed so they do not stop the startup chain.
        try { Ads.iniciar(this);} catch (Exception error){}
        try { androidOS = Integer.parseInt(Build.VERSION.RELEASE); }catch (Exception e){}
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // A signed-in user is required here, because a null from getCurrentUser() would make this
        // line throw.
        userUID = currentUser.getUid();
        email = currentUser.getEmail();
        widgets();
        verificarInternet();
    }

    private void widgets(){
        progress_splash=findViewById(R.id.progress_splash);
        // A determinate bar from 0 to 100, advanced in steps: 20 online, 40 up to date, 60 account
        // read, 80 days computed, 99 saved.
        progress_splash.setIndeterminate(false);
        progress_splash.setMax(100);
        progress_splash.setProgress(0);

        tv_splash=findViewById(R.id.tv_splash);
        btn_reintentar=findViewById(R.id.btn_reintentar);
        // Retry reruns the whole chain from the network check.
        btn_reintentar.setOnClickListener(view-> verificarInternet());
    }

    private void verificarInternet(){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        tv_splash.setText("Verificando conexión a internet..");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only an active, connected network continues; otherwise the message and the retry button
        // are shown and nothing else runs.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            btn_reintentar.setVisibility(View.GONE);
            tv_splash.setText("Con conexión a internet");
            progress_splash.setProgress(20);
            try{
                if(userUID != null){
                    // A UID containing ".com" is signed out and sent back to Login to sign in
                    // again, any other UID goes on to the update check, and a null UID does
                    // nothing.
                    if(userUID.contains(".com")){
                        FirebaseAuth.getInstance().signOut();
                        startActivity(new Intent(Splash.this,Login.class));
                        finish();
                        Toast.makeText(this, "Es necesario iniciar nuevamente la sesión..", Toast.LENGTH_SHORT).show();
                    } else{
                        obtenerActualizaciones();
                    }
                }
            }catch (Exception e){}
        }else {
            tv_splash.setText("Sin conexión a internet, conectate a internet e intentalo nuevamente");
            btn_reintentar.setVisibility(View.VISIBLE);
        }
    }

    private void obtenerActualizaciones(){
        tv_splash.setText("Buscando actualizaciones...");
        Thread thread = new Thread(() -> {
            try {
                // The request runs on this worker thread; the URL comes from APIs, and the body is
                // parsed as JSON whose respuesta array holds the fields in its first object.
                Connection.Response response = Jsoup.connect(new APIs().Conguracion())
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                        .method(Connection.Method.GET)
                        .ignoreContentType(true)
                        .execute();
                JSONObject json = new JSONObject(response.body());
                JSONArray arreglo = json.getJSONArray("respuesta");
                nombreApp = arreglo.getJSONObject(0).getString("nombreApp");
                version = arreglo.getJSONObject(0).getString("version");
                anuncios = arreglo.getJSONObject(0).getString("anuncios");
                mantenimiento = arreglo.getJSONObject(0).getString("mantenimiento");
                link = arreglo.getJSONObject(0).getString("link");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // La respuesta se usa en el hilo principal, que no espera a la petición
            runOnUiThread(() -> {
                try {
                    // La versión publicada se compara con la versión de esta app
                    if (Integer.parseInt(version ) > BuildConfig.VERSION_CODE) {
                        tv_splash.setText("Es necesario actualizar...");
                        // Four seconds with one tick per second, so the text counts down the
                        // seconds left before the download step starts.
                        new CountDownTimer(4000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                tv_splash.setText("Es necesario actualizar - iniciando.. " + millisUntilFinished / 1000);
                            }
                            @Override
                            public void onFinish() {
                                // A link containing that service's name goes through page scraping
                                // to find the direct file URL; any other link is used as it is.
                                if (link.contains("mediafire")) {
                                    mediafire(link);
                                } else {
                                    hosting(link);
                                }
                            }
                        }.start();
                    } else {
                        tv_splash.setText("Tienes la última versión");
                        progress_splash.setProgress(40);
                        // Only the up-to-date path continues to the account step.
                        obtenerCuenta(userUID);
                    }
                }catch(Exception e){
                    // Sin versión (la petición falló) se puede reintentar
                    tv_splash.setText("No se pudo buscar actualizaciones, intentalo nuevamente");
                    btn_reintentar.setVisibility(View.VISIBLE);
                }
            });
        });
        thread.start();
    }

    private void obtenerCuenta(String uuid){
        Thread thread = new Thread(() -> {
            try {
                Connection.Response response = Jsoup.connect(new APIs().obtenerCuenta(uuid))
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36")
                        .method(Connection.Method.GET)
                        .ignoreContentType(true)
                        .execute();
                JSONObject json = new JSONObject(response.body());
                JSONArray arreglo = json.getJSONArray("respuesta");
                // A failed request leaves membresia as it was, which on a first run is null and
                // triggers the default below.
                membresia = arreglo.getJSONObject(0).getString("membresia");
                fechaVencimiento = arreglo.getJSONObject(0).getString("fechaVencimiento");
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                try {
                    // No membership read means no account record: one is created for this UID and
                    // email, and the screen goes on as a Gratis account with a fixed expiry.
                    if(membresia==null){
                        manageAccount.agregarCuenta(this,uuid,email);
                        membresia = "Gratis";
                        fechaVencimiento = "01/01/2022";
                    }
                    tv_splash.setText("Tipo de cuenta: "+membresia);
                    progress_splash.setProgress(60);
                    verificarFecha();
                } catch (Exception e) {}
            });
        });
        thread.start();
    }

    private void verificarFecha(){
        try {
            Date date = new Date();
            // Formatting and reparsing today's date drops the time of day, so both operands are
            // midnight values and the difference is in whole days.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date newCurrentDate = dateFormat.parse(currentDate);
            long diff = dateFormat.parse(fechaVencimiento).getTime() - newCurrentDate.getTime();
            // Milliseconds become days, rounded toward zero: an expiry two days after today gives
            // 172,800,000 ms and dias 2, and an expiry one day before today gives -1.
            long dias = diff / (24 * 60 * 60 * 1000);
            diasRestantes = String.valueOf(dias);
            progress_splash.setProgress(80);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An expired Premium (0 days or fewer left) is switched to Gratis both through
        // ManageAccount and locally before saving.
        if(membresia.equals("Premium") && Integer.parseInt(diasRestantes) <= 0 ){
            manageAccount.cambiarMembresia(this, userUID,"Gratis");
            membresia = "Gratis";
        }
        guardarCambios();
    }

    private void guardarCambios(){
        SharedPreferences preferences = getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user", userUID);
        editor.putString("membresia", membresia);
        editor.putString("diasRestantes", diasRestantes);
        // apply() writes the private UserSettings file asynchronously, so the main screen can
        // start without waiting for the disk.
        editor.apply();
        tv_splash.setText("Guardando datos...");
        progress_splash.setProgress(99);
        startActivity(new Intent(Splash.this, Act_principal.class));
        // Finishing Splash keeps Back on the main screen from returning here.
        finish();
    }

    private void mediafire(String url){
        // La página se lee en segundo plano; el permiso se pide en el hilo principal
        AsyncTask.execute(() -> {
            try {
                Document document = Jsoup.connect(url).get();
                Elements links = document.select("div[class=download_link]");
                for (Element link : links) {
                    if (link.outerHtml().contains("www.mediafire.com")) {
                        Pattern patron = Pattern.compile("https://download.*?\"");
                        ArrayList<String> lista = new ArrayList<>();
                        Matcher matcher = patron.matcher(link.outerHtml());
                        while (matcher.find()) {
                            lista.add(link.outerHtml().substring(matcher.start(), matcher.end() - 1));
                        }
                        for (String url_temp : lista) {
                            if (url_temp.contains("https://download")) {
                                link_final = url_temp;
                                // Each direct link found sets link_final and posts a permission
                                // request to the UI thread, where the request has to be made.
                                runOnUiThread(this::makeRequest);
                            }
                        }
                    }
                }
            }catch (Exception e){}
        });
    }

    private void hosting(String url){
        // A direct link skips scraping and is used as the download URL.
        link_final = url;
        makeRequest();
    }

    protected void makeRequest() {
        // Request code 500 is what onRequestPermissionsResult checks to recognise this request.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // From version 13 on, the grant result is not checked, and the update screen opens with
        // the link and the published version.
        if(androidOS >= 13){
            Intent intent = new Intent(this, Actualizacion.class);
            intent.putExtra("linkDescarga",link_final);
            intent.putExtra("version_firebase",version);
            startActivity(intent);
        }else{
            // Before 13 only this request's result counts, and the update screen opens only once
            // writing to storage is granted; an empty result array counts as denied.
            if (requestCode == 500) {
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, Actualizacion.class);
                    intent.putExtra("linkDescarga",link_final);
                    intent.putExtra("version_firebase",version);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Es necesario aceptar el permiso para un buen funcionamiento", Toast.LENGTH_SHORT).show();
                    // Denegado para siempre, el sistema responde sin preguntar: no se vuelve a pedir
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        makeRequest();
                    }
                }
            }
        }
    }
}

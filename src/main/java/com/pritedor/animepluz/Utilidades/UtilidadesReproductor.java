package com.pritedor.animepluz.Utilidades;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.pritedor.animepluz.Modelos.Model_Anime;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Lo que comparten los dos reproductores: el catálogo con sus episodios y servidores, las fuentes
 * de datos de ExoPlayer, el progreso local, el historial y las descargas.
 */
public class UtilidadesReproductor {

    static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36";

    // Datos del último catálogo leído por obtenerCatalogo
    public static String nombreCatalogo, imagenCatalogo, animeUrlCatalogo;

    // Lee en el hilo que lo llama el catálogo con sus episodios; un error de red o de JSON se lanza
    public ArrayList<Model_Anime> obtenerCatalogo(String url) throws Exception {
        Connection.Response response = Jsoup.connect(url).userAgent(USER_AGENT).method(Connection.Method.GET).ignoreContentType(true).execute();
        JSONObject data = new JSONObject(response.body()).getJSONObject("data");
        nombreCatalogo = data.getString("nombreCatalogo");
        imagenCatalogo = data.getString("imagenCatalogo");
        animeUrlCatalogo = data.optString("animeUrlCatalogo");

        ArrayList<Model_Anime> capitulos = new ArrayList<>();
        JSONArray episodios = data.getJSONArray("episodios");
        for (int i = 0; i < episodios.length(); i++) {
            JSONObject episodio = episodios.getJSONObject(i);
            Model_Anime capitulo = new Model_Anime();
            capitulo.setIdCatalogo(episodio.getString("idCatalogo"));
            capitulo.setIdCapitulo(episodio.getString("idCapitulo"));
            capitulo.setNumeroCapitulo(episodio.getString("numeroCapitulo"));
            capitulo.setServidor_1(episodio.optString("servidor_1"));
            capitulo.setServidor_2(episodio.optString("servidor_2"));
            capitulo.setServidor_3(episodio.optString("servidor_3"));
            capitulos.add(capitulo);
        }
        return capitulos;
    }

    public DefaultHttpDataSource.Factory getSettedHeadersDataFactory() {
        return new DefaultHttpDataSource.Factory().setUserAgent(USER_AGENT).setAllowCrossProtocolRedirects(true);
    }

    // voe solo entrega su lista HLS con su propia página como referer
    public DefaultHttpDataSource.Factory getSettedHeadersDataFactoryVoe() {
        return getSettedHeadersDataFactory().setDefaultRequestProperties(Collections.singletonMap("Referer", "https://voe.sx/"));
    }

    // Reproductor.Verificar_Progreso lo lee con la misma clave
    public void guardarProgreso(Context context, String nombre, int numero, long tiempo) {
        SharedPreferences.Editor editor = context.getSharedPreferences("progreso_capitulos", Context.MODE_PRIVATE).edit();
        editor.putLong(nombre + "-" + numero, tiempo);
        editor.apply();
    }

    public void guardarHistorial(String idCatalogo, String nombre, String imagen, int numero, String uid) {
        if (uid == null || nombre == null) return;
        AsyncTask.execute(() -> {
            try {
                Jsoup.connect(new APIs().agregarHistorial(uid, idCatalogo, nombre, imagen, numero))
                        .userAgent(USER_AGENT).method(Connection.Method.GET).ignoreContentType(true).execute();
            } catch (Exception e) {
                Log.i("Error", "guardarHistorial - " + e.toString());
            }
        });
    }

    public void downloadFile(Context context, String link, String nombre, int numero) {
        try {
            String titulo = nombre + " - " + numero;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link))
                    .setTitle(titulo)
                    .setDescription("Descargando episodio")
                    .addRequestHeader("User-Agent", USER_AGENT)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, titulo + ".mp4");
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            Toast.makeText(context, "Descargando: " + titulo, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "Al parecer no se puede descargar", Toast.LENGTH_SHORT).show();
        }
    }
}

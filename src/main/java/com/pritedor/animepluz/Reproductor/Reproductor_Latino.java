/*
 * Plays one episode chosen from a catalog and lets the user step through the other episodes,
 * download the video, watch in picture-in-picture or send it to a Cast device. onCreate reads the
 * membership and user, builds the player in items, then getDatos loads the episode list on a
 * background thread. getServers then takes the current episode's three server strings and resolves
 * a playable link in the background, and reproducirCapitulo plays it. The fields numeroCapitulo,
 * linkVideo and listCapitulos are shared by these steps and by the next and previous buttons.
 * onDestroy saves the playback position and a history entry.
 */
package com.pritedor.animepluz.Reproductor;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pritedor.animepluz.Anuncios.Ads;
import com.pritedor.animepluz.Anuncios.AdsTerraFragment;
import com.pritedor.animepluz.Modelos.Model_Anime;
import com.pritedor.animepluz.R;
import com.pritedor.animepluz.Utilidades.APIs;

import com.pritedor.animepluz.Utilidades.LinkDirecto;
import com.pritedor.animepluz.Utilidades.UtilidadesReproductor;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class Reproductor_Latino extends AppCompatActivity {

    StyledPlayerView playerView;
    ExoPlayer videoPlayer;
    DefaultTrackSelector trackSelector;
    /**
     * linkVideo is written on a background thread in getServers and read on the UI thread
     * afterwards. TIME is set only when a non-zero saved position is found.
     */
    String linkVideo, nombreCatalogo, imagenCatalogo, idCatalogo, userUID, tipo_membresia,
            servidor_1, servidor_2, servidor_3, apiUrl, TIME;
    /**
     * numeroCapitulo is 1-based; numeroCapitulos is the size of the loaded list and stays 0 until
     * the catalog arrives.
     */
    int numeroCapitulo, numeroCapitulos;
    ImageButton btn_descargar, siguiente, anterior, btn_pip;
    /**
     * Toggles between 1 (fit) and 2 (fill) in resizePlayer.
     */
    int tamano = 1;
    /**
     * Playback position in milliseconds: loaded per episode by Verificar_Progreso and overwritten
     * with the current position in onDestroy.
     */
    long time;
    Button btn_opening;
    MediaSource mediaSource;
    List<Model_Anime> listCapitulos = new ArrayList<>();
    private FirebaseAuth mAuth;
    PictureInPictureParams.Builder mPictureInPictureParamsBuilder;
    TextView nombreReproductor;
    /**
     * The same action string is used by the receiver's IntentFilter and by the PendingIntent
     * behind the PiP button, so taps on that button reach the receiver.
     */
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    BroadcastReceiver receiver;
    MediaRouteButton castButton;
    CastContext castContext;
    CastPlayer castPlayer;
    /**
     * Main-looper handler that runs the once-a-second cast progress loop; seekProgress and
     * onDestroy clear it.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    ImageView img_cast, img_cast_blurp;
    TextView tv_nombre_cast, tv_progreso, tv_duracion, tv_episodio_cast, tv_estado_cast;
    SeekBar sb_progreso_cast;
    ImageButton atras_cast, adelante_cast, play_cast, pausa_cast, btn_atras;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before items() looks up its views.
        setContentView(R.layout.act_reproductor);

        try {
            SharedPreferences mSettings = getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
            // Falls back to "Gratis" when no membership was stored, which turns on the ad fragment
            // and the interstitial.
            tipo_membresia = mSettings.getString("membresia", "Gratis");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {  // Obtiene UID
            mAuth = FirebaseAuth.getInstance();
            FirebaseUser user = mAuth.getCurrentUser();
            // With no signed-in user getCurrentUser returns null, this call throws, and userUID
            // stays null when it is later passed to guardarHistorial.
            userUID = user.getUid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try { // permitir red en el hilo principal
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }catch (Exception e){
            Log.i("Error", e.toString());
        }

        try { // Evitar suspensión
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception e){
            Log.i("Error", e.toString());
        }

        try {
            // items() must run before getDatos(), because the catalog callback writes into
            // nombreReproductor.
            items();
        }catch (Exception e){
            Log.i("Error", e.toString());
        }

        try {
            // If the numeroCapitulo extra is missing or not a number, parseInt throws here, and no
            // catalog or video is loaded.
            getDatos();
        }catch (Exception e){
            Log.i("Error", e.toString());
        }

        try {
            // Obtained synchronously, so it is set before IniciarCast runs after the asynchronous
            // catalog and link lookups.
            castContext = CastContext.getSharedInstance(this);
        }catch (Exception e){
            Log.i("Error", e.toString());
        }
    }



    private void items(){
        playerView = findViewById(R.id.videoPlayer);
        trackSelector = new DefaultTrackSelector(this);
        // Limits track selection to standard-definition video.
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd());
        videoPlayer = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(videoPlayer);
        nombreReproductor = playerView.findViewById(R.id.nombreReproductor);
        btn_opening = findViewById(R.id.btn_opening);
        // Hidden until a video starts; reproducirCapitulo makes it visible again.
        btn_opening.setVisibility(View.GONE);
        ImageButton fullscreen = playerView.findViewById(R.id.fullscreen);
        fullscreen.setOnClickListener(view -> resizePlayer());
        btn_descargar = playerView.findViewById(R.id.btn_descargar);
        // Hidden for the same reason; reproducirCapitulo shows it once a link has been found.
        btn_descargar.setVisibility(View.GONE);
        btn_pip = playerView.findViewById(R.id.btn_pip);
        siguiente = playerView.findViewById(R.id.siguiente);
        siguiente.setVisibility(View.VISIBLE);
        anterior = playerView.findViewById(R.id.anterior);
        siguiente.setOnClickListener(view -> siguiente());
        anterior.setOnClickListener(view -> anterior());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
        }
        // The PiP button uses the same path as leaving the app, so both enter picture-in-picture
        // under the same conditions.
        btn_pip.setOnClickListener(v ->{onUserLeaveHint();});
    }

    private void getDatos() {
        idCatalogo = getIntent().getStringExtra("idCatalogo");
        numeroCapitulo = Integer.parseInt(getIntent().getStringExtra("numeroCapitulo"));
        apiUrl = new APIs().obtenerCatalogoEpisodiosLatino(idCatalogo);
        // El catálogo se descarga en segundo plano, sin congelar la pantalla
        AsyncTask.execute(() -> {
            try {
                // Runs off the UI thread; after it returns, the static catalog name and image are
                // read from UtilidadesReproductor.
                listCapitulos = new UtilidadesReproductor().obtenerCatalogo(apiUrl);
                runOnUiThread(() -> {
                    // This count is the upper limit used by siguiente().
                    numeroCapitulos = listCapitulos.size();
                    nombreCatalogo = UtilidadesReproductor.nombreCatalogo;
                    imagenCatalogo = UtilidadesReproductor.imagenCatalogo;
                    // For example, catalog "X" and episode 3 give "X - 3".
                    nombreReproductor.setText(nombreCatalogo+" - "+numeroCapitulo);
                    // Runs on the UI thread, because getServers shows a Toast and updates views.
                    getServers();
                });
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(this, "Error: Obtener Catalogo LAT", Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void getServers() {
        Toast.makeText(this, "Buscando video, espera..", Toast.LENGTH_SHORT).show();
        nombreReproductor.setText(nombreCatalogo+" - "+numeroCapitulo);
        try {
            try {
                // numeroCapitulo - 1 turns the 1-based episode into a list index. An index out of
                // range, or a null server field, leaves that server as an empty string.
                servidor_1 = listCapitulos.get(numeroCapitulo - 1).servidor_1.trim();
            } catch (Exception e) {
                servidor_1 = "";
            }
            try {
                servidor_2 = listCapitulos.get(numeroCapitulo - 1).servidor_2.trim();
            } catch (Exception e) {
                servidor_2 = "";
            }
            try {
                servidor_3 = listCapitulos.get(numeroCapitulo - 1).servidor_3.trim();
            } catch (Exception e) {
                servidor_3 = "";
            }

            AsyncTask.execute(() -> {
                // Obteniendo enlace (sin el del episodio anterior)
                linkVideo = null;
                // Link resolution is attempted only if at least one server is non-empty. When all
                // three are empty, linkVideo stays null and the not-found Toast is shown.
                if (!(servidor_1.isEmpty() && servidor_2.isEmpty() && servidor_3.isEmpty())) {
                    // Servers are tried in order and the first non-null link wins. For example, if
                    // server 1 gives null and server 2 gives a link, server 3 is never queried.
                    linkVideo = new LinkDirecto().obtenerVideoLink(servidor_1);
                    if (linkVideo == null) {
                        linkVideo = new LinkDirecto().obtenerVideoLink(servidor_2);
                        if (linkVideo == null) {
                            linkVideo = new LinkDirecto().obtenerVideoLink(servidor_3);
                            if (linkVideo == null) {
                                // An empty string marks that every server failed; like null, it
                                // leads to the not-found Toast.
                                linkVideo = "";
                            }
                        }
                    }
                }
                // reproduciendo enlace
                runOnUiThread(() -> {
                    // The check reduces to "non-null and non-empty", so only a resolved link
                    // reaches the player.
                    if (linkVideo != null && !linkVideo.isEmpty() == true) {
                        reproducirCapitulo(linkVideo);
                    } else {
                        Toast.makeText(this, "No se encontró el video", Toast.LENGTH_SHORT).show();
                    }
                });
            });
        } catch (Exception e) {
            Toast.makeText(this, "Error: Obtener Servidores LAT", Toast.LENGTH_SHORT).show();
        }
    }

    private void reproducirCapitulo(String linkVideo) {
        // Free members get an ad fragment over the whole content area. A 15 s timer ticking every
        // 1 s pauses the player on each tick, so the playback started below is held back until
        // onFinish resumes it.
        if (tipo_membresia.equals("Gratis")){
            try{
                AdsTerraFragment fragment = new AdsTerraFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Agregar el fragmento a la actividad
                fragmentTransaction.add(android.R.id.content, fragment);
                fragmentTransaction.commit();
                new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (videoPlayer != null) {
                            if (videoPlayer.isPlaying()) {
                                videoPlayer.pause();
                            }
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (videoPlayer != null) {
                            videoPlayer.play();
                        }
                    }
                }.start();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        try {
            Uri videoUri = Uri.parse(linkVideo);
            // The stream type is chosen by substring, and ".mpd" is checked first. For example,
            // ".../index.m3u8?t=1" goes to HLS, while a link containing neither marker plays as a
            // progressive file.
            if (linkVideo.contains(".mpd")){
                mediaSource = new DashMediaSource.Factory(new UtilidadesReproductor().getSettedHeadersDataFactory())
                        .createMediaSource(MediaItem.fromUri(videoUri));
            } else if (linkVideo.contains(".m3u8")){
                mediaSource = new HlsMediaSource.Factory(new UtilidadesReproductor().getSettedHeadersDataFactory())
                        .createMediaSource(MediaItem.fromUri(videoUri));
            } else {
                mediaSource = new ProgressiveMediaSource.Factory(new UtilidadesReproductor().getSettedHeadersDataFactory())
                        .createMediaSource(MediaItem.fromUri(videoUri));
            }
            // Replaces the previous episode's source in the same player, so next and previous
            // reuse one ExoPlayer instance.
            videoPlayer.setMediaSource(mediaSource);
            videoPlayer.prepare();
            // Must run before the seek, because it loads time for the current name and episode. A
            // value of 0 means nothing was saved, so playback starts at the beginning.
            Verificar_Progreso();
            if (time != 0) {
                videoPlayer.seekTo(time);
            }
            videoPlayer.setPlayWhenReady(true);
        }catch (Exception e){
            Log.i("Error", e.toString());
        }

        try {
            // Omitir opening
            btn_opening.setVisibility(View.VISIBLE);
            // A new listener is added on each call, so after several episodes several listeners
            // exist. Each of them sets the same click handler once playback starts.
            videoPlayer.addListener(new Player.Listener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying) {
                        btn_opening.setOnClickListener(v -> {
                            // Jumps 85 s ahead of the current position, for example from 10 s to
                            // 95 s. The button then stays hidden until the next episode is loaded.
                            videoPlayer.seekTo(videoPlayer.getCurrentPosition() + 85000);
                            btn_opening.setVisibility(View.GONE);
                        });
                    }
                }
            });
        }catch (Exception e){
            Log.i("Error", e.toString());
        }

        try {
            btn_descargar.setVisibility(View.VISIBLE);
            // The lambda captures the linkVideo parameter, which is the link this call played.
            // nombreCatalogo and numeroCapitulo are fields, so they are read when the button is
            // tapped.
            btn_descargar.setOnClickListener(view -> {
                if (tipo_membresia.equals("Gratis")){
                    try{ Ads.mostrarInterstitial(this); }catch (Exception e){ e.printStackTrace(); }
                }
                if (linkVideo != null) {
                    new UtilidadesReproductor().downloadFile(this, linkVideo, nombreCatalogo, numeroCapitulo);
                } else {
                    Toast.makeText(this, "Al parecer no se puede descargar", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            Log.i("Error", e.toString());
        }



        try { // iniciar cast
            // Rebuilt for every episode, so the Cast media item matches the link now playing.
            IniciarCast(); // iniciar Cast
        }catch (Exception e){
            Log.i("Error", e.toString());
        }
    }

    private void siguiente() {
        // Before the catalog loads, numeroCapitulos is 0, so this always shows the last-episode
        // Toast. At the last episode, numeroCapitulo equals numeroCapitulos and nothing is loaded.
        if (numeroCapitulo < numeroCapitulos) {
            numeroCapitulo++;
            if (numeroCapitulo <= numeroCapitulos) {
                getServers();
            }
        } else {
            Toast.makeText(this, "Parece que es el último epsiodio.", Toast.LENGTH_SHORT).show();
        }
    }

    private void anterior() {
        // Episode 1 is the first, so the number never goes below 1.
        if (numeroCapitulo > 1) {
            numeroCapitulo--;
            getServers();
        } else {
            Toast.makeText(this, "Parece que es el primer epsiodio.", Toast.LENGTH_SHORT).show();
        }
    }

    public void Verificar_Progreso() {
        SharedPreferences sharedPreferences = getSharedPreferences("progreso_capitulos", Context.MODE_PRIVATE);
        // The key is the catalog name, a dash and the episode number (for example "X-5"); the
        // default of 0 means no saved progress.
        time = sharedPreferences.getLong(nombreCatalogo+"-"+numeroCapitulo, 0);
        if (time != 0) {
            // For example, 125000 ms is 125 s, which gives " 2 m 5 s ".
            TIME = String.format(" %d m %d s ",
                    TimeUnit.MILLISECONDS.toSeconds(time) / 60,
                    TimeUnit.MILLISECONDS.toSeconds(time) % 60);
        }
    }

    private void resizePlayer() { // PantallaCompleta
        try {
            // Each tap switches between fill (cropping to cover the view) and fit (letterboxed).
            if (tamano == 1) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                tamano = tamano + 1;
            } else {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                tamano = tamano - 1;
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onUserLeaveHint() {
        try {
            // Picture-in-picture is entered only on Android O and later, and only when the player
            // is set to play; a paused player leaves the app normally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (videoPlayer.getPlayWhenReady())) {
                try { // pip
                    // playerView's player is videoPlayer, and the condition above already requires
                    // playWhenReady, so the pause icon is the one chosen here.
                    int resId = playerView.getPlayer().getPlayWhenReady() ? R.drawable.icono_pip_pause : R.drawable.icono_pip_play;
                    // Passing a null intent makes updatePictureInPictureActions build a new
                    // broadcast intent for ACTION_MEDIA_CONTROL.
                    updatePictureInPictureActions(resId, 0, 0, null);
                    enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
                }catch (Exception e){ e.printStackTrace(); }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override // Volver reproducir
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig){
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        try {
            if (isInPictureInPictureMode) {
                playerView.hideController(); // Oculta el botones
                playerView.setControllerAutoShow(false); // Previene que se aprezca
                // Playback is kept running in the small window even though the activity is paused.
                videoPlayer.setPlayWhenReady(true); // Fuerza a la reproducción cuando esta en PIC
                // A new receiver is created on each entry into PiP and unregistered on exit, so
                // only one is registered at a time.
                receiver = new BroadcastReceiver() { // Configurar el Intent para la acción de reproducir/pausar
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) {
                            return;
                        }
                        // Playback is toggled from playWhenReady, and the button icon is swapped
                        // to match. The received intent is reused for the new action, so the next
                        // tap arrives here again.
                        if (videoPlayer.getPlayWhenReady()) { // Pausar la reproducción
                            videoPlayer.setPlayWhenReady(false);
                            updatePictureInPictureActions(R.drawable.icono_pip_play, 0, 0, intent);
                        } else { // Reanudar la reproducción
                            videoPlayer.setPlayWhenReady(true);
                            updatePictureInPictureActions(R.drawable.icono_pip_pause, 0, 0, intent);
                        }
                    }
                };
                registerReceiver(receiver, new IntentFilter(ACTION_MEDIA_CONTROL));

            } else {
                playerView.setControllerAutoShow(true); // Falso = pip | True = Okey
                // Stops listening to the PiP button once the activity returns to full screen.
                unregisterReceiver(receiver);
                receiver = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void updatePictureInPictureActions(int iconId, int controlType, int requestCode, Intent intent) {
        try {
            final ArrayList<RemoteAction> actions = new ArrayList<>();
            PendingIntent intentPlayPause = null;
            // Both branches use an explicit immutable flag, as recent Android versions require for
            // PendingIntents.
            if (intent == null) {
                intentPlayPause = PendingIntent.getBroadcast(this,
                        requestCode, new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType),
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                intentPlayPause = PendingIntent.getBroadcast(this,
                        requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            }
            final Icon icon = Icon.createWithResource(this, iconId);
            // Exactly one action is built. setActions replaces the whole list, so the new icon
            // replaces the old button rather than adding a second one.
            actions.add(new RemoteAction(icon, "title", "title", intentPlayPause));
            mPictureInPictureParamsBuilder.setActions(actions);
            setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /////////////////////////////////  Iniciar reproducción en el cast   //////////////////////////
    private void IniciarCast() {
        //Iniciar el boton para enviar el video al Cast
        castButton = findViewById(R.id.castButton);
        // The Cast button is set up with the application context, not the activity.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
        // inicar castplayer, liberando el del episodio anterior
        if (castPlayer != null) {
            // The Cast player from the previous episode is released before a new one is created
            // for the current link.
            castPlayer.release();
        }
        castPlayer = new CastPlayer(castContext);
        // The cast item is built from the link current at the time this method runs, with the
        // MIME type of its stream format.
        MediaItem mediaItem = new MediaItem.Builder().setUri(linkVideo).setMimeType(linkVideo.contains(".m3u8")
                ? MimeTypes.APPLICATION_M3U8 : linkVideo.contains(".mpd") ? MimeTypes.APPLICATION_MPD : MimeTypes.VIDEO_MP4).build();
        // setPlayer
        castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
            @Override
            public void onCastSessionAvailable() {
                // Once a Cast session exists, the local player is released, the item is handed to
                // the Cast player, and the screen is rebuilt for remote control.
                videoPlayer.release();
                castPlayer.setMediaItem(mediaItem);
                CastItems();
            }
            @Override
            public void onCastSessionUnavailable() {
            }
        });
        // Eventos del reproductor cast
        castPlayer.addListener(new Player.Listener(){
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only the READY and BUFFERING states change the status text; IDLE and ENDED leave
                // it as it is.
                switch (playbackState){
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_ENDED:
                        break;
                    case Player.STATE_READY:
                        tv_estado_cast.setText("");
                        break;
                    case Player.STATE_BUFFERING:
                        tv_estado_cast.setText("...Cargando...");
                        break;
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                try {
                    // Runs on each play/pause change: the seek listener is rebound, the progress
                    // loop restarted and the duration label refreshed.
                    sb_progreso_cast.setIndeterminate(false);
                    sb_progreso_cast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                        //metodo que reacciona cuando el usuario termina el toque
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Progress is in milliseconds, because seekProgress sets the bar's
                            // maximum to the duration. The seek is applied only while the Cast
                            // player is playing.
                            int progress = seekBar.getProgress();
                            //Si la variable player no es NULL
                            if (castPlayer != null && castPlayer.isPlaying()) {
                                //cambia el prgreso del video
                                castPlayer.seekTo(progress);
                            }
                        }
                    });
                    // Every call restarts the 1 s polling loop.
                    seekProgress();
                    // The duration is cast to int milliseconds before it is formatted.
                    tv_duracion.setText(timeInString((int) castPlayer.getDuration()));
                    // Play y pausa
                    if (castPlayer.isPlaying()){
                        // Cuando se esta reproduciendo
                        play_cast.setVisibility(View.GONE);
                        pausa_cast.setVisibility(View.VISIBLE);
                        // Opciones
                        adelante_cast.setOnClickListener(view -> {
                            // Skips 30 s forward; the button below skips 30 s back from the
                            // current remote position.
                            castPlayer.seekTo(castPlayer.getCurrentPosition() + 30000L);
                        });
                        atras_cast.setOnClickListener(view -> {
                            castPlayer.seekTo(castPlayer.getCurrentPosition() - 30000L);
                        });
                        pausa_cast.setOnClickListener(view -> {
                            play_cast.setVisibility(View.VISIBLE);
                            pausa_cast.setVisibility(View.GONE);
                            castPlayer.pause();
                        });

                    } else {
                        // Cuando este en pausa
                        // botones
                        pausa_cast.setVisibility(View.GONE);
                        play_cast.setVisibility(View.VISIBLE);
                        play_cast.setOnClickListener(view -> {
                            play_cast.setVisibility(View.GONE);
                            pausa_cast.setVisibility(View.VISIBLE);
                            castPlayer.play();
                        });
                    }
                }catch (Exception e){
                    Log.i("Error", e.toString());
                }
            }
        });
    }

    //Actualizar items de layout cast
    private void CastItems(){

            // Locks the screen to portrait and replaces the video layout with the Cast layout, so
            // the views found in items() are no longer shown.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.others_cast_player);
            // ITEMS del cast
            img_cast = findViewById(R.id.img_cast);
            tv_nombre_cast = findViewById(R.id.tv_nombre_cast);
            tv_progreso = findViewById(R.id.tv_progreso_cast);
            tv_duracion = findViewById(R.id.tv_duracion_cast);
            tv_episodio_cast = findViewById(R.id.tv_episodio_cast);
            sb_progreso_cast = findViewById(R.id.sb_progreso_cast);
            atras_cast = findViewById(R.id.atras_cast);
            play_cast = findViewById(R.id.play_cast);
            pausa_cast = findViewById(R.id.pausa_cast);
            adelante_cast = findViewById(R.id.adelante_cast);
            btn_atras = findViewById(R.id.btn_atras);
            img_cast_blurp = findViewById(R.id.img_cast_blurp);
            tv_estado_cast = findViewById(R.id.tv_estado_cast);

            try {
                Glide.with(this).load(imagenCatalogo).into(img_cast);
                AsyncTask.execute(() -> {
                    runOnUiThread( () -> {
                        // Loads the same catalog image a second time with a blur radius of 22, as
                        // the background.
                        Glide.with(this).load(imagenCatalogo).apply(RequestOptions.bitmapTransform(new BlurTransformation(22))).into(img_cast_blurp);
                    });
                });
            }catch (Exception e){
                Log.i("Error", e.toString());
            }

            tv_nombre_cast.setText(nombreCatalogo);
            tv_episodio_cast.setText("Episodio: "+numeroCapitulo);
            // Back releases the Cast player and closes the activity.
            btn_atras.setOnClickListener(view -> {castPlayer.release(); finish();});
            // Starts in the paused look until onIsPlayingChanged updates the buttons.
            pausa_cast.setVisibility(View.GONE);
    }


    // Convertir progreso
    private String timeInString(int duration) {
        String timeString;
        // For example, 3725000 ms is 3725 s: sec 5, min 2, hor 1, giving "01 : 02 : 05". Hours
        // wrap at 24, and 65000 ms gives " 01 : 05 ".
        int sec = (duration / 1000) % 60;
        int min = ((duration / 1000) / 60) % 60;
        int hor = (((duration / 1000) / 60) / 60) % 24;
        boolean s = sec != 0;
        boolean m = min != 0;
        boolean h = hor != 0;

        if (h) {
            timeString = String.format("%02d : %02d : %02d", hor, min, sec);
        } else {
            if (m){
                timeString = String.format(" %02d : %02d ", min, sec);
            } else {
                // With no hours or minutes, seconds alone use the same minute:second format; a
                // result of zero becomes "00:00".
                if (s){
                    timeString = String.format(" %02d : %02d ", min, sec);
                } else {
                    timeString = "00:00";
                }
            }
        }
        return timeString;
    }


    // Progreso
    private void seekProgress() {
        // The runnable posts itself again every 1000 ms; the previous loop is removed first, and
        // onDestroy removes the last one. It checks castPlayer for null on each run.
        mHandler.removeCallbacksAndMessages(null);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guarded so the loop can keep reposting itself even when no Cast player exists.
                if (castPlayer != null) {
                    sb_progreso_cast.setMax((int) castPlayer.getDuration());
                    sb_progreso_cast.setProgress((int) castPlayer.getCurrentPosition());
                    tv_progreso.setText(timeInString((int) castPlayer.getCurrentPosition()));
                }
                // Reposts itself every second until the handler is cleared by seekProgress or
                // onDestroy.
                mHandler.postDelayed(this, 1000);
            }
        });

    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) { // Oculta botones de sistema
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // System bars reappear when focus is lost, so immersive mode is applied again each
            // time the window regains focus.
            hideSystemUI();
        }
    }
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Cast progress loop so it no longer runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);

        if (videoPlayer != null) {
            // The position is saved under the name-and-episode key that Verificar_Progreso reads,
            // and the history entry is stored before the player is released.
            time = videoPlayer.getContentPosition();
            new UtilidadesReproductor().guardarProgreso(this, nombreCatalogo, numeroCapitulo, time);
            new UtilidadesReproductor().guardarHistorial(idCatalogo, nombreCatalogo, imagenCatalogo, numeroCapitulo, userUID);
            videoPlayer.release();
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            try {
                // Pausing here also happens when entering PiP, but onPictureInPictureModeChanged
                // sets playWhenReady back to true.
                videoPlayer.pause();
            }catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            try {
                videoPlayer.play();
            }catch (Exception e) {

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Al cerrar la ventana PiP se libera el reproductor
            if (isInPictureInPictureMode()) {
                videoPlayer.release();
                finish();
            }
        } catch (Exception e) {

        }
    }
}

/*
 * Plays one subtitled episode of a catalog entry in ExoPlayer and lets the user step to other
 * episodes, change the resize mode, download, cast or shrink to picture-in-picture. onCreate
 * builds the views and player. getDatos then loads the episode list off the main thread. Its
 * callback calls getServers, which resolves a playable link in the background, and
 * reproducirCapitulo, which builds a DASH, HLS or progressive source, resumes from saved progress
 * and prepares a CastPlayer. Episode navigation changes numeroCapitulo and reruns getServers. When
 * a cast session connects, the local player is released and the layout becomes a remote-control
 * screen refreshed every second. Progress and history are saved in onDestroy.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.pritedor.animepluz.Utilidades.Servers_Sub;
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

public class Reproductor extends AppCompatActivity {

    /**
     * linkVideo and servidor_animevid are written on background threads and then read on the UI
     * thread. The catalog fields are copied from UtilidadesReproductor's static fields once the
     * catalog arrives.
     */
    String servidor_1, servidor_2, servidor_3, idCatalogo, nombreCatalogo, imagenCatalogo, animeUrlCatalogo, TIME, linkVideo, tipo_membresia, userUID,servidor_animevid;
    /**
     * numeroCapitulo is 1-based and moves between 1 and numeroCapitulos. tamano holds 1 while the
     * view uses FIT and 2 while it uses FILL.
     */
    int numeroCapitulo, numeroCapitulos, tamano = 1;
    /**
     * Saved resume position in milliseconds. A value of 0 means no saved progress and no seek.
     */
    long time;
    ExoPlayer videoPlayer;
    TextView nombreReproductor, tv_nombre_cast, tv_progreso, tv_duracion, tv_episodio_cast, tv_estado_cast;
    Button btn_opening;
    ImageButton btn_atras, play_cast, pausa_cast, adelante_cast, atras_cast, btn_descargar, siguiente, anterior, btn_pip;
    StyledPlayerView playerView;
    DefaultTrackSelector trackSelector;
    private FirebaseAuth mAuth;
    MediaSource mediaSource;
    /**
     * Assigned only on API 26 or higher. The PiP paths that use it run behind the same SDK check.
     */
    PictureInPictureParams.Builder mPictureInPictureParamsBuilder;
    /**
     * Set when the activity enters picture-in-picture and cleared when it leaves.
     */
    BroadcastReceiver receiver;

    //API
    List<Model_Anime> listCapitulos = new ArrayList<>();
    String apiUrl;

    //Cast
    MediaRouteButton castButton;
    ImageView img_cast, img_cast_blurp;
    SeekBar sb_progreso_cast;
    CastContext castContext;
    CastPlayer castPlayer;
    /**
     * Drives only the once-a-second cast progress loop in seekProgress. onDestroy clears it.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each setup step below has its own try, so a failure in one step still lets the later
        // steps run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reproductor);

        try{
            SharedPreferences prefs = getSharedPreferences("UserSettings", Context.MODE_PRIVATE );
            // Defaults to "Gratis" when nothing is stored. That value turns on the ad overlay and
            // the interstitial before a download.
            tipo_membresia = prefs.getString("membresia", "Gratis");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mAuth = FirebaseAuth.getInstance();
            FirebaseUser currentUser = mAuth.getCurrentUser();
            // With no signed-in user, getCurrentUser returns null and this call throws. The
            // exception is caught and userUID stays null, and it is later passed as-is to
            // guardarHistorial.
            userUID = currentUser.getUid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // permitAll allows network calls on the main thread.
        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            //For Remote Calls
            StrictMode.setThreadPolicy(policy);
        }catch (Exception e){
            Log.i("Error", e.toString());
        }

        try {
            //KEEP SCREEN ON
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e){
            Log.i("Error", e.toString());
        }

        try {
            // Must run before getDatos, because the fetch callback writes into nombreReproductor
            // and uses the player built here.
            items();
        } catch (Exception e) {
            Log.i("Error", e.toString());
        }

        try {
            getDatos();
        } catch (Exception e) {
            Log.i("Error", e.toString());
        }

        try {
            //Chromecast config
            castContext = CastContext.getSharedInstance(this);
        } catch (Exception e) {
            Log.i("Error", e.toString());
        }
    }

    private void items() {

        //Items
        playerView = findViewById(R.id.videoPlayer);
        trackSelector = new DefaultTrackSelector(this);
        // Limits the track selector to standard-definition video tracks when a stream offers
        // several resolutions.
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd());
        videoPlayer = new ExoPlayer.Builder(Reproductor.this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(videoPlayer);
        nombreReproductor = playerView.findViewById(R.id.nombreReproductor);
        btn_opening = findViewById(R.id.btn_opening);
        // Stays hidden until reproducirCapitulo shows it once a link is playing.
        btn_opening.setVisibility(View.GONE);
        ImageButton resize = playerView.findViewById(R.id.fullscreen);
        resize.setOnClickListener(v -> resizePlayer());
        btn_descargar = playerView.findViewById(R.id.btn_descargar);
        btn_descargar.setVisibility(View.GONE);
        btn_pip = playerView.findViewById(R.id.btn_pip);
        siguiente = playerView.findViewById(R.id.siguiente);
        siguiente.setVisibility(View.VISIBLE);
        anterior = playerView.findViewById(R.id.anterior);
        siguiente.setOnClickListener(v -> siguiente());
        anterior.setOnClickListener(v -> anterior());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mPictureInPictureParamsBuilder = PipApiHelper.newParamsBuilder();
        }

        // The PiP button reuses onUserLeaveHint. Tapping it therefore enters picture-in-picture
        // under the same conditions as leaving the app: API 26 or higher and playWhenReady set.
        btn_pip.setOnClickListener((View v ) -> onUserLeaveHint());

    }

    private void getDatos() {

        idCatalogo = getIntent().getStringExtra("idCatalogo");
        // The episode number comes as a string extra. A missing or non-numeric value throws here,
        // the throw is caught in onCreate, and no catalog fetch starts.
        numeroCapitulo = Integer.parseInt(getIntent().getStringExtra("numeroCapitulo"));
        apiUrl = new APIs().obtenerCatalogoEpisodiosSubtitulado(idCatalogo);

        // The catalog is fetched on a background thread, so the screen does not freeze; the static
        // fields of UtilidadesReproductor read below are filled by this call.
        AsyncTask.execute(() -> {
            try {
                // Runs on the background thread. It also fills the static name, image and URL
                // fields of UtilidadesReproductor that the UI callback reads.
                listCapitulos = new UtilidadesReproductor().obtenerCatalogo(apiUrl);
                // The copy and getServers run on the UI thread, because getServers shows a Toast
                // and updates views.
                runOnUiThread(() -> {
                    numeroCapitulos = listCapitulos.size();
                    nombreCatalogo = UtilidadesReproductor.nombreCatalogo;
                    imagenCatalogo = UtilidadesReproductor.imagenCatalogo;
                    animeUrlCatalogo = UtilidadesReproductor.animeUrlCatalogo;
                    nombreReproductor.setText(nombreCatalogo + " - " + numeroCapitulo);

                    getServers();
                });
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(this, "Error: Obtener Catalogo SUB", Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void getServers() {

        Toast.makeText(this,"Buscando video, espera..", Toast.LENGTH_LONG).show();
        nombreReproductor.setText(nombreCatalogo + " - " + numeroCapitulo);

        try {
            // Episodes are 1-based, so episode 3 reads list index 2. An index out of range, a
            // missing entry or a null servidor_2 all leave the empty string.
            servidor_animevid = listCapitulos.get(numeroCapitulo - 1).servidor_2.trim();
        } catch (Exception e) {
            servidor_animevid = "";
        }

        try {
            AsyncTask.execute(() -> {
                // Links containing "/web/" go to LinkDirecto. Everything else, including an empty
                // server, goes to Servers_Sub with the anime URL and the episode number as text.
                if (!servidor_animevid.equals("") && servidor_animevid.contains("/web/")) {
                    linkVideo = new LinkDirecto().obtenerVideoLink(servidor_animevid);
                } else {
                    //OBTENER LINK DE VIDEO
                    linkVideo = new Servers_Sub().obtenerlinks(animeUrlCatalogo, String.valueOf(numeroCapitulo));
                    // Turns null into the empty string, so the UI check below treats "no link" the
                    // same way in both branches.
                    if (linkVideo == null) {
                        linkVideo = "";
                    }
                }

                runOnUiThread(() -> {
                    // Only a non-empty link starts playback. Otherwise the user sees the not-found
                    // Toast and the current player is left as it was.
                    if (linkVideo != null && !linkVideo.isEmpty()) {

                        reproducirCapitulo(linkVideo);

                    }else {
                        Toast.makeText(this, "No se encontró el video", Toast.LENGTH_SHORT).show();
                    }
                });
            });
        } catch (Exception e){
            Log.i("Error Servidores SUB: ", e.toString());
            Toast.makeText(this, "Error: Obtener Servidores SUB", Toast.LENGTH_SHORT).show();
        }
    }

    private void reproducirCapitulo(String linkVideo) {

        // On the free tier, an overlay fragment is placed over the whole content view. A 15-second
        // timer then keeps the player paused while the overlay is shown.
        if (tipo_membresia.equals("Gratis")){
            try {
                final AdsTerraFragment fragment = new AdsTerraFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(android.R.id.content,fragment);
                transaction.commit();
                // Runs for 15000 ms in 1000 ms ticks. Every tick pauses the player again if it is
                // playing, and onFinish calls play. If the video is ready after 4 s, it is paused
                // at the next tick and resumes at about 15 s.
                new CountDownTimer(15000, 1000){
                    public void onTick(long millisUntilFinished){
                        if (videoPlayer != null && videoPlayer.isPlaying()){
                            videoPlayer.pause();
                        }
                    }
                    public void onFinish(){
                        if (videoPlayer != null){
                            videoPlayer.play();
                        }
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Reproductor
        try {
            Uri uri = Uri.parse(linkVideo);

            // The format is chosen by substring. A link containing ".mpd" becomes DASH, ".m3u8"
            // becomes HLS, and anything else is progressive. For example, ".../voe/master.m3u8"
            // takes the HLS branch with the Voe header factory.
            if (linkVideo.contains(".mpd")) {
                mediaSource = new DashMediaSource.Factory(new UtilidadesReproductor().getSettedHeadersDataFactory()).createMediaSource(MediaItem.fromUri(uri));
            } else if (linkVideo.contains(".m3u8")) {
                if (linkVideo.contains("voe")){
                    mediaSource = new HlsMediaSource.Factory(new UtilidadesReproductor().getSettedHeadersDataFactoryVoe()).createMediaSource(MediaItem.fromUri(uri));
                } else {
                    mediaSource = new HlsMediaSource.Factory(new UtilidadesReproductor().getSettedHeadersDataFactory()).createMediaSource(MediaItem.fromUri(uri));
                }
            } else {
                // MP4 videos are not streamed so there is no manifest.
                mediaSource = new ProgressiveMediaSource.Factory(new UtilidadesReproductor().getSettedHeadersDataFactory()).createMediaSource(MediaItem.fromUri(uri));
            }

            // Replaces any source from an earlier episode on the same player, so stepping episodes
            // reuses one ExoPlayer.
            videoPlayer.setMediaSource(mediaSource);
            videoPlayer.prepare();

            // Needs nombreCatalogo and numeroCapitulo to be current, because together they form
            // the preference key for the saved position.
            Verificar_Progreso();
            if (time != 0) {
                videoPlayer.seekTo(time);
            }
            videoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Log.i("Error", e.toString());
        }

        //BOTON OP
        try {
            btn_opening.setVisibility(View.VISIBLE);
            // The skip handler is attached only when playback is reported as started. Until then
            // the visible opening button has no click action on the first episode.
            videoPlayer.addListener(new Player.Listener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying) {
                        btn_opening.setOnClickListener(v ->{
                            // Jumps 85000 ms, or 1 min 25 s, ahead. For example, it goes from
                            // 12000 ms to 97000 ms and then hides the button.
                            videoPlayer.seekTo(videoPlayer.getCurrentPosition() + (85000));
                            btn_opening.setVisibility(View.GONE);
                        });
                    }
                }
            });
        } catch (Exception e) {
            Log.i("Error", e.toString());
        }

        //BOTON DESCARGAR
        try {
            // HLS playlists and DASH manifests are never offered for download; only direct
            // single-file links show the button.
            if (!linkVideo.contains(".m3u8") && !linkVideo.contains(".mpd")){
                btn_descargar.setVisibility(View.VISIBLE);
                btn_descargar.setOnClickListener(view -> {
                    //ADS INTERSTITIAL
                    if (tipo_membresia.equals("Gratis")){
                        try {
                            Ads.mostrarInterstitial(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The interstitial call above runs first, and then the download is requested
                    // with the name and episode number used for the file.
                    if (linkVideo != null) {
                        new UtilidadesReproductor().downloadFile(this, linkVideo, nombreCatalogo, numeroCapitulo);
                    } else {
                        Toast.makeText(this, "Al parecer no se puede descargar", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                btn_descargar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.i("Error", e.toString());
        }

        //START CAST PLAYER
        try {
            // Runs last, after linkVideo holds the resolved link, because the cast MediaItem is
            // built from it.
            IniciarCast();
        }catch (Exception e){
            Log.i("Error", e.toString());
        }
    }

    private void siguiente() {
        // With 12 episodes, episode 11 moves to 12, and episode 12 shows the last-episode Toast.
        // Before the catalog loads, numeroCapitulos is 0 and every request is refused. The inner
        // check always holds after the increment.
        if (numeroCapitulo < numeroCapitulos) {
            numeroCapitulo+=1;
            if (numeroCapitulo <= numeroCapitulos) {
                getServers();
            }
        }else {
            Toast.makeText(this, "Parece que es el último epsiodio.", Toast.LENGTH_SHORT).show();
        }
    }

    private void anterior() {
        // Stops at episode 1. Otherwise it steps back one episode and resolves that episode's link
        // again.
        if (numeroCapitulo > 1) {
            numeroCapitulo-=1;
            getServers();
        } else {
            Toast.makeText(this, "Parece que es el primer epsiodio.", Toast.LENGTH_SHORT).show();
        }
    }

    public void Verificar_Progreso(){
        SharedPreferences prefs = getSharedPreferences("progreso_capitulos", Context.MODE_PRIVATE);
        // The key is the catalog name, a hyphen and the episode number, for example "Title-5".
        // Returns 0 when nothing is stored.
        time = prefs.getLong(nombreCatalogo+"-"+numeroCapitulo,0);
        if (time != 0) {
            // 90500 ms gives 90 s, which is written as " 1 m 30 s ".
            TIME = String.format(" %d m %d s ",
                    TimeUnit.MILLISECONDS.toSeconds(time) / 60,
                    TimeUnit.MILLISECONDS.toSeconds(time) % 60);
        }
    }

    private void resizePlayer() {
        try {
            // Toggles between FILL and FIT on each press, moving tamano between 1 and 2.
            if (tamano == 1) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                tamano++;
            } else {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                tamano--;
            }
        }catch (Exception e){
        }
    }


    //PIP
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    /**
     * The action name matches the receiver's IntentFilter, so taps on the PiP button come back to
     * this activity.
     */
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    @Override
    public void onUserLeaveHint() {

        try {
            // Enters picture-in-picture only while playback is wanted. When the player is paused,
            // leaving the app just sends the activity to the background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && videoPlayer.getPlayWhenReady()) {
                try {
                    // Sets the action before entering, so the window opens with the right icon.
                    // Because the outer check already requires playWhenReady, the pause icon is
                    // the one chosen here.
                    updatePictureInPictureActions(
                            playerView.getPlayer().getPlayWhenReady()
                                    ? R.drawable.icono_pip_pause
                                    : R.drawable.icono_pip_play,
                            0,0,null);
                    PipApiHelper.enterPip(Reproductor.this, mPictureInPictureParamsBuilder.build());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, @NonNull Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);

        try {
            if (isInPictureInPictureMode) { //Started Entered PIP
                // The full controller is hidden and kept from auto-showing, because the PiP window
                // only offers the remote action.
                playerView.hideController();
                playerView.setControllerAutoShow(false);
                // Restarts playback in case onPause paused it while the activity moved into
                // picture-in-picture.
                videoPlayer.setPlayWhenReady(true);
                // Listen for broadcast intents that are sent by interactions on the PIP controls.
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) { return; }
                        if (videoPlayer.getPlayWhenReady()){
                            videoPlayer.setPlayWhenReady(false);
                            updatePictureInPictureActions(R.drawable.icono_pip_play, 0,0, intent);
                        }else {
                            videoPlayer.setPlayWhenReady(true);
                            updatePictureInPictureActions(R.drawable.icono_pip_pause, 0,0, intent);
                        }
                    }
                };
                registerReceiver(receiver, new IntentFilter(ACTION_MEDIA_CONTROL));
            } else { //Started Exited PIP
                playerView.setControllerAutoShow(true);
                // Unregisters the receiver set on entry and clears the field, so a new one is
                // built on the next entry.
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a single play/pause RemoteAction that broadcasts ACTION_MEDIA_CONTROL back to this
     * activity, and applies it to the PiP params. A requestCode of 0 and a matching intent make
     * the system update the same PendingIntent.
     */
    void updatePictureInPictureActions(int iconId, int controlType, int requestCode, Intent intent) {

        try {
            final ArrayList<RemoteAction> actions = new ArrayList<>();
            // This is the PendingIntent that is invoked when a user clicks on the action item.
            if (intent == null) {
                // Attaches controlType as an extra. The receiver shown above toggles on any
                // non-null intent and does not read it.
                intent = new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType);
            }
            // FLAG_IMMUTABLE gives the PendingIntent the mutability flag that recent Android
            // versions require.
            PendingIntent intentPlayPause = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            // Create the play/pause action.
            Icon icon = Icon.createWithResource(this, iconId);
            PipApiHelper.prepareActions();
            actions.add( PipApiHelper.createAction(icon, "title", "title", intentPlayPause));
            // This is how you can update action items (or aspect ratio) for Picture-in-Picture mode.
            // Note this call can happen even when the app is not in PiP mode. If that is the case,
            // the arguments will be used for at the next call of #enterPictureInPictureMode.
            mPictureInPictureParamsBuilder.setActions(actions);
            // Pushes the rebuilt params to the activity, so the new icon appears in the open PiP
            // window.
            PipApiHelper.setParams(this, mPictureInPictureParamsBuilder.build());

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    //CHROMECAST
    private void IniciarCast() {

        // Runs each time an episode starts, creating a new CastPlayer for the current linkVideo;
        // the previous episode's player is released first.
        castButton = findViewById(R.id.castButton);
        // Binds the cast button in the current layout to the shared media-route selector.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);

        if (castPlayer != null) {
            castPlayer.release();
        }
        castPlayer = new CastPlayer(castContext);

        // The receiver is given the MIME type of the stream format.
        MediaItem mediaItem = new MediaItem.Builder().setUri(linkVideo).setMimeType(linkVideo.contains(".m3u8")
                ? MimeTypes.APPLICATION_M3U8 : linkVideo.contains(".mpd") ? MimeTypes.APPLICATION_MPD : MimeTypes.VIDEO_MP4).build();

        // When a session connects, the local ExoPlayer is released and the current link is loaded
        // on the cast player. The screen then switches to the cast layout.
        castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
            @Override
            public void onCastSessionAvailable() {
                videoPlayer.release();
                castPlayer.setMediaItem(mediaItem);
                CastItems();
            }

            @Override
            public void onCastSessionUnavailable() {

            }
        });

        castPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only buffering and ready change the status text. Idle and ended states leave it
                // as it was.
                switch (playbackState) {
                    case Player.STATE_BUFFERING: {
                        tv_estado_cast.setText("...Cargando...");
                    } break;
                    case Player.STATE_READY: {
                        tv_estado_cast.setText("");
                    } break;
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

                // The cast views are assigned in CastItems. If this callback fires before those
                // views exist, the null views throw and the exception is caught here.
                try {
                    sb_progreso_cast.setIndeterminate(false);
                    sb_progreso_cast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) { }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) { }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Seek bar values are milliseconds, because seekProgress sets the
                            // bar's maximum to the duration. A drag only seeks while the cast
                            // player is playing.
                            int progress = seekBar.getProgress();
                            if (castPlayer != null && castPlayer.isPlaying()) {
                                castPlayer.seekTo(progress);
                            }
                        }
                    });

                    // Restarts the once-a-second refresh, dropping any loop already posted.
                    seekProgress();
                    tv_duracion.setText(timeInString((int) castPlayer.getDuration()));

                    if (castPlayer.isPlaying()) {
                        play_cast.setVisibility(View.GONE);
                        pausa_cast.setVisibility(View.VISIBLE);

                        // Skips 30000 ms forward or back from the current position. For example,
                        // 60000 ms becomes 90000 ms or 30000 ms.
                        adelante_cast.setOnClickListener(v ->
                                castPlayer.seekTo(castPlayer.getCurrentPosition() + (30000))
                        );
                        atras_cast.setOnClickListener(v ->
                                castPlayer.seekTo(castPlayer.getCurrentPosition() - (30000))
                        );

                        pausa_cast.setOnClickListener(v -> {
                            play_cast.setVisibility(View.VISIBLE);
                            pausa_cast.setVisibility(View.GONE);
                            castPlayer.pause();
                        });
                    }else {
                        pausa_cast.setVisibility(View.GONE);
                        play_cast.setVisibility(View.VISIBLE);
                        play_cast.setOnClickListener(v -> {
                            play_cast.setVisibility(View.GONE);
                            pausa_cast.setVisibility(View.VISIBLE);
                            castPlayer.play();
                        });
                    }
                } catch (Exception e) {
                    Log.i("Error", e.toString());
                }

            }
        });
    }

    private void CastItems() {

        // Fixes the screen to portrait and replaces the whole content view. The player views found
        // in items are then no longer on screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.others_cast_player);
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

        //POSTER
        try {
            // Loads the same poster twice: sharp into img_cast, and blurred with radius 22 into
            // the background image.
            Glide.with(this).load(imagenCatalogo).into(img_cast);
            AsyncTask.execute(() -> {
                runOnUiThread(() -> {
                    Glide.with(this)
                            .load(imagenCatalogo)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(22)))
                            .into(img_cast_blurp);
                });
            });
        }catch (Exception e){
            Log.i("Error", e.toString());
        }

        tv_nombre_cast.setText(nombreCatalogo);
        tv_episodio_cast.setText("Episodio: " + numeroCapitulo);

        // Back releases the cast player and closes the activity, which leads to onDestroy.
        btn_atras.setOnClickListener(v -> {
            castPlayer.release();
            finish();
        });
        pausa_cast.setVisibility(View.GONE);

    }

    @SuppressWarnings("DefaultLocale")
    private String timeInString(int duration) {

        boolean seg, min, hour;
        // 3725000 ms gives 5 s, 2 min and 1 h, written as "01 : 02 : 05". 65000 ms gives " 01 : 05
        // ", and 45000 ms gives " 00 : 45 ". Hours wrap at 24, and 0 gives "00:00".
        int durationSec = duration / 1000 % 60;
        int durationMin = duration / (1000 * 60) % 60;
        int durationHour = duration / (1000 * 60 * 60) % 24;

        seg = durationSec != 0;
        min = durationMin != 0;
        hour = durationHour != 0;

        String timeString;

        if (hour){
            timeString = String.format("%02d : %02d : %02d", durationHour, durationMin, durationSec);
        } else if (min){
            timeString = String.format(" %02d : %02d ", durationMin, durationSec);
        } else if (seg) {
            timeString = String.format(" %02d : %02d ", durationMin, durationSec);
        } else {
            timeString = "00:00";
        }

        return timeString;
    }

    private void seekProgress() {
        // Reposts itself every 1000 ms, refreshing the bar and the elapsed time. The previous loop
        // is removed first, and onDestroy removes the last one.
        mHandler.removeCallbacksAndMessages(null);
        // Called from a player listener on the main thread, so the first refresh runs at once.
        // Later refreshes come from mHandler every 1000 ms and keep being posted even while
        // castPlayer is null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (castPlayer != null) {
                    // The maximum is reset on every tick, because the duration can change after
                    // the first refresh.
                    sb_progreso_cast.setMax((int) castPlayer.getDuration());
                    sb_progreso_cast.setProgress((int) castPlayer.getCurrentPosition());
                    tv_progreso.setText(timeInString((int) castPlayer.getCurrentPosition()));
                }
                mHandler.postDelayed(this, 1000);
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the bars again each time the window regains focus, since dialogs and the system
        // can bring them back.
        if (hasFocus) {
            hideSystemUI();
        }
    }
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                // Hide the nav bar and status bar
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Make navigation bar "sticky" so that it will not show by a touch
                        // Only temporarily shows when user swipes from a screen edge.
                        // The bar automatically disappears again after a moment.
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the cast refresh loop, so it no longer posts to the finished activity.
        mHandler.removeCallbacksAndMessages(null);
        if (videoPlayer != null) {
            //GUARDAR PROGRESO LOCAL DEL CAPITULO
            time = videoPlayer.getContentPosition();
            new UtilidadesReproductor().guardarProgreso(this, nombreCatalogo, numeroCapitulo, time);
            //GUARDAR HISTORIAL
            new UtilidadesReproductor().guardarHistorial(idCatalogo, nombreCatalogo, imagenCatalogo, numeroCapitulo, userUID);
            videoPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            try {
                // Also runs when the activity moves into picture-in-picture. The mode-change
                // callback then turns playback back on.
                videoPlayer.pause();
            } catch (Exception e) {
                Log.i("LOG_TAG", e.toString());
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            try {
                // Restarts playback on return to the foreground, even if the user had paused
                // before leaving.
                videoPlayer.play();
            } catch (Exception e) {
                Log.i("LOG_TAG", e.toString());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Stopping while still in picture-in-picture, for example when the PiP window is
            // dismissed, releases the player and finishes the activity.
            if (PipApiHelper.isInPip(this)) {
                videoPlayer.release();
                finish();
            }
        } catch (Exception e) {
            Log.i("LOG_TAG", e.toString());
        }
    }

}

// Stand-in (stubs/) del CastPlayer de ExoPlayer: un dispositivo cast es un aparato que aquí no hay,
// así que nunca hay sesión disponible; guarda lo que la app le pide, nada más.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;
import java.util.List;

public class CastPlayer {

    private final List<Player.Listener> listeners = new ArrayList<>();
    private SessionAvailabilityListener sessionListener;
    private MediaItem mediaItem;
    private boolean reproduciendo;
    private long posicion;

    public CastPlayer(CastContext castContext) {
    }

    /**
     * Never called in this stub; ExoPlayer's CastPlayer calls it as cast sessions start and end.
     */
    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        sessionListener = listener;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        posicion = 0;
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public boolean isPlaying() {
        return reproduciendo;
    }

    public void play() {
        reproduciendo = mediaItem != null;
    }

    public void pause() {
        reproduciendo = false;
    }

    public void seekTo(long posicion) {
        this.posicion = Math.max(0, posicion);
    }

    public long getCurrentPosition() {
        return posicion;
    }

    public long getDuration() {
        return 0;
    }

    public void release() {
        reproduciendo = false;
        listeners.clear();
        sessionListener = null;
    }
}

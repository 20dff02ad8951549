// Stand-in (stubs/) de la extensión cast de ExoPlayer, que no se sirve.
package com.google.android.exoplayer2.ext.cast;

public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}

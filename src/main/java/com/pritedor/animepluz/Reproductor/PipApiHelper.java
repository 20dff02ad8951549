/*
 * Wraps the picture-in-picture calls that need API 26 in static methods, so the player activities
 * can reach them behind an SDK check. Each activity-taking method has one overload for Reproductor
 * and one for Reproductor_Latino, and each passes its arguments straight to that activity's own
 * picture-in-picture method. Callers build params with newParamsBuilder, add actions made by
 * createAction, and apply the result with setParams or enterPip.
 */
package com.pritedor.animepluz.Reproductor;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Helper class to hold PiP API calls that require API level 26.
 */
@RequiresApi(Build.VERSION_CODES.O)
public final class PipApiHelper {

    public static PictureInPictureParams.Builder newParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    /**
     * The PendingIntent is sent when the user taps this action's button in the picture-in-picture
     * window.
     */
    public static RemoteAction createAction(Icon icon, CharSequence title, CharSequence contentDescription,
                                     PendingIntent intent) {
        return new RemoteAction(icon, title, contentDescription, intent);
    }

    public static void prepareActions() {

    }

    public static void setParams(Reproductor reproductor, PictureInPictureParams pictureInPictureParams) {
        reproductor.setPictureInPictureParams(pictureInPictureParams);
    }

    public static void setParams(Reproductor_Latino reproductor, PictureInPictureParams pictureInPictureParams) {
        reproductor.setPictureInPictureParams(pictureInPictureParams);
    }

    public static boolean isInPip(Reproductor activity) {
        return activity.isInPictureInPictureMode();
    }

    /**
     * Returns the platform's result for the entry request; Reproductor ignores the returned value.
     */
    public static boolean enterPip(Reproductor activity, PictureInPictureParams params) {
        return activity.enterPictureInPictureMode(params);
    }

    public static boolean isInPip(Reproductor_Latino activity) {
        return activity.isInPictureInPictureMode();
    }

    public static boolean enterPip(Reproductor_Latino activity, PictureInPictureParams params) {
        return activity.enterPictureInPictureMode(params);
    }

}

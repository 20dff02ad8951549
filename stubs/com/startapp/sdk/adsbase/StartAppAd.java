// Stand-in (stubs/) del anuncio intersticial de StartApp: un diálogo simple, sin anuncio de ningún sitio.
package com.startapp.sdk.adsbase;

import android.app.AlertDialog;
import android.content.Context;

public class StartAppAd {

    public static void disableAutoInterstitial() {
    }

    public static void showAd(Context context) {
        new AlertDialog.Builder(context).setMessage("Publicidad").setPositiveButton("Cerrar", null).show();
    }
}

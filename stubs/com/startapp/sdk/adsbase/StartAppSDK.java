// Stand-in (stubs/) del SDK de anuncios StartApp, que aquí no se sirve: no pide ni muestra anuncios
// de ningún sitio. Solo los miembros que llama Ads.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.content.SharedPreferences;

public class StartAppSDK {

    public static SharedPreferences getExtras(Context context) {
        return context.getSharedPreferences("startapp_extras", Context.MODE_PRIVATE);
    }

    public static void setUserConsent(Context context, String tipo, long fecha, boolean consentimiento) {
    }

    public static void enableReturnAds(boolean activar) {
    }

    public static void init(Context context, String appId) {
    }
}

/*
 * Static helpers around the StartApp SDK. iniciar writes the privacy and consent values before
 * calling init, so they are already set when the SDK starts. The other two helpers show a
 * full-screen ad or attach a banner to a given layout.
 */
package com.pritedor.animepluz.Anuncios;

import android.content.Context;
import android.widget.RelativeLayout;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class Ads {

    public static void iniciar(Context context) {
        StartAppSDK.getExtras(context).edit().putString("IABUSPrivacy_String", "1YNN").apply();
        StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), true);
        StartAppSDK.enableReturnAds(false);
        StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID");
    }

    public static void mostrarInterstitial(Context context) {
        StartAppAd.disableAutoInterstitial();
        StartAppAd.showAd(context);
    }

    public static void mostrarBanner(Context context, RelativeLayout layout) {
        Banner banner = new Banner(context);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner wraps to its own size, is centred horizontally and is pinned to the bottom of
        // the given RelativeLayout.
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(banner, bannerParameters);
    }

}

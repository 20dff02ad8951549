/*
 * Fragment that shows a web ad page in a WebView with a visible countdown, then removes itself
 * from its FragmentManager after 15 seconds. The view references are set in onCreateView and used
 * in onViewCreated to load the page and start the timer. onDestroyView cancels the timer so it
 * cannot fire after the view is gone.
 */
package com.pritedor.animepluz.Anuncios;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pritedor.animepluz.R;

public class AdsTerraFragment extends Fragment {

    TextView tv_tiempo;
    View view;
    WebView web;
    CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ads_terra, container, false);

        // Referencia
        web = view.findViewById(R.id.wv_ads_terra);
        tv_tiempo = view.findViewById(R.id.tv_tiempo);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        web.loadUrl("https://www.highcpmgate.com/evueax6fi?key=YOUR_ADSTERRA_KEY");

        // Cargar web
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        web.clearSslPreferences();
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        web.setWebViewClient(new WebViewClient());
        web.clearSslPreferences();
        web.getSettings().setLoadsImagesAutomatically(true);
        web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_CACHE_ELSE_NETWORK serves cached copies even when they are stale, and goes to the
        // network only on a cache miss.
        web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setEnableSmoothTransition(true);

        // Se cancela al destruir la vista; si la pantalla ya guardó su estado, quitar el anuncio
        // no necesita guardarse
        countDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With a 15000 ms run and 1000 ms ticks, the text stays unchanged until less than
                // 12000 ms remain. For example, 11800 ms shows "11", and each later tick shows the
                // whole seconds left.
                if (millisUntilFinished < 12000) {
                    tv_tiempo.setText(String.valueOf(millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                getFragmentManager()
                        .beginTransaction()
                        .remove(AdsTerraFragment.this)
                        .commitAllowingStateLoss();
            }
        };

        countDownTimer.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countDownTimer.cancel();
    }

}

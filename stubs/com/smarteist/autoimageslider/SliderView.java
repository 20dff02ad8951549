// Reemplazo (stubs/) de la librería autoimageslider, que no se sirve: muestra una página del
// adaptador a la vez y, con el ciclo automático, pasa a la siguiente cada 4 s.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This stub has no swiping, no indicator dots and no page animation, all of which the library's
 * SliderView provides, so pages change only through the timer.
 */
public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    private static final long INTERVALO = 4000;

    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable avanzar = this::avanzar;
    private int posicion, direccion;
    private boolean autoCiclo;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) adapter;
        mostrar(0);
    }

    // AUTO_CYCLE_DIRECTION_RIGHT avanza hacia la derecha; cualquier otro valor, hacia la izquierda
    public void setAutoCycleDirection(int direccion) {
        this.direccion = direccion;
    }

    public void setAutoCycle(boolean autoCiclo) {
        this.autoCiclo = autoCiclo;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(avanzar);
        if (autoCiclo) handler.postDelayed(avanzar, INTERVALO);
    }

    private void avanzar() {
        int total = adapter == null ? 0 : adapter.getCount();
        if (total > 0) mostrar((posicion + (direccion == AUTO_CYCLE_DIRECTION_RIGHT ? 1 : total - 1)) % total);
        startAutoCycle();
    }

    /**
     * A new holder is built and bound for every page shown, and the previous view is simply
     * removed.
     */
    private void mostrar(int nueva) {
        posicion = nueva;
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) return;
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, posicion);
        addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(avanzar);
        super.onDetachedFromWindow();
    }
}

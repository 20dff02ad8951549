package com.pritedor.animepluz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.pritedor.animepluz.servidor.ServidorAnimePluz;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Base de las pruebas: el servidor de stubs/ en un puerto libre y las ayudas para esperar a la app. */
@RunWith(RobolectricTestRunner.class)
public abstract class Prueba {

    protected static ServidorAnimePluz servidor;

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        // Port 0 lets the server take a free port; servidor.base carries the address it chose.
        servidor = new ServidorAnimePluz(0, "stubs/datos.json");
        servidor.iniciar();
        // The app reads these properties for its API and news addresses, so they must be set
        // before any activity starts.
        System.setProperty("animepluz.api", servidor.base);
        System.setProperty("animepluz.noticias", servidor.base + "noticias/");
    }

    @AfterClass
    public static void detenerServidor() {
        servidor.detener();
    }

    @Before
    public void cerrarSesion() {
        // The FirebaseAuth instance is shared by every test, so each test starts signed out.
        FirebaseAuth.getInstance().signOut();
    }

    protected static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Corre el hilo principal, adelantando el reloj de a 10 ms (los loopers de fondo, como el de
     * ExoPlayer, siguen ese reloj), hasta que se cumple la condición.
     */
    protected static void esperar(BooleanSupplier condicion) {
        // The limit is 15 s of real time. Each round advances the fake clock 10 ms and sleeps 20
        // ms, so background threads can answer.
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            // The check comes after the clock moves, so even a condition that is already true runs
            // the looper once.
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) throw new AssertionError("la condición no se cumplió a tiempo");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void esperarToast(String texto) {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Crea una cuenta nueva en el stand-in de inicio de sesión y entra con ella. */
    protected static String[] usuarioNuevo() {
        // Eight characters of a random UUID give each test its own account.
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@correo.example";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secreto1");
        // The returned tasks are not awaited, so getCurrentUser() below is only non-null if
        // sign-in has completed when these calls return.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secreto1");
        return new String[]{email, "secreto1", FirebaseAuth.getInstance().getCurrentUser().getUid()};
    }

    protected static void escribir(Activity a, int id, String texto) {
        ((android.widget.TextView) a.findViewById(id)).setText(texto);
    }

    protected static void pulsar(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lleva la lista hasta la fila pedida, deja que la ventana acomode la pantalla y devuelve la fila tal como se ve. */
    protected static android.view.View hijo(androidx.recyclerview.widget.RecyclerView rv, int posicion) {
        // Only laid-out rows have a ViewHolder. The 50 ms idle lets the scroll and layout finish
        // before the lookup.
        rv.scrollToPosition(posicion);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        androidx.recyclerview.widget.RecyclerView.ViewHolder fila = rv.findViewHolderForAdapterPosition(posicion);
        if (fila == null) throw new AssertionError("la fila " + posicion + " no se ve en la ventana");
        return fila.itemView;
    }

    /** Para un miembro Gratis: la primera fila y el banner se ven enteros en la ventana, con alto. */
    protected static void filaYBannerEnVentana(Activity a, androidx.recyclerview.widget.RecyclerView rv) {
        // Child 0 of the banner container exists only for Gratis members; for others this lookup
        // fails.
        for (android.view.View v : new android.view.View[]{hijo(rv, 0), ((android.view.ViewGroup) a.findViewById(R.id.bannerAdContainer)).getChildAt(0)}) {
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            // The view must be shown, have a height, and lie between the top and bottom of the
            // decor view.
            if (!v.isShown() || v.getHeight() == 0 || xy[1] < 0 || xy[1] + v.getHeight() > a.getWindow().getDecorView().getHeight()) {
                throw new AssertionError(v + " no se ve entero en la ventana");
            }
        }
    }

    protected static int filas(androidx.recyclerview.widget.RecyclerView rv) {
        // -1 when there is no adapter yet, so a wait for 0 rows is not met before the list is set
        // up.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Desplaza la lista hacia abajo, como quien busca más al final, y deja correr la animación. */
    protected static void deslizar(androidx.recyclerview.widget.RecyclerView rv) {
        // 5000 px is far past the end of any page here. The 500 ms idle lets the smooth scroll and
        // its scroll callbacks finish.
        rv.smoothScrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Elige una pestaña de la barra inferior de Act_principal. */
    protected static void irA(Activity act, int id) {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) act.findViewById(R.id.bottom_nav)).setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android quita y vuelve a crear la vista del fragmento de la pantalla, como al volver atrás; devuelve la lista nueva. */
    protected static androidx.recyclerview.widget.RecyclerView rehacerVista(androidx.fragment.app.FragmentActivity act, int lista) {
        androidx.fragment.app.FragmentManager fm = act.getSupportFragmentManager();
        androidx.fragment.app.Fragment f = fm.findFragmentById(R.id.container);
        // commitNow applies each step at once. Detach then attach destroys and recreates the view
        // but keeps the same fragment instance and its fields.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        return act.findViewById(lista);
    }

    /** Espera un poco con el hilo principal quieto, para que las tareas de fondo terminen sin mostrar nada. */
    protected static void dejarTerminar() {
        try {
            // This is real time with the main looper not run, so results finish in the background
            // but are not yet shown.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Un usuario nuevo entra como en la app: Splash crea su cuenta y abre Act_principal. */
    protected static com.pritedor.animepluz.Actividades.Act_principal entrar() {
        usuarioNuevo();
        Activity splash = Robolectric.buildActivity(com.pritedor.animepluz.Actividades.Splash.class).setup().get();
        // Splash opens Act_principal itself; this builds that activity from the intent Splash
        // sent.
        return abrirSiguiente(splash, com.pritedor.animepluz.Actividades.Act_principal.class);
    }

    /** La actividad que la anterior pidió abrir (espera a que la pida), creada como la abre Android. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T abrirSiguiente(Activity desde, Class<T> clase) {
        // Peek waits without taking the intent; getNextStartedActivity then removes it, so a later
        // check sees only newer launches.
        esperar(() -> shadowOf(desde).peekNextStartedActivity() != null);
        Intent intent = shadowOf(desde).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(clase.getName())) {
            throw new AssertionError("se esperaba abrir " + clase.getSimpleName() + " y se abrió " + intent);
        }
        // Built from the sent intent, so its extras reach the new activity as they would on a
        // device.
        return Robolectric.buildActivity(clase, intent).setup().get();
    }
}

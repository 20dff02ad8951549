/*
 * Runs the sign-in, sign-up, password recovery, Splash and update screens under Robolectric
 * against FirebaseAuth and the test server in servidor. Each screen is followed to the next
 * activity it starts, through abrirSiguiente. Splash is checked for its retry paths when offline
 * and when the configuration fails, for the membership it stores in UserSettings and writes to the
 * server, and for the jump to Actualizacion when the configured version is newer. Tests that
 * change shared server data restore it in a finally block so later tests see the original values.
 */
package com.pritedor.animepluz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.pritedor.animepluz.Actividades.Act_principal;
import com.pritedor.animepluz.Actividades.Login;
import com.pritedor.animepluz.Actividades.Recuperar;
import com.pritedor.animepluz.Actividades.Registrar;
import com.pritedor.animepluz.Actividades.Splash;
import com.pritedor.animepluz.Utilidades.APIs;
import com.pritedor.animepluz.Utilidades.Actualizacion;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;

/** Iniciar sesión, registrarse, recuperar la contraseña, Splash y la actualización. */
public class SesionTest extends Prueba {

    /**
     * The same preferences file the app reads for the user id, the membership and the days left.
     */
    private static SharedPreferences ajustes() {
        return contexto().getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
    }

    /**
     * Returns the raw account JSON body; callers either parse respuesta[0] or search the text.
     */
    private static String cuentaEnServidor(String uid) throws Exception {
        return Jsoup.connect(new APIs().obtenerCuenta(uid)).ignoreContentType(true).execute().body();
    }

    @Test
    public void iniciarSesionAbreSplashYLuegoElInicio() {
        // u holds the new user's email, password and id at indexes 0, 1 and 2.
        String[] u = usuarioNuevo();
        // Signing out makes Login show its form instead of skipping ahead to Splash.
        FirebaseAuth.getInstance().signOut();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        escribir(login, R.id.mail, u[0]);
        escribir(login, R.id.pass, u[1]);
        pulsar(login, R.id.btn_ingresar);
        // Login must start Splash and finish itself, so going back does not return to it.
        Splash splash = abrirSiguiente(login, Splash.class);
        assertTrue(login.isFinishing());
        abrirSiguiente(splash, Act_principal.class);
    }

    @Test
    public void inicioDeSesionRechazaCamposVaciosYDatosErroneos() {
        String[] u = usuarioNuevo();
        FirebaseAuth.getInstance().signOut();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The first click has both fields empty; the second uses a wrong password for a real
        // account, and that must not start any activity either.
        pulsar(login, R.id.btn_ingresar);
        esperarToast("Primero completa todos los campos");
        escribir(login, R.id.mail, u[0]);
        escribir(login, R.id.pass, "otraClave");
        pulsar(login, R.id.btn_ingresar);
        esperarToast("Comprueba los  datos ingresados");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void conSesionIniciadaLoginPasaDirectoASplash() {
        // There is no signOut here, so the user created by usuarioNuevo is still signed in and
        // Login forwards to Splash at once.
        usuarioNuevo();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        abrirSiguiente(login, Splash.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registrarseVuelveAlLoginYLaCuentaPuedeEntrar() {
        Registrar registrar = Robolectric.buildActivity(Registrar.class).setup().get();
        // Both password fields must match and have at least six characters, as
        // registroMuestraCadaError checks.
        escribir(registrar, R.id.mail, "nueva@correo.example");
        escribir(registrar, R.id.pass_1, "clave123");
        escribir(registrar, R.id.pass_2, "clave123");
        pulsar(registrar, R.id.btn_registrar);
        esperarToast("¡Te has registrado!");
        // Registration returns to Login rather than signing straight in, and the new credentials
        // must then reach Splash.
        Login login = abrirSiguiente(registrar, Login.class);
        escribir(login, R.id.mail, "nueva@correo.example");
        escribir(login, R.id.pass, "clave123");
        pulsar(login, R.id.btn_ingresar);
        abrirSiguiente(login, Splash.class);
    }

    @Test
    public void registroMuestraCadaError() {
        String[] u = usuarioNuevo();
        Registrar registrar = Robolectric.buildActivity(Registrar.class).setup().get();
        // The errors are triggered one at a time: empty fields, a five-character password,
        // mismatched passwords, and an email already in use.
        pulsar(registrar, R.id.btn_registrar);
        esperarToast("Comprueba que todos los campos esten completos.");
        escribir(registrar, R.id.mail, "otra@correo.example");
        escribir(registrar, R.id.pass_1, "12345");
        escribir(registrar, R.id.pass_2, "12345");
        pulsar(registrar, R.id.btn_registrar);
        esperarToast("La contraseña debe tener al menos 6 caracteres.");
        escribir(registrar, R.id.pass_1, "123456");
        escribir(registrar, R.id.pass_2, "654321");
        pulsar(registrar, R.id.btn_registrar);
        esperarToast("Las contraseñas no coinciden.");
        // pass_1 still holds "123456" from before, so making pass_2 match leaves the existing
        // email as the only fault.
        escribir(registrar, R.id.mail, u[0]);
        escribir(registrar, R.id.pass_2, "123456");
        pulsar(registrar, R.id.btn_registrar);
        esperarToast("¡Este correo ya ha sido registrado!");
        assertNull(shadowOf(registrar).getNextStartedActivity());
    }

    @Test
    public void recuperarContrasena() {
        String[] u = usuarioNuevo();
        Recuperar recuperar = Robolectric.buildActivity(Recuperar.class).setup().get();
        // Order: an empty field, then an unknown email, then the real one, after which Recuperar
        // sends the user back to Login.
        pulsar(recuperar, R.id.btn_recuperar);
        esperarToast("Primero ingresa el correo electrónico");
        escribir(recuperar, R.id.mail, "nadie@correo.example");
        pulsar(recuperar, R.id.btn_recuperar);
        esperarToast("Error: parece que el correo no está registrado");
        escribir(recuperar, R.id.mail, u[0]);
        pulsar(recuperar, R.id.btn_recuperar);
        esperarToast("Se ha enviado el correo");
        abrirSiguiente(recuperar, Login.class);
    }

    @Test
    public void splashSinConexionReintentaYCreaLaCuentaGratis() throws Exception {
        String uid = usuarioNuevo()[2];
        ConnectivityManager cm = (ConnectivityManager) contexto().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored; a null active network is how being
        // offline is simulated.
        NetworkInfo red = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("Sin conexión a internet, conectate a internet e intentalo nuevamente",
                ((TextView) splash.findViewById(R.id.tv_splash)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_reintentar).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // When Robolectric had no active network to begin with, a connected Wi-Fi network is built
        // instead.
        shadowOf(cm).setActiveNetworkInfo(red != null ? red : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        pulsar(splash, R.id.btn_reintentar);
        abrirSiguiente(splash, Act_principal.class);
        // The server account ends up with membership Gratis, and the same id and membership are
        // stored in UserSettings.
        assertEquals("Gratis", new JSONObject(cuentaEnServidor(uid)).getJSONArray("respuesta").getJSONObject(0).getString("membresia"));
        assertEquals(uid, ajustes().getString("user", null));
        assertEquals("Gratis", ajustes().getString("membresia", null));
    }

    @Test
    public void splashNoEsperaAlServidorLentoYReintentaSiLaConfiguracionFalla() throws Exception {
        usuarioNuevo();
        Splash splash;
        synchronized (servidor) {
            // While the lock is held the screen already shows the update-search text, so setup
            // does not wait on the server.
            splash = Robolectric.buildActivity(Splash.class).setup().get();
            assertEquals("Buscando actualizaciones...", ((TextView) splash.findViewById(R.id.tv_splash)).getText().toString());
        }
        abrirSiguiente(splash, Act_principal.class);

        // Removing the configuration entry makes the update check fail; finally puts it back
        // before the retry below, so the retry goes through.
        Object configuracion = servidor.datos.remove("configuracion");
        Splash otro;
        try {
            otro = Robolectric.buildActivity(Splash.class).setup().get();
            esperar(() -> otro.findViewById(R.id.btn_reintentar).getVisibility() == View.VISIBLE);
            assertEquals("No se pudo buscar actualizaciones, intentalo nuevamente",
                    ((TextView) otro.findViewById(R.id.tv_splash)).getText().toString());
        } finally {
            servidor.datos.put("configuracion", configuracion);
        }
        pulsar(otro, R.id.btn_reintentar);
        abrirSiguiente(otro, Act_principal.class);
    }

    @Test
    public void splashVenceElPremiumPasadoYConservaElVigente() throws Exception {
        // entrar signs in, so the current Firebase user supplies the id.
        entrar();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A past expiry date makes Splash downgrade the account to Gratis, both locally and on the
        // server.
        Jsoup.connect(new APIs().cambiarMembresia(uid, "Premium") + "&fechaVencimiento=2020-01-01").ignoreContentType(true).execute();
        abrirSiguiente(Robolectric.buildActivity(Splash.class).setup().get(), Act_principal.class);
        assertEquals("Gratis", ajustes().getString("membresia", null));
        assertTrue(cuentaEnServidor(uid).contains("\"membresia\":\"Gratis\""));

        // With no explicit date the Premium grant is current, and Splash keeps it and stores "30"
        // as the days left.
        Jsoup.connect(new APIs().cambiarMembresia(uid, "Premium")).ignoreContentType(true).execute();
        abrirSiguiente(Robolectric.buildActivity(Splash.class).setup().get(), Act_principal.class);
        assertEquals("Premium", ajustes().getString("membresia", null));
        assertEquals("30", ajustes().getString("diasRestantes", null));
    }

    @Test
    public void versionNuevaAbreActualizacionQueDescargaYOfreceInstalar() throws Exception {
        usuarioNuevo();
        // Version 4 in the server configuration triggers the update; finally sets it back to 3 for
        // the other tests.
        servidor.datos.getJSONObject("configuracion").put("version", "4");
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            esperarActualizacion(splash);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
            // The grant is delivered by hand with request code 500, the same code the Android 12
            // test uses.
            splash.onRequestPermissionsResult(500, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            Actualizacion actualizacion = abrirSiguiente(splash, Actualizacion.class);
            assertEquals("Nueva versión disponible: 4", ((TextView) actualizacion.findViewById(R.id.tv_version)).getText().toString());
            // The install intent is started only after the download finishes, so it is polled for.
            esperar(() -> shadowOf(actualizacion).peekNextStartedActivity() != null);
            Intent instalar = shadowOf(actualizacion).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", instalar.getType());
            assertEquals("content", instalar.getData().getScheme());
            assertEquals("Descarga completa", ((TextView) actualizacion.findViewById(R.id.tv_descargando)).getText().toString());
            // The APK is saved in the app's external files directory as AnimePluz-4.apk and must
            // be 200 * 1024 = 204800 bytes long.
            File apk = new File(actualizacion.getExternalFilesDir(null), "AnimePluz-4.apk");
            assertEquals(200 * 1024, apk.length());
        } finally {
            servidor.datos.getJSONObject("configuracion").put("version", "3");
        }
    }

    private static void esperarActualizacion(Splash splash) {
        esperar(() -> ((TextView) splash.findViewById(R.id.tv_splash)).getText().toString().startsWith("Es necesario actualizar"));
        // The extra 5 s of virtual time lets the permission request that follows the message fire
        // before callers inspect it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void enAndroid12ElPermisoDenegadoSeVuelveAPedirSoloSiElSistemaPregunta() throws Exception {
        usuarioNuevo();
        // Reporting Android 12 puts Splash on the path where a denied permission is asked for
        // again only when the system would show a rationale.
        ShadowBuild.setVersionRelease("12");
        String permiso = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        servidor.datos.getJSONObject("configuracion").put("version", "4");
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            esperarActualizacion(splash);
            // Round one sets the rationale flag to true and round two to false.
            for (boolean pregunta : new boolean[]{true, false}) {
                shadowOf(contexto().getPackageManager()).setShouldShowRequestPermissionRationale(permiso, pregunta);
                // The request captured before the denial is compared afterwards, and a different
                // object means Splash asked again.
                ShadowActivity.PermissionsRequest pedido = shadowOf(splash).getLastRequestedPermission();
                // El sistema responde como Android: termina la petición pendiente y avisa a la actividad
                ReflectionHelpers.callInstanceMethod(android.app.Activity.class, splash, "dispatchRequestPermissionsResult",
                        ClassParameter.from(int.class, 500), ClassParameter.from(Intent.class, new Intent()
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permiso})
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED})));
                // With the rationale true a fresh request must appear; with it false the last
                // request stays the same object.
                assertEquals(pregunta, pedido != shadowOf(splash).getLastRequestedPermission());
            }
        } finally {
            servidor.datos.getJSONObject("configuracion").put("version", "3");
        }
    }
}

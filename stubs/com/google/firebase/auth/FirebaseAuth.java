// Stand-in (stubs/) del servicio de inicio de sesión FirebaseAuth, que aquí no se puede tener:
// las cuentas viven en memoria durante la ejecución. Solo los miembros que llama la app.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts live only in the two maps for the life of the process, and every task is already
 * complete when returned.
 */
public class FirebaseAuth {

    private static FirebaseAuth instancia;

    // correo -> usuario y su contraseña
    final Map<String, FirebaseUser> usuarios = new HashMap<>();
    final Map<String, String> claves = new HashMap<>();
    private FirebaseUser actual;

    public static synchronized FirebaseAuth getInstance() {
        if (instancia == null) instancia = new FirebaseAuth();
        return instancia;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return actual;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser usuario = usuarios.get(email);
        // A wrong password or unknown email fails with a plain Exception here, not with a
        // FirebaseAuthException subclass as in Firebase.
        if (usuario == null || !claves.get(email).equals(password)) {
            return Tasks.forException(new Exception("Correo o contraseña incorrectos"));
        }
        actual = usuario;
        return Tasks.forResult(() -> usuario);
    }

    /**
     * Firebase rejects passwords under six characters and signs the new user in, while this stub
     * stores any password and leaves getCurrentUser unchanged.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (usuarios.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("El correo ya está en uso"));
        }
        FirebaseUser usuario = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", "").substring(0, 28), email);
        usuarios.put(email, usuario);
        claves.put(email, password);
        return Tasks.forResult(() -> usuario);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!usuarios.containsKey(email)) {
            return Tasks.forException(new Exception("No hay ningún usuario con ese correo"));
        }
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        actual = null;
    }

    synchronized void eliminar(FirebaseUser usuario) {
        usuarios.remove(usuario.getEmail());
        claves.remove(usuario.getEmail());
        if (actual == usuario) actual = null;
    }
}

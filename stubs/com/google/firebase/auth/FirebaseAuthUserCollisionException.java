// Stand-in (stubs/): FirebaseAuth la da al crear una cuenta con un correo ya registrado.
package com.google.firebase.auth;

/**
 * Extends Exception directly, while in Firebase it extends FirebaseAuthException.
 */
public class FirebaseAuthUserCollisionException extends Exception {
    public FirebaseAuthUserCollisionException(String mensaje) {
        super(mensaje);
    }
}

// Stand-in (stubs/) del resultado de inicio de sesión de FirebaseAuth.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}

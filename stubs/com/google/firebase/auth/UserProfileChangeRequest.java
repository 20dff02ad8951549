// Stand-in (stubs/) del cambio de perfil de FirebaseAuth: solo el nombre, que EditarPerfil cambia.
package com.google.firebase.auth;

public class UserProfileChangeRequest {

    private final String nombre;

    private UserProfileChangeRequest(String nombre) {
        this.nombre = nombre;
    }

    public String getDisplayName() {
        return nombre;
    }

    public static class Builder {
        private String nombre;

        public Builder setDisplayName(String nombre) {
            this.nombre = nombre;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(nombre);
        }
    }
}

// Stand-in (stubs/) del usuario de FirebaseAuth: solo los miembros que llama la app.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid, email;
    private String nombre;
    private Uri foto;

    FirebaseUser(FirebaseAuth auth, String uid, String email) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return nombre;
    }

    /**
     * Nothing in this stub ever sets the photo, so this is always null, whereas Firebase returns
     * the profile photo URI.
     */
    public Uri getPhotoUrl() {
        return foto;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest cambios) {
        if (cambios.getDisplayName() != null) nombre = cambios.getDisplayName();
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        auth.eliminar(this);
        return Tasks.forResult(null);
    }
}

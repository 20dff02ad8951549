/*
 * Hosts the main screen: after setting the layout it relaxes the main thread's StrictMode policy,
 * shows the home fragment in the container, and swaps the container's fragment whenever a bottom
 * navigation item is picked.
 */
package com.pritedor.animepluz.Actividades;

import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pritedor.animepluz.Fragmentos.Fragmento_Home;
import com.pritedor.animepluz.Fragmentos.Fragmento_Noticias;
import com.pritedor.animepluz.Fragmentos.Fragmento_Perfil;
import com.pritedor.animepluz.Fragmentos.Fragmento_Sub;
import com.pritedor.animepluz.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Act_principal extends AppCompatActivity {
    BottomNavigationView bottom_nav;
    FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_principal);
        conexion();
        widgets();
    }
    private void conexion() {
        // permitAll lifts every thread check, so network or disk work run on the main thread is
        // not stopped by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
    private void widgets(){
        fragmentManager = getSupportFragmentManager();
        bottom_nav=findViewById(R.id.bottom_nav);
        // The home fragment is placed before any item is tapped, so the container starts with the
        // home screen.
        fragmentManager.beginTransaction().replace(R.id.container,new Fragmento_Home()).commit();

        bottom_nav.setOnItemSelectedListener(item -> {
            // Each selection builds a new fragment instance; an id outside the four known items
            // leaves it null and shows the error toast instead.
            Fragment fragment = null;
            if (item.getItemId() == R.id.principal){
                fragment = new Fragmento_Home();
            }
            if (item.getItemId() == R.id.lista){
                fragment = new Fragmento_Sub();
            }
            if (item.getItemId() == R.id.noticias){
                fragment = new Fragmento_Noticias();
            }
            if (item.getItemId() == R.id.perfil){
                fragment = new Fragmento_Perfil();
            }
            if (fragment != null) {
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            } else{
                Toast.makeText(this, "Error en creacion de fragment", Toast.LENGTH_SHORT).show();
            }
            // Returning true tells the view to mark the tapped item as selected, even when no
            // fragment was created.
            return true;
        });
    }

}

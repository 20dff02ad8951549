package com.pritedor.animepluz.Utilidades;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pritedor.animepluz.R;

/**
 * Aviso DMCA que abre Soporte.
 */
public class DMCA extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dmca);

        ImageButton btn_atras = findViewById(R.id.btn_atras);
        btn_atras.setOnClickListener(v -> finish());
    }
}

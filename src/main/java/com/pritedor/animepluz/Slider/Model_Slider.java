package com.pritedor.animepluz.Slider;

/**
 * Un elemento del slider de inicio: su texto, su imagen, la acción al pulsarlo ("web" o "paypal")
 * y el enlace que abre.
 */
public class Model_Slider {

    private String descripcion, imagen, accion, enlace;

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getAccion() {
        return accion;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public String getEnlace() {
        return enlace;
    }

    public void setEnlace(String enlace) {
        this.enlace = enlace;
    }
}

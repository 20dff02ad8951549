/*
 * Holds one catalogue or episode entry as twelve plain string fields, each with a getter and a
 * setter. The fields are public, so callers can read or write them directly or through the
 * accessors. Latino builds entries with the empty constructor and sets only the id, name, image,
 * synopsis and genre, which leaves the other seven fields null.
 */
package com.pritedor.animepluz.Modelos;

public class Model_Anime {

    /**
     * Every field is null until it is assigned, and nothing here checks or converts the values.
     */
    public String idCatalogo, nombreCatalogo, imagenCatalogo, sinopsisCatalogo, tipoCatalogo, generoCatalogo, animeUrlCatalogo, idCapitulo, numeroCapitulo, servidor_1, servidor_2, servidor_3;

    /**
     * Used together with the setters when only some fields are known, as the list parsing in
     * Latino does.
     */
    public Model_Anime(){}

    /**
     * Arguments are positional and follow the field order above; all twelve must be passed, and
     * null is stored as given.
     */
    public Model_Anime(String idCatalogo, String nombreCatalogo, String imagenCatalogo, String sinopsisCatalogo, String tipoCatalogo, String generoCatalogo, String animeUrlCatalogo, String idCapitulo, String numeroCapitulo, String servidor_1, String servidor_2, String servidor_3) {
        this.idCatalogo = idCatalogo;
        this.nombreCatalogo = nombreCatalogo;
        this.imagenCatalogo = imagenCatalogo;
        this.sinopsisCatalogo = sinopsisCatalogo;
        this.tipoCatalogo = tipoCatalogo;
        this.generoCatalogo = generoCatalogo;
        this.animeUrlCatalogo = animeUrlCatalogo;
        this.idCapitulo = idCapitulo;
        this.numeroCapitulo = numeroCapitulo;
        this.servidor_1 = servidor_1;
        this.servidor_2 = servidor_2;
        this.servidor_3 = servidor_3;
    }

    public String getIdCatalogo() {
        return idCatalogo;
    }

    public void setIdCatalogo(String idCatalogo) {
        this.idCatalogo = idCatalogo;
    }

    public String getNombreCatalogo() {
        return nombreCatalogo;
    }

    public void setNombreCatalogo(String nombreCatalogo) {
        this.nombreCatalogo = nombreCatalogo;
    }

    public String getImagenCatalogo() {
        return imagenCatalogo;
    }

    public void setImagenCatalogo(String imagenCatalogo) {
        this.imagenCatalogo = imagenCatalogo;
    }

    public String getSinopsisCatalogo() {
        return sinopsisCatalogo;
    }

    public void setSinopsisCatalogo(String sinopsisCatalogo) {
        this.sinopsisCatalogo = sinopsisCatalogo;
    }

    public String getTipoCatalogo() {
        return tipoCatalogo;
    }

    public void setTipoCatalogo(String tipoCatalogo) {
        this.tipoCatalogo = tipoCatalogo;
    }

    public String getGeneroCatalogo() {
        return generoCatalogo;
    }

    public void setGeneroCatalogo(String generoCatalogo) {
        this.generoCatalogo = generoCatalogo;
    }

    public String getAnimeUrlCatalogo() {
        return animeUrlCatalogo;
    }

    public void setAnimeUrlCatalogo(String animeUrlCatalogo) {
        this.animeUrlCatalogo = animeUrlCatalogo;
    }

    public String getIdCapitulo() {
        return idCapitulo;
    }

    public void setIdCapitulo(String idCapitulo) {
        this.idCapitulo = idCapitulo;
    }

    public String getNumeroCapitulo() {
        return numeroCapitulo;
    }

    public void setNumeroCapitulo(String numeroCapitulo) {
        this.numeroCapitulo = numeroCapitulo;
    }

    public String getServidor_1() {
        return servidor_1;
    }

    public void setServidor_1(String servidor_1) {
        this.servidor_1 = servidor_1;
    }

    public String getServidor_2() {
        return servidor_2;
    }

    public void setServidor_2(String servidor_2) {
        this.servidor_2 = servidor_2;
    }

    public String getServidor_3() {
        return servidor_3;
    }

    public void setServidor_3(String servidor_3) {
        this.servidor_3 = servidor_3;
    }
}

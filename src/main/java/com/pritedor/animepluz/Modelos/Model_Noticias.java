package com.pritedor.animepluz.Modelos;

/**
 * Una noticia leída por ScraperNoticias: su título, su imagen y el enlace al artículo.
 */
public class Model_Noticias {

    public String titulo, imagen, link;

    public Model_Noticias(String titulo, String imagen, String link) {
        this.titulo = titulo;
        this.imagen = imagen;
        this.link = link;
    }
}

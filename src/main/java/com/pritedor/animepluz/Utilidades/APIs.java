package com.pritedor.animepluz.Utilidades;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Direcciones de las peticiones GET al backend de la app. Cada método devuelve la URL de una
 * petición con sus valores codificados. La dirección del backend sale del ajuste "animepluz.api"
 * (por defecto el servidor de stubs/ en esta máquina).
 */
public class APIs {

    String base = System.getProperty("animepluz.api", "http://localhost:8080/");

    private String url(String ruta, String... parametros) {
        StringBuilder url = new StringBuilder(base).append(ruta);
        for (int i = 0; i < parametros.length; i += 2) {
            url.append(i == 0 ? "?" : "&").append(parametros[i]).append("=").append(codificar(parametros[i + 1]));
        }
        return url.toString();
    }

    private static String codificar(String valor) {
        try {
            return URLEncoder.encode(valor == null ? "" : valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    //CONFIGURACION Y CUENTA
    public String Conguracion() { return url("configuracion"); }
    public String obtenerCuenta(String uid) { return url("cuenta/obtener", "uid", uid); }
    public String agregarCuenta(String uid, String email) { return url("cuenta/agregar", "uid", uid, "email", email); }
    public String cambiarMembresia(String uid, String membresia) { return url("cuenta/membresia", "uid", uid, "membresia", membresia); }
    public String eliminarCuenta(String uid) { return url("cuenta/eliminar", "uid", uid); }

    //HOME
    public String Slider() { return url("slider"); }
    public String UltimosSub() { return url("sub/ultimos"); }
    public String random() { return url("sub/random"); }

    //SUBTITULADO
    public String obtenerListaSubtitulado(int pagina) { return url("sub/lista", "pagina", String.valueOf(pagina)); }
    public String buscarSubtitulado(String texto) { return url("sub/buscar", "texto", texto); }
    public String obtenerFiltroSubtitulado(String genero, int pagina) { return url("sub/filtro", "genero", genero, "pagina", String.valueOf(pagina)); }
    public String obtenerCatalogoSubtitulado(String id) { return url("sub/catalogo", "id", id); }
    public String obtenerEpisodiosSubtitulado(String id) { return url("sub/episodios", "id", id); }
    public String obtenerCatalogoEpisodiosSubtitulado(String id) { return url("sub/catalogoEpisodios", "id", id); }

    //LATINO
    public String obtenerListaLatino(int pagina) { return url("latino/lista", "pagina", String.valueOf(pagina)); }
    public String buscarCatalogoLatino(String texto) { return url("latino/buscar", "texto", texto); }
    public String obtenerCatalogoLatino(String id) { return url("latino/catalogo", "id", id); }
    public String obtenerEpisodiosLatino(String id) { return url("latino/episodios", "id", id); }
    public String obtenerCatalogoEpisodiosLatino(String id) { return url("latino/catalogoEpisodios", "id", id); }

    //FAVORITOS Y LIKES
    public String agregarFavorito(String titulo, String imagen, String id, String tipo, String uid) {
        return url("favoritos/agregar", "titulo", titulo, "imagen", imagen, "id", id, "tipo", tipo, "uid", uid);
    }
    public String obtenerFavoritos(String uid) { return url("favoritos/obtener", "uid", uid); }
    public String borrarFavoritos(String uid, String id) { return url("favoritos/borrar", "uid", uid, "id", id); }
    public String agregarLikes(String id, String uid, String tipo, String voto) {
        return url("likes/agregar", "id", id, "uid", uid, "tipo", tipo, "voto", voto);
    }
    public String cantidadLikes(String id, String tipo) { return url("likes/cantidad", "id", id, "tipo", tipo); }

    //HISTORIAL
    public String Historial(String uid) { return url("historial/obtener", "uid", uid); }
    public String agregarHistorial(String uid, String id, String nombre, String imagen, int numero) {
        return url("historial/agregar", "uid", uid, "id", id, "nombre", nombre, "imagen", imagen, "numero", String.valueOf(numero));
    }
    public String eliminarHistorialUsuario(String uid, String id) { return url("historial/eliminar", "uid", uid, "id", id); }

    //ENLACES
    public String donarPaypal() { return "https://www.paypal.com/paypalme/sample_profile"; }
    public String instagram() { return "http://instagram.com/_u/sample_profile"; }
    public String telegram() { return "https://t.me/sample_profile"; }
    public String paginaApp() { return "https://sample_profile.example/animepluz"; }
}

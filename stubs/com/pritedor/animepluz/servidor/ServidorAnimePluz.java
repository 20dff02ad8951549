// Reemplazo (stubs/) del backend de la app, que aquí no se puede tener: un servidor HTTP pequeño
// (el del JDK) que responde cada petición que arma APIs. Lee series, slider, noticias y
// configuración de stubs/datos.json; cuentas, favoritos, likes e historial viven en memoria.
// También sirve las páginas que aquí hacen de sitios de fuera: las páginas "/web/" de video, los
// videos, la descarga de la actualización, las páginas de noticias y las imágenes que nombra.
// Solo: mvn -q compile exec:java -Dpuerto=8080
package com.pritedor.animepluz.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class ServidorAnimePluz {

    static final int POR_PAGINA = 6, MAX_FAVORITOS = 35, NOTICIAS_POR_PAGINA = 3;

    private final HttpServer servidor;
    public final String base;
    public final JSONObject datos;

    private final Map<String, JSONObject> cuentas = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> favoritos = new HashMap<>();
    private final Map<String, Map<String, String>> votos = new HashMap<>();       // tipo/id -> uid -> voto
    private final Map<String, LinkedHashMap<String, JSONObject>> historial = new HashMap<>();
    private final Random azar = new Random();

    public ServidorAnimePluz(int puerto, String archivoDatos) throws Exception {
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        base = "http://localhost:" + servidor.getAddress().getPort() + "/";
        datos = new JSONObject(new String(Files.readAllBytes(Paths.get(archivoDatos)), StandardCharsets.UTF_8).replace("{base}", base));
        servidor.createContext("/", this::atender);
        servidor.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws Exception {
        ServidorAnimePluz s = new ServidorAnimePluz(Integer.parseInt(System.getProperty("puerto", "8080")), System.getProperty("datos", "stubs/datos.json"));
        s.iniciar();
        System.out.println("Servidor de Anime Pluz en " + s.base);
    }

    public void iniciar() {
        servidor.start();
    }

    public void detener() {
        servidor.stop(0);
    }

    private void atender(HttpExchange http) {
        try {
            String ruta = http.getRequestURI().getPath().substring(1);
            Map<String, String> p = parametros(http.getRequestURI().getRawQuery());
            Object respuesta;
            synchronized (this) {
                respuesta = responder(ruta, p);
            }
            if (respuesta == null) {
                enviar(http, 404, "text/html; charset=UTF-8", "{\"respuesta\":\"No encontrado\"}".getBytes(StandardCharsets.UTF_8));
            } else if (respuesta instanceof byte[]) {
                enviar(http, 200, ruta.startsWith("video/") ? "video/mp4" : ruta.startsWith("img/") ? "image/png"
                        : "application/vnd.android.package-archive", (byte[]) respuesta);
            } else {
                // Como el backend original, responde JSON y HTML como text/html
                enviar(http, 200, "text/html; charset=UTF-8", respuesta.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                enviar(http, 500, "text/html; charset=UTF-8", ("{\"respuesta\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void enviar(HttpExchange http, int estado, String tipo, byte[] cuerpo) throws Exception {
        http.getResponseHeaders().set("Content-Type", tipo);
        http.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream salida = http.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    private static Map<String, String> parametros(String consulta) throws Exception {
        Map<String, String> p = new HashMap<>();
        if (consulta == null) return p;
        for (String par : consulta.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) p.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    private Object responder(String ruta, Map<String, String> p) throws Exception {
        String[] partes = ruta.split("/", 2);
        String tipo = partes[0].equals("latino") ? "Latino" : "Sub";
        String accion = partes.length > 1 ? partes[1] : "";
        switch (partes[0]) {
            case "configuracion":
                return respuesta(new JSONArray().put(datos.getJSONObject("configuracion")));
            case "cuenta":
                return cuenta(accion, p);
            case "slider":
                return data(datos.getJSONArray("slider"));
            case "sub":
            case "latino":
                return catalogo(tipo, accion, p);
            case "favoritos":
                return favoritos(accion, p);
            case "likes":
                return likes(accion, p);
            case "historial":
                return historial(accion, p);
            case "web":
                String video = datos.getJSONObject("web").optString(accion, "");
                return "<html><body>" + (video.isEmpty() ? "<p>Video no disponible</p>"
                        : "<video controls><source src=\"" + video + "\"></video>") + "</body></html>";
            case "video":
                return wavSilencio();
            case "descargas":
                return new byte[200 * 1024];
            case "noticias":
                return noticias(Integer.parseInt(accion));
            case "img":
                return imagen(accion);
            default:
                return null;
        }
    }

    private static JSONObject respuesta(Object valor) throws Exception {
        return new JSONObject().put("respuesta", valor);
    }

    private static JSONObject data(Object valor) throws Exception {
        return new JSONObject().put("data", valor);
    }

    private static String hoy(int dias) {
        return LocalDate.now().plusDays(dias).toString();
    }

    //CUENTAS: las nuevas son "Gratis"; solo una petición de membresía las cambia
    private Object cuenta(String accion, Map<String, String> p) throws Exception {
        String uid = p.get("uid");
        switch (accion) {
            case "obtener":
                JSONArray lista = new JSONArray();
                if (cuentas.containsKey(uid)) lista.put(cuentas.get(uid));
                return respuesta(lista);
            case "agregar":
                if (cuentas.containsKey(uid)) return respuesta("La cuenta ya existe");
                cuentas.put(uid, new JSONObject().put("email", p.get("email")).put("membresia", "Gratis").put("fechaVencimiento", hoy(0)));
                return respuesta("Cuenta creada");
            case "membresia":
                JSONObject c = cuentas.get(uid);
                if (c == null) return respuesta("La cuenta no existe");
                String membresia = p.get("membresia");
                c.put("membresia", membresia).put("fechaVencimiento", p.getOrDefault("fechaVencimiento", hoy(membresia.equals("Premium") ? 30 : 0)));
                return respuesta("Membresía actualizada");
            case "eliminar":
                cuentas.remove(uid);
                favoritos.remove(uid);
                historial.remove(uid);
                for (Map<String, String> v : votos.values()) v.remove(uid);
                return respuesta("Datos eliminados");
            default:
                return null;
        }
    }

    //SERIES
    private List<JSONObject> series(String tipo) throws Exception {
        JSONArray todas = datos.getJSONArray(tipo.equals("Latino") ? "latino" : "sub");
        List<JSONObject> lista = new ArrayList<>();
        for (int i = 0; i < todas.length(); i++) lista.add(todas.getJSONObject(i));
        return lista;
    }

    private static JSONObject ficha(JSONObject serie) throws Exception {
        JSONObject f = new JSONObject();
        for (String campo : new String[]{"idCatalogo", "nombreCatalogo", "imagenCatalogo", "sinopsisCatalogo", "generoCatalogo", "animeUrlCatalogo"}) {
            f.put(campo, serie.optString(campo));
        }
        return f;
    }

    private static String normal(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    private static JSONArray pagina(List<JSONObject> lista, String numero, int porPagina) throws Exception {
        JSONArray salida = new JSONArray();
        int desde = (Integer.parseInt(numero) - 1) * porPagina;
        for (int i = Math.max(desde, 0); i < Math.min(desde + porPagina, lista.size()); i++) salida.put(lista.get(i));
        return salida;
    }

    private Object catalogo(String tipo, String accion, Map<String, String> p) throws Exception {
        List<JSONObject> fichas = new ArrayList<>();
        JSONObject serie = null;
        for (JSONObject s : series(tipo)) {
            fichas.add(ficha(s));
            if (s.getString("idCatalogo").equals(p.get("id"))) serie = s;
        }
        switch (accion) {
            case "lista":
                return data(pagina(fichas, p.get("pagina"), POR_PAGINA));
            case "buscar":
            case "filtro":
                String buscado = normal(p.getOrDefault(accion.equals("buscar") ? "texto" : "genero", ""));
                String campo = accion.equals("buscar") ? "nombreCatalogo" : "generoCatalogo";
                List<JSONObject> halladas = new ArrayList<>();
                for (JSONObject f : fichas) if (normal(f.getString(campo)).contains(buscado)) halladas.add(f);
                return data(accion.equals("buscar") ? new JSONArray(halladas) : pagina(halladas, p.get("pagina"), POR_PAGINA));
            case "random":
                return data(fichas.get(azar.nextInt(fichas.size())).getString("idCatalogo"));
            case "ultimos":
                JSONArray ultimos = new JSONArray();
                for (JSONObject s : series(tipo)) {
                    ultimos.put(ficha(s).put("numeroCapitulo", String.valueOf(s.getJSONArray("episodios").length())));
                }
                return data(ultimos);
            case "catalogo":
                return serie == null ? null : data(ficha(serie));
            case "episodios":
            case "catalogoEpisodios":
                if (serie == null) return null;
                JSONArray episodios = new JSONArray();
                JSONArray servidores = serie.getJSONArray("episodios");
                for (int i = 0; i < servidores.length(); i++) {
                    JSONObject e = new JSONObject().put("idCatalogo", serie.getString("idCatalogo"))
                            .put("idCapitulo", serie.getString("idCatalogo") + "-" + (i + 1)).put("numeroCapitulo", String.valueOf(i + 1));
                    if (accion.equals("catalogoEpisodios")) {
                        for (int n = 1; n <= 3; n++) e.put("servidor_" + n, servidores.getJSONObject(i).optString("servidor_" + n));
                    }
                    episodios.put(e);
                }
                return data(accion.equals("episodios") ? new JSONObject().put("episodios", episodios) : ficha(serie).put("episodios", episodios));
            default:
                return null;
        }
    }

    //FAVORITOS: uno por serie y 35 como máximo
    private Object favoritos(String accion, Map<String, String> p) throws Exception {
        Map<String, JSONObject> delUsuario = favoritos.computeIfAbsent(p.get("uid"), u -> new LinkedHashMap<>());
        switch (accion) {
            case "agregar":
                if (delUsuario.containsKey(p.get("id"))) return respuesta("Este anime ya está en tus favoritos");
                if (delUsuario.size() >= MAX_FAVORITOS) return respuesta("Ya tienes el máximo de " + MAX_FAVORITOS + " favoritos");
                delUsuario.put(p.get("id"), new JSONObject().put("idCatalogo", p.get("id")).put("nombreFavorito", p.get("titulo"))
                        .put("imagenFavorito", p.get("imagen")).put("tipoCatalogo", p.get("tipo")));
                return respuesta("Agregado a favoritos");
            case "obtener":
                return data(new JSONArray(delUsuario.values()));
            case "borrar":
                return respuesta(delUsuario.remove(p.get("id")) != null ? "Eliminado de favoritos" : "No estaba en tus favoritos");
            default:
                return null;
        }
    }

    //LIKES: un voto por usuario y serie; uno nuevo reemplaza al anterior
    private Object likes(String accion, Map<String, String> p) throws Exception {
        Map<String, String> deLaSerie = votos.computeIfAbsent(p.get("tipo") + "/" + p.get("id"), k -> new HashMap<>());
        switch (accion) {
            case "agregar":
                String anterior = deLaSerie.put(p.get("uid"), p.get("voto"));
                return respuesta(anterior == null ? "Gracias por tu voto" : "Tu voto se ha actualizado");
            case "cantidad":
                int likes = 0, dislikes = 0;
                for (String voto : deLaSerie.values()) {
                    if (voto.equals("like")) likes++;
                    else dislikes++;
                }
                return new JSONObject().put("likes", likes).put("dislikes", dislikes);
            default:
                return null;
        }
    }

    //HISTORIAL: el último episodio visto de cada serie, el más reciente primero
    private Object historial(String accion, Map<String, String> p) throws Exception {
        LinkedHashMap<String, JSONObject> delUsuario = historial.computeIfAbsent(p.get("uid"), u -> new LinkedHashMap<>());
        switch (accion) {
            case "agregar":
                delUsuario.remove(p.get("id"));
                delUsuario.put(p.get("id"), new JSONObject().put("idCatalogo", p.get("id")).put("nombreCatalogo", p.get("nombre"))
                        .put("imagenCatalogo", p.get("imagen")).put("numeroCapitulo", p.get("numero")));
                return respuesta("Historial guardado");
            case "obtener":
                List<JSONObject> lista = new ArrayList<>(delUsuario.values());
                java.util.Collections.reverse(lista);
                return data(new JSONArray(lista));
            case "eliminar":
                return respuesta(delUsuario.remove(p.get("id")) != null ? "Eliminado del historial" : "No estaba en tu historial");
            default:
                return null;
        }
    }

    //NOTICIAS: páginas HTML como las que lee ScraperNoticias; después de la última, una vacía
    private Object noticias(int numero) throws Exception {
        JSONArray todas = datos.getJSONArray("noticias");
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = (numero - 1) * NOTICIAS_POR_PAGINA; i < Math.min(numero * NOTICIAS_POR_PAGINA, todas.length()); i++) {
            JSONObject n = todas.getJSONObject(i);
            html.append("<article class=\"ar por\"><a href=\"").append(n.getString("link")).append("\"><img src=\"")
                    .append(n.getString("imagen")).append("\"><h2>").append(n.getString("titulo")).append("</h2></a></article>");
        }
        return html.append("</body></html>");
    }

    // Las imágenes que nombra datos.json: un rectángulo de un solo color, cuyo tono sale del nombre
    // (hash de Fibonacci, para que nombres vecinos difieran), en lugar del arte que aquí no hay; las
    // del slider son anchas
    private static byte[] imagen(String nombre) throws Exception {
        int ancho = nombre.startsWith("slider") ? 320 : 120, alto = nombre.startsWith("slider") ? 180 : 160;
        int[] pixeles = new int[ancho * alto];
        java.util.Arrays.fill(pixeles, java.awt.Color.HSBtoRGB((nombre.hashCode() * 0x9E3779B9 >>> 24) / 256f, 0.6f, 0.7f));
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(ancho, alto, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, ancho, alto, pixeles, 0, ancho);
        java.io.ByteArrayOutputStream salida = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", salida);
        return salida.toByteArray();
    }

    // Diez segundos de silencio en un WAV mu-law de 8 kHz, lo que sirve aquí como video
    private static byte[] wavSilencio() {
        int muestras = 80000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + muestras).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + muestras).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 7).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(muestras);
        java.util.Arrays.fill(b.array(), 44, 44 + muestras, (byte) 0xFF);
        return b.array();
    }
}

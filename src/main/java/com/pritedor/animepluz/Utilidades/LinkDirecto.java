package com.pritedor.animepluz.Utilidades;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Lee la página de un servidor de video y devuelve el enlace directo al video que contiene, o
 * null cuando no contiene ninguno o no se pudo leer.
 */
public class LinkDirecto {

    private Document pagina(String url) throws Exception {
        return Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36").get();
    }

    // Páginas "/web/" y servidores 1-3 de Latino: la fuente del reproductor de video de la página
    public String obtenerVideoLink(String url) {
        try {
            Element fuente = pagina(url).selectFirst("video[src], video source[src]");
            return fuente == null ? null : fuente.absUrl("src");
        } catch (Exception e) {
            return null;
        }
    }

    // voe: la lista HLS que el script de la página da como 'hls'
    public String video_voe(String url) {
        try {
            Matcher matcher = Pattern.compile("'hls'\\s*:\\s*'(.*?)'").matcher(pagina(url).html());
            return matcher.find() ? matcher.group(1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // streamtape: el enlace de descarga que la página pone en el elemento robotlink
    public String video_stremtape(String url) {
        try {
            Element robotlink = pagina(url).getElementById("robotlink");
            return robotlink == null ? null : "https:" + robotlink.text() + "&stream=1";
        } catch (Exception e) {
            return null;
        }
    }

    // mediafire: el enlace "https://download..." del bloque download_link, como lo lee Splash
    public String video_mediafire(String url) {
        try {
            for (Element link : pagina(url).select("div[class=download_link]")) {
                Matcher matcher = Pattern.compile("https://download.*?\"").matcher(link.outerHtml());
                if (matcher.find()) {
                    return link.outerHtml().substring(matcher.start(), matcher.end() - 1);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}

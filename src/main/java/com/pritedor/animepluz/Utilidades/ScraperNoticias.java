/*
 * Downloads one numbered page of a news listing with Jsoup and turns each matching article into a
 * Model_Noticias holding its title, image URL and link. Any connection or parse failure is printed
 * and the list collected so far is returned, so callers get an empty or partial list, never an
 * exception.
 */
package com.pritedor.animepluz.Utilidades;

import com.pritedor.animepluz.Modelos.Model_Noticias;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScraperNoticias {


    /**
     * The page number is appended with no separator, so an overriding system property must end
     * where the number belongs: a base ending in "/page/" plus 3 gives ".../page/3".
     */
    String linkBase = System.getProperty("animepluz.noticias", "https://somoskudasai.com/categoria/noticias/anime/page/");

    public ArrayList<Model_Noticias> scrapeNoticias(int paginaExtraer){

        String linkFinal = linkBase + paginaExtraer;

        ArrayList<Model_Noticias> noticias = new ArrayList<>();

        try {

            Document html = Jsoup.connect(linkFinal).userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36").ignoreContentType(true).get();
            // The attribute selector needs the class attribute to be exactly "ar por"; an article
            // with an extra class or the classes in another order is not matched.
            Elements contenedor = html.select("article[class=\"ar por\"]");


            for (Element articulo : contenedor) {

                String nombre = articulo.select("h2").text();
                // text() joins the text of every matched h2, while attr() reads only the first
                // matched element that has the attribute; either gives an empty string when
                // nothing matches.
                String imagen = articulo.select("img").attr("src");
                String link = articulo.select("a").attr("href");
                
                Model_Noticias noticia = new Model_Noticias(nombre, imagen, link);
                noticias.add(noticia);

            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        return noticias;

    }


}

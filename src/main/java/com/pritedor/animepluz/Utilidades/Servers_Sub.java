/*
 * Finds a playable video URL for an episode by trying a fixed series of source sites until one
 * yields a link. obtenerlinks turns the incoming path into a base page URL through searchLink.
 * Each per-site method rewrites that URL for its site and passes it to a Serv_ scraper, which
 * fetches the page with Jsoup, pulls candidate URLs out with a regex, resolves some through
 * LinkDirecto and accepts a link only after a GET answers with status 200. Results travel through
 * the shared fields linkArray, linkToPlay and encontrado, so one instance must not serve
 * overlapping calls.
 */
package com.pritedor.animepluz.Utilidades;

import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Servers_Sub {

    /**
     * Holds the candidates of the site being tried; each per-site method replaces it with the list
     * its Serv_ scraper returns, and only element 0 is ever read.
     */
    ArrayList<String> linkArray;

    /**
     * Both are filled only by Serv_AnimeKB, where the last matching candidate on the page
     * overwrites any earlier one.
     */
    String Animekb_Mediafire;
    String Animekb_Streamtape;
    /**
     * Working URL that each per-site method rebuilds from scratch through searchLink.
     */
    String temporal;
    /**
     * Scratch result written by the Serv_ scrapers before it is added to their lists; the link
     * parameters of several methods hide this field.
     */
    String link;

    /**
     * After a failed site attempt this is null, and after a success it is the accepted URL;
     * obtenerlinks turns a final null into "".
     */
    String linkToPlay;
    boolean encontrado = false;

    /**
     * Sites are tried in the order of the switch: AnimeKB, JKANIME, AnimeFLV_WS, AnimeFLV_NET,
     * AnimeID, TioAnime, MonosChinos. The loop condition is checked before each pass, so the first
     * success ends the search; when AnimeKB fails and JKANIME succeeds, only those two sites are
     * contacted.
     */
    public String obtenerlinks(String link, String episodio){

        linkArray = new ArrayList<>();
        // Cada llamada busca de nuevo, sin el resultado de la anterior
        encontrado = false;

        for (int i = 0; i <= 6 && !encontrado; i++){

            linkArray.clear();

            switch (i){

                case 0:
                    AnimeKB(link, episodio);
                    break;

                case 1:
                    JKANIME(link, episodio);
                    break;

                case 2:
                    AnimeFLV_WS(link, episodio);
                    break;

                case 3:
                    AnimeFLV_NET(link, episodio);
                    break;

                case 4:
                    AnimeID(link, episodio);
                    break;

                case 5:
                    TioAnime(link, episodio);
                    break;

                case 6:
                    MonosChinos(link, episodio);
                    break;

            }
        }

        // When all seven attempts fail, MonosChinos has left linkToPlay null; this turns it into
        // an empty string, so the caller gets "" and not null for "nothing found".
        if (!encontrado){
            linkToPlay = "";
        }

        return linkToPlay;
    }

    /**
     * Expects a path such as "/anime/naruto": the site origin is prefixed, "/anime/" becomes
     * "/ver/" and "-" plus the episode is appended, giving ".../ver/naruto-5" for episode "5". The
     * other per-site methods begin from this URL and swap its host.
     */
    private String searchLink (String link, String episodio){

        try{
            String tempo = "https://tioanime.com";
            link = tempo+link;
            tempo = link.replace("/anime/", "/ver/");
            link = tempo+"-"+episodio;

        }catch (Exception e){

        }

        return link;
    }

    /**
     * Uses the base URL unchanged. A result counts only if the list is non-empty and its first
     * entry is non-null; scrapers add null for a link that failed its check, so a list holding
     * just null counts as failure.
     */
    public String TioAnime(String link, String episodio){

        temporal = searchLink(link, episodio);

        linkArray = Serv_TioAnime(temporal);

        if (linkArray.size() > 0 && linkArray.get(0)!=null){
            linkToPlay = linkArray.get(0);
            encontrado = true;
        }
        else {
            linkToPlay = null;
            encontrado = false;
        }

        return linkToPlay;
    }

    /**
     * Traced on ".../ver/naruto-tv-5": the host and "/ver" are swapped, giving ".../naruto-tv-5";
     * "-tv" is removed, giving ".../naruto-5"; cutting at the last hyphen drops the episode,
     * giving ".../naruto"; the final step gives ".../naruto/5/". The cut at the last hyphen
     * assumes the episode text has no hyphen, and the "-tv" replace affects every occurrence in
     * the URL.
     */
    public String JKANIME(String link, String episodio){

        temporal = searchLink(link, episodio);

        temporal = temporal.replace("tioanime.com/ver","jkanime.net");

        try {
            // String.replace returns a new string and throws only on null arguments, which these
            // literals are not.
            temporal = temporal.replace("-tv", "");
            temporal = temporal.replace("satohen", "sato-hen");
        }catch (Exception e){

        }

        temporal = temporal.substring(0,temporal.lastIndexOf("-"));

        temporal = temporal+"/"+ episodio+"/";

        linkArray = Serv_JKanime(temporal);


        if (linkArray.size() > 0 && linkArray.get(0)!=null){
            linkToPlay = linkArray.get(0);
            encontrado = true;
        }
            else {
            linkToPlay = null;
            encontrado = false;
        }

        return linkToPlay;
    }

    /**
     * Only the host is swapped, so the "/ver/slug-episode" path is kept; two slug spellings are
     * hyphenated for this site.
     */
    public String AnimeKB(String link, String episodio){

        temporal = searchLink(link, episodio);

        temporal = temporal.replace("tioanime.com","animekb.net");

        try {
            temporal = temporal.replace("satohen","sato-hen");
            temporal = temporal.replace("youthhen","youth-hen");
        }catch (Exception e){

        }

        linkArray = Serv_AnimeKB(temporal);


        if (linkArray.size() > 0 && linkArray.get(0)!=null){
            linkToPlay = linkArray.get(0);
            encontrado = true;
        }
            else {
            linkToPlay = null;
            encontrado = false;
        }

        return linkToPlay;
    }

    /**
     * Keeps the "/ver/slug-episode" path from searchLink and changes only the host, plus one slug
     * spelling.
     */
    public String AnimeID(String link, String episodio){

        temporal = searchLink(link, episodio);

        temporal = temporal.replace("tioanime.com","animeid.live");

        try {
            temporal = temporal.replace("satohen","sato-hen");
        }catch (Exception e){

        }

        linkArray = Serv_AnimeID(temporal);


        if (linkArray.size() > 0 && linkArray.get(0)!=null){
            linkToPlay = linkArray.get(0);
            encontrado = true;
        }
            else {
            linkToPlay = null;
            encontrado = false;
        }

        return linkToPlay;
    }

    /**
     * Replacing the host together with "/ver" puts the slug at the root: ".../ver/naruto-5"
     * becomes "<host>/naruto-5".
     */
    public String AnimeFLV_WS(String link, String episodio){

        temporal = searchLink(link, episodio);

        temporal = temporal.replace("tioanime.com/ver","animeflv.ws");

        linkArray = Serv_AnimeFLV_VC(temporal);


        if (linkArray.size() > 0 && linkArray.get(0)!=null){
            linkToPlay = linkArray.get(0);
            encontrado = true;
        }
            else {
            linkToPlay = null;
            encontrado = false;
        }

        return linkToPlay;
    }

    /**
     * Keeps the full "/ver/slug-episode" path and changes only the host.
     */
    public String AnimeFLV_NET(String link, String episodio){

        temporal = searchLink(link, episodio);

        temporal = temporal.replace("tioanime.com","www3.animeflv.net");

        linkArray = Serv_AnimeFLV_NET(temporal);


        if (linkArray.size() > 0 && linkArray.get(0)!=null){
            linkToPlay = linkArray.get(0);
            encontrado = true;
        }
            else {
            linkToPlay = null;
            encontrado = false;
        }

        return linkToPlay;
    }

    /**
     * Only the name part of the host is replaced, so ".com" stays. The episode suffix is then cut
     * at the last hyphen and re-added in this site's form: ".../ver/naruto-5" becomes
     * ".../ver/naruto-episodio-5", after which excepciones may swap in a longer slug.
     */
    public String MonosChinos(String link, String episodio){

        temporal = searchLink(link, episodio);

        temporal = temporal.replace("tioanime","monoschinos2");

        temporal = temporal.substring(0, temporal.lastIndexOf("-"));

        temporal = temporal+"-episodio-"+episodio;

        temporal = excepciones(temporal);

        linkArray = Serv_MonosChinos(temporal);

        if (linkArray.size() > 0 && linkArray.get(0)!=null){
            linkToPlay = linkArray.get(0);
            encontrado = true;
        }
        else {
            linkToPlay = null;
            encontrado = false;
        }

        return linkToPlay;
    }

    /**
     * Reads the first script holding "var videos". The regex matches lazily from "https:" to the
     * next quote, and the substring drops that quote. Only the first candidate whose URL contains
     * "voe" is resolved through LinkDirecto.video_voe, so the list holds at most one entry, which
     * may be null.
     */
    public ArrayList<String> Serv_TioAnime(String temporal) {
        ArrayList<String> linkAux = new ArrayList<>();

        try {
            Document doc = Jsoup.connect(temporal).userAgent("Mozilla").get();
            Elements bloqueScript = doc.select("script");

            for (Element f : bloqueScript) {
                if (f.outerHtml().contains("var videos")) {
                    String regular = "https:.*?\"";

                    Pattern pat = Pattern.compile(regular);
                    ArrayList<String> listaEnlaces = new ArrayList<>();
                    Matcher matcher = pat.matcher(f.outerHtml());

                    while (matcher.find()) {
                        String Enlace = f.outerHtml().substring(matcher.start(), matcher.end() - 1);
                        // The script holds JSON-escaped URLs such as "https:\/\/..."; removing
                        // every backslash restores the plain slashes, including one left before an
                        // escaped closing quote.
                        Enlace = Enlace.replace("\\", "");
                        Enlace = Enlace.replace("/um2.php", "/um.php");
                        listaEnlaces.add(Enlace);
                    }

                    for (String vec : listaEnlaces) {
                        if (vec.contains("voe")) {
                            link = new LinkDirecto().video_voe(vec);
                            try {
                                // Jsoup throws on error statuses unless told otherwise, so a bad
                                // status and a connection error both end with link null, and that
                                // null is still added.
                                Connection.Response respuesta = Jsoup.connect(link).userAgent("Mozilla").method(Connection.Method.GET).ignoreContentType(true).execute();
                                if (200 != respuesta.statusCode()) {
                                    link = null;
                                }
                            } catch (Exception e) {
                                link = null;
                            }
                            linkAux.add(link);
                            break;
                        }
                    }

                    // only the first script with the video list is used
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return linkAux;

    }

    /**
     * Handles each div whose class is exactly "fuentes-lista" separately and adds at most one link
     * per block. Candidates are walked in page order, and each is tried as every kind its URL
     * matches until Prueba_Server accepts one. If none is accepted, a second pass tries the vt.php
     * and svid.php candidates. Failures are "" and are never added, so unlike the other scrapers
     * this list holds no nulls.
     */
    public ArrayList<String> Serv_AnimeMeow(String temporal){

        ArrayList<String> linkAux = new ArrayList<>();

        try {

            Document doc = Jsoup.connect(temporal).userAgent("Mozilla").get();
            Elements bloqueScript = doc.select("div[class=fuentes-lista]");

            for (Element f :  bloqueScript){

                String regular = "https:.*?\"";

                Pattern pat = Pattern.compile(regular);
                ArrayList<String> listaEnlaces = new ArrayList<>();
                Matcher matcher = pat.matcher(f.outerHtml());


                while (matcher.find()){
                    String Enlace = f.outerHtml().substring(matcher.start(), matcher.end()-1);
                    // Removing the redirect prefix leaves whatever followed "id=", so a candidate
                    // is later fetched directly when that remainder is itself a URL.
                    Enlace = Enlace.replace("https://re.animepelix.net/redirect.php?id=","");

                    listaEnlaces.add(Enlace);
                }

                // Reset for each block so that the link.equals("") guards below start empty;
                // Prueba_Server returns "" on rejection, which lets the walk go on to the next
                // candidate.
                link = "";

                for (String vec : listaEnlaces){

                    if(vec.contains("wish.php") && link.equals("")){
                        link = vec.replace("wish.php","re-wish.php");
                        link = Prueba_Server(link);
                        if (!link.equals(""))
                            break;
                    }
                    if((link.equals("") && vec.contains("tube.php"))){
                        link = vec.replace("tube.php","vid1.php");
                        link = Prueba_Server(link);
                        if (!link.equals("")) break;
                    }
                    if(link.equals("") && vec.contains("mp4.php")){
                        link = Meow_Directo(vec);
                        link = Prueba_Server(link);
                        if (!link.equals("")) break;
                    }
                    if (link.equals("") && vec.contains("streamtape")) {
                        link = vec.replace("streamtape.com", "strtape.cloud");
                        link = new LinkDirecto().video_stremtape(link);
                        link = Prueba_Server(link);
                        if (!link.equals(""))
                            break;
                    }
                }

                // An empty link after the first pass sends the block to the fallback pass; an
                // accepted link skips it.
                if (!link.equals(""))
                    linkAux.add(link);
                else {
                    for (String vec : listaEnlaces){

                        if(link.equals("") && vec.contains("vt.php")){
                            link = Meow_Directo(vec);
                            link = Prueba_Server(link);
                            if (!link.equals("")) break;
                        }

                        if (link.equals("") && vec.contains("svid.php")){
                            link = Meow_Directo(vec);
                            link = Prueba_Server(link);
                            if (!link.equals("")) break;
                        }
                    }

                    if (!link.equals(""))
                        linkAux.add(link);

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return linkAux;
    }

    /**
     * Accepts a URL only when a GET returns status 200 and the body lacks the text "No se pudo
     * obtener". A rejected URL, any exception (including Jsoup's error for a bad status or a null
     * URL) gives "". Otherwise the URL comes back unchanged.
     */
    private String Prueba_Server(String link) {
        String linkD = "";

        try {
            Connection.Response respuesta = Jsoup.connect(link).userAgent("Mozilla").method(Connection.Method.GET).ignoreContentType(true).execute();
            String cuerpo = respuesta.body();

            if (200 != respuesta.statusCode() || cuerpo.contains("No se pudo obtener")) {
                link = "";
            }

            linkD = link;

        } catch (Exception e) {
            Log.i("AnimeMeow", e.toString());
        }

        return linkD;
    }

    /**
     * Returns an empty list without any request for one specific title and episode path. Otherwise
     * it reads the first script holding "var video", collects the relative player paths from both
     * regexes and rewrites the um2 ones to um. Paths from the first regex come first in the list,
     * so they are preferred when the "/um.php?" test picks the first match. That path, prefixed
     * with the site origin, is passed to buscar_jkanime.
     */
    public ArrayList<String> Serv_JKanime(String temporal) {
        ArrayList<String> linkAux = new ArrayList<>();
        if (!temporal.contains("kimetsu-no-yaiba-katanakaji-no-sato-hen/4")) {

            try {
                Document doc = Jsoup.connect(temporal).userAgent("Mozilla").get();
                Elements bloqueScript = doc.select("script");

                for (Element f : bloqueScript) {
                    if (f.outerHtml().contains("var video")) {
                        String regular = "/um2.php?.*?\"";
                        String regular1 = "/um.php?.*?\"";

                        Pattern pat = Pattern.compile(regular);
                        Pattern pat1 = Pattern.compile(regular1);

                        ArrayList<String> listaEnlaces = new ArrayList<>();
                        Matcher matcher = pat.matcher(f.outerHtml());
                        Matcher matcher1 = pat1.matcher(f.outerHtml());

                        while (matcher.find()) {
                            String Enlace = f.outerHtml().substring(matcher.start(), matcher.end() - 1);
                            Enlace = Enlace.replace("\\", "");
                            Enlace = Enlace.replace("/um2.php", "/um.php");
                            listaEnlaces.add(Enlace);
                        }
                        while (matcher1.find()) {
                            String Enlace1 = f.outerHtml().substring(matcher1.start(), matcher1.end() - 1);
                            Enlace1 = Enlace1.replace("\\", "");
                            listaEnlaces.add(Enlace1);
                        }

                        for (String vec : listaEnlaces) {
                            if (vec.contains("/um.php?")) {
                                temporal = "https://jkanime.net"+vec;
                                link = buscar_jkanime(temporal);
                                try {
                                    // A null from buscar_jkanime makes Jsoup.connect throw, and
                                    // the catch records it as a null entry, so the caller sees
                                    // failure.
                                    Connection.Response respuesta = Jsoup.connect(link).userAgent("Mozilla").method(Connection.Method.GET).ignoreContentType(true).execute();
                                    if (200 != respuesta.statusCode()) {
                                        link = null;
                                    }
                                }catch (Exception e) {
                                    link = null;
                                }
                                linkAux.add(link);
                                break;
                            }
                        }

                        // only the first script with the video list is used
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return linkAux;
    }

    /**
     * Reads each article whose class is exactly "post hentry centro-post" and that has an href,
     * keeping only https URLs that contain "mp4". Mediafire is preferred; otherwise the streamtape
     * value is resolved, which may still be null. One entry, possibly null, is added per such
     * article. The two fields are reset per call but not per article, so an article without links
     * reuses the previous article's values.
     */
    public ArrayList<String> Serv_AnimeKB(String temporal){

        ArrayList<String> linkAux = new ArrayList<>();
        // Sin los enlaces del episodio anterior
        Animekb_Mediafire = null;
        Animekb_Streamtape = null;

        try {
            Document doc = Jsoup.connect(temporal).userAgent("Mozilla").get();
            Elements bloqueScript = doc.select("article[class=post hentry centro-post]");


            for (Element f : bloqueScript){

                if (f.outerHtml().contains("href")){

                    String regular = "https:.*?\"";

                    Pattern pat = Pattern.compile(regular);
                    ArrayList<String> listaEnlaces = new ArrayList<>();
                    Matcher matcher = pat.matcher(f.outerHtml());

                    while (matcher.find()) {
                        String Enlace = f.outerHtml().substring(matcher.start(), matcher.end() - 1);
                        if (Enlace.contains("mp4")) {

                            listaEnlaces.add(Enlace);
                        }
                    }

                    for (String vec : listaEnlaces) {
                        if(vec.contains("mediafire")) {
                            Animekb_Mediafire = vec;
                        }
                        if (vec.contains("streamtape")) {
                            Animekb_Streamtape = vec;
                        }
                    }

                    if (Animekb_Mediafire != null){

                        link = new LinkDirecto().video_mediafire(Animekb_Mediafire);

                        try {
                            Connection.Response respuesta = Jsoup.connect(link).userAgent("Mozilla").method(Connection.Method.GET).ignoreContentType(true).execute();
                            if (200 != respuesta.statusCode()) {
                                link = null;
                            }
                        }catch (Exception e) {
                            link = null;
                        }

                    }
                    else{
                        link = new LinkDirecto().video_stremtape(Animekb_Streamtape);
                        try {
                            Connection.Response respuesta = Jsoup.connect(link).userAgent("Mozilla").method(Connection.Method.GET).ignoreContentType(true).execute();
                            if (200 != respuesta.statusCode()) {
                                link = null;
                            }
                        }catch (Exception e) {
                            link = null;
                        }
                    }

                    linkAux.add(link);
                }

            }

        } catch (Exception e) {
            // A failed page fetch leaves the list as collected so far, often empty; setting the
            // field does not change what is returned.
            link = null;
        }


        return linkAux;
    }

    public ArrayList<String> Serv_AnimeID(String temporal){

        ArrayList<String> linkAux = new ArrayList<>();

        try {
            Document doc = Jsoup.connect(temporal).userAgent("Mozilla").get();

            Elements bloqueScript = doc.select("iframe");

            for (Element f : bloqueScript){

                if (f.outerHtml().contains("src")){

                    String regular = "//animeid.*?\"";

                    Pattern pat = Pattern.compile(regular);
                    ArrayList<String> listaEnlaces = new ArrayList<>();
                    Matcher matcher = pat.matcher(f.outerHtml());

                    while (matcher.find()) {
                        String Enlace = f.outerHtml().substring(matcher.start(), matcher.end() - 1);
                        listaEnlaces.add(Enlace);
                    }

                    for (String vec : listaEnlaces) {

                        if (vec.contains("//animeid.live")) {
                            temporal = vec.replace("//animeid.live/streaming.php?id=","https://animeid.live/ajax.php?id=");
                            // The X-Requested-With header marks the request as XMLHttpRequest. A
                            // failure here or in JSON parsing is not caught locally and ends the
                            // whole method with the entries gathered so far.
                            Connection.Response result = Jsoup.connect(temporal).ignoreContentType(true).header("X-Requested-With", "XMLHttpRequest").method(Connection.Method.GET).execute();

                            JSONObject jsonObject = new JSONObject(result.body());

                            JSONArray jsonArray = jsonObject.getJSONArray("source");

                            for (int i = 0; i < jsonArray.length(); i++){

                                link = jsonArray.getJSONObject(i).getString("file");
                                try {
                                    Connection.Response respuesta = Jsoup.connect(link).userAgent("Mozilla").method(Connection.Method.GET).ignoreContentType(true).execute();
                                    if (200 != respuesta.statusCode()) {
                                        link = null;
                                    }
                                }catch (Exception e) {
                                    link = null;
                                }
                                linkAux.add(link);
                            }

                        }

                    }
                }

            }

            }

         catch (Exception e) {
            link = null;
        }

        return linkAux;
    }

    /**
     * The selector has a space, so it matches elements whose class is exactly "CpCnA" inside any
     * div. In each block that mentions "data-video", the first streamtape candidate whose
     * resolution is not null is checked and added. The break leaves only the candidate loop, so
     * later blocks can add further entries.
     */
    public ArrayList<String> Serv_AnimeFLV_VC(String temporal) {

        ArrayList<String> linkAux = new ArrayList<>();

        try {

            Document doc = Jsoup.connect(temporal).userAgent("Mozilla").get();

            Elements bloqueScript = doc.select("div [class=CpCnA]");

            for (Element f : bloqueScript) {
                if (f.outerHtml().contains("data-video")) {
                    String regular = "https:.*?\"";

                    Pattern pat = Pattern.compile(regular);
                    ArrayList<String> listaEnlaces = new ArrayList<>();
                    Matcher matcher = pat.matcher(f.outerHtml());

                    while (matcher.find()) {
                        String Enlace = f.outerHtml().substring(matcher.start(), matcher.end() - 1);
                        listaEnlaces.add(Enlace);

                    }

                    for (String vec : listaEnlaces) {
                        if (vec.contains("streamtape")) {
                            // The host is swapped to the alternate domain before LinkDirecto
                            // resolves it; a null result skips to the next streamtape candidate
                            // without adding anything.
                            link = vec.replace("streamtape.com", "strtape.cloud");
                            link = new LinkDirecto().video_stremtape(link);
                            if (link != null) {
                                try {
                                    Connection.Response respuesta = Jsoup.connect(link).userAgent("Mozilla").method(Connection.Method.GET).ignoreContentType(true).execute();
                                    if (200 != respuesta.statusCode()) {
                                        link = null;
                                    }
                                } catch (Exception e) {
                                    link = null;
                                }

                                linkAux.add(link);
                                break;

                            }
                        }

                    }

                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return linkAux;

    }

    /**
     * Unlike Serv_TioAnime this does not stop after the first "var videos" script, so each such
     * script can add one checked streamtape link.
     */
    public ArrayList<String> Serv_AnimeFLV_NET(String temporal) {

        ArrayList<String> linkAux = new ArrayList<>();

        try {

            Document doc = Jsoup.connect(temporal).userAgent("Mozilla").get();

            Elements bloqueScript = doc.select("script");

            for (Element f : bloqueScript) {
                if (f.outerHtml().contains("var videos")) {
                    String regular = "https:.*?\"";

                    Pattern pat = Pattern.compile(regular);
                    ArrayList<String> listaEnlaces = new ArrayList<>();
                    Matcher matcher = pat.matcher(f.outerHtml());


                    while (matcher.find()) {
                        String Enlace = f.outerHtml().substring(matcher.start(), matcher.end() - 1);
                        Enlace = Enlace.replace("\\", "");

                        listaEnlaces.add(Enlace);

                    }

                    for (String vec : listaEnlaces) {
                        if (vec.contains("streamtape")) {
                            link = vec.replace("streamtape.com", "strtape.cloud");
                            link = new LinkDirecto().video_stremtape(link);
                            if (link != null) {
                                try {
                                    Connection.Response respuesta = Jsoup.connect(link).userAgent("Mozilla").method(Connection.Method.GET).ignoreContentType(true).execute();
                                    if (200 != respuesta.statusCode()) {
                                        link = null;
                                    }
                                } catch (Exception e) {
                                    link = null;
                                }

                                linkAux.add(link);
                                break;

                            }
                        }

                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return linkAux;

    }

    /**
     * Reads each div whose class is exactly "downbtns" and whose markup carries either label; note
     * that the Mediafire label test includes a trailing space. Only pixeldrain and mediafire URLs
     * are kept, in page order, and the first one alone is resolved, checked and added, possibly as
     * null.
     */
    public ArrayList<String> Serv_MonosChinos(String temporal) {

        ArrayList<String> linkAux = new ArrayList<>();

        try {

            Document doc = Jsoup.connect(temporal).userAgent("Mozilla").get();

            Elements bloqueScript = doc.select("div[class=downbtns]");



            for (Element f : bloqueScript) {

                if (f.outerHtml().contains("Pixeldrain") || f.outerHtml().contains("Mediafire ")) {
                    String regular = "https:.*?\"";

                    Pattern pat = Pattern.compile(regular);
                    ArrayList<String> listaEnlaces = new ArrayList<>();
                    Matcher matcher = pat.matcher(f.outerHtml());

                    while (matcher.find()) {
                        String Enlace = f.outerHtml().substring(matcher.start(), matcher.end() - 1);
                        if (Enlace.contains("pixeldrain") || Enlace.contains("mediafire")){
                            listaEnlaces.add(Enlace);
                        }

                    }

                    for (String vec : listaEnlaces) {
                        if (vec.contains("pixeldrain")) {
                            int posicion = vec.lastIndexOf("/");
                            // The file id is the text after the last slash, so ".../u/AbC" becomes
                            // ".../api/file/AbC".
                            link = "https://pixeldrain.com/api/file/" + vec.substring(posicion+1);
                            try {
                                Connection.Response respuesta = Jsoup.connect(link).userAgent("Mozilla").method(Connection.Method.GET).ignoreContentType(true).execute();
                                if (200 != respuesta.statusCode()) {
                                    link = null;
                                }
                            }catch (Exception e) {
                                link = null;
                            }
                            linkAux.add(link);
                            break;
                        }
                        else if (vec.contains("mediafire")){
                            link = new LinkDirecto().video_mediafire(vec);
                            try {
                                Connection.Response respuesta = Jsoup.connect(link).userAgent("Mozilla").method(Connection.Method.GET).ignoreContentType(true).execute();
                                if (200 != respuesta.statusCode()) {
                                    link = null;
                                }
                            }catch (Exception e) {
                                link = null;
                            }
                            linkAux.add(link);
                            break;
                        }

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return linkAux;

    }

    /**
     * Returns the src of the page's iframes with an embed prefix removed; with several iframes the
     * last one wins. Jsoup's select includes the element itself, so link.select("iframe") reads
     * that iframe's own src. When there is no iframe or the fetch fails, the input URL comes back
     * unchanged.
     */
    private String Meow_Directo(String enlace){

        try {

            Document doc = Jsoup.connect(enlace).userAgent("Mozilla").get();
            Elements bloqueLink = doc.select("iframe");

            for (Element link : bloqueLink){
                enlace = link.select("iframe").attr("src");
                enlace = enlace.replace("https://apu.animemovil2.com/embed2/?id=", "");
            }

        } catch (Exception e) {

        }

        return enlace;
    }

    private String buscar_jkanime(String link) {
       // Sin dirección de video en la página no hay enlace (la página misma no es el video)
       String video = null;
       try{

           // The Referer header names the site's own origin for the player page request.
           Document doc = Jsoup.connect(link).userAgent("Mozilla").header("Referer","https://jkanime.net").ignoreContentType(true).get();

           Elements bloqueScript = doc.select("script");



            for (Element script : bloqueScript) {
                if(script.outerHtml().contains("var parts")){
                    // Takes the text from the first "https:" to the end of the first ".m3u8" (the
                    // +5 is that suffix's length). A later "var parts" script overwrites an
                    // earlier match, and a missing marker makes substring throw, which ends the
                    // scan with whatever was already found.
                    String resto = script.toString().substring(script.toString().indexOf("https:"), script.toString().indexOf(".m3u8")+5);
                    if (resto.contains("https://moodle1.myyschool.xyz"))
                        video = resto;
                }

           }


        }catch (Exception e){
            Log.i("ERROR", e.toString());

        }

       return video;

    }

    /**
     * Replaces one short slug with the full slug the target site uses; any other link passes
     * through unchanged.
     */
    private String excepciones(String link) {

        try{
            if(link.contains("iseleve")) {
                link = link.replace("iseleve", "isekai-de-cheat-skill-wo-te-ni-shita-ore-wa-genjitsu-sekai-wo-mo-musou-suru-level-up-wa-jinsei-wo-kaeta");
            }
        }catch (Exception e){
        }

        return link;
    }

}

package com.pritedor.animepluz;

public final class R {
    private R() {}

    public static final class color {
        public static int blanco = 2131099681;
        public static int color_app = 2131099719;
        public static int color_app_2 = 2131099720;
        public static int gris = 2131099786;
        public static int ic_launcher_background = 2131099789;
        public static int morado = 2131100386;
        public static int negro = 2131100459;
        public static int rojo = 2131100473;
        public static int rosado = 2131100474;
        public static int transparente = 2131100487;
        public static int verde = 2131100488;

        private color() {}
    }

    public static final class drawable {
        public static int animevid_logo = 2131230842;
        public static int gradient_fondo = 2131231014;
        public static int icono_18 = 2131231208;
        public static int icono_busqueda = 2131231209;
        public static int icono_casa = 2131231210;
        public static int icono_cerrar = 2131231211;
        public static int icono_cuenta = 2131231212;
        public static int icono_delete = 2131231213;
        public static int icono_dislike = 2131231214;
        public static int icono_editar = 2131231215;
        public static int icono_favorito = 2131231216;
        public static int icono_instagram = 2131231217;
        public static int icono_kudosai = 2131231218;
        public static int icono_like = 2131231219;
        public static int icono_lista = 2131231220;
        public static int icono_noticias = 2131231221;
        public static int icono_ordenar = 2131231222;
        public static int icono_paypal = 2131231223;
        public static int icono_perfil = 2131231224;
        public static int icono_pip = 2131231225;
        public static int icono_pip_pause = 2131231226;
        public static int icono_pip_play = 2131231227;
        public static int icono_premium = 2131231228;
        public static int icono_random = 2131231229;
        public static int icono_telegram = 2131231230;
        public static int switch_thumb_selector = 2131231371;

        private drawable() {}
    }

    public static final class id {
        public static int accion = 2131361840;
        public static int action_search = 2131361861;
        public static int adelante_cast = 2131361873;
        public static int anterior = 2131361883;
        public static int appbar = 2131361886;
        public static int atras_cast = 2131361890;
        public static int aventura = 2131361896;
        public static int bannerAdContainer = 2131361900;
        public static int bottom_nav = 2131361909;
        public static int btn_1 = 2131361919;
        public static int btn_2 = 2131361920;
        public static int btn_add = 2131361921;
        public static int btn_atras = 2131361922;
        public static int btn_borrar_cache = 2131361923;
        public static int btn_cancelar = 2131361924;
        public static int btn_cerrar = 2131361925;
        public static int btn_cerrar_sesion = 2131361926;
        public static int btn_confirmar = 2131361927;
        public static int btn_descargar = 2131361928;
        public static int btn_dislike = 2131361929;
        public static int btn_dmca = 2131361930;
        public static int btn_donar = 2131361931;
        public static int btn_editar = 2131361932;
        public static int btn_eliminarCuenta = 2131361933;
        public static int btn_favorito = 2131361934;
        public static int btn_favoritos = 2131361935;
        public static int btn_formulario_donacion = 2131361936;
        public static int btn_guardar = 2131361937;
        public static int btn_ingresar = 2131361938;
        public static int btn_ir_descargar = 2131361939;
        public static int btn_latino = 2131361940;
        public static int btn_like = 2131361941;
        public static int btn_mejorar = 2131361942;
        public static int btn_mostrar_mas = 2131361943;
        public static int btn_opening = 2131361944;
        public static int btn_ordenar = 2131361945;
        public static int btn_pip = 2131361946;
        public static int btn_random = 2131361947;
        public static int btn_recuperar = 2131361948;
        public static int btn_registrar = 2131361949;
        public static int btn_reintentar = 2131361950;
        public static int btn_share = 2131361951;
        public static int btn_soporte = 2131361952;
        public static int button_instagram = 2131361959;
        public static int button_telegram = 2131361961;
        public static int cardView = 2131361966;
        public static int cardView1 = 2131361967;
        public static int cardView2 = 2131361968;
        public static int cardView3 = 2131361969;
        public static int cardView4 = 2131361970;
        public static int cardView6 = 2131361971;
        public static int card_color_aro = 2131361972;
        public static int card_logo = 2131361973;
        public static int carreras = 2131361974;
        public static int casa = 2131361976;
        public static int castButton = 2131361977;
        public static int cb_confirmar = 2131362002;
        public static int comedia = 2131362022;
        public static int container = 2131362026;
        public static int demencia = 2131362049;
        public static int demonios = 2131362050;
        public static int deportes = 2131362052;
        public static int drama = 2131362075;
        public static int ecchi = 2131362082;
        public static int escolares = 2131362094;
        public static int espacial = 2131362095;
        public static int et_email_animevid = 2131362096;
        public static int et_email_paypal = 2131362097;
        public static int et_nombre = 2131362098;
        public static int exo_bottom_bar = 2131362104;
        public static int fantasia = 2131362153;
        public static int fullscreen = 2131362173;
        public static int harem = 2131362184;
        public static int historico = 2131362187;
        public static int horizontalScrollView = 2131362192;
        public static int imageView = 2131362202;
        public static int imageView3 = 2131362203;
        public static int imageView5 = 2131362204;
        public static int img = 2131362205;
        public static int img_cast = 2131362206;
        public static int img_cast_blurp = 2131362207;
        public static int img_perfil = 2131362208;
        public static int img_portada_temporada = 2131362209;
        public static int infantil = 2131362213;
        public static int josei = 2131362220;
        public static int juegos = 2131362221;
        public static int linearLayout = 2131362233;
        public static int linearLayout12 = 2131362234;
        public static int linearLayout6 = 2131362235;
        public static int linear_0 = 2131362236;
        public static int lista = 2131362239;
        public static int magia = 2131362245;
        public static int mail = 2131362246;
        public static int mecha = 2131362272;
        public static int militar = 2131362277;
        public static int misterio = 2131362279;
        public static int musica = 2131362364;
        public static int myimage = 2131362365;
        public static int nestedScrollView = 2131362373;
        public static int nestedScrollView2 = 2131362374;
        public static int no_datos = 2131362380;
        public static int nombreReproductor = 2131362381;
        public static int noticias = 2131362385;
        public static int opacityFilter = 2131362393;
        public static int parodia = 2131362417;
        public static int pass = 2131362418;
        public static int pass_1 = 2131362419;
        public static int pass_2 = 2131362420;
        public static int pausa_cast = 2131362424;
        public static int pb_actualizacion = 2131362425;
        public static int perfil = 2131362428;
        public static int play_cast = 2131362430;
        public static int policia = 2131362431;
        public static int principal = 2131362436;
        public static int progress = 2131362437;
        public static int progress_splash = 2131362441;
        public static int psicologico = 2131362442;
        public static int romance = 2131362452;
        public static int rv_capitulos_directorio = 2131362455;
        public static int rv_capitulos_latino = 2131362456;
        public static int rv_favoritos = 2131362457;
        public static int rv_historial = 2131362458;
        public static int rv_latino = 2131362459;
        public static int rv_lista = 2131362460;
        public static int rv_noticias = 2131362461;
        public static int rv_ultimos_sub = 2131362462;
        public static int samurai = 2131362463;
        public static int sb_progreso_cast = 2131362467;
        public static int seinen = 2131362488;
        public static int shoujo = 2131362495;
        public static int shounen = 2131362496;
        public static int siguiente = 2131362500;
        public static int slider = 2131362505;
        public static int sobrenatural = 2131362510;
        public static int superpoderes = 2131362540;
        public static int suspenso = 2131362543;
        public static int sw_intro = 2131362544;
        public static int sw_visto = 2131362545;
        public static int terror = 2131362562;
        public static int textView = 2131362571;
        public static int textView10 = 2131362572;
        public static int textView12 = 2131362573;
        public static int textView13 = 2131362574;
        public static int textView14 = 2131362575;
        public static int textView3 = 2131362576;
        public static int textView4 = 2131362577;
        public static int textView9 = 2131362578;
        public static int toolbar = 2131362597;
        public static int toolbarLatino = 2131362598;
        public static int tv_aviso = 2131362612;
        public static int tv_continuar_viendo = 2131362613;
        public static int tv_correo2 = 2131362614;
        public static int tv_descargando = 2131362615;
        public static int tv_desde2 = 2131362616;
        public static int tv_dias_restantes = 2131362617;
        public static int tv_duracion_cast = 2131362618;
        public static int tv_email = 2131362619;
        public static int tv_episodio = 2131362620;
        public static int tv_episodio_cast = 2131362621;
        public static int tv_episodios_recientes = 2131362622;
        public static int tv_estado_cast = 2131362623;
        public static int tv_generos = 2131362624;
        public static int tv_membresia = 2131362625;
        public static int tv_nombre = 2131362626;
        public static int tv_nombre_cast = 2131362627;
        public static int tv_num_episodios = 2131362628;
        public static int tv_progreso = 2131362629;
        public static int tv_progreso_cast = 2131362630;
        public static int tv_sinopsis = 2131362631;
        public static int tv_splash = 2131362632;
        public static int tv_tiempo = 2131362633;
        public static int tv_titulo = 2131362634;
        public static int tv_version = 2131362635;
        public static int tx_log = 2131362636;
        public static int txt_info = 2131362637;
        public static int txt_mail = 2131362638;
        public static int txt_mensaje = 2131362639;
        public static int txt_mensaje2 = 2131362640;
        public static int txt_pass = 2131362641;
        public static int txt_pass_1 = 2131362642;
        public static int txt_pass_2 = 2131362643;
        public static int txt_problema = 2131362644;
        public static int txt_titulo = 2131362645;
        public static int vampiros = 2131362651;
        public static int videoPlayer = 2131362654;
        public static int videoView = 2131362655;
        public static int view = 2131362657;
        public static int view2 = 2131362658;
        public static int view_0 = 2131362659;
        public static int view_1 = 2131362660;
        public static int view_2 = 2131362661;
        public static int view_3 = 2131362662;
        public static int view_line = 2131362663;
        public static int view_line3 = 2131362664;
        public static int wv_ads_terra = 2131362684;
        public static int yaoi = 2131362687;
        public static int yuri = 2131362688;

        private id() {}
    }

    public static final class layout {
        public static int act_actualizacion = 2131558428;
        public static int act_catalogo_latino = 2131558429;
        public static int act_catalogo_subtitulado = 2131558430;
        public static int act_dmca = 2131558431;
        public static int act_editar_perfil = 2131558432;
        public static int act_eliminar_cuenta = 2131558433;
        public static int act_favoritos = 2131558434;
        public static int act_intro = 2131558435;
        public static int act_latino = 2131558436;
        public static int act_login = 2131558437;
        public static int act_principal = 2131558438;
        public static int act_recuperar = 2131558439;
        public static int act_registrar = 2131558440;
        public static int act_reproductor = 2131558441;
        public static int act_soporte = 2131558442;
        public static int act_splash = 2131558443;
        public static int fragment_ads_terra = 2131558481;
        public static int fragment_home = 2131558482;
        public static int fragment_noticias = 2131558483;
        public static int fragment_perfil = 2131558484;
        public static int fragment_sub = 2131558485;
        public static int others_card_anime_historial = 2131558567;
        public static int others_card_anime_list = 2131558568;
        public static int others_card_capitulos = 2131558569;
        public static int others_cast_player = 2131558570;
        public static int others_dialog_basico = 2131558571;
        public static int others_dialog_correo = 2131558572;
        public static int others_player = 2131558573;
        public static int others_slider_card = 2131558574;

        private layout() {}
    }

    public static final class menu {
        public static int botton_nav = 2131689472;
        public static int toolbar_menu = 2131689473;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {}
    }

    public static final class raw {
        public static int ads_terra = 2131886080;
        public static int splash = 2131886082;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131951644;
        public static int ayuda_donacion_1 = 2131951646;
        public static int ayuda_donacion_2 = 2131951647;
        public static int ayuda_donacion_3 = 2131951648;
        public static int ayuda_video_1 = 2131951649;
        public static int ayuda_video_2 = 2131951650;
        public static int default_web_client_id = 2131951732;
        public static int dialog_correo_1 = 2131951733;
        public static int gcm_defaultSenderId = 2131951796;
        public static int google_api_key = 2131951797;
        public static int google_app_id = 2131951798;
        public static int google_crash_reporting_api_key = 2131951799;
        public static int google_storage_bucket = 2131951800;
        public static int hello_blank_fragment = 2131951801;
        public static int project_id = 2131951936;

        private string() {}
    }

    public static final class style {
        public static int MyToolbar = 2132017499;
        public static int Theme_AnimePluz = 2132017735;
        public static int Theme_AnimePluz_AppBarOverlay = 2132017736;
        public static int Theme_AnimePluz_PopupOverlay = 2132017737;
        public static int searchStyle = 2132018339;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 2132148225;
        public static int provider_paths = 2132148226;

        private xml() {}
    }
}

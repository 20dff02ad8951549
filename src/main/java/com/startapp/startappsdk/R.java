package com.startapp.startappsdk;

public final class R {
    private R() {
    }

    public static final class integer {
        private integer() {
        }

        public static int com_startapp_sdk_aar = 2131427334;
    }

    public static final class layout {

        private layout() {
        }

        public static int com_startapp_sdk_webview = 2131558453;
    }

}

package com.obrolio.anim;

public class AppConfig {
    public static int styleMode = 0;
    public static int themeMode = 0;
    // Base address of the app server; the "app.server" system property points it elsewhere
    public static String serverUrl = System.getProperty("app.server", "http://localhost:8080/");
}

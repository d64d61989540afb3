package com.evlalor.animefan.config;

/**
 * The app's settings. The API base URL defaults to the backend stand-in on this machine; tests and
 * the start point it at the port they started the server on.
 */
public class Config {
    private static String baseUrl = "http://127.0.0.1:8080/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}

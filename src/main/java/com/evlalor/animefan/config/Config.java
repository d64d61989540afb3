package com.evlalor.animefan.config;

/**
 * The app's fixed settings: billing product ids, HTTP user agents, the native ad unit, and the
 * API base URL, which defaults to the backend stand-in on this machine and can be pointed at
 * another address (tests and the start set the port they started it on).
 */
public class Config {
    private static String baseUrl = "http://127.0.0.1:8080/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** Products offered on the subscription screen. */
    public static String[] getItemPurchaseCodes() {
        return new String[]{"sub_monthly", "sub_quarterly", "sub_half_yearly", "sub_yearly"};
    }

    /** Subscription that unlocks premium packs and removes ads. */
    public static String getSubscriptionId() {
        return "sub_monthly";
    }

    /** Sent when downloading stickers. */
    public static String getUserAgent() {
        return "AnimeFan-Stickers/1.0";
    }

    /** Sent when downloading and streaming wallpapers. */
    public static String getWallUserAgent() {
        return "AnimeFan-Wallpapers/1.0";
    }

    /** Google's published sample native ad unit. */
    public static String getGoogleNativeAdId() {
        return "ca-app-pub-3940256099942544/2247696110";
    }
}

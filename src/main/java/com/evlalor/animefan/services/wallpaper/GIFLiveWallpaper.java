package com.evlalor.animefan.services.wallpaper;

// PLACEHOLDER to be written by its issue.
public class GIFLiveWallpaper extends android.service.wallpaper.WallpaperService {
    public static void setToWallpaper(android.app.Activity activity) {}
    public Engine onCreateEngine() { return null; }
}

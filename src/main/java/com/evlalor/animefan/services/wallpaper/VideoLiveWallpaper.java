package com.evlalor.animefan.services.wallpaper;

// PLACEHOLDER to be written by its issue.
public class VideoLiveWallpaper extends android.service.wallpaper.WallpaperService {
    public static void setAsWallpaper(android.app.Activity activity) {}
    public Engine onCreateEngine() { return null; }
}

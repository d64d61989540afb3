/*
 * Plays the video at the LOCAL_VIDEO_PATH setting as a looping live wallpaper. Each engine builds
 * and prepares a MediaPlayer bound to its surface when the surface is created. It starts or pauses
 * the player as visibility changes and releases it when the surface or the engine goes away. A
 * null player means there is nothing to play, and visibility changes are then ignored.
 */
package com.evlalor.animefan.services.wallpaper;

import android.app.Activity;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

import config.AppConfig;
import wallpaper.WallpaperHelper;

/**
 * Live wallpaper that plays the video VideoActivity saved (its path in LOCAL_VIDEO_PATH) on its
 * surface with MediaPlayer, looping, while the wallpaper is visible.
 */
public class VideoLiveWallpaper extends WallpaperService {

    /** Opens the system's live-wallpaper picker on this service. */
    public static void setAsWallpaper(Activity activity) {
        WallpaperHelper.setLiveWallpaper(activity, VideoLiveWallpaper.class);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            String path = new AppConfig(VideoLiveWallpaper.this).getString("LOCAL_VIDEO_PATH");
            // A new player is made for every surface, since onSurfaceDestroyed released the
            // previous one.
            player = new MediaPlayer();
            try {
                player.setSurface(holder.getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                // prepare blocks until the player is ready, so a later start in
                // onVisibilityChanged can play at once.
                player.prepare();
            } catch (IOException e) {
                Log.e("VideoLiveWallpaper", "Cannot play " + path, e);
                // Nulling the player here makes onVisibilityChanged ignore this engine from now
                // on.
                release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (player == null) return;
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The player is released while the surface still exists, so it stops rendering before
            // the surface goes away.
            release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            release();
        }

        private void release() {
            // The null check lets both onSurfaceDestroyed and onDestroy call this, with the second
            // call doing nothing.
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}

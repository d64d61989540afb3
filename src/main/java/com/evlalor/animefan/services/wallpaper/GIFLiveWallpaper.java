/*
 * Plays an animated GIF as a live wallpaper. Each engine reads and decodes the file at the
 * LOCAL_GIF_PATH setting once, in onCreate. While the wallpaper is visible, drawFrame advances the
 * decoder, paints the frame so it covers the surface over black, and reposts itself after that
 * frame's delay on the main thread. The visible flag and the holder are set by the lifecycle
 * callbacks and gate every drawing step. Hiding the wallpaper, losing the surface or destroying
 * the engine cancels the queued repost, and destroying the engine also clears the decoder.
 */
package com.evlalor.animefan.services.wallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import config.AppConfig;
import wallpaper.WallpaperHelper;

/**
 * Live wallpaper that plays the GIF GifActivity saved (its path in LOCAL_GIF_PATH) frame by
 * frame, each frame scaled to cover the surface, while the wallpaper is visible.
 */
public class GIFLiveWallpaper extends WallpaperService {

    /** Opens the system's live-wallpaper picker on this service. */
    public static void setToWallpaper(Activity activity) {
        WallpaperHelper.setLiveWallpaper(activity, GIFLiveWallpaper.class);
    }

    @Override
    public Engine onCreateEngine() {
        // Each engine gets its own decoder and handler, so a preview engine and the set wallpaper
        // each decode the file on their own.
        return new GifEngine();
    }

    class GifEngine extends Engine {
        /**
         * Frames are scheduled on the main looper, the thread the engine callbacks run on, so the
         * fields below need no locking.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * One Runnable instance is kept so that removeCallbacks can find and cancel exactly the
         * repost that drawFrame queued.
         */
        private final Runnable nextFrame = this::drawFrame;
        /**
         * Stays null when the file cannot be read or decoded, and drawFrame then draws nothing.
         */
        private GifDecoder decoder;
        private SurfaceHolder holder;
        private boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The path is read once per engine, so a GIF saved later is shown only by an engine
            // created after it.
            File file = new File(new AppConfig(GIFLiveWallpaper.this).getString("LOCAL_GIF_PATH"));
            try (InputStream input = new FileInputStream(file)) {
                StandardGifDecoder gif = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
                // The file length is passed as the size hint. The decoder is kept only on
                // STATUS_OK, so a malformed file leaves it null.
                if (gif.read(input, (int) file.length()) == GifDecoder.STATUS_OK) {
                    decoder = gif;
                }
            } catch (IOException e) {
                // A missing file lands here too, because FileNotFoundException is an IOException,
                // and the wallpaper stays blank.
                Log.e("GIFLiveWallpaper", "Cannot read " + file, e);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            holder = surfaceHolder;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Restarts the frame loop at once, so every return to visibility advances one
                // frame.
                drawFrame();
            } else {
                // Stops the loop, and the animation resumes from the current frame when the
                // wallpaper is shown again.
                handler.removeCallbacks(nextFrame);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            visible = false;
            // With visible false and holder null, any drawFrame that still runs returns early, and
            // the removal below drops the queued one.
            holder = null;
            handler.removeCallbacks(nextFrame);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(nextFrame);
            if (decoder != null) {
                // Releases the decoder's frame data once no frame can be scheduled any more.
                decoder.clear();
                decoder = null;
            }
        }

        private void drawFrame() {
            // Drops any repost already queued, so a call from onVisibilityChanged cannot leave two
            // loops running.
            handler.removeCallbacks(nextFrame);
            // Returning here ends the loop, because nothing is reposted.
            if (!visible || holder == null || decoder == null) return;
            // The frame index moves forward and wraps to the first frame after the last one, so
            // the first call after loading shows frame 0.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            // lockCanvas can give null when the surface is not ready; drawing is then skipped but
            // the next frame is still scheduled.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                    if (frame != null) {
                        // The larger ratio makes the frame cover both sides, and the overflow is
                        // cropped. For a 1080x1920 canvas and a 400x300 frame, the ratios are 2.7
                        // and 6.4, so the scale is 6.4, the frame becomes 2560x1920, and the x
                        // offset is (1080-2560)/2 = -740.
                        float scale = Math.max((float) canvas.getWidth() / frame.getWidth(), (float) canvas.getHeight() / frame.getHeight());
                        canvas.translate((canvas.getWidth() - frame.getWidth() * scale) / 2, (canvas.getHeight() - frame.getHeight() * scale) / 2);
                        canvas.scale(scale, scale);
                        canvas.drawBitmap(frame, 0, 0, null);
                    }
                } finally {
                    // This is in finally so the surface is unlocked and posted even if a draw call
                    // throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // The delay is at least 20 ms, so a GIF frame declaring 0 ms still waits 20 ms, which
            // caps playback at 50 frames per second.
            handler.postDelayed(nextFrame, Math.max(decoder.getNextDelay(), 20));
        }
    }
}

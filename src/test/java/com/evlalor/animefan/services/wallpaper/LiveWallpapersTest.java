/*
 * Checks that the GIF and video live wallpaper engines play the file whose local path the matching
 * wallpaper screen saved in AppConfig. setAsLive opens the screen for a wallpaper from the backend
 * data, clicks apply, and waits until the screen starts its next activity; it then returns the
 * path stored under the given key. Each engine is then driven by hand through its surface and
 * visibility callbacks. The GIF test watches pixels drawn into BitmapHolder, and the video test
 * watches ShadowMediaPlayer states. Glide is torn down after each test so loads from one test do
 * not carry into the next.
 */
package com.evlalor.animefan.services.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.wallpaper.GifActivity;
import com.evlalor.animefan.ui.wallpaper.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import server.BackendServer;
import testsupport.Backend;
import testsupport.Wallpapers;

/** Each live wallpaper's engine plays the file whose path its screen stored. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpapersTest {

    /** A surface whose canvas draws into a bitmap. */
    private static final class BitmapHolder implements SurfaceHolder {
        /**
         * Every canvas the engine locks draws into this one 32x48 bitmap, so pixels left by the
         * last frame can be read back.
         */
        final Bitmap screen = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        /**
         * Counts the frames posted, which lets a test show that drawing stopped while the
         * wallpaper was hidden.
         */
        int posted;

        public Canvas lockCanvas() { return new Canvas(screen); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) { posted++; }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 32, 48); }
        /**
         * No real Surface exists here; the engines are driven only through lockCanvas and
         * unlockCanvasAndPost.
         */
        public Surface getSurface() { return null; }
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** Sets the wallpaper as live on its screen, which stores the saved file's path under the key. */
    private static String setAsLive(Class<? extends Activity> screen, int id, String key) throws Exception {
        BackendServer server = Backend.start();
        try {
            // The wallpaper comes from the test data by id and is passed under the "wallpaper"
            // extra that the screens read.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("wallpaper", Wallpapers.get(id));
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            activity.findViewById(R.id.linear_layout_wallpaper_activity_apply).performClick();
            // Waits until applying has gone far enough for the screen to start another activity,
            // by which time the path is expected to be stored.
            Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            return new AppConfig(activity).getString(key);
        } finally {
            server.stop();
        }
    }

    @Test
    public void gifEngineDrawsTheStoredGifFrameByFrameWhileVisible() throws Exception {
        // Wallpaper 15 is a GIF; its saved path is read by the engine itself, so the return value
        // is not needed.
        setAsLive(GifActivity.class, 15, "LOCAL_GIF_PATH");
        WallpaperService.Engine engine = Robolectric.setupService(GIFLiveWallpaper.class).onCreateEngine();
        BitmapHolder holder = new BitmapHolder();
        // The engine gets onCreate, then its surface, then visibility, in that order, and the
        // first frame is drawn once it is visible.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        // A pixel on the left edge at mid height; the first frame's value there is expected to be
        // exactly 0xFFFC0000.
        int first = holder.screen.getPixel(4, 24);
        assertEquals(0xFFFC0000, first);

        // Advancing the main looper clock by 600 ms lets the engine's scheduled frame changes run,
        // so that pixel must differ.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotEquals(first, holder.screen.getPixel(4, 24));

        engine.onVisibilityChanged(false);
        int drawn = holder.posted;
        // Two more seconds pass while hidden, and the posted count must not grow, so no frames are
        // drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(drawn, holder.posted);
        engine.onDestroy();
    }

    @Test
    public void videoEngineLoopsTheStoredVideoWhileVisible() throws Exception {
        String path = setAsLive(VideoActivity.class, 19, "LOCAL_VIDEO_PATH");
        // The shadow player can only prepare a data source with registered media info; this gives
        // the path a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer as it is created, so the engine's own player can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        WallpaperService.Engine engine = Robolectric.setupService(VideoLiveWallpaper.class).onCreateEngine();
        engine.onSurfaceCreated(new BitmapHolder());
        engine.onVisibilityChanged(true);

        // The first player created is assumed to be the one the engine uses for the stored video.
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(true, players.get(0).isLooping());
        // Hiding pauses the player and destroying the engine releases it, which the shadow reports
        // as END.
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        engine.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}

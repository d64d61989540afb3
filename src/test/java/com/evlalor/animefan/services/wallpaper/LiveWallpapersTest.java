package com.evlalor.animefan.services.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

/** Each live wallpaper's engine plays the file whose path its screen stored. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpapersTest {

    /** A surface whose canvas draws into a bitmap. */
    private static final class BitmapHolder implements SurfaceHolder {
        final Bitmap screen = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        int posted;

        public Canvas lockCanvas() { return new Canvas(screen); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) { posted++; }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 32, 48); }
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

    private static String store(String key, String file) throws Exception {
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), file);
        Files.copy(new File("stubs/server/data/files/" + file).toPath(), copy.toPath());
        new AppConfig(RuntimeEnvironment.getApplication()).putString(key, copy.getPath());
        return copy.getPath();
    }

    @Test
    public void gifEngineDrawsTheStoredGifFrameByFrameWhileVisible() throws Exception {
        store("LOCAL_GIF_PATH", "anim.gif");
        WallpaperService.Engine engine = Robolectric.setupService(GIFLiveWallpaper.class).onCreateEngine();
        BitmapHolder holder = new BitmapHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        int first = holder.screen.getPixel(4, 24);
        assertEquals(0xFFFC0000, first);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotEquals(first, holder.screen.getPixel(4, 24));

        engine.onVisibilityChanged(false);
        int drawn = holder.posted;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(drawn, holder.posted);
        engine.onDestroy();
    }

    @Test
    public void videoEngineLoopsTheStoredVideoWhileVisible() throws Exception {
        String path = store("LOCAL_VIDEO_PATH", "video.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        WallpaperService.Engine engine = Robolectric.setupService(VideoLiveWallpaper.class).onCreateEngine();
        engine.onSurfaceCreated(new BitmapHolder());
        engine.onVisibilityChanged(true);

        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(true, players.get(0).isLooping());
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        engine.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}

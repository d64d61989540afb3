/*
 * Robolectric tests that use native graphics to drive GifActivity and VideoActivity against a
 * local backend. Each test opens a screen for a seeded wallpaper, then taps download, share and
 * apply in turn. It checks the cached files, the gallery MIME types, the FileProvider share URI,
 * the per-wallpaper counters on the server, the local path stored in AppConfig and the live
 * wallpaper picker intent. The failure tests point a file field of the server's in-memory data at
 * an unserved file before opening, so that the save fails and no counter moves. click idles the
 * main looper after each tap; the activity field links the helpers to the screen that open
 * started.
 */
package com.evlalor.animefan.ui.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evlalor.animefan.R;
import com.evlalor.animefan.services.wallpaper.GIFLiveWallpaper;
import com.evlalor.animefan.services.wallpaper.VideoLiveWallpaper;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import config.AppConfig;
import server.BackendServer;
import testsupport.Backend;
import testsupport.Wallpapers;

/** GifActivity and VideoActivity: preview, download, share and set as live wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperScreensTest {
    /**
     * Expected share URIs are this prefix plus the cached file name with URL encoding, so "Spark
     * Loop_15.gif" becomes "Spark%20Loop_15.gif".
     */
    private static final String PROVIDER = "content://com.evlalor.animefan.fileprovider/cache/wallpaper/";
    private BackendServer server;
    /**
     * Set by open; click, cached, assertFailedSave and assertPickerOpenedWith all read it, so they
     * are valid only after open.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Glide.tearDown();
        Wallpapers.forgetFileProviderRoots();
    }

    /** Opens the screen after the home screen has stored the backend's settings. */
    private <T extends Activity> T open(Class<T> screen, int id) throws Exception {
        Backend.home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("wallpaper", Wallpapers.get(id));
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        activity = opened;
        return opened;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the tap runs anything the click posted to the main looper before the test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File cached(String name) {
        // Cached wallpapers live under the "wallpaper" subfolder of the cache directory, the same
        // folder that PROVIDER exposes.
        return new File(activity.getCacheDir(), "wallpaper/" + name);
    }

    /** Points a file of the wallpaper on the backend at one that it does not serve (404). */
    private void unserved(int id, String file) {
        // Edits the server's live JSON in place, changing each entry with a matching id; if no id
        // matches, nothing changes.
        for (JsonElement w : server.getData().getAsJsonArray("wallpapers")) {
            if (w.getAsJsonObject().get("id").getAsInt() == id) w.getAsJsonObject().addProperty(file, "missing.bin");
        }
    }

    /** Taps download, which fails: the error is shown, the button comes back, and nothing is counted. */
    private void assertFailedSave(int id, String counter) throws Exception {
        View progress = activity.findViewById(R.id.progress_wheel_wallpaper_activity_download_progress);
        click(R.id.linear_layout_wallpaper_activity_download);
        // The progress wheel going away marks the end of the request, whether it succeeded or
        // failed.
        Backend.await(() -> progress.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_layout_wallpaper_activity_done_download).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_layout_wallpaper_activity_download).getVisibility());
        // A failed save must leave the named counter at 0.
        assertEquals(0, Wallpapers.count(server, id, counter));
    }

    private void assertPickerOpenedWith(Class<?> service) {
        // getNextStartedActivity removes the picker intent from the queue.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(activity, service),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void gifPreviewDownloadShareAndLiveWallpaper() throws Exception {
        open(GifActivity.class, 15);
        ImageView gif = activity.findViewById(R.id.gif_view_activity_gif);
        // Waits until Glide has delivered an animated GifDrawable and not a still image.
        Backend.await(() -> gif.getDrawable() instanceof GifDrawable);

        click(R.id.linear_layout_wallpaper_activity_download);
        Backend.await(() -> Wallpapers.count(server, 15, "downloads") == 1);
        // A download is cached as "<title>_<id>.gif", here "Spark Loop_15.gif".
        assertTrue(cached("Spark Loop_15.gif").length() > 0);
        assertEquals("image/gif", Wallpapers.galleryMime(activity.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Spark Loop"));

        click(R.id.image_view_wallpaper_activity_btn_share);
        Backend.await(() -> Wallpapers.count(server, 15, "shares") == 1);
        assertEquals(PROVIDER + "Spark%20Loop_15.gif", Wallpapers.sharedUri(activity));

        click(R.id.linear_layout_wallpaper_activity_apply);
        // peekNextStartedActivity leaves the picker intent in the queue, so assertPickerOpenedWith
        // can still take it below.
        Backend.await(() -> Wallpapers.count(server, 15, "applies") == 1 && shadowOf(activity).peekNextStartedActivity() != null);
        String stored = new AppConfig(activity).getString("LOCAL_GIF_PATH");
        // Apply stores a separate copy named only by the title, "Spark Loop.gif", and saves its
        // path under LOCAL_GIF_PATH.
        assertEquals(cached("Spark Loop.gif").getPath(), stored);
        // The stored copy must have the same size as the seed file that the server sends, read
        // from the stubs folder.
        assertEquals(new File("stubs/server/data/files/anim.gif").length(), new File(stored).length());
        assertPickerOpenedWith(GIFLiveWallpaper.class);
    }

    @Test
    public void videoPlayerDownloadShareAndLiveWallpaper() throws Exception {
        open(VideoActivity.class, 19);
        Player player = ((StyledPlayerView) activity.findViewById(R.id.video_view)).getPlayer();
        // The player must be loaded with the wallpaper's videoUrl.
        assertEquals(Uri.parse(Wallpapers.get(19).getVideoUrl()), player.getCurrentMediaItem().localConfiguration.uri);
        // A state other than idle shows that the player was prepared, and repeat-all keeps the
        // preview looping.
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());

        click(R.id.linear_layout_wallpaper_activity_download);
        // For videos, downloading counts under "saves", while applying counts under "downloads"
        // below.
        Backend.await(() -> Wallpapers.count(server, 19, "saves") == 1);
        assertTrue(cached("Firefly Dance_19.mp4").length() > 0);
        assertEquals("video/mp4", Wallpapers.galleryMime(activity.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Firefly Dance"));

        click(R.id.image_view_wallpaper_activity_btn_share);
        Backend.await(() -> Wallpapers.count(server, 19, "shares") == 1);
        assertEquals(PROVIDER + "Firefly%20Dance_19.mp4", Wallpapers.sharedUri(activity));

        click(R.id.linear_layout_wallpaper_activity_apply);
        Backend.await(() -> Wallpapers.count(server, 19, "downloads") == 1 && shadowOf(activity).peekNextStartedActivity() != null);
        String stored = new AppConfig(activity).getString("LOCAL_VIDEO_PATH");
        // The applied video is stored as "Firefly_Dance.mp4", with an underscore for the space and
        // no id, under LOCAL_VIDEO_PATH.
        assertEquals(cached("Firefly_Dance.mp4").getPath(), stored);
        assertEquals(new File("stubs/server/data/files/video.mp4").length(), new File(stored).length());
        assertPickerOpenedWith(VideoLiveWallpaper.class);
    }

    @Test
    public void gifSaveThatFailsShowsTheError() throws Exception {
        // The GIF screen saves from the "original" field, so that field is the one made to fail.
        unserved(15, "original");
        open(GifActivity.class, 15);
        assertFailedSave(15, "downloads");
    }

    @Test
    public void videoSaveThatFailsShowsTheError() throws Exception {
        // The video screen saves from "videoUrl", and its failure is checked against the "saves"
        // counter.
        unserved(19, "videoUrl");
        open(VideoActivity.class, 19);
        assertFailedSave(19, "saves");
    }
}

/*
 * Robolectric tests that use native graphics to drive WallActivity for seeded wallpapers against a
 * local backend. They cover showing the wallpaper and toggling full screen, downloading and
 * sharing to the cache and gallery with server counters, and applying to the lock or home screen
 * through the chooser fragment tagged "color_tag". They also cover taking an edited image back
 * from the editor through tempFile.png, the premium lock for a non-subscriber, the interstitial
 * click counter in AppConfig, and errors when the server is down. open keeps the
 * ActivityController so that a test can recreate the screen; click idles the main looper; choose
 * taps a chooser option and waits until the shadow WallpaperManager holds a bitmap for the given
 * flag.
 */
package com.evlalor.animefan.ui.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import config.AppConfig;
import server.BackendServer;
import testsupport.Backend;
import testsupport.Wallpapers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallActivityTest {
    private BackendServer server;
    private WallActivity activity;
    /**
     * Kept so that a test can recreate the activity, as a rotation would, and then continue with
     * the new instance.
     */
    private ActivityController<WallActivity> controller;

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

    private WallActivity open(int id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallActivity.class)
                .putExtra("wallpaper", Wallpapers.get(id));
        controller = Robolectric.buildActivity(WallActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File cached(String name) {
        return new File(activity.getCacheDir(), "wallpaper/" + name);
    }

    /** Chooses a target in the open choose_dialog and waits until the wallpaper is set there. */
    private Bitmap choose(int option, int flag) throws Exception {
        // The chooser may be added after the apply click, so choose waits for it by tag before
        // using it.
        Backend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("color_tag") != null);
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("color_tag");
        // requireView throws if the fragment has no view yet; the wait above only ensures that the
        // fragment exists.
        chooser.requireView().findViewById(option).performClick();
        Backend.await(() -> wallpaper(flag) != null);
        return wallpaper(flag);
    }

    private Bitmap wallpaper(int flag) {
        // The shadow WallpaperManager keeps one bitmap per target flag and returns null for a flag
        // that was never set.
        return shadowOf(WallpaperManager.getInstance(activity)).getBitmap(flag);
    }

    @Test
    public void showsWallpaperTogglesFullScreenAndGoesBack() throws Exception {
        open(7);
        assertEquals("Ocean Wave", ((TextView) activity.findViewById(R.id.text_view_wallpaper_activity_title)).getText().toString());
        ImageView main = activity.findViewById(R.id.main_image);
        ImageView blur = activity.findViewById(R.id.blur_image);
        Backend.await(() -> main.getDrawable() instanceof BitmapDrawable && blur.getDrawable() instanceof BitmapDrawable);
        // The main image must hold the decoded wallpaper, checked through the ARGB value of one
        // pixel.
        assertEquals(0xFF3164C9, ((BitmapDrawable) main.getDrawable()).getBitmap().getPixel(10, 10));

        CardView card = activity.findViewById(R.id.card_image);
        click(R.id.full_screen);
        // Full screen removes the card's corner radius; back then restores it and is consumed
        // without finishing the activity.
        assertEquals(0f, card.getRadius(), 0f);
        activity.onBackPressed();
        assertTrue(card.getRadius() > 0);
        assertFalse(activity.isFinishing());

        click(R.id.details);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), report.getComponent().getClassName());
        // The report message has one line per field, here "Index : 7" followed by "Name : Ocean
        // Wave".
        assertTrue(report.getStringExtra("message").contains("Index : 7\nName : Ocean Wave"));
        // Unlike the system back press above, the back button finishes the activity.
        click(R.id.back_btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadAndShareSaveToCacheAndGalleryAndCount() throws Exception {
        // The seed turns interstitials on with a click count, which the home screen stores.
        Backend.home();
        open(7);
        click(R.id.linear_layout_wallpaper_activity_download);
        Backend.await(() -> Wallpapers.count(server, 7, "downloads") == 1);
        // A download is cached as "<title>_<id>.png", here "Ocean Wave_7.png".
        assertTrue(cached("Ocean Wave_7.png").length() > 0);
        assertEquals("image/png", Wallpapers.galleryMime(activity.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Ocean Wave"));

        click(R.id.image_view_wallpaper_activity_btn_share);
        Backend.await(() -> Wallpapers.count(server, 7, "shares") == 1);
        assertEquals("content://com.evlalor.animefan.fileprovider/cache/wallpaper/Ocean%20Wave_7.png", Wallpapers.sharedUri(activity));
        // Sharing leaves the downloads counter at 1, so it does not count as a download.
        assertEquals(1, Wallpapers.count(server, 7, "downloads"));
    }

    @Test
    public void applySetsLockScreenAndCountsView() throws Exception {
        open(7);
        click(R.id.linear_layout_wallpaper_activity_apply);
        Backend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("color_tag") != null);
        // After a rotation the restored chooser has nothing to apply with, so it closes.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("color_tag"));

        click(R.id.linear_layout_wallpaper_activity_apply);
        // lock_only sets only the lock screen wallpaper, so the home screen slot stays null.
        Bitmap lock = choose(R.id.lock_only, WallpaperManager.FLAG_LOCK);
        assertEquals(90, lock.getWidth());
        assertNull(wallpaper(WallpaperManager.FLAG_SYSTEM));
        // Waits until the server has recorded two views of wallpaper 7.
        Backend.await(() -> Wallpapers.count(server, 7, "views") == 2);
    }

    @Test
    public void editedImageIsShownAndApplied() throws Exception {
        open(7);
        ImageView main = activity.findViewById(R.id.main_image);
        Backend.await(() -> main.getDrawable() instanceof BitmapDrawable);
        click(R.id.linear_layout_wallpaper_activity_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivityWallpaper.class.getName(), edit.getComponent().getClassName());
        assertEquals(Wallpapers.get(7).getOriginal(), edit.getStringExtra("original"));

        // The editor answers through tempFile.png in the cache.
        Bitmap edited = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "tempFile.png"))) {
            edited.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent carries no data; the activity is expected to read tempFile.png itself.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent());
        Backend.await(() -> main.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) main.getDrawable()).getBitmap().getPixel(0, 0) == Color.GREEN);

        click(R.id.linear_layout_wallpaper_activity_apply);
        // home_lock_only sets both targets, so the home and lock bitmaps are both 40 pixels tall.
        Bitmap home = choose(R.id.home_lock_only, WallpaperManager.FLAG_SYSTEM);
        assertEquals(40, home.getHeight());
        assertEquals(40, wallpaper(WallpaperManager.FLAG_LOCK).getHeight());

        click(R.id.linear_layout_wallpaper_activity_download);
        Backend.await(() -> Wallpapers.count(server, 7, "downloads") == 1);
        // After an edit the download also writes the edited image, which is 40 pixels tall.
        assertEquals(40, BitmapFactory.decodeFile(cached("Ocean Wave_7.png").getPath()).getHeight());
    }

    @Test
    public void premiumStaysLockedForNonSubscriber() throws Exception {
        Backend.home();
        open(3);
        click(R.id.linear_layout_wallpaper_activity_download);
        // On premium wallpaper 3, download shows a dialog instead of starting a download.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.relative_layout_watch_ads).performClick();
        TextView watch = dialog.findViewById(R.id.text_view_watch_ads);
        // No ad ever loads in these tests, so the watch-ads label changes to its failure text.
        Backend.await(() -> watch.getText().toString().equals("ADS FAILED TO LOAD"));
        dialog.findViewById(R.id.text_view_go_pro).performClick();
        // The expected toast text, including its two trailing spaces, must match exactly.
        Backend.await(() -> "Operation has been cancelled  ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isSubscribed());

        // The download never started, so its progress wheel is not showing.
        assertFalse(activity.findViewById(R.id.progress_wheel_wallpaper_activity_download_progress).isShown());

        click(R.id.linear_layout_wallpaper_activity_apply);
        // Apply on a locked wallpaper opens a new dialog and does not reuse the earlier one.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.findViewById(R.id.linear_layout_wallpapar_activity_apply_progress).isShown());
    }

    @Test
    public void interstitialCounterCountsClicksUpToTheSetNumber() throws Exception {
        AppConfig config = new AppConfig(RuntimeEnvironment.getApplication());
        // Changes the server's settings before home stores them, so the click limit read by the
        // screen is 2.
        server.getData().getAsJsonObject("settings").addProperty("ADMIN_INTERSTITIAL_CLICKS", "2");
        Backend.home();
        open(7);
        for (int i = 1; i <= 3; i++) {
            click(R.id.linear_layout_wallpaper_activity_download);
            // No ad ever fills, so each click still downloads and the counter stops at the set number.
            assertEquals(Math.min(i, 2), config.getInt("ADMOB_INTERSTITIAL_COUNT_CLICKS"));
        }
        Backend.await(() -> Wallpapers.count(server, 7, "downloads") == 3);

        // With the interstitial type set to "FALSE" and stored again, a fourth click still
        // downloads and the counter stays at 2.
        server.getData().getAsJsonObject("settings").addProperty("ADMIN_INTERSTITIAL_TYPE", "FALSE");
        Backend.home();
        click(R.id.linear_layout_wallpaper_activity_download);
        Backend.await(() -> Wallpapers.count(server, 7, "downloads") == 4);
        assertEquals(2, config.getInt("ADMOB_INTERSTITIAL_COUNT_CLICKS"));
    }

    @Test
    public void failedDownloadShowsServerErrorAndSharesNothing() throws Exception {
        open(7);
        // The server is stopped after the screen has opened, so only the requests that follow
        // fail.
        server.stop();
        click(R.id.linear_layout_wallpaper_activity_apply);
        String error = activity.getString(R.string.error_server);
        Backend.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A failed apply opens no chooser.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("color_tag"));

        click(R.id.image_view_wallpaper_activity_btn_share);
        // The share failure adds a second toast, so the test waits for the toast count to reach 2.
        Backend.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.linear_layout_wallpaper_activity_done_download).isShown());
        assertTrue(activity.findViewById(R.id.linear_layout_wallpaper_activity_download).isShown());
        // No share sheet or any other activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

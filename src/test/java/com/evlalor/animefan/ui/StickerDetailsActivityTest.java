/*
 * Covers the pack details screen end to end against the local test backend, which is started and
 * stopped around each test. open(id) follows the real path: LoadActivity fetches the pack by id
 * and finishes, and its next started intent builds a visible details activity. The main looper is
 * then drained. Tests click the screen's controls and read back started intents, toasts, dialogs,
 * the served data, local list storage and the content provider. Calling Backend.signIn before open
 * makes the screen see a logged-in user. Edits to server.getData() affect later fetches in the
 * same test.
 */
package com.evlalor.animefan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.R;
import com.evlalor.animefan.provider.StickerContentProvider;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.List;

import config.AppConfig;
import entity.FavoritePack;
import server.BackendServer;
import storage.ListStorage;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class StickerDetailsActivityTest {

    private BackendServer server;
    /**
     * Reads the same app config the activity writes; the premium test uses it to check the
     * subscription flag.
     */
    private final AppConfig config = new AppConfig(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the pack as the app does: LoadActivity fetches it and starts the details. */
    private StickerDetailsActivity open(int id) throws Exception {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, new Intent().putExtra("id", id)).setup().get();
        // LoadActivity finishing is the signal that the pack has been fetched and the details
        // intent queued.
        Backend.await(load::isFinishing);
        StickerDetailsActivity activity = Robolectric.buildActivity(StickerDetailsActivity.class,
                shadowOf(load).getNextStartedActivity()).setup().visible().get();
        // Drains tasks the activity posted during setup, so views bound from the pack are filled
        // before tests read them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(StickerDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String started(StickerDetailsActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Intents that name a class report that class; implicit ones, such as link views, report
        // their action instead.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void addToWhatsappSavesPackAndProviderServesIt() throws Exception {
        StickerDetailsActivity activity = open(101);
        assertEquals("Happy Faces", text(activity, R.id.item_pack_name));
        assertEquals("Aiko", text(activity, R.id.item_pack_publisher));
        // Name, publisher, size and download count are the values shown for pack 101, whose grid
        // holds three stickers.
        assertEquals("8 KB", text(activity, R.id.text_view_size_pack));
        assertEquals("0", text(activity, R.id.text_view_downloads_pack));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.linear_layout_add_to_whatsapp).performClick();
        // The enable-pack intent is started only after the pack files are in place, so the test
        // waits for it instead of reading it right after the click.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", whatsapp.getAction());
        // The intent carries the pack id as a string, plus the provider authority the receiving
        // app must query.
        assertEquals("101", whatsapp.getStringExtra("sticker_pack_id"));
        String authority = whatsapp.getStringExtra("sticker_pack_authority");
        assertEquals(StickerContentProvider.AUTHORITY, authority);

        // WhatsApp then reads the pack through the provider at that authority.
        Robolectric.setupContentProvider(StickerContentProvider.class, authority);
        ContentResolver resolver = activity.getContentResolver();
        // Querying metadata for a pack id returns one row whose name and tray icon match the saved
        // pack.
        try (Cursor pack = resolver.query(Uri.parse("content://" + authority + "/metadata/101"), null, null, null, null)) {
            assertTrue(pack.moveToFirst());
            assertEquals("Happy Faces", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray.png", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        // The stickers path returns one row per sticker, three for this pack, starting with
        // sticker1.webp.
        try (Cursor stickers = resolver.query(Uri.parse("content://" + authority + "/stickers/101"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            assertTrue(stickers.moveToFirst());
            assertEquals("sticker1.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        }
        for (String file : new String[]{"tray.png", "sticker3.webp"}) {
            // Each asset, the tray icon included, must open through the provider and yield at
            // least one byte.
            try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(Uri.parse("content://" + authority + "/stickers_asset/101/" + file), "r");
                 FileInputStream in = fd.createInputStream()) {
                assertTrue(file, in.read() != -1);
            }
        }
    }

    @Test
    public void failedTrayOrStickerDownloadShowsAnErrorAndTheAddButtonAgain() throws Exception {
        JsonObject pack = server.getData().getAsJsonArray("stickerPacks").get(0).getAsJsonObject();
        // Pointing the tray at a file the server lacks makes the first download fail. The second
        // run restores it and breaks the third sticker instead, so both download stages are
        // covered.
        pack.addProperty("trayImage", "missing.png");
        failedDownload(open(101));
        pack.addProperty("trayImage", "tray.png");
        pack.getAsJsonArray("stickers").get(2).getAsJsonObject().addProperty("image", "missing.png");
        failedDownload(open(101));
    }

    private void failedDownload(StickerDetailsActivity activity) throws Exception {
        View add = activity.findViewById(R.id.linear_layout_add_to_whatsapp);
        add.performClick();
        // The add button reappearing marks the end of the failed attempt. The progress layout must
        // be hidden again and no app launched.
        Backend.await(() -> add.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.linear_layout_progress).getVisibility());
        assertEquals("Server error, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ratingBarsShowEachStarsShareAndLoggedInRatingIsSubmitted() throws Exception {
        Backend.signIn("aiko@example.com", "aiko-pass");
        StickerDetailsActivity activity = open(101);
        ProgressBar fives = activity.findViewById(R.id.progress_bar_rate_5_pack_activity);
        ProgressBar fours = activity.findViewById(R.id.progress_bar_rate_4_pack_activity);
        // Waits for the average to load. A 4.5 average with the 5-star and 4-star bars at 50 each
        // matches one vote of each.
        Backend.await(() -> text(activity, R.id.text_view_rate_main_pack_activity).equals("4.5"));
        assertEquals(50, fives.getProgress());
        assertEquals(50, fours.getProgress());

        RatingBar bar = activity.findViewById(R.id.rating_bar_guide_main_pack_activity);
        bar.setRating(5);
        // setRating alone does not mark the change as coming from the user, so the listener is
        // called directly with fromUser true to submit it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5, true);
        Backend.await(() -> text(activity, R.id.text_view_rate_5_pack_activity).equals("2"));
        // After the new 5 there are two 5s and one 4. So 2/3 gives 66 and 1/3 gives 33 after
        // truncation, and (5+5+4)/3 = 4.67 shows as 4.7.
        assertEquals(66, fives.getProgress());
        assertEquals(33, fours.getProgress());
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.progress_bar_rate_1_pack_activity)).getProgress());
        assertEquals("4.7", text(activity, R.id.text_view_rate_main_pack_activity));
    }

    @Test
    public void followAndRatingNeedALoggedInUser() throws Exception {
        StickerDetailsActivity loggedOut = open(101);
        // While logged out, both follow and rating send the user to LoginActivity instead of
        // acting.
        loggedOut.findViewById(R.id.button_follow_user).performClick();
        assertEquals(LoginActivity.class.getName(), started(loggedOut));
        RatingBar bar = loggedOut.findViewById(R.id.rating_bar_guide_main_pack_activity);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 3, true);
        assertEquals(LoginActivity.class.getName(), started(loggedOut));

        Backend.signIn("kenji@example.com", "kenji-pass");
        StickerDetailsActivity activity = open(101);
        Button follow = activity.findViewById(R.id.button_follow_user);
        // The button is checked only once it is enabled, because it waits for the follow state to
        // load.
        Backend.await(() -> follow.isEnabled() && follow.getText().toString().equals("Follow"));
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        Backend.await(() -> follow.getText().toString().equals("Unfollow"));
        // The second user in the served data is the signed-in one; after the click, that user's
        // follows list contains 1.
        JsonObject kenji = server.getData().getAsJsonArray("users").get(1).getAsJsonObject();
        assertTrue(kenji.getAsJsonArray("follows").toString().contains("1"));
    }

    @Test
    public void favouriteTogglesOnAndOffAndIsKept() throws Exception {
        // Each click uses a freshly opened activity, so the second toggle must read the stored
        // favourite to know it should remove it.
        open(102).findViewById(R.id.image_view_fav).performClick();
        // Favourites are kept under the "favorite" key; after the first click the list holds
        // exactly pack 102.
        List<FavoritePack> favourites = ListStorage.readList(RuntimeEnvironment.getApplication(), "favorite", new TypeToken<List<FavoritePack>>() {
        });
        assertEquals(1, favourites.size());
        assertEquals("102", favourites.get(0).getIdentifier());

        open(102).findViewById(R.id.image_view_fav).performClick();
        favourites = ListStorage.readList(RuntimeEnvironment.getApplication(), "favorite", new TypeToken<List<FavoritePack>>() {
        });
        assertTrue(favourites.isEmpty());
    }

    @Test
    public void shareLinksInfoAndReport() throws Exception {
        StickerDetailsActivity activity = open(101);
        activity.findViewById(R.id.linear_layout_share).performClick();
        // Sharing starts a chooser whose wrapped intent carries the image as a content URI from
        // the app's file provider.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evlalor.animefan.fileprovider", image.getAuthority());

        activity.findViewById(R.id.linear_layout_add_to_telegram).performClick();
        // The two add-sticker buttons open web links built for this pack, checked through the
        // started intents' data strings.
        assertEquals("https://t.me/addstickers/happy_faces", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.linear_layout_add_to_signal).performClick();
        assertEquals("https://signal.art/addstickers/#pack_id=happyfaces", shadowOf(activity).getNextStartedActivity().getDataString());

        // Menu items are passed straight to onOptionsItemSelected, so no menu needs inflating.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), report.getComponent().getClassName());
        // The report prefills the support message with the pack's name.
        assertTrue(report.getStringExtra("message").contains("Name : Happy Faces"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_infos));
        // Building InfosActivity from the started intent checks that the publisher and license
        // reach it through the extras.
        InfosActivity infos = Robolectric.buildActivity(InfosActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Aiko", ((TextView) infos.findViewById(R.id.text_view_infos_publisher)).getText().toString());
        assertEquals("https://example.com/license", ((TextView) infos.findViewById(R.id.text_view_infos_license_agreement)).getText().toString());
    }

    @Test
    public void premiumPackAsksNonSubscriberToSubscribeOrWatchAnAd() throws Exception {
        Backend.home();
        // Pack 103 is a premium pack, so adding it as a non-subscriber opens the choice dialog
        // instead of downloading.
        StickerDetailsActivity activity = open(103);
        activity.findViewById(R.id.linear_layout_add_to_whatsapp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.relative_layout_watch_ads).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No ad loads in the test, so watching ads ends with the failure label once the looper is
        // drained.
        assertEquals("ADS FAILED TO LOAD", ((TextView) dialog.findViewById(R.id.text_view_watch_ads)).getText().toString());

        dialog.findViewById(R.id.text_view_go_pro).performClick();
        // String.valueOf keeps the poll from failing while no toast exists yet and the toast text
        // is null.
        Backend.await(() -> "Operation canceled".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A cancelled purchase leaves the pack unadded: the subscription flag stays unset, nothing
        // is started and the progress layout is hidden.
        assertNotEquals("TRUE", config.getString("SUBSCRIBED"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_layout_progress).getVisibility());
    }
}

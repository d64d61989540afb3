/*
 * Checks LoadActivity, which is opened with an "id" extra naming a sticker pack. For a known id it
 * fetches the pack from the backend, saves its stickers with ListStorage under the id, and starts
 * StickerDetailsActivity with the pack. For an unknown id it shows a toast, starts HomeActivity
 * and finishes. Without an id it just finishes. A backend server is started before and stopped
 * after each test.
 */
package com.evlalor.animefan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evlalor.animefan.Sticker;
import com.evlalor.animefan.StickerPack;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;
import storage.ListStorage;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoadActivity load(Intent intent) {
        // setup() runs the activity through create, start and resume, so its request is already
        // under way when this returns.
        return Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
    }

    @Test
    public void packIdFetchesPackStoresStickersAndOpensDetails() throws Exception {
        LoadActivity activity = load(new Intent().putExtra("id", 104));
        Backend.await(activity::isFinishing);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerDetailsActivity.class.getName(), opened.getComponent().getClassName());
        StickerPack pack = opened.getParcelableExtra("stickerpack");
        assertEquals("Moon Rabbits", pack.name);
        assertEquals("tray.png", pack.trayImageFile);
        assertEquals("sticker1.webp", pack.getStickers().get(0).imageFileName);
        // The stickers are read back under the key "104", the pack id as a string, and must match
        // the count the details screen received.
        List<Sticker> stored = ListStorage.readList(activity, "104", new TypeToken<List<Sticker>>() {
        });
        assertEquals(pack.getStickers().size(), stored.size());
    }

    @Test
    public void unknownIdGoesHomeAndMissingIdCloses() throws Exception {
        LoadActivity unknown = load(new Intent().putExtra("id", 999));
        Backend.await(unknown::isFinishing);
        assertEquals("This pack does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());

        // An intent with no "id" extra at all.
        LoadActivity none = load(new Intent());
        // No request to wait for here: a short sleep and an idle of the main looper let posted
        // work run before checking that the screen closed and started nothing.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(none.isFinishing());
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}

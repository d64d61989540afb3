/*
 * Drives the search screen against the local test backend, which setUp starts and tearDown stops
 * for each test. The first test stops the server to force the error view, restarts it, and
 * retries. It then follows the single result into the details screen. The second test grows the
 * served pack list and checks paging and ad-row placement as the list is scrolled. search builds
 * each activity from an intent whose "query" extra holds the search text, and adRows turns the
 * adapter's view types into a comma list of positions.
 */
package com.evlalor.animefan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.R;
import com.evlalor.animefan.StickerPack;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SearchActivity search(String query) {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("query", query)).setup().get();
    }

    @Test
    public void searchListsMatchingPacksRetriesAndOpensTappedPack() throws Exception {
        String serverUrl = server.getBaseUrl();
        // With the server down, the first load of the search must fail, and that failure is what
        // makes the error layout appear.
        server.stop();
        SearchActivity activity = search("cats");
        View error = activity.findViewById(R.id.linear_layout_layout_error);
        Backend.await(() -> error.getVisibility() == View.VISIBLE);

        // A new server is started before the retry click, and the field is replaced so that
        // tearDown stops this new one.
        server = Backend.start();
        activity.findViewById(R.id.button_try_again).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view_list);
        // Waits for both the adapter count and the laid-out child count, because reading row 0
        // needs an actual child view, not just data.
        Backend.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(View.GONE, error.getVisibility());
        View row = list.getChildAt(0);
        assertEquals("Sleepy Cats", ((TextView) row.findViewById(R.id.text_view_item_sticker_pack_name)).getText().toString());

        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped row's pack travels as the "stickerpack" parcelable extra, so this checks it
        // arrives with its id and all three stickers.
        StickerPack pack = opened.getParcelableExtra("stickerpack");
        assertEquals("102", pack.identifier);
        assertEquals(3, pack.getStickers().size());

        SearchActivity empty = search("no such pack");
        Backend.await(() -> empty.findViewById(R.id.image_view_empty_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void scrollingLoadsNextPageWithAnAdRowAfterEveryIntervalOfPacks() throws Exception {
        JsonArray packs = server.getData().getAsJsonArray("stickerPacks");
        JsonObject model = packs.get(0).getAsJsonObject();
        // Adds ten copies of the first pack, with ids 201 to 210 and names containing "cute". With
        // the page counts below, 12 packs match: 8 on page 0 and 4 on page 1.
        for (int id = 201; id <= 210; id++) {
            JsonObject copy = model.deepCopy();
            copy.addProperty("id", id);
            copy.addProperty("name", "Cute pack " + id);
            packs.add(copy);
        }
        // Sets the ad interval to 3 packs. Both edits go into the served data before the search
        // opens.
        server.getData().getAsJsonObject("settings").addProperty("ADMIN_NATIVE_LINES", "3");
        Backend.home();

        SearchActivity activity = search("cute");
        RecyclerView list = activity.findViewById(R.id.recycler_view_list);
        // Page 0 holds 8 packs: an ad row follows packs 3 and 6.
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        // Worked positions: packs fill 0-2, ad at 3, packs at 4-6, ad at 7, packs at 8-9, giving
        // 10 items.
        assertEquals("3,7", adRows(list));

        // A large scroll reaches the end of the list, which is what triggers the next page
        // request.
        list.scrollBy(0, 100000);
        // Page 1 holds the other 4 packs; the count goes on, so ads follow packs 9 and 12.
        Backend.await(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("3,7,11,15", adRows(list));

        list.scrollBy(0, 100000);
        // A third scroll finds no further page: the load-more footer is hidden and the count stays
        // at 16.
        Backend.await(() -> activity.findViewById(R.id.relative_layout_load_more).getVisibility() == View.GONE);
        assertEquals(16, list.getAdapter().getItemCount());
    }

    private static String adRows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Positions whose item view type is 6 are the ones the expected strings list as ad
            // rows.
            if (list.getAdapter().getItemViewType(i) == 6) {
                rows.append(rows.length() > 0 ? "," : "").append(i);
            }
        }
        return rows.toString();
    }
}

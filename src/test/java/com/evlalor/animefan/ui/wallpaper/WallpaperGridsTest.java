/*
 * Robolectric tests of the wallpaper grid screens against a local backend server. Each test starts
 * a new server and opens the home screen first. It then opens a category list, a category or a
 * pack and runs the main looper until the grid's adapter holds the expected count. Finally it
 * checks which screen a click or a back press starts.
 */
package com.evlalor.animefan.ui.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.HomeActivity;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.Pack;
import server.BackendServer;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class WallpaperGridsTest {

    /**
     * Reassigned when a test restarts the backend, so tearDown stops the instance that is live at
     * the end.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // These screens open from the home screen, which stores the grid and the backend's settings.
        Backend.home();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the screen through create, start, resume and visible before returning; from
     * stays null except where the back path is tested.
     */
    private static <T extends Activity> T open(Class<T> screen, int id, String title, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id", id).putExtra("title", title).putExtra("from", from);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The category and pack screens share this RecyclerView id, so one helper serves both.
     */
    private static RecyclerView.Adapter<?> grid(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recycle_view_pack_activity)).getAdapter();
    }

    @Test
    public void allCategoriesGridTitleOpensTheCategory() throws Exception {
        AllCategoryWall all = Robolectric.buildActivity(AllCategoryWall.class).setup().get();
        RecyclerView list = all.findViewById(R.id.recycle_view_packs_activity);
        // Waits for the four categories the test backend serves; the cell at position 1 is
        // expected to open category 2, titled Anime.
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
        // Creates and binds a cell by hand so its click can be fired without scrolling or layout.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.text_view_item_pack_title).performClick();
        // Pops the intent the click recorded on the activity's shadow; null here would mean
        // nothing was started.
        Intent opened = shadowOf(all).getNextStartedActivity();
        assertEquals(WallPaperCategoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("id", 0));
        assertEquals("Anime", opened.getStringExtra("title"));
    }

    @Test
    public void categoryShowsItsWallpapers() throws Exception {
        WallPaperCategoryActivity category = open(WallPaperCategoryActivity.class, 2, "Anime", null);
        Backend.await(() -> grid(category).getItemCount() > 0);
        assertEquals("Anime", ((Toolbar) category.findViewById(R.id.toolbar)).getTitle().toString());
        // The expected size is counted from the server's own data for category 2, so it follows
        // the fixture rather than a fixed number.
        List<Integer> ofCategory = new ArrayList<>();
        for (JsonElement w : server.getData().getAsJsonArray("wallpapers")) {
            if (w.getAsJsonObject().get("category").getAsInt() == 2) {
                ofCategory.add(w.getAsJsonObject().get("id").getAsInt());
            }
        }
        assertEquals(ofCategory.size(), grid(category).getItemCount());
        RecyclerView list = category.findViewById(R.id.recycle_view_pack_activity);
        RecyclerView.ViewHolder cell = grid(category).createViewHolder(list, 0);
        ((RecyclerView.Adapter) grid(category)).bindViewHolder(cell, 0);
        // The click opens the detail screen with the Pack parcelled under "wallpaper", which must
        // be one of category 2's ids.
        cell.itemView.performClick();
        Pack first = shadowOf(category).getNextStartedActivity().getParcelableExtra("wallpaper");
        assertTrue(ofCategory.contains(first.getId()));
    }

    @Test
    public void packGridAndBackFromABannerGoesHome() throws Exception {
        PackActivity pack = open(PackActivity.class, 203, "In Motion", "home");
        Backend.await(() -> grid(pack).getItemCount() == 6);
        assertEquals(View.VISIBLE, pack.findViewById(R.id.recycle_view_pack_activity).getVisibility());
        // Back from a screen opened with from "home" must start HomeActivity and also finish the
        // pack screen.
        pack.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(pack).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pack.isFinishing());
    }

    @Test
    public void retryAfterAFailedLoadShowsTheGrid() throws Exception {
        // With the server stopped before the screen opens, the first load fails and the error
        // layout appears.
        server.stop();
        PackActivity pack = open(PackActivity.class, 201, "Calm Blues", null);
        View error = pack.findViewById(R.id.linear_layout_page_error);
        Backend.await(() -> error.getVisibility() == View.VISIBLE);
        // The new server binds to a new free port, and Backend.start points the app's base URL at
        // it before the retry click.
        server = Backend.start();
        pack.findViewById(R.id.button_try_again).performClick();
        // Pack 201 is expected to hold five wallpapers; after they load, the error layout must be
        // gone.
        Backend.await(() -> grid(pack).getItemCount() == 5);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, pack.findViewById(R.id.recycle_view_pack_activity).getVisibility());
    }
}

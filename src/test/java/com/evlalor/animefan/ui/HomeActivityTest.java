/*
 * Checks HomeActivity's feed and navigation against the local backend server, which setUp starts
 * and tearDown stops for each test. Some tests edit the server's data before open() so the feed is
 * built from the changed JSON. rowTypes reads the adapter's view type for every position. row
 * creates and binds a single holder outside any layout, so its views and click listeners can be
 * used directly. The expected type lists show the order the feed uses: slider (2), categories (5),
 * packs (8), a title (10), then wallpapers (1, with 0 also counted as a wallpaper) and ad rows
 * (9).
 */
package com.evlalor.animefan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.wallpaper.AllCategoryWall;
import com.evlalor.animefan.ui.wallpaper.GifActivity;
import com.evlalor.animefan.ui.wallpaper.VideoActivity;
import com.evlalor.animefan.ui.wallpaper.WallActivity;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;
import model.Pack;
import server.BackendServer;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private BackendServer server;
    private HomeActivity home;
    private RecyclerView feed;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Backend.home returns a HomeActivity, and this keeps it and its feed list for the helpers.
     */
    private void open() throws InterruptedException {
        home = Backend.home();
        feed = home.findViewById(R.id.recycle_view_home_fragment);
    }

    private List<Integer> rowTypes() {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            types.add(feed.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /** Creates and binds the row at the position through the feed's adapter. */
    private View row(int position) {
        RecyclerView.Adapter adapter = feed.getAdapter();
        // A fresh holder is created and bound every call, so each call returns a new view and
        // nothing is recycled between calls.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void searchActionAndDrawerOpenTheirScreens() throws Exception {
        open();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Submitting the query (true) makes the search view start SearchActivity with the text
        // under the "query" extra.
        search.setQuery("anime", true);
        Intent searching = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), searching.getComponent().getClassName());
        assertEquals("anime", searching.getStringExtra("query"));

        ExpandableListView menu = home.findViewById(R.id.expandable_list_view_menu);
        Class<?>[] screens = {AllCategoryWall.class, SubscriptionActivity.class, SettingsActivity.class, LoginActivity.class};
        // Checks that the drawer has exactly four groups, so group i is the entry for screens[i].
        assertEquals(screens.length, menu.getExpandableListAdapter().getGroupCount());
        for (int group = 0; group < screens.length; group++) {
            // A null convertView makes the adapter inflate a new group view for each call.
            View item = menu.getExpandableListAdapter().getGroupView(group, false, null, menu);
            menu.performItemClick(item, group, group);
            assertEquals(screens[group].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("All categories", ((TextView) menu.getExpandableListAdapter().getGroupView(0, false, null, menu)
                .findViewById(R.id.category_title)).getText().toString());
    }

    @Test
    public void feedShowsSliderCategoriesPacksTitleAndWallpapers() throws Exception {
        open();
        // The backend's settings are saved into AppConfig while the feed loads, so the banner unit
        // id can be read back.
        assertEquals("banner-unit-1", new AppConfig(home).getString("ADMIN_BANNER_ADMOB_ID"));
        // With the default settings the first page holds eight wallpapers and no ad rows.
        assertEquals(List.of(2, 5, 8, 10, 1, 1, 1, 1, 1, 1, 1, 1), rowTypes());
        assertEquals(4, ((ViewPager) row(0)).getAdapter().getCount());
        assertEquals(4, ((RecyclerView) row(1)).getAdapter().getItemCount());
        // The type 2 marker before the three banner packs is not shown.
        assertEquals(3, ((RecyclerView) row(2)).getAdapter().getItemCount());
        assertEquals("Latest wallpapers", ((TextView) row(3)).getText().toString());

        // Newest first: 20 is a still image, 19 a video, 15 a gif.
        int[] positions = {4, 5, 9};
        Class<?>[] screens = {WallActivity.class, VideoActivity.class, GifActivity.class};
        int[] ids = {20, 19, 15};
        for (int i = 0; i < positions.length; i++) {
            row(positions[i]).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(ids[i], ((Pack) opened.getParcelableExtra("wallpaper")).getId());
        }
    }

    @Test
    public void adRowsFollowEveryColumnsTimesLinesWallpapersAndShowNothingUnfilled() throws Exception {
        // Set before open() so the first load already reads one line of native ads.
        server.getData().getAsJsonObject("settings").addProperty("ADMIN_NATIVE_LINES", "1");
        open();
        // 2 columns x 1 line: an ad row after every second wallpaper.
        assertEquals(List.of(2, 5, 8, 10, 1, 1, 9, 1, 1, 9, 1, 1, 9, 1, 1, 9), rowTypes());
        ViewGroup ad = (ViewGroup) row(6);
        shadowOf(Looper.getMainLooper()).idle();
        // No ad is loaded in the test, so the ad row's container stays empty after the main looper
        // is idled.
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void bannerPackWithoutWallpapersShowsItsRow() throws Exception {
        // The first pack gets an empty wallpapers list before loading; its row must still be bound
        // with its title.
        server.getData().getAsJsonArray("packs").get(0).getAsJsonObject().add("wallpapers", new JsonArray());
        open();
        RecyclerView banners = (RecyclerView) row(2);
        RecyclerView.ViewHolder pack = banners.getAdapter().createViewHolder(banners, 0);
        banners.getAdapter().bindViewHolder(pack, 0);
        assertEquals("Calm Blues", ((TextView) pack.itemView.findViewById(R.id.text_view_item_pack_title)).getText().toString());
    }

    @Test
    public void feedViewRecreatedAfterLoadingKeepsFullWidthHeaders() throws Exception {
        open();
        FragmentManager fragments = home.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.frame_layout_home);
        // Detaching and attaching the fragment replaces its view while the loaded data stays, so
        // the list must be found again below.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        feed = home.findViewById(R.id.recycle_view_home_fragment);
        GridLayoutManager grid = (GridLayoutManager) feed.getLayoutManager();
        assertEquals(List.of(2, 5, 8, 10, 1, 1, 1, 1, 1, 1, 1, 1), rowTypes());
        // In the two-column grid the four header rows span both columns, and a wallpaper at
        // position 4 spans one.
        for (int position : new int[]{0, 1, 2, 3}) {
            assertEquals(2, grid.getSpanSizeLookup().getSpanSize(position));
        }
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(4));
    }

    @Test
    public void refreshReplacesTheFeed() throws Exception {
        open();
        List<Integer> before = rowTypes();
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // directly has the same effect as a pull-to-refresh gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipe_refreshl_home_fragment);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The feed is cleared at once when refresh starts, before the new response arrives.
        assertEquals(0, feed.getAdapter().getItemCount());
        // Done when rows are back and the spinner has stopped, so the comparison sees the reloaded
        // feed.
        Backend.await(() -> feed.getAdapter().getItemCount() > 0 && !refresh.isRefreshing());
        assertEquals(before, rowTypes());
    }

    @Test
    public void pagingStopsAtTheFirstEmptyPage() throws Exception {
        open();
        View footer = home.findViewById(R.id.relative_layout_load_more);
        for (int page = 1; page <= 3; page++) {
            // Scrolling back a little first means the jump to the end moves the list every time,
            // even if it already sat at the bottom.
            feed.scrollBy(0, -100);
            feed.scrollBy(0, 100000);
            // The load-more footer is shown while a page request is in flight and hidden once that
            // page has been handled.
            assertEquals("page " + page + " requested", View.VISIBLE, footer.getVisibility());
            Backend.await(() -> footer.getVisibility() == View.GONE);
        }
        // All 20 wallpapers once each (8 + 8 + 4), and the ad row after the 16th.
        assertEquals(20, Collections.frequency(rowTypes(), 1) + Collections.frequency(rowTypes(), 0));
        assertEquals(1, Collections.frequency(rowTypes(), 9));
        // Page 3 was empty: scrolling to the end again asks for nothing.
        feed.scrollBy(0, -100);
        feed.scrollBy(0, 100000);
        assertEquals(View.GONE, footer.getVisibility());
    }
}

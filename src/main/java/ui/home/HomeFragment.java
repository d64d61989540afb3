/*
 * Shows a home screen grid: it loads categories, then the home content, and lays them out as one
 * list of Pack entries whose view types select the kind of row, then pages in more packs as the
 * user scrolls. onCreateView inflates the layout, wires the views through initViews and
 * setupListeners, then starts loadCategories, whose callback always goes on to loadHomeContent.
 * The scroll listener calls loadMoreItems, while pull-to-refresh and the retry button clear every
 * list and restart that chain. The adapter is built from the items, topItems, categories and
 * bannerItems lists, which the network callbacks fill in place, and the GridLayoutManager's span
 * lookup decides which positions fill a whole row. When native ads are on, a view type 9 entry
 * follows every columnCount times nativeAdInterval packs, and onResume rebuilds those entries if
 * the column setting has changed.
 */
package ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.evlalor.animefan.R;

import config.AppConfig;

import adapters.HomeAdapter;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.ApiService;

import model.HomeContent;
import model.BannerItem;
import model.Pack;
import model.WallpaperItem;
import model.Category;

public class HomeFragment extends Fragment {


    private View rootView;
    private RelativeLayout homeLayout;
    private SwipeRefreshLayout refreshLayout;
    private ImageView emptyImage;
    private RecyclerView recyclerView;
    private RelativeLayout loadMoreLayout;
    private LinearLayout errorLayout;
    private Button retryButton;

    private GridLayoutManager layoutManager;
    /**
     * Filled only inside the scroll listener, to test whether the last adapter position is on
     * screen.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;


    /**
     * Built in initViews from the same list objects that the callbacks fill, so each callback only
     * has to call notifyDataSetChanged.
     */
    private HomeAdapter adapter;

    /**
     * Page asked for by loadMoreItems; reload and onRetry reset it to 0 and a successful home load
     * raises it to 1, so the first getPacks call requests page 1.
     */
    private Integer pageNumber = 0;

    /**
     * Set once the home content is shown; onCreateView skips the initial load while it is true, so
     * a recreated view reuses the lists these fields still hold.
     */
    private Boolean loaded = false;
    /**
     * Keeps page requests from overlapping: it is cleared before loadMoreItems and set again only
     * after a non-empty page arrives, so a failed or empty page stops paging until reload or
     * retry.
     */
    private boolean canLoadMore = true;

    /**
     * Single list behind the grid; each entry's view type picks its row kind, and every span
     * lookup indexes into it by position.
     */
    private List<Pack> items = new ArrayList<>();
    /**
     * Holds at most the first 15 wallpapers from the home response.
     */
    private final List<WallpaperItem> topItems = new ArrayList<>();
    /**
     * Starts with a view type 2 marker entry, followed by at most four banners.
     */
    private final List<BannerItem> bannerItems = new ArrayList<>();
    /**
     * Holds at most eight categories, filled by loadCategories before loadHomeContent runs.
     */
    private final List<Category> categories = new ArrayList<>();

    /**
     * Span count of the grid, read from GRID_NO_OF_COLUMNS with 2 used when the stored value is 0;
     * it is also a factor in the ad spacing.
     */
    private int columnCount = 0;
    /**
     * Assigned in onCreateView; the span lookups read GRID_NO_OF_COLUMNS through this field each
     * time they are asked, while several methods use a local of the same name instead.
     */
    AppConfig settings;
    /**
     * Ids of every banner in the response, not only the four kept in bannerItems; handed to the
     * adapter in initViews.
     */
    private ArrayList<Integer> bannerIds = new ArrayList<>();
    /**
     * Running count of packs used to space native ads; reset by reload and onRetry and recomputed
     * by insertNativeAds.
     */
    private Integer itemCount = 0;
    /**
     * Grid rows between native ads; multiplied by columnCount, the default 8 with 2 columns puts
     * an ad after every 16 packs.
     */
    private Integer nativeAdInterval = 8;
    private Boolean showAds = false;

    private void setupListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll can reach the end, so upward scrolls skip the check.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore) {
                        // True when the last position is on screen, e.g. 6 visible children
                        // starting at position 14 of 20 gives 20 >= 20.
                        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                            // Cleared before the request so that later scroll events cannot start
                            // a second load while this one is pending.
                            canLoadMore = false;
                            loadMoreItems();
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(this::reload);
        retryButton.setOnClickListener(this::onRetry);
    }

    private void initViews() {
        // A local AppConfig that shadows the field of the same name.
        AppConfig settings = new AppConfig(getActivity().getApplicationContext());

        // ✅ Admin native ad settings
        if (!settings.getString("ADMIN_NATIVE_TYPE").equals("FALSE")) {
            // Ads are on unless ADMIN_NATIVE_TYPE is exactly FALSE.
            showAds = true;
            if (settings.getString("ADMIN_NATIVE_LINES").isEmpty()) {
                nativeAdInterval = 8;
            } else {
                // Integer.parseInt throws NumberFormatException on non-numeric text; a value of 0
                // falls back to 8, which also keeps the modulo in the ad spacing from dividing by
                // zero.
                nativeAdInterval = Integer.parseInt(settings.getString("ADMIN_NATIVE_LINES"));
                if (nativeAdInterval == 0) nativeAdInterval = 8;
            }
        }

        // ❌ Disable ads if user is subscribed
        if (settings.getString("SUBSCRIBED").equals("TRUE")) {
            // Runs after the native ad block, so the subscription setting overrides it.
            showAds = false;
        }

        // ✅ Initialize all UI
        homeLayout = rootView.findViewById(R.id.relative_layout_home_fragment);
        refreshLayout = rootView.findViewById(R.id.swipe_refreshl_home_fragment);
        emptyImage = rootView.findViewById(R.id.image_view_empty);
        recyclerView = rootView.findViewById(R.id.recycle_view_home_fragment);
        loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more);
        errorLayout = rootView.findViewById(R.id.linear_layout_page_error);
        retryButton = rootView.findViewById(R.id.button_try_again);

        // ✅ GridLayout setup
        columnCount = settings.getInt("GRID_NO_OF_COLUMNS");
        // A stored 0 counts as unset; writing 2 back means later reads, including those in the
        // span lookups, also see 2.
        if (columnCount == 0) {
            columnCount = 2;
            settings.putInt("GRID_NO_OF_COLUMNS", 2);
        }

        // The previous manager exists only when the view is recreated while the fragment itself
        // lives on.
        GridLayoutManager loadedLayoutManager = layoutManager;
        layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), columnCount, GridLayoutManager.VERTICAL, false);
        // A view recreated after the content loaded keeps the span lookup that the load set.
        if (loadedLayoutManager != null) {
            layoutManager.setSpanSizeLookup(loadedLayoutManager.getSpanSizeLookup());
        }

        // ✅ Adapter
        adapter = new HomeAdapter(
                items,          // List<Pack>
                topItems,       // List<WallpaperItem>
                categories,     // List<Category>
                bannerItems,    // List<BannerItem>
                getActivity()        // Context
        );
        adapter.setBannerIds(bannerIds);



        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Resets paging and ad counters and clears every list in place, tells the adapter before
     * anything new arrives so it drops the removed positions, then restarts the category and home
     * content chain.
     */
    private void reload() {
        pageNumber = 0;
        itemCount = 0;
        canLoadMore = true;
        topItems.clear();
        items.clear();
        categories.clear();
        bannerItems.clear();
        bannerIds.clear();
        adapter.notifyDataSetChanged();
        loadCategories();

    }

    /**
     * Same reset as reload, run by the retry button in the error layout.
     */
    private void onRetry(View view) {
        pageNumber = 0;
        itemCount = 0;
        canLoadMore = true;
        topItems.clear();
        items.clear();
        categories.clear();
        bannerIds.clear();
        bannerItems.clear();
        adapter.notifyDataSetChanged();
        loadCategories();

    }

    /**
     * Continues to loadHomeContent on failure as well as on success, so the home screen loads even
     * without categories; categories must be in place first because loadHomeContent checks them to
     * add the view type 5 entry and to choose a span lookup.
     */
    private void loadCategories() {
        Call<List<Category>> call = ApiClient.getClient().create(ApiService.class).getCategories();
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                loadHomeContent();
            }

            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    if (response.body().size() != 0) {
                        // Copies at most eight categories into new Category objects, each marked
                        // view type 1.
                        for (int i = 0; i < Math.min(response.body().size(), 8); i++) {
                            Category category = new Category();
                            category.setId(response.body().get(i).getId());
                            category.setTitle(response.body().get(i).getTitle());
                            category.setImage(response.body().get(i).getImage());
                            category.setViewType(1);
                            categories.add(category);
                        }
                    }
                }

                loadHomeContent();
            }
        });
    }

    /**
     * Shows the list and the refresh spinner, then fetches the home content. On success it appends
     * one entry per section that has data, chooses a span lookup, appends the packs with ad
     * entries and raises pageNumber; a failed call or an unsuccessful response shows the error
     * layout instead.
     */
    private void loadHomeContent() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        Call<HomeContent> call = ApiClient.getClient().create(ApiService.class).getHomeContent();
        call.enqueue(new Callback<HomeContent>() {
            @Override
            public void onFailure(Call<HomeContent> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<HomeContent> call, Response<HomeContent> response) {
                if (response.isSuccessful()) {
                    // Only when all four parts of the response are empty is the empty image shown
                    // instead of the list.
                    if (response.body().getCategories().size() == 0 && response.body().getWallpapers().size() == 0 && response.body().getPacks().size() == 0 && response.body().getBanners().size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    } else {
                        if (response.body().getWallpapers().size() != 0) {
                            for (int i = 0; i < response.body().getWallpapers().size(); i++) {
                                // Visits every wallpaper but keeps only the first 15.
                                if (i < 15)
                                    topItems.add(response.body().getWallpapers().get(i));
                            }
                            // A single view type 2 entry in items stands for the whole topItems
                            // section.
                            items.add(new Pack().setViewType(2));
                        }

                        if (!categories.isEmpty()) {
                            items.add(new Pack().setViewType(5));
                        }

                        if (!response.body().getBanners().isEmpty()) {
                            bannerItems.add(new BannerItem().setViewType(2));
                            Log.d("WallpaperHomeFragment", "onResponse: " + response.body().getBanners().size());
                            // Only the first four banners go into bannerItems, after the marker
                            // entry.
                            for (int index = 0; index < Math.min(response.body().getBanners().size(), 4); index++) {
                                bannerItems.add(response.body().getBanners().get(index));
                            }

                            for (int index = 0; index < response.body().getBanners().size(); index++) {
                                bannerIds.add(response.body().getBanners().get(index).getId());
                            }
                            items.add(new Pack().setViewType(8));
                        }
                        // The view type 10 entry is always appended, after the section entries and
                        // before the packs.
                        items.add(new Pack().setViewType(10));

                        // Each following block replaces any lookup set before it, so the last
                        // matching block wins. This one covers empty categories and top items:
                        // only view types 9 and 10 span the row, and the next block replaces it
                        // when banners are present.
                        if (categories.size() == 0 && topItems.size() == 0 && topItems.size() == 0) {
                            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    if (items.get(position).getViewType() == 9 || items.get(position).getViewType() == 10) {
                                        return settings.getInt("GRID_NO_OF_COLUMNS");

                                    } else {
                                        return 1;
                                    }
                                }
                            });
                        }

                        // Exactly one non-empty section, so position 0 holds its entry and spans
                        // the row; e.g. with banners only, items begins with view type 8 at 0 and
                        // view type 10 at 1. With ads on, view type 9 entries span the row as
                        // well.
                        if ((categories.size() == 0 && topItems.size() == 0 && !bannerItems.isEmpty())
                                || (categories.size() == 0 && !topItems.isEmpty() && bannerItems.isEmpty())
                                || (!categories.isEmpty() && topItems.size() == 0 && bannerItems.isEmpty())) {
                            if (showAds) {
                                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        if (items.get(position).getViewType() == 9 || items.get(position).getViewType() == 10 || position == 0) {
                                            return settings.getInt("GRID_NO_OF_COLUMNS");

                                        } else {
                                            return 1;
                                        }
                                    }
                                });

                            } else {
                                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        if (position == 0 || items.get(position).getViewType() == 10) {
                                            return settings.getInt("GRID_NO_OF_COLUMNS");
                                        } else {
                                            return 1;
                                        }
                                    }
                                });
                            }
                        }

                        // Exactly two non-empty sections, so the entries at positions 0 and 1 span
                        // the row.
                        if ((categories.size() == 0 && !topItems.isEmpty() && !bannerItems.isEmpty())
                                || (!categories.isEmpty() && topItems.size() == 0 && !bannerItems.isEmpty())
                                || (!categories.isEmpty() && !topItems.isEmpty() && bannerItems.isEmpty())) {
                            if (showAds) {
                                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        if (items.get(position).getViewType() == 9 || items.get(position).getViewType() == 10 || position == 0 || position == 1) {
                                            return settings.getInt("GRID_NO_OF_COLUMNS");

                                        } else {
                                            return 1;
                                        }
                                    }
                                });

                            } else {
                                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        if (position == 0 || position == 1 || items.get(position).getViewType() == 10) {
                                            return settings.getInt("GRID_NO_OF_COLUMNS");
                                        } else {
                                            return 1;
                                        }
                                    }
                                });
                            }
                        }

                        // All three sections are present, so items begins with view types 2, 5 and
                        // 8 at positions 0 to 2, then view type 10, and all four span the row.
                        if (topItems.size() != 0 && categories.size() != 0 && bannerItems.size() != 0) {
                            if (showAds) {
                                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        if (items.get(position).getViewType() == 9 || items.get(position).getViewType() == 10 || position == 0 || position == 1 || position == 2) {
                                            return settings.getInt("GRID_NO_OF_COLUMNS");

                                        } else {
                                            return 1;
                                        }
                                    }
                                });

                            } else {
                                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        if (position == 0 || position == 1 || position == 2 || items.get(position).getViewType() == 10) {
                                            return settings.getInt("GRID_NO_OF_COLUMNS");
                                        } else {
                                            return 1;
                                        }
                                    }
                                });
                            }
                        }

                        // The callback can arrive after the fragment has left its activity;
                        // returning here avoids building AppConfig from a missing context.
                        if (getActivity() == null) {
                            return;
                        }
                        AppConfig settings = new AppConfig(getActivity().getApplicationContext());
                        if (response.body().getPacks().size() != 0) {
                            for (int i = 0; i < response.body().getPacks().size(); i++) {
                                // Packs from this response are marked view type 1 as they are
                                // appended.
                                items.add(response.body().getPacks().get(i).setViewType(1));
                                // Check if ads are enabled or not.
                                if (showAds) {
                                    // Here the count only advances while ads are on.
                                    itemCount = itemCount + 1;
                                    // With 2 columns and an interval of 8, an ad entry follows the
                                    // 16th, 32nd and every further 16th pack; ADMIN_NATIVE_TYPE is
                                    // read again for each candidate.
                                    if (itemCount != 0 && itemCount != 1 && itemCount % (columnCount * nativeAdInterval) == 0) {
                                        if (!settings.getString("ADMIN_NATIVE_TYPE").equals("FALSE")) {
                                            items.add(new Pack().setViewType(9));
                                        }
                                    }
                                }
                            }
                        }

                        // After the first successful load pageNumber is 1, which is the first page
                        // loadMoreItems requests.
                        pageNumber = pageNumber + 1;
                        loaded = true;
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Shows the load-more indicator, then fetches the given page of packs with the argument
     * "created", appending them and any ad entries to items.
     */
    private void loadMoreItems() {
        loadMoreLayout.setVisibility(View.VISIBLE);
        Call<List<Pack>> call = ApiClient.getClient().create(ApiService.class).getPacks("created", pageNumber);
        call.enqueue(new Callback<List<Pack>>() {
            @Override
            public void onFailure(Call<List<Pack>> call, Throwable t) {
                loadMoreLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<List<Pack>> call, Response<List<Pack>> response) {
                if (response.isSuccessful()) {
                    ApiClient.checkResponse(getActivity(), response);
                    // An empty page leaves canLoadMore false, so further scrolling requests no
                    // more pages.
                    if (!(response.body().size() == 0)) {
                        if (getActivity() == null) {
                            return;
                        }
                        AppConfig settings = new AppConfig(getActivity().getApplicationContext());
                        for (int i = 0; i < response.body().size(); i++) {
                            // Packs are added as delivered; no view type is set on them here.
                            items.add(response.body().get(i));

                            // Unlike the home load, the count advances here even when ads are off.
                            itemCount = itemCount + 1;
                            if (showAds) {
                                if (itemCount != 0 && itemCount != 1 && itemCount % (columnCount * nativeAdInterval) == 0) {
                                    if (!settings.getString("ADMIN_NATIVE_TYPE").equals("FALSE")) {
                                        items.add(new Pack().setViewType(9));
                                    }
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();

                        // Advancing the page and re-enabling paging only here means a failed
                        // request retries the same page only after reload or retry.
                        pageNumber = pageNumber + 1;
                        canLoadMore = true;
                    }
                }
                // Reached for successful, empty and unsuccessful responses alike.
                loadMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    // Re-reads the column setting and updates the layout if it changed.
    private void updateColumns() {
        AppConfig settings = new AppConfig(getActivity().getApplicationContext());
        columnCount = settings.getInt("GRID_NO_OF_COLUMNS");
        if (columnCount == 0) {
            columnCount = 2;
            settings.putInt("GRID_NO_OF_COLUMNS", 2);
        }
        // Returns early when the count is unchanged, as on the first onResume after initViews
        // built the manager from the same setting.
        if (columnCount == layoutManager.getSpanCount()) {
            return;
        }
        layoutManager.setSpanCount(columnCount);
        // The manager is set on the RecyclerView again after its span count changes.
        recyclerView.setLayoutManager(layoutManager);
        if (adapter != null) {
            // Ad spacing depends on columnCount, so the ad entries are rebuilt for the new count
            // before the adapter is told; the notification is posted so it runs after the current
            // pass.
            insertNativeAds();
            recyclerView.post(adapter::notifyDataSetChanged);
        }
    }

    // Rebuilds the list without ad placeholders and re-inserts native ads for the current column count.
    private synchronized void insertNativeAds() {
        // The count is rebuilt from scratch by walking the current list.
        itemCount = 0;
        List<Pack> newItems = new ArrayList<>();
        AppConfig settings = new AppConfig(getActivity().getApplicationContext());
        for (Pack pack : items) {
            // Drops view types 9 and 4 and keeps every other entry in order; only view type 1
            // entries raise the count, so with 3 columns and an interval of 8 an ad follows every
            // 24th such pack.
            if (!(pack.getViewType() == 9) && !(pack.getViewType() == 4)) {
                newItems.add(pack);
                if (pack.getViewType() == 1) {
                    itemCount = itemCount + 1;
                }
                if (showAds) {
                    if (itemCount != 0 && itemCount != 1 && itemCount % (columnCount * nativeAdInterval) == 0) {
                        if (!settings.getString("ADMIN_NATIVE_TYPE").equals("FALSE")) {
                            newItems.add(new Pack().setViewType(9));
                        }
                    }
                }
            }
        }
        // Replaces the contents in place, so the adapter and the span lookups keep reading the
        // same list object.
        items.clear();
        items.addAll(newItems);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_wall, container, false);
        // Must be set before initViews and before any span lookup runs, since the lookups read
        // GRID_NO_OF_COLUMNS through this field.
        settings = new AppConfig(requireContext());
        initViews();
        setupListeners();

        // False until the first successful home load; after that a recreated view keeps the lists
        // it already has.
        if (!loaded) {
            loadCategories();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a column setting changed elsewhere while the fragment was paused.
        updateColumns();
    }

}

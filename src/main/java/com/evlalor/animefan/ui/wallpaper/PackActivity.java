/*
 * Shows a pack's items in a paginated grid fetched with Retrofit, optionally mixed with full-width
 * native ad placeholders and topped by a banner ad. onCreate reads the pack from intent extras,
 * builds the views and layout manager in initViews, wires scrolling, pull-to-refresh and retry in
 * setupListeners, then requests the first page. loadPacks and loadMorePacks share items,
 * pageNumber, nativeAdCounter and canLoadMore: each successful non-empty page is appended to items
 * and advances pageNumber, and a refresh or retry resets them before requesting page zero again.
 * Back and up navigation go either to the previous screen or to HomeActivity, depending on whether
 * a "from" extra was supplied.
 */
package com.evlalor.animefan.ui.wallpaper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evlalor.animefan.ui.HomeActivity;
import com.evlalor.animefan.R;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import adapters.HomeAdapter;

import api.ApiClient;
import api.ApiService;

import model.Pack;

public class PackActivity extends AppCompatActivity {

    /**
     * Pack id sent with every page request, read from the "id" extra, which getInt gives as 0 when
     * absent.
     */
    private int packId;
    private String packTitle;
    private String packImage;
    /**
     * Value of the "from" extra; only its nullness is checked, and non-null makes back and up open
     * HomeActivity instead of returning.
     */
    private String origin;

    private AppConfig settings;

    private RelativeLayout packLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView emptyImage;
    private RecyclerView recyclerView;
    private RelativeLayout loadMoreLayout;
    private Boolean hasLoaded = false;
    /**
     * Zero-based index of the next page to request, advanced only after a page that returned at
     * least one item.
     */
    private Integer pageNumber = 0;

    private LinearLayout errorLayout;
    private Button retryButton;

    private GridLayoutManager gridLayoutManager;
    private HomeAdapter adapter;
    private List<Pack> items = new ArrayList<Pack>();
    private int columnCount = 0;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    /**
     * Counts real items appended since the last reset, carried across pages so ad slots stay
     * evenly spaced through the whole list.
     */
    private Integer nativeAdCounter = 0;
    private Integer nativeAdLines = 8; // add ad every nativeAdLines*column
    private Boolean nativeAdsEnabled = false; // whether native ads are mixed into the grid
    /**
     * Prevents overlapping load-more requests: cleared when one starts and set again only after a
     * non-empty page arrives, so an empty page or a failure stops further paging until refresh or
     * retry.
     */
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack);

        // Expects the launching intent to carry extras; the four keys below are read from them.
        Bundle bundle = getIntent().getExtras();

        this.packId = bundle.getInt("id");
        this.packTitle = bundle.getString("title");
        this.origin = bundle.getString("from");
        this.packImage = bundle.getString("image");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(this.packTitle);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Tinted before use so the back arrow matches the white title text.
            Drawable backArrow = AppCompatResources.getDrawable(this, R.drawable.ic_back);
            backArrow.setTint(Color.WHITE);

            getSupportActionBar().setHomeAsUpIndicator(backArrow);
        }

        // The banner is set up before and apart from the grid, and only when not subscribed and
        // banner ads are enabled.
        maybeShowBannerAd();

        initViews();
        setupListeners();
        // Order matters: loadPacks uses the views and adapter that initViews creates, and the
        // listeners need them too.
        loadPacks();
    }

    private void initViews() {

        settings = new AppConfig(getApplicationContext());
        // The column count also sets ad spacing (columnCount * nativeAdLines items) and the span
        // width of full-row items.
        columnCount = settings.getInt("GRID_NO_OF_COLUMNS");

        // Any value other than the exact string "FALSE" enables native ads, and then
        // ADMIN_NATIVE_LINES must parse as an integer or parseInt throws.
        if (!settings.getString("ADMIN_NATIVE_TYPE").equals("FALSE")) {
            nativeAdsEnabled = true;
            nativeAdLines = Integer.parseInt(settings.getString("ADMIN_NATIVE_LINES"));
        }

        // Checked after the native-ad setting so a subscription always turns native ads off.
        if (settings.getString("SUBSCRIBED").equals("TRUE")) {
            nativeAdsEnabled = false;
        }

        packLayout = findViewById(R.id.relative_layout_pack_activity);
        swipeRefresh = findViewById(R.id.swipe_refreshl_pack_activity);
        emptyImage = findViewById(R.id.image_view_empty);
        recyclerView = findViewById(R.id.recycle_view_pack_activity);
        loadMoreLayout = findViewById(R.id.relative_layout_load_more);

        errorLayout = findViewById(R.id.linear_layout_page_error);
        retryButton = findViewById(R.id.button_try_again);

        if(nativeAdsEnabled){
            gridLayoutManager = new GridLayoutManager(getApplicationContext(), settings.getInt("GRID_NO_OF_COLUMNS"),GridLayoutManager.VERTICAL,false);
            // The lookup reads items by position, so it sees the same list the adapter renders.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                         @Override
                                         public int getSpanSize(int position) {
                                             // native ads (9) and type 4 take the full row
                                             if( items.get(position).getViewType() == 9 || items.get(position).getViewType() == 4){
                                                 return settings.getInt("GRID_NO_OF_COLUMNS");
                                             } else {
                                                 return 1;
                                             }
                                         }
                                     }
            );
        } else {
            gridLayoutManager = new GridLayoutManager(getApplicationContext(), settings.getInt("GRID_NO_OF_COLUMNS"),GridLayoutManager.VERTICAL,false);
        }

        // The adapter is given the items list itself, so appending to items and then calling
        // notifyDataSetChanged is how new rows appear.
        adapter = new HomeAdapter(items, new ArrayList<Pack>(), this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void setupListeners() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never triggers paging.
                if (dy > 0) {
                    visibleItemCount   = gridLayoutManager.getChildCount();
                    totalItemCount     = gridLayoutManager.getItemCount();
                    firstVisibleItem    = gridLayoutManager.findFirstVisibleItemPosition();

                    // Fires when the last item is on screen: for example 6 children visible from
                    // position 18 with 24 items gives 18 + 6 = 24 >= 24, so the next page loads.
                    if (canLoadMore && ((visibleItemCount + firstVisibleItem) >= totalItemCount)) {
                        // Cleared before the request so further scroll events during the call do
                        // not start a second one.
                        canLoadMore = false;
                        loadMorePacks();
                    }
                }
            }

        });

        swipeRefresh.setOnRefreshListener(
                () -> {
                    refreshPacks();
                }
        );

        retryButton.setOnClickListener(
            view -> retryLoad(view)
        );

    }

    private void refreshPacks() {
        // Resetting the counter along with the page keeps the first ad after the same number of
        // items as on first load.
        pageNumber = nativeAdCounter = 0;
        canLoadMore = true;
        // Cleared before the request because the response appends to items; notifying right after
        // shows the empty grid while the call is in flight.
        items.clear();
        loadPacks();
        adapter.notifyDataSetChanged();
    }

    /**
     * Same reset as a pull-to-refresh; the clicked view is not used.
     */
    private void retryLoad(View v) {
        pageNumber = nativeAdCounter = 0;
        canLoadMore = true;
        items.clear();
        loadPacks();
        adapter.notifyDataSetChanged();
    }

    private void loadMorePacks()
    {
        // The footer spinner stays visible until either callback hides it.
        loadMoreLayout.setVisibility(View.VISIBLE);

        loadPage(pageNumber, packId)
                .enqueue(new Callback<List<Pack>>() {

                    @Override
                    public void onResponse(Call<List<Pack>> call, Response<List<Pack>> response) {

                        if (response.isSuccessful()) {
                            // An empty page leaves canLoadMore false, which is how reaching the
                            // end of the list stops paging.
                            if (response.body().size() != 0) {
                                for (int i = 0; i < response.body().size(); i++) {
                                    items.add(response.body().get(i));
                                    if(nativeAdsEnabled){
                                        nativeAdCounter++;
                                        // Inserts an ad placeholder after every columnCount *
                                        // nativeAdLines real items; with 3 columns and 8 lines
                                        // that is after the 24th, 48th and so on. The counter is
                                        // at least 1 here, so the checks against 0 and 1 only
                                        // matter when that product is 1.
                                        if(nativeAdCounter!=0 && nativeAdCounter!=1 && nativeAdCounter%(columnCount*nativeAdLines)==0){
                                            // The native ad type is read again from settings at
                                            // insertion time.
                                            if(!settings.getString("ADMIN_NATIVE_TYPE").equals("FALSE")){
                                                // View type 9 is one of the types the span lookup
                                                // gives the full row width.
                                                items.add(new Pack().setViewType(9));
                                            }
                                        }
                                    }

                                }

                                adapter.notifyDataSetChanged();

                                pageNumber++;
                                canLoadMore = true;
                            }
                        }

                        // Hidden on every response, including unsuccessful ones, which leave
                        // canLoadMore false.
                        loadMoreLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<Pack>> call, Throwable error) {
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                });


    }

    /**
     * The call for one page of the grid: the pack's items here, another list in subclasses.
     */
    protected Call<List<Pack>> loadPage(Integer page, Integer id) {
        // Arguments are passed as page then id, the order both loaders use.
        return ApiClient.getClient().create(ApiService.class).getPackItems(page, id);
    }

    private void loadPacks() {

        // All content is hidden while the first page loads so only the refresh spinner shows.
        recyclerView.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);

        loadPage(pageNumber, packId)
                .enqueue(new Callback<List<Pack>>() {

                    @Override
                    public void onResponse(Call<List<Pack>> call, Response<List<Pack>> response) {

                        // Called for every response, before its status is checked.
                        ApiClient.checkResponse(PackActivity.this, response);

                        if (response.isSuccessful()) {
                            if (response.body().size() != 0) {
                                for (int i = 0; i < response.body().size(); i++) {
                                    items.add(response.body().get(i));
                                    if(nativeAdsEnabled){
                                        nativeAdCounter++;
                                        if(nativeAdCounter!=0 && nativeAdCounter!=1 && nativeAdCounter%(columnCount*nativeAdLines)==0){
                                            if(!settings.getString("ADMIN_NATIVE_TYPE").equals("FALSE")){
                                                items.add(new Pack().setViewType(9));
                                            }
                                        }
                                    }
                                }

                                adapter.notifyDataSetChanged();

                                // Moves on to page one, so the first scroll-triggered load asks
                                // for the second page.
                                pageNumber++;

                                hasLoaded = true;
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyImage.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }

                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<Pack>> call, Throwable error) {
                        recyclerView.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }
                });


    }

    /**
     * Returns an adaptive anchored banner size as wide as the screen, measured in dp.
     */
    private AdSize createAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, for example 1080 px at density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * True only when SUBSCRIBED is exactly "TRUE".
     */
    public boolean isSubscribed() {
        AppConfig config = new AppConfig(getApplicationContext());
        if(!config.getString("SUBSCRIBED").equals("TRUE")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the banner view in code and adds it to the ads container, taking its unit id from
     * ADMIN_BANNER_ADMOB_ID.
     */
    public void showBannerAd() {

        AppConfig config = new AppConfig(getApplicationContext());
        LinearLayout layoutAd = findViewById(R.id.linear_layout_ads);
        AdView adView = new AdView(this);

        adView.setAdSize(createAdSize());
        adView.setAdUnitId(config.getString("ADMIN_BANNER_ADMOB_ID"));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        layoutAd.addView(adView);

        // The listener makes the view visible once an ad has loaded.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

        });

    }

    /**
     * Same "FALSE" rule as native ads: any other banner type value shows the banner.
     */
    public void maybeShowBannerAd() {
        if (!isSubscribed()) {
            AppConfig config = new AppConfig(getApplicationContext());
            if (!config.getString("ADMIN_BANNER_TYPE").equals("FALSE")) {
                showBannerAd();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When opened with a "from" extra, back starts HomeActivity and finishes this screen
        // instead of popping the back stack. Both paths use the same slide animation.
        if (origin == null) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        } else {
            Intent intent = new Intent(PackActivity.this, HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            finish();
        }
    }

    /**
     * The toolbar up arrow follows the same two paths as onBackPressed, so both leave the screen
     * the same way; other menu items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (origin != null) {
                Intent intent = new Intent(PackActivity.this, HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
                finish();
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}

/*
 * Shows the sticker packs that match a search term passed in the launching intent, fetching them
 * page by page from a search endpoint. onCreate reads the term, builds the views and listeners,
 * and calls loadStickerPacks, which replaces the list with the first page. The scroll listener
 * then calls loadMoreStickerPacks to append later pages. Both loaders share the page counter, the
 * canLoadMore gate, the native ad counter and the scratch sticker lists, so pull-to-refresh and
 * the retry button reset page and counter to 0 before reloading.
 */
package com.evlalor.animefan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.reflect.TypeToken;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evlalor.animefan.R;
import com.evlalor.animefan.Sticker;
import com.evlalor.animefan.StickerPack;

import adapter.StickerPackAdapter;

import config.AppConfig;
import config.LocaleHelper;

import api.ApiClient;
import api.ApiService;

import storage.ListStorage;
import model.PackApi;
import model.StickerApi;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();

    private ImageView emptyImage;
    private Button tryAgainButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RelativeLayout loadMoreLayout;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * The adapter is bound to stickerPacks, so every add or clear on that list must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    StickerPackAdapter adapter;
    /**
     * This initial list is replaced in onCreate before initViews hands stickerPacks to the
     * adapter, so the adapter holds the list created in onCreate.
     */
    ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    /**
     * stickers is a scratch list that is refilled for each pack and cleared once that pack is
     * stored. stickerCategories holds a single empty string and is the one list shared by every
     * Sticker built here. stickerUrls collects every sticker image URL across pages until a full
     * reload clears it.
     */
    List<String> stickerCategories;
    List<String> stickerUrls;
    List<Sticker> stickers;

    private LinearLayout errorLayout;
    /**
     * These are written by the scroll listener on each downward scroll and are only used to decide
     * whether the end of the list is visible.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private String query;
    /**
     * This is the index of the next page to request. Each successful non-empty response increments
     * it, and refresh, retry and onCreate reset it to 0.
     */
    private Integer page = 0;
    /**
     * This gate allows one append request at a time. The scroll listener clears it before
     * requesting, and only a successful append sets it back to true. After a failed append it
     * stays false until a refresh or retry resets it.
     */
    private boolean canLoadMore = true;
    /**
     * Counts the packs added since the last reset, across page boundaries, so native ad rows keep
     * an even spacing from one page to the next.
     */
    private Integer nativeAdCounter = 0;
    /**
     * Defaults to 8 packs between ad rows. initViews overrides it from ADMIN_NATIVE_LINES when
     * that value is set.
     */
    private Integer nativeAdInterval = 8;
    private Boolean showNativeAds = false;

    /**
     * Builds an anchored adaptive banner size from the screen width in dp. For example, 1080 px at
     * density 2.625 gives 1080 / 2.625 = 411.4, which is truncated to 411.
     */
    private AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    //file name from actual url
    private static String extractFileName(String url) {
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    private void setListeners() {
        //Pull to refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The chained assignment sets both counters to 0, so the reload asks for the first
                // page and the spacing of ad rows starts over.
                nativeAdCounter = page = 0;
                canLoadMore = true;
                loadStickerPacks();
            }
        });

        // The retry button on the error layout performs the same reset and full reload as
        // pull-to-refresh.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAdCounter = page = 0;
                canLoadMore = true;
                loadStickerPacks();
            }
        });
    }

    private void initViews() {
        AppConfig appConfig = new AppConfig(getApplicationContext());

        // Native ads are on unless ADMIN_NATIVE_TYPE is exactly "FALSE". A non-empty
        // ADMIN_NATIVE_LINES must parse as a decimal integer, otherwise parseInt throws here
        // during onCreate.
        if (!appConfig.getString("ADMIN_NATIVE_TYPE").equals("FALSE")) {
            showNativeAds= true;

            if (!appConfig.getString("ADMIN_NATIVE_LINES").isEmpty())
                nativeAdInterval = Integer.parseInt(appConfig.getString("ADMIN_NATIVE_LINES"));
        }

        // A subscribed user never gets native ad rows, whatever the admin settings say.
        if (appConfig.getString("SUBSCRIBED").equals("TRUE"))
            showNativeAds = false;

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The search term itself becomes the toolbar title.
        toolbar.setTitle(query);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        toolbar.setTitleTextColor(ResourcesCompat.getColor(getResources(),R.color.titiklogin_discrd, null));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadMoreLayout = findViewById(R.id.relative_layout_load_more);
        tryAgainButton = findViewById(R.id.button_try_again);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_list);
        emptyImage = findViewById(R.id.image_view_empty_list);
        errorLayout = findViewById(R.id.linear_layout_layout_error);
        recyclerView = findViewById(R.id.recycler_view_list);

        adapter = new StickerPackAdapter(this, stickerPacks);
        layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. A load starts when the last visible position
                // reaches the item count; for example, first visible 12 plus 8 children against 20
                // items gives 20 >= 20.
                if (dy > 0) { //check for scroll down
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                            // The gate is cleared before the request starts, so the scroll events
                            // that arrive while it is in flight cannot start duplicate page
                            // requests.
                            canLoadMore = false;
                            loadMoreStickerPacks();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads a fresh AppConfig on each call, so it reflects the currently stored SUBSCRIBED value.
     */
    public boolean isSubscribed() {
        AppConfig appConfig = new AppConfig(getApplicationContext());
        return appConfig.getString("SUBSCRIBED").equals("TRUE");
    }

    /**
     * Creates the banner at runtime, sized to the screen width, requests an ad and adds the view
     * to the ads container. The listener makes the view visible once an ad has loaded.
     */
    public void loadBannerAd() {
        AppConfig appConfig = new AppConfig(getApplicationContext());
        Log.v("ADMIN_BANNER_ADMOB_ID", appConfig.getString("ADMIN_BANNER_ADMOB_ID"));
        LinearLayout adViewContainer = findViewById(R.id.linear_layout_ads);
        AdView adView = new AdView(SearchActivity.this);
        adView.setAdSize(getAdaptiveBannerSize());
        adView.setAdUnitId(appConfig.getString("ADMIN_BANNER_ADMOB_ID"));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adViewContainer.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A banner is requested only when the user is not subscribed and ADMIN_BANNER_TYPE is not
     * "FALSE".
     */
    public void loadBannerAdIfAllowed() {
        if (!isSubscribed()) {
            AppConfig appConfig = new AppConfig(getApplicationContext());
            if (!appConfig.getString("ADMIN_BANNER_TYPE").equals("FALSE"))
                loadBannerAd();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language is applied as an override configuration before the base context is
        // attached, so every resource in this screen resolves in that language.
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, new LocaleHelper(newBase).getLanguage()));
        super.attachBaseContext(newBase);
    }

    /**
     * Appends the page at the current index to the existing list, showing the footer spinner while
     * the request runs. It relies on loadStickerPacks having reset and advanced page beforehand.
     */
    public void loadMoreStickerPacks() {
        loadMoreLayout.setVisibility(View.VISIBLE);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<PackApi>> call = apiService.searchStickerPacks(page, query);

        call.enqueue(new Callback<List<PackApi>>() {
            @Override
            public void onResponse(Call<List<PackApi>> call, Response<List<PackApi>> response) {

                // checkResponse is given every response, including unsuccessful ones, before the
                // body is read.
                ApiClient.checkResponse(SearchActivity.this, response);
                AppConfig appConfig = new AppConfig(getApplicationContext());

                // On an unsuccessful response nothing is appended, page stays the same and
                // canLoadMore stays false.
                if (response.isSuccessful()) {
                    for (int i = 0; i < response.body().size(); i++) {

                        PackApi pack = response.body().get(i);
                        // The tray file name is the last URL segment with spaces turned into
                        // underscores. For example, "x/my tray.png" becomes "my_tray.png".
                        stickerPacks.add(new StickerPack(
                                pack.getId() + "",
                                pack.getName(),
                                pack.getPublisher(),
                                extractFileName(pack.getTrayImage()).replace(" ", "_"),
                                pack.getTrayImage(),
                                pack.getPublisherEmail(),
                                pack.getPublisherWebsite(),
                                pack.getPrivacyPolicy(),
                                pack.getLicense(),
                                pack.getSize(),
                                pack.getDownloads(),
                                pack.getCreated(),
                                pack.getUser(),
                                pack.getUserId(),
                                pack.getUserImage(),
                                pack.getTrusted(),
                                pack.getPremium(),
                                pack.getReview(),
                                pack.getAnimated(),
                                pack.getTags(),
                                pack.getDescription(),
                                pack.getLanguage(),
                                pack.getCategory()
                        ));

                        List<StickerApi> packStickers = pack.getStickers();
                        for (int j = 0; j < packStickers.size(); j++) {
                            StickerApi sticker = packStickers.get(j);
                            // The local file name swaps every ".png" in the URL's file name for
                            // ".webp". For example, "x/smile.png" becomes "smile.webp".
                            stickers.add(new Sticker(
                                    sticker.getId(),
                                    sticker.getImage(),
                                    extractFileName(sticker.getImage()).replace(".png", ".webp"),
                                    stickerCategories
                            ));
                            stickerUrls.add(sticker.getImage());
                        }

                        //store stickers
                        ListStorage.writeList(SearchActivity.this, pack.getId() + "", stickers);
                        // The stickers are written under the pack id and read back, so the pack
                        // holds the stored copy rather than the scratch list, which is cleared
                        // next.
                        stickerPacks.get(stickerPacks.size() - 1).setStickers(
                                ListStorage.readList(SearchActivity.this, pack.getId() + "", new TypeToken<List<Sticker>>(){})
                        );
                        // Keeps the raw API object on the pack that was just added. This pack is
                        // still the last element because no ad row has been inserted yet.
                        stickerPacks.get(stickerPacks.size() - 1).packApi = pack;

                        //remove this stickers from ram
                        stickers.clear();

                        //native ads are enabled and user is not subscribed
                        if (showNativeAds) {
                            // The counter is incremented before the check, so the first pack
                            // (counter 1) never gets an ad. With an interval of 8, ad rows follow
                            // the 8th, 16th, 24th… pack counted since the last reset.
                            nativeAdCounter += 1;
                            if (nativeAdCounter != 0 && nativeAdCounter != 1) {
                                if (nativeAdCounter % nativeAdInterval == 0) {
                                    // ADMIN_NATIVE_TYPE is checked again from the AppConfig read
                                    // for this response, so a stored "FALSE" stops new ad rows
                                    // even though showNativeAds was set earlier.
                                    if (!appConfig.getString("ADMIN_NATIVE_TYPE").equals("FALSE")) {
                                        // The ad row is an empty StickerPack tagged with view type
                                        // 6, placed directly after the pack that reached the
                                        // interval.
                                        stickerPacks.add(new StickerPack().setViewType(6));
                                    }
                                }
                            }
                        }
                    }

                    // A single notify covers the whole appended page rather than one notify per
                    // item.
                    adapter.notifyDataSetChanged();
                    page++;
                    // The gate reopens only after a successful append, so the next scroll to the
                    // bottom can request the following page.
                    canLoadMore = true;
                }

                // The footer spinner is hidden for both successful and unsuccessful responses.
                loadMoreLayout.setVisibility(View.GONE);
            }

            // On a network failure only the footer is hidden; page and canLoadMore keep their
            // values.
            @Override
            public void onFailure(Call<List<PackApi>> call, Throwable t) {
                //handle the failure.
                loadMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Performs a full load from the current page, which callers set to 0 first. The list stays
     * visible with the refresh spinner shown until the callback replaces its contents or swaps in
     * the empty or error view.
     */
    public void loadStickerPacks() {
        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);

        swipeRefresh.setRefreshing(true);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<PackApi>> call = apiService.searchStickerPacks(page, query);

        call.enqueue(new Callback<List<PackApi>>() {
            @Override
            public void onResponse(Call<List<PackApi>> call, Response<List<PackApi>> response) {
                // An empty successful page shows the empty image and returns early. The existing
                // list is not cleared and page is not advanced.
                if (response.isSuccessful()) {
                    AppConfig appConfig = new AppConfig(getApplicationContext());

                    //If no data found, return
                    if (response.body().size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        return;
                    }

                    // The shared lists are cleared only once a non-empty page has arrived, so an
                    // error or an empty result keeps the old data in memory.
                    stickerPacks.clear();
                    stickers.clear();
                    stickerCategories.clear();
                    stickerUrls.clear();

                    // Restores the single empty category that every Sticker built below shares.
                    stickerCategories.add("");

                    // Tells the adapter the list was emptied before it is refilled item by item
                    // below.
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < response.body().size(); i++) {

                        PackApi pack = response.body().get(i);
                        stickerPacks.add(new StickerPack(
                                pack.getId() + "",
                                pack.getName(),
                                pack.getPublisher(),
                                extractFileName(pack.getTrayImage()).replace(" ", "_"),
                                pack.getTrayImage(),
                                pack.getPublisherEmail(),
                                pack.getPublisherWebsite(),
                                pack.getPrivacyPolicy(),
                                pack.getLicense(),
                                pack.getSize(),
                                pack.getDownloads(),
                                pack.getCreated(),
                                pack.getUser(),
                                pack.getUserId(),
                                pack.getUserImage(),
                                pack.getTrusted(),
                                pack.getPremium(),
                                pack.getReview(),
                                pack.getAnimated(),
                                pack.getTags(),
                                pack.getDescription(),
                                pack.getLanguage(),
                                pack.getCategory()
                        ));

                        List<StickerApi> packStickers = pack.getStickers();
                        for (int j = 0; j < packStickers.size(); j++) {
                            StickerApi sticker = packStickers.get(j);
                            stickers.add(new Sticker(
                                    sticker.getId(),
                                    sticker.getImage(),
                                    extractFileName(sticker.getImage()).replace(".png", ".webp"),
                                    stickerCategories
                            ));
                            stickerUrls.add(sticker.getImage());
                        }

                        //store stickers
                        ListStorage.writeList(SearchActivity.this, pack.getId() + "", stickers);
                        stickerPacks.get(stickerPacks.size() - 1).setStickers(
                                ListStorage.readList(SearchActivity.this, pack.getId() + "", new TypeToken<List<Sticker>>(){})
                        );
                        stickerPacks.get(stickerPacks.size() - 1).packApi = pack;

                        //remove this stickers from ram
                        stickers.clear();

                        //native ads are enabled and user is not subscribed
                        if (showNativeAds) {
                            nativeAdCounter += 1;
                            if (nativeAdCounter != 0 && nativeAdCounter != 1) {
                                if (nativeAdCounter % nativeAdInterval == 0) {
                                    if (!appConfig.getString("ADMIN_NATIVE_TYPE").equals("FALSE")) {
                                        stickerPacks.add(new StickerPack().setViewType(6));
                                    }
                                }
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                    // Unlike the append path, canLoadMore is not touched here; every caller sets
                    // it to true before calling.
                    page++;

                    recyclerView.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                swipeRefresh.setRefreshing(false);
            }

            // A network failure stops the refresh spinner and shows the same error layout as an
            // unsuccessful response.
            @Override
            public void onFailure(Call<List<PackApi>> call, Throwable t) {
                //handle the failure.
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the slide pair also used by the toolbar's up
        // button.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras with a "query" string. Without any extras,
        // getExtras returns null and this line throws.
        query = bundle.getString("query");

        // All lists are created before initViews, because the adapter and each Sticker capture
        // these exact instances.
        stickerPacks = new ArrayList<>();
        stickers = new ArrayList<>();
        stickerCategories = new ArrayList<>();
        stickerUrls = new ArrayList<>();

        // Seeds the single empty category entry before the first load builds any stickers.
        stickerCategories.add("");
        initViews();

        setListeners();

        loadBannerAdIfAllowed();

        // Starts the first search from page 0 with the ad counter reset and appending allowed.
        nativeAdCounter = page = 0;
        canLoadMore = true;
        loadStickerPacks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back with the slide animation, and the event is
        // still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        }

        return super.onOptionsItemSelected(item);
    }
}

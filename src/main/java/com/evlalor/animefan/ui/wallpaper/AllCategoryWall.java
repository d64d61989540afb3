/*
 * Fetches the category list from the API and shows it in a three-column grid, switching between
 * the grid, an empty-state image and an error panel. onCreate sets up the toolbar, binds the
 * views, may add a banner ad, installs listeners and starts the first load. bindViews must run
 * before setListeners and loadCategories, because both use the fields it fills. Pull-to-refresh
 * and the retry button both clear the shared list and call loadCategories, whose Retrofit callback
 * refills that list and chooses the visible panel.
 */
package com.evlalor.animefan.ui.wallpaper;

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

import adapters.OldPackAdapter;

import androidx.appcompat.app.AppCompatActivity;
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
import com.evlalor.animefan.R;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.ApiService;

import model.Category;

import androidx.appcompat.content.res.AppCompatResources;

public class AllCategoryWall extends AppCompatActivity
{

    /**
     * The adapter receives this same list in bindViews. The list is cleared and refilled in place
     * and never reassigned, so each change needs only notifyDataSetChanged.
     */
    private List<Category> categories = new ArrayList<>();

    private RelativeLayout packsLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView emptyImageView;
    private RecyclerView recyclerView;

    private GridLayoutManager gridLayoutManager;
    private OldPackAdapter categoryAdapter;

    private LinearLayout errorLayout;
    private Button retryButton;



    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp is pixels over density: 1080 px at density 2.75 gives 392.7, which the cast
        // truncates to 392. The adaptive banner API then picks a height for that width in the
        // current orientation.
        int adWidth = (int) (widthPixels / density);

        // Get Current Orientation Adaptive banners.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setListeners() {

        swipeRefreshLayout.setOnRefreshListener(() -> reloadCategories());

        retryButton.setOnClickListener(view -> onRetryClicked(view));
    }

    private void bindViews() {
        /*findViewById the views*/
        packsLayout = findViewById(R.id.relative_layout_packs_activity);
        swipeRefreshLayout = findViewById(R.id.swipe_refreshl_packs_activity);
        emptyImageView = findViewById(R.id.image_view_empty);
        recyclerView = findViewById(R.id.recycle_view_packs_activity);
        errorLayout = findViewById(R.id.linear_layout_page_error);
        retryButton = findViewById(R.id.button_try_again);

        /*initialize the variables*/
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
        categoryAdapter = new OldPackAdapter(categories, this);

        /*setting up the recycler view*/
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void reloadCategories() {
        // Clearing and notifying first empties the grid at once, before the network reply arrives.
        categories.clear();
        categoryAdapter.notifyDataSetChanged();
        loadCategories();
    }

    private void onRetryClicked(View view) {
        // Runs the same steps as reloadCategories.
        categories.clear();
        categoryAdapter.notifyDataSetChanged();
        loadCategories();
    }

    private void loadCategories() {
        // Hides all three content views and shows the refresh spinner while the request is in
        // flight. Both callback paths turn the spinner off again.
        recyclerView.setVisibility(View.GONE);
        emptyImageView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);

        // The call is asynchronous. On Android, Retrofit delivers onFailure or onResponse on the
        // main thread, so the view updates inside the callback happen there.
        ApiClient.getClient()
                .create(ApiService.class)
                .getCategories()
                .enqueue(new Callback<List<Category>>()
                {
                    @Override
                    public void onFailure(Call<List<Category>> call, Throwable t)
                    {
                        recyclerView.setVisibility(View.GONE);
                        emptyImageView.setVisibility(View.GONE);
                        // A network or conversion failure shows the error panel with its retry
                        // button.
                        errorLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(Call<List<Category>> call, Response<List<Category>> response)
                    {
                        // checkResponse receives the raw response before any status test, whatever
                        // the outcome.
                        ApiClient.checkResponse(AllCategoryWall.this,response);
                        // Clearing again here means that if two requests overlap, the last reply
                        // replaces the list instead of adding to it.
                        categories.clear();
                        // A non-2xx status is handled like a failure. A 2xx reply with an empty
                        // list shows the empty image instead.
                        if(response.isSuccessful())
                        {
                            if(response.body().size() != 0) {
                                categories.addAll(response.body());
                                categoryAdapter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyImageView.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyImageView.setVisibility(View.VISIBLE);
                            }
                            errorLayout.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyImageView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animations to the transition that finishing this activity starts.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_category_wall);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("All Categories");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The back arrow drawable is tinted white to match the title colour.
            Drawable upArrow = AppCompatResources.getDrawable(this,R.drawable.ic_back);
            upArrow.setTint(Color.WHITE);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        bindViews();
        showAdsIfNeeded();

        setListeners();

        loadCategories();
    }

    /* *********************************** toolbar ************************************ */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow behaves like the back key, including the slide transition.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /* *********************************** Ads ********************************************* */

    public boolean isSubscribed()
    {
        AppConfig appConfig = new AppConfig(getApplicationContext());
        // Ads are skipped only when the stored SUBSCRIBED value is exactly "TRUE". Any other
        // string counts as not subscribed.
        if (!appConfig.getString("SUBSCRIBED").equals("TRUE")) {
            return false;
        } else {
            return true;
        }
    }

    public void loadBannerAd()
    {
        AppConfig appConfig = new AppConfig(getApplicationContext());
        LinearLayout container = findViewById(R.id.linear_layout_ads);
        // The banner is built in code, sized by createAdSize, given the unit ID stored under
        // ADMIN_BANNER_ADMOB_ID and added to the ads container.
        final AdView adView = new AdView(this);
        adView.setAdSize(createAdSize());
        adView.setAdUnitId(appConfig.getString("ADMIN_BANNER_ADMOB_ID"));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        container.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The view is made visible once an ad has actually loaded.
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showAdsIfNeeded()
    {
        if (!isSubscribed())
        {
            AppConfig appConfig = new AppConfig(getApplicationContext());
            // The banner loads for any ADMIN_BANNER_TYPE value other than exactly "FALSE".
            if (!appConfig.getString("ADMIN_BANNER_TYPE").equals("FALSE"))
            {
                loadBannerAd();
            }
        }
    }

}

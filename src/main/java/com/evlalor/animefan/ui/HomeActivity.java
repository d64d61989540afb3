package com.evlalor.animefan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evlalor.animefan.R;
import com.evlalor.animefan.ui.wallpaper.AllCategoryWall;

import adapter.MenuExpandableAdapter;
import api.ApiClient;
import api.ApiService;
import config.AppConfig;
import config.LocaleHelper;
import entity.ApiResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ui.home.HomeFragment;

/**
 * The home screen: the home feed under a toolbar with a search action, and a drawer menu to the
 * other screens. At start it stores the backend's admin settings (the ADMIN_* keys) in AppConfig,
 * then shows the feed, which reads them.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The screens the drawer's groups open, in their order.
     */
    private static final Class<?>[] MENU_SCREENS = {AllCategoryWall.class, SubscriptionActivity.class, SettingsActivity.class, LoginActivity.class};

    private DrawerLayout drawerLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Apply the stored language before the base context is attached
        LocaleHelper localeHelper = new LocaleHelper(newBase);
        String lang = localeHelper.getLanguage();
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, lang));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.menu_open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        @SuppressWarnings("unchecked")
        Pair<String, Integer>[] groups = new Pair[]{
                new Pair<>(getString(R.string.all_categories), android.R.drawable.ic_menu_gallery),
                new Pair<>(getString(R.string.subscription), android.R.drawable.btn_star_big_on),
                new Pair<>(getString(R.string.action_settings), android.R.drawable.ic_menu_preferences),
                new Pair<>(getString(R.string.login), android.R.drawable.ic_menu_myplaces)};
        ExpandableListView menuList = findViewById(R.id.expandable_list_view_menu);
        menuList.setAdapter(new MenuExpandableAdapter(this, groups, new Pair[groups.length][0]));
        menuList.setOnGroupClickListener((parent, view, group, id) -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(HomeActivity.this, MENU_SCREENS[group]));
            return true;
        });

        loadSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
                intent.putExtra("query", query);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    /**
     * Stores every admin setting the server sends, in the type the screens read it with (the
     * interstitial click count as an int); the feed is shown after the answer or failure.
     */
    private void loadSettings() {
        AppConfig config = new AppConfig(getApplicationContext());
        // The pack screens parse the line count whenever native ads are on, so it always holds
        // one, the feed's default of 8 until the server sends another.
        if (config.getString("ADMIN_NATIVE_LINES").isEmpty()) {
            config.putString("ADMIN_NATIVE_LINES", "8");
        }
        ApiClient.getClient().create(ApiService.class).getSettings().enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                if (response.isSuccessful()) {
                    for (ApiResult.Value value : response.body().getValues()) {
                        if (value.getName().equals("ADMIN_INTERSTITIAL_CLICKS")) {
                            config.putInt(value.getName(), Integer.parseInt(value.getValue()));
                        } else {
                            config.putString(value.getName(), value.getValue());
                        }
                    }
                }
                showFeed();
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                showFeed();
            }
        });
    }

    private void showFeed() {
        if (!isDestroyed()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout_home, new HomeFragment())
                    .commitAllowingStateLoss();
        }
    }
}

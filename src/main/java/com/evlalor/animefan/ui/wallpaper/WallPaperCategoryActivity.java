package com.evlalor.animefan.ui.wallpaper;

import android.content.Context;

import java.util.List;

import api.ApiClient;
import api.ApiService;
import config.LocaleHelper;
import model.Pack;
import retrofit2.Call;

/**
 * One category's wallpapers (extras "id" and "title") in the pack screen's paged grid, with its
 * refresh, retry, empty image and paging.
 */
public class WallPaperCategoryActivity extends PackActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Apply the stored language before the base context is attached
        LocaleHelper localeHelper = new LocaleHelper(newBase);
        String lang = localeHelper.getLanguage();
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, lang));
        super.attachBaseContext(newBase);
    }

    @Override
    protected Call<List<Pack>> loadPage(Integer page, Integer id) {
        return ApiClient.getClient().create(ApiService.class).getCategoryWallpapers(page, id);
    }
}

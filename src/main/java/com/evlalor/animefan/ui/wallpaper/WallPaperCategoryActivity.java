package com.evlalor.animefan.ui.wallpaper;

import java.util.List;

import api.ApiClient;
import api.ApiService;
import model.Pack;
import retrofit2.Call;

/**
 * One category's wallpapers (extras "id" and "title") in the pack screen's paged grid, with its
 * refresh, retry, empty image and paging.
 */
public class WallPaperCategoryActivity extends PackActivity {

    @Override
    protected Call<List<Pack>> loadPage(Integer page, Integer id) {
        return ApiClient.getClient().create(ApiService.class).getCategoryWallpapers(page, id);
    }
}

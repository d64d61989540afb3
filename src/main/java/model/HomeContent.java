package model;

import java.util.List;

/**
 * The home feed: categories, the top slides, the latest wallpapers and the banner packs.
 */
public class HomeContent {
    private List<Category> categories;
    private List<WallpaperItem> wallpapers;
    private List<Pack> packs;
    private List<BannerItem> banners;

    public List<Category> getCategories() {
        return categories;
    }

    public List<WallpaperItem> getWallpapers() {
        return wallpapers;
    }

    public List<Pack> getPacks() {
        return packs;
    }

    public List<BannerItem> getBanners() {
        return banners;
    }
}

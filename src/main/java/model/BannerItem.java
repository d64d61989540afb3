package model;

import java.util.List;

/**
 * A wallpaper pack shown as a banner on the home screen, with the thumbnails of its first
 * wallpapers. Type 2 marks the row that heads the banners; the adapters skip it.
 */
public class BannerItem {
    private int id;
    private String title;
    private List<String> images;
    private int viewType;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImages() {
        return images;
    }

    public int getType() {
        return viewType;
    }

    public BannerItem setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }
}

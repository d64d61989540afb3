package model;

/**
 * A home slide. type "3" opens its wallpaper, "1" its category, "2" its url; the title comes
 * Base64-encoded.
 */
public class WallpaperItem {
    private String title;
    private String type;
    private String image;
    private String url;
    private Pack wallpaper;
    private Category category;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public Pack getWallpaper() {
        return wallpaper;
    }

    public Category getCategory() {
        return category;
    }
}

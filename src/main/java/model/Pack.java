package model;

/**
 * Placeholder so utils.MediaUtils compiles on the infra branch; the data branch's model.Pack
 * (the Parcelable wallpaper) replaces it at merge.
 */
public class Pack {
    private String title;

    public String getTitle() {
        return title;
    }
}

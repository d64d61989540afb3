/*
 * Holds one wallpaper category; all five fields have public getters and setters.
 */
package model;

/**
 * A wallpaper category as the server sends it. viewType and selected are set by the screens.
 */
public class Category {
    private int id;
    private String title;
    private String image;
    private int viewType;
    /**
     * Starts false. In CategoryViewHolderTest a tap on the card flips it, and the card's check
     * mark and background follow it.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

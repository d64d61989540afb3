/*
 * Holds one wallpaper's fields and makes them Parcelable, so a Pack can travel between screens in
 * an Intent. writeToParcel and the Parcel constructor handle the same ten fields in the same
 * order. Only premium and viewType can be changed after creation.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper (type image, gif or video) as the server sends it; screens pass it as the
 * "wallpaper" extra. viewType marks the row kind in the home and pack lists.
 */
public class Pack implements Parcelable {
    private int id;
    private String title;
    private String type;
    private String color;
    private String thumbnail;
    private String original;
    private String extension;
    private String videoUrl;
    private boolean premium;
    private int viewType;

    /**
     * Leaves every field at its default: 0, null or false.
     */
    public Pack() {
    }

    /**
     * Reads must follow exactly the order writeToParcel writes. Adding or moving a field on one
     * side only shifts every later value and corrupts the unparceled object.
     */
    protected Pack(Parcel in) {
        id = in.readInt();
        title = in.readString();
        type = in.readString();
        color = in.readString();
        thumbnail = in.readString();
        original = in.readString();
        extension = in.readString();
        videoUrl = in.readString();
        // A Parcel here carries the boolean as a byte, 1 or 0, and any nonzero byte reads back as
        // true.
        premium = in.readByte() != 0;
        viewType = in.readInt();
    }

    /**
     * Android finds this static CREATOR by name to rebuild Packs, for example when an activity
     * reads the "wallpaper" extra with getParcelableExtra.
     */
    public static final Creator<Pack> CREATOR = new Creator<Pack>() {
        @Override
        public Pack createFromParcel(Parcel in) {
            return new Pack(in);
        }

        @Override
        public Pack[] newArray(int size) {
            return new Pack[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(color);
        dest.writeString(thumbnail);
        dest.writeString(original);
        dest.writeString(extension);
        dest.writeString(videoUrl);
        dest.writeByte((byte) (premium ? 1 : 0));
        dest.writeInt(viewType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getOriginal() {
        return original;
    }

    public String getExtension() {
        return extension;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Returns this so a Pack can be marked and added in one expression, for example
     * list.add(pack.setViewType(1)).
     */
    public Pack setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }
}

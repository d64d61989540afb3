/*
 * Parcelable value for one sticker, so packs can travel between screens in Intents. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: id, url,
 * imageFileName, preview, emojis. Changing one side without the other shifts every later field.
 */
package com.evlalor.animefan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One sticker of a pack: its image url (also what the grid previews) and the webp file name it is
 * saved under in the pack's folder.
 */
public class Sticker implements Parcelable {
    public String id;
    public String url;
    public String imageFileName;
    public String preview;
    public List<String> emojis;

    public Sticker(String id, String url, String imageFileName, List<String> emojis) {
        this.id = id;
        this.url = url;
        this.imageFileName = imageFileName;
        // The preview starts as the sticker's own url.
        this.preview = url;
        this.emojis = emojis;
    }

    protected Sticker(Parcel in) {
        id = in.readString();
        url = in.readString();
        imageFileName = in.readString();
        preview = in.readString();
        emojis = in.createStringArrayList();
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(imageFileName);
        dest.writeString(preview);
        dest.writeStringList(emojis);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }
}

/*
 * Saves a downloaded wallpaper file into the device's shared media collection and runs a task on a
 * new thread. saveToGallery works out the MIME type from the kind and the file's extension and
 * inserts a MediaStore row named after the wallpaper. It then streams the file's bytes into that
 * row. It does blocking I/O and throws IOException, which suits it for runInBackground.
 */
package utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import model.Pack;

/**
 * Puts downloaded wallpapers into the device gallery, and runs work off the UI thread.
 */
public class MediaUtils {

    /**
     * Starts a new plain thread for every call, with no pool and no handler for exceptions the
     * task throws.
     */
    public static void runInBackground(Runnable task) {
        new Thread(task).start();
    }

    /**
     * Copies file into MediaStore under the wallpaper's title. kind is "image", "gif" or "video";
     * the file's extension gives the MIME subtype of images and videos.
     */
    public static void saveToGallery(File file, ContentResolver resolver, String kind, Pack wallpaper) throws IOException {
        String name = file.getName();
        // Takes the text after the last dot and lowercases it, so "Sky.JPG" gives "jpg".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        // MIME types use "jpeg", so "Sky.JPG" ends as image/jpeg.
        if (extension.equals("jpg")) {
            extension = "jpeg";
        }
        String mimeType;
        Uri collection;
        // Videos go to the video collection and everything else to images. A gif is always
        // image/gif, whatever its extension.
        if (kind.equals("video")) {
            mimeType = "video/" + extension;
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (kind.equals("gif")) {
            mimeType = "image/gif";
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            mimeType = "image/" + extension;
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, wallpaper.getTitle());
        // The display name keeps the file's original extension, dot and case included, so title
        // "Sky" with file "a.JPG" gives "Sky.JPG". The file name is expected to contain a dot.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, wallpaper.getTitle() + name.substring(name.lastIndexOf('.')));
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // The returned uri names the new empty row that the copy below fills.
        Uri uri = resolver.insert(collection, values);

        try (InputStream input = new FileInputStream(file);
             OutputStream output = resolver.openOutputStream(uri)) {
            // Copies in 8 KB chunks until read returns -1. The try-with-resources block closes
            // both streams, even when a write throws.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        }
    }
}

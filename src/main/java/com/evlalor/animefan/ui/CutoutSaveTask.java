/*
 * Writes a bitmap to a temporary PNG off the main thread and returns the file's path to the editor
 * screen. onPreExecute shows the activity's loading view. doInBackground compresses the first
 * bitmap into the app cache directory and returns either the file or the IOException in a Pair.
 * onPostExecute then either sets the path as the activity's result and finishes it, or passes the
 * exception to onSaveFailed.
 */
package com.evlalor.animefan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public
class CutoutSaveTask extends AsyncTask<Bitmap,
        Void,
        Pair <File, Exception>> {

    /**
     * Held weakly so a pending save does not keep a closed editor alive, and each callback reads
     * it again before use.
     */
    private final
    WeakReference <EditorActivity> activityRef;

    CutoutSaveTask(EditorActivity
                                   activity) {
        activityRef = new
                WeakReference <>(activity);
    }

    @Override
    protected
    void onPreExecute() {
        super.onPreExecute();
        activityRef.get().loadingView.setVisibility(View.VISIBLE);

    }

    @Override
    protected
    Pair<File, Exception> doInBackground(Bitmap... bitmaps) {
        File file = null;
        EditorActivity activity =
                activityRef.get();
        // A cleared reference stays cleared, so onPostExecute also sees null and returns before it
        // inspects this pair of two nulls.
        if (activity == null) {
            return new Pair <>(null,
                    null);
        }
        try {
            // createTempFile adds a unique middle part to the name, so repeated saves do not
            // overwrite each other.
            file = File.createTempFile("cutout_tmp",
                    ".png",
                    activity.getApplicationContext().getCacheDir());
            try (FileOutputStream
                         out =
                         new FileOutputStream(file)) {
                // Only bitmaps[0] is written; PNG is lossless, so the quality argument of 100 does
                // not change the output.
                bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            return new Pair <>(null,
                    e);
        }

        return new Pair <>(file,
                null);
    }

    @Override
    protected
    void onPostExecute(Pair <File, Exception> pair) {
        super.onPostExecute(pair);
        Intent cutoutData =
                new Intent();

        // An activity that was left and collected meanwhile has nothing to take the result.
        EditorActivity activity =
                activityRef.get();
        if (activity == null) {
            return;
        }
        // A non-null file means the write succeeded; otherwise second holds the IOException from
        // the catch above.
        if (pair.first != null) {
            cutoutData.putExtra("CUTOUT_EXTRA_RESULT",
                    Uri.fromFile(pair.first)
                            .getPath());
            activity.setResult(Activity.RESULT_OK,
                    cutoutData);
            activity.finish();
        } else {
            activity.onSaveFailed(pair.second);
        }
    }
}

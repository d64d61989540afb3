/*
 * Checks EditorActivity's done button. The button saves the edited image as a PNG and returns its
 * path, shows an error and stays open when the write fails, and does not crash when the activity
 * is gone before the write finishes. setUp writes an 8x8 red PNG into the files folder and points
 * each test's intent at it through the intent's data URI. Results are awaited through
 * Backend.await because the save runs off the main thread.
 */
package com.evlalor.animefan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.evlalor.animefan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cut.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor reads its source image from the intent's data as a file URI.
        intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).setData(Uri.fromFile(image));
    }

    @Test
    public void doneReturnsTheSavedPngPath() throws Exception {
        EditorActivity a = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        a.findViewById(R.id.button_done_editor).performClick();
        Backend.await(a::isFinishing);
        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The saved file's path is returned as the CUTOUT_EXTRA_RESULT string extra; a non-empty
        // .png file shows the bitmap was actually written.
        File saved = new File(shadow.getResultIntent().getStringExtra("CUTOUT_EXTRA_RESULT"));
        assertTrue(saved.getName().endsWith(".png"));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void failedWriteReachesOnSaveFailed() throws Exception {
        EditorActivity a = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        File cache = a.getCacheDir();
        // Replacing the cache folder with a plain file of the same name makes any write into that
        // folder fail.
        SettingsActivity.deleteRecursively(cache);
        assertTrue(cache.createNewFile());
        a.findViewById(R.id.button_done_editor).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The image could not be saved"));
        // After the failure the screen stays open and its loading view is hidden again, so the
        // user can retry.
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, a.loadingView.getVisibility());
        // Removes the blocking file so the cache path is no longer a plain file.
        cache.delete();
    }

    @Test
    public void leavingWhileTheCutoutIsWrittenDoesNotCrash() throws Exception {
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        editor.get().findViewById(R.id.button_done_editor).performClick();
        // The activity is paused, stopped and destroyed, and the only remaining reference is weak,
        // so only the pending save could still keep it alive.
        WeakReference<EditorActivity> left = new WeakReference<>(editor.pause().stop().destroy().get());
        editor = null;
        // Up to 100 rounds of garbage collection with 20 ms pauses, roughly two seconds, for the
        // activity to be collected.
        for (int i = 0; i < 100 && left.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        // A null here shows the pending save holds no strong reference to the activity.
        assertNull(left.get());
        // Tasks run one at a time, so once this one runs the cutout's result is posted.
        CountDownLatch written = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
        // Runs the result the save posted to the main thread; the test passes if that handles the
        // collected activity without throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

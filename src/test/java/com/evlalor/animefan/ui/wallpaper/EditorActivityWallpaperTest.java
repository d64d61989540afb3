/*
 * Robolectric tests that use native graphics to drive EditorActivityWallpaper against a local
 * backend. setUp starts the server and reports OpenGL ES 2 support, open starts the editor with an
 * "original" URL that points at a backend file, and drag calls a slider's listener directly and
 * returns the label it updates. One test loads an image, blurs it, crops it through a real
 * CropImageActivity, applies three more sliders and taps Done, which writes tempFile.png and
 * returns RESULT_OK. The other test opens an image the server lacks, where crop starts nothing and
 * Done cancels.
 */
package com.evlalor.animefan.ui.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlalor.animefan.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import server.BackendServer;
import testsupport.Backend;
import testsupport.Wallpapers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityWallpaperTest {
    private BackendServer server;
    /**
     * Set by open, which each test calls before using drag or reading views.
     */
    private EditorActivityWallpaper editor;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // GPUImageView refuses to start without OpenGL ES 2.
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its high 16 bits and the minor version in its
        // low 16 bits, so 0x20000 means version 2.0.
        gl.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Clears Glide's process-wide instance so that the next test does not reuse its cache or
        // requests.
        Glide.tearDown();
        Wallpapers.forgetFileProviderRoots();
    }

    private void open(String file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivityWallpaper.class)
                .putExtra("original", server.getBaseUrl() + "files/" + file);
        editor = Robolectric.buildActivity(EditorActivityWallpaper.class, intent).setup().get();
    }

    /** Drags a slider as the user would and returns the label it updates. */
    private String drag(int seekBar, int progress, int label) {
        SeekBar bar = editor.findViewById(seekBar);
        // Calls the listener with fromUser set to true, as a real drag would, without changing the
        // bar's own progress.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        return ((TextView) editor.findViewById(label)).getText().toString();
    }

    @Test
    public void cropBlurAndFiltersThenDoneWritesTheResult() throws Exception {
        open("image.png");
        // Blur only takes once the image has loaded.
        Backend.await(() -> drag(R.id.seek_bar_editor_activity_blur, 8, R.id.text_view_progress_editor_activity_blur).equals("8 %"));
        ImageView preview = editor.findViewById(R.id.photo_view_edit_activity);
        // Keeps the blurred bitmap object so that its identity can be compared with the one shown
        // after the crop.
        Bitmap blurred = ((BitmapDrawable) preview.getDrawable()).getBitmap();

        editor.findViewById(R.id.linear_layout_editor_activity_crop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Runs the real cropper on the intent the editor sent, then passes its result code and
        // data back to the editor as its activity result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Idling lets the editor finish handling the crop result before the preview is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The crop, blurred as set (Robolectric's MediaStore.Images.Media.getBitmap answers with a blank bitmap).
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Compares object identity only: the preview must show a new bitmap after the crop.
        assertTrue(shown != blurred);
        // The saturation label shows its value with a degree sign, while contrast and brightness
        // use a percent sign.
        assertEquals("450 \u00b0", drag(R.id.seek_bar_editor_activity_saturation, 450, R.id.text_view_progress_editor_activity_saturation));
        assertEquals("15 %", drag(R.id.seek_bar_editor_activity_contrast, 15, R.id.text_view_progress_editor_activity_contrast));
        assertEquals("25 %", drag(R.id.seek_bar_editor_activity_brightness, 25, R.id.text_view_progress_editor_activity_brightness));
        GPUImageView gpu = editor.findViewById(R.id.gpu_image_view_editor_activity);
        // After these edits the GPU view's filter group holds four filters.
        assertEquals(4, ((GPUImageFilterGroup) gpu.getFilter()).getFilters().size());

        editor.findViewById(R.id.linear_layout_editor_activity_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        // Done writes its result to tempFile.png in the cache directory, and the test decodes it
        // from there.
        Bitmap result = BitmapFactory.decodeFile(new File(editor.getCacheDir(), "tempFile.png").getPath());
        // sameAs compares size, config and pixels with the preview bitmap taken just after the
        // crop.
        assertTrue(result.sameAs(shown));
    }

    @Test
    public void cropAndDoneBeforeTheImageLoadedCancel() {
        // missing.png is not served, so the image never loads.
        open("missing.png");
        editor.findViewById(R.id.linear_layout_editor_activity_crop).performClick();
        // A null here means that the crop tap started no activity.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        editor.findViewById(R.id.linear_layout_editor_activity_done).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}

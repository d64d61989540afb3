/*
 * Decodes the image at the intent's data uri into a bitmap and shows it. Tapping done hands that
 * bitmap to CutoutSaveTask. If reading or decoding fails, the screen closes with a toast.
 * onSaveFailed hides the loading view and shows the error's message after a localized prefix.
 */
package com.evlalor.animefan.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evlalor.animefan.R;

import java.io.IOException;
import java.io.InputStream;

import config.LocaleHelper;
import es.dmoral.toasty.Toasty;

/**
 * Shows the image whose uri is the intent's data; done saves it with CutoutSaveTask, which
 * returns the saved file's path as the result extra "CUTOUT_EXTRA_RESULT".
 */
public class EditorActivity extends AppCompatActivity {
    /**
     * Public, and hidden again by onSaveFailed.
     */
    public View loadingView;
    private Bitmap bitmap;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Apply the stored language before the base context is attached
        LocaleHelper localeHelper = new LocaleHelper(newBase);
        String lang = localeHelper.getLanguage();
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, lang));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        loadingView = findViewById(R.id.loading_view);
        // RuntimeException is caught alongside IOException, so any failure to open or read the uri
        // ends the screen in the same way.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            bitmap = null;
        }
        // decodeStream gives null for data it cannot decode as an image, and that case also lands
        // here.
        if (bitmap == null) {
            Toasty.error(this, R.string.editor_no_image, Toast.LENGTH_LONG).show();
            finish();
            // Returning here keeps a finishing screen from showing the image or wiring the done
            // button.
            return;
        }
        ((ImageView) findViewById(R.id.image_view_editor)).setImageBitmap(bitmap);
        // Every tap starts a new task with the same bitmap that was decoded once in onCreate.
        findViewById(R.id.button_done_editor).setOnClickListener(v -> new CutoutSaveTask(this).execute(bitmap));
    }

    public void onSaveFailed(Exception e) {
        loadingView.setVisibility(View.GONE);
        Toasty.error(this, getString(R.string.editor_save_failed) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}

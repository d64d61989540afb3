/*
 * Lets the user edit one wallpaper image, loaded from the path in the "original" intent extra, and
 * return it through a PNG file in the cache directory. onCreate builds a GPU filter group, finds
 * the views, starts an asynchronous Glide load and then attaches the listeners. The load fills
 * three bitmap fields: blur and crop build editedBitmap from them and show it in the photo view,
 * while the hue, contrast and brightness sliders only change filters drawn by the separate GPU
 * view. Tapping done writes editedBitmap to the cache file and finishes with RESULT_OK, or with
 * RESULT_CANCELED when there is no bitmap or the write fails.
 */
package com.evlalor.animefan.ui.wallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.chrisbanes.photoview.PhotoView;
import com.jackandphantom.blurimage.BlurImage;
import com.evlalor.animefan.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class EditorActivityWallpaper extends AppCompatActivity {
    private GPUImageView gpuImageView;
    private ImageView checkIcon;
    /**
     * Path or address handed to both Glide loads; it is read once in onCreate and never changed.
     */
    private String originalPath;
    /**
     * Base image that every blur is computed from; set by the load and replaced by each crop
     * result, which is null if the cropped file could not be decoded.
     */
    private Bitmap originalBitmap = null;
    /**
     * Input to the cropper; set only when the load finishes, so every crop starts from the loaded
     * image, not from an earlier crop.
     */
    private Bitmap sourceBitmap = null;
    /**
     * The bitmap saveResult writes; null until the load finishes, and changed only by the blur
     * slider and by crop results.
     */
    private Bitmap editedBitmap;
    private RelativeLayout closeLayout;
    private PhotoView photoView;
    private TextView blurValueLabel;
    private TextView contrastValueLabel;
    private TextView brightnessValueLabel;
    private TextView saturationValueLabel;
    /**
     * Last blur slider value, kept so a later crop can re-blur the new image at the same strength;
     * 0 means no blur.
     */
    private float blurIntensity = 0;
    /**
     * Last values mapped from the contrast, brightness and hue sliders; the filters read their
     * settings from the setter calls, not from these fields.
     */
    private float contrastValue = 0;
    private float brightnessValue = 0;
    private float hueValue = 0;
    private AppCompatSeekBar blurSeekBar;
    private AppCompatSeekBar saturationSeekBar;
    private AppCompatSeekBar contrastSeekBar;
    private AppCompatSeekBar brightnessSeekBar;
    private RelativeLayout blurContainer;
    private RelativeLayout saturationContainer;
    private RelativeLayout contrastContainer;
    private RelativeLayout brightnessContainer;
    private LinearLayout contrastLayout;
    private ImageView contrastIcon;
    private LinearLayout saturationLayout;
    private LinearLayout brightnessLayout;
    private ImageView saturationIcon;
    private ImageView brightnessIcon;
    private LinearLayout blurLayout;
    private ImageView blurIcon;
    private LinearLayout cropLayout;
    private LinearLayout doneLayout;
    private TextView blurLabel;
    private TextView saturationLabel;
    private TextView contrastLabel;
    private TextView brightnessLabel;
    // Filters
    private GPUImageFilterGroup filterGroup;
    /**
     * Filter instances shared with filterGroup; the slider listeners change them in place and hand
     * the same group back to the GPU view.
     */
    private GPUImageHueFilter hueFilter;
    private GPUImageContrastFilter contrastFilter;
    private GPUImageBrightnessFilter brightnessFilter;
    private GPUImageSaturationFilter saturationFilter;

    // Bind The ClickListeners
    private void bindListeners() {

        // Request code 1 is the only code onActivityResult handles.
        cropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCrop(1);
            }
        });

        // Tool codes used by selectTool: 0 blur, 1 brightness, 2 contrast, 3 saturation (which
        // drives the hue filter).
        blurLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(0);
            }
        });

        contrastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(2);
            }
        });

        brightnessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(1);
            }
        });

        saturationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(3);
            }
        });

        // Code 19 matches no case in selectTool, so closing resets every icon and hides every
        // slider panel and the close button itself.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(19);
            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveResult();
            }
        });

        // Each listener acts only when fromUser is true, so progress set from code leaves the
        // images and labels alone.
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // set the progress to view
                if (fromUser) {
                    // Before the asynchronous load finishes there is nothing to blur, so slider
                    // moves are ignored and not replayed later.
                    if (originalBitmap == null) return;
                    blurIntensity = progress;
                    blurValueLabel.setText(progress + " %");
                    // At zero the unblurred base is shown directly instead of calling the blur
                    // library with an intensity of 0.
                    if (blurIntensity == 0) {
                        editedBitmap = originalBitmap;
                        photoView.setImageBitmap(editedBitmap);
                    } else {
                        if (originalBitmap.isRecycled()) return;
                        // The blur is always made from originalBitmap, so moving from 80 down to
                        // 30 blurs the base at 30 rather than blurring the already blurred image
                        // again.
                        editedBitmap = BlurImage.with(getApplicationContext()).load(originalBitmap).intensity(blurIntensity).Async(true).getImageBlur();
                        photoView.setImageBitmap(editedBitmap);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Need not to be indulged here
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Need not to be indulged here
            }
        });

        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // set the progress to view
                if (fromUser) {
                    // Progress is divided by ten, so progress 450 sets a hue of 45.0 while the
                    // label shows the raw 450 with a degree sign.
                    hueValue = progress / 10.0f;
                    saturationValueLabel.setText(progress + " \u00b0");
                    hueFilter.setHue(hueValue);
                    // Passing the group again makes the GPU view draw with the new value; only
                    // gpuImageView changes, and editedBitmap, which is what gets saved, is not
                    // touched.
                    gpuImageView.setFilter(filterGroup);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Need not to be indulged here
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Need not to be indulged here
            }
        });

        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // set the progress to view
                if (fromUser) {
                    // Progress 15 gives a contrast of 1.5, shown as "15 %".
                    contrastValue = progress / 10.0f;
                    contrastValueLabel.setText(progress + " %");
                    contrastFilter.setContrast(contrastValue);
                    gpuImageView.setFilter(filterGroup);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Need not to be indulged here
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Need not to be indulged here
            }
        });

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // set the progress to view
                if (fromUser) {
                    // Brightness uses a divisor of 100, so progress 50 gives 0.5, shown as "50 %".
                    brightnessValue = progress / 100.0f;
                    brightnessValueLabel.setText(progress + " %");
                    brightnessFilter.setBrightness(brightnessValue);
                    gpuImageView.setFilter(filterGroup);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Need not to be indulged here
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Need not to be indulged here
            }
        });

    }

    /**
     * Must run before bindListeners, whose callbacks use these filter fields; the group applies
     * its filters in the order they are added: hue, contrast, brightness, saturation.
     */
    private void initFilters() {
        // Group
        filterGroup = new GPUImageFilterGroup();
        // Init All Filters
        hueFilter = new GPUImageHueFilter();
        contrastFilter = new GPUImageContrastFilter();
        brightnessFilter = new GPUImageBrightnessFilter();
        saturationFilter = new GPUImageSaturationFilter();
        // Add Filters
        filterGroup.addFilter(hueFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(brightnessFilter);
        filterGroup.addFilter(saturationFilter);
    }

    // A Function To Load The Image
    private void loadImage() {
        // Show the image in the photo view
        Glide.with(this).asBitmap().load(originalPath).into(photoView);
        // Load the bitmap for the filters and edits
        Glide.with(this).asBitmap().load(originalPath).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(new CustomTarget<Bitmap>() {
            // Bitmap
            @Override
            public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
                // Runs asynchronously after onCreate returns; all three fields then point to the
                // same Bitmap instance. If the load fails this callback is not reached, so the
                // fields stay null and saving cancels.
                gpuImageView.setImage(bmp);
                originalBitmap = bmp;
                sourceBitmap = bmp;
                editedBitmap = bmp;
            }

            // Left empty, so the fields keep their references after Glide clears the target.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

        });
    }

    // Function To Find All The Views
    private void bindViews() {
        // Id Init
        gpuImageView = findViewById(R.id.gpu_image_view_editor_activity);
        // Every later step uses these fields, so this must run before loadImage and bindListeners.
        checkIcon = findViewById(R.id.image_view_editor_activity_check);
        photoView = findViewById(R.id.photo_view_edit_activity);
        brightnessSeekBar = findViewById(R.id.seek_bar_editor_activity_brightness);
        blurSeekBar = findViewById(R.id.seek_bar_editor_activity_blur);
        contrastSeekBar = findViewById(R.id.seek_bar_editor_activity_contrast);
        saturationSeekBar = findViewById(R.id.seek_bar_editor_activity_saturation);
        contrastContainer = findViewById(R.id.relative_layout_editor_activity_contrast);
        brightnessContainer = findViewById(R.id.relative_layout_editor_activity_brightness);
        blurContainer = findViewById(R.id.relative_layout_editor_activity_blur);
        saturationContainer = findViewById(R.id.relative_layout_editor_activity_saturation);
        blurLabel = findViewById(R.id.text_view_editor_activity_blur);
        blurIcon = findViewById(R.id.image_view_editor_activity_blur);
        blurLayout = findViewById(R.id.linear_layout_editor_activity_blur);
        contrastLabel = findViewById(R.id.text_view_editor_activity_contrast);
        contrastIcon = findViewById(R.id.image_view_editor_activity_contrast);
        contrastLayout = findViewById(R.id.linear_layout_editor_activity_contrast);
        saturationLayout = findViewById(R.id.linear_layout_editor_activity_saturation);
        brightnessLabel = findViewById(R.id.text_view_editor_activity_brightness);
        brightnessIcon = findViewById(R.id.image_view_editor_activity_brightness);
        brightnessLayout = findViewById(R.id.linear_layout_editor_activity_brightness);
        saturationLayout = findViewById(R.id.linear_layout_editor_activity_saturation);
        brightnessValueLabel = findViewById(R.id.text_view_progress_editor_activity_brightness);
        blurValueLabel = findViewById(R.id.text_view_progress_editor_activity_blur);
        contrastValueLabel = findViewById(R.id.text_view_progress_editor_activity_contrast);
        saturationLabel = findViewById(R.id.text_view_editor_activity_saturation);
        saturationValueLabel = findViewById(R.id.text_view_progress_editor_activity_saturation);
        saturationIcon = findViewById(R.id.image_view_editor_activity_saturation);
        closeLayout = findViewById(R.id.relative_layout_editor_activity_close);
        cropLayout = findViewById(R.id.linear_layout_editor_activity_crop);
        doneLayout = findViewById(R.id.linear_layout_editor_activity_done);
    }

    // set the result and save the result
    public void saveResult() {
        // A null here means the load or the crop decode never produced a bitmap, so the caller
        // gets RESULT_CANCELED, as it does when the file cannot be written.
        Bitmap newBitmap = editedBitmap;
        if (newBitmap == null) {
            setResult(RESULT_CANCELED, new Intent());
            finish();

        } else {

            try {
                // Same cache file name that startCrop writes to, so saving overwrites the crop's
                // JPEG copy; the returned Intent is empty and the image is left only at this path.
                File file = new File(getCacheDir(), "tempFile.png");
                file.deleteOnExit();
                file.createNewFile();
                try (FileOutputStream outStream = new FileOutputStream(file)) {
                    // PNG is lossless, so Android ignores the quality value of 100;
                    // try-with-resources closes the stream even when compress throws.
                    newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while creating or writing the file ends the editor with
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return;
            }
            // Reached only when the file was written without an exception.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    // select tools to edit image
    public void selectTool(int code) {
        // Blur
        blurIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text), PorterDuff.Mode.SRC_IN);
        // Every tool is first reset to the plain text color, so after the switch at most one tool
        // shows the accent color.
        blurLabel.setTextColor(getResources().getColor(R.color.primary_text));
        // Contrast
        contrastIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text), PorterDuff.Mode.SRC_IN);
        contrastLabel.setTextColor(getResources().getColor(R.color.primary_text));
        // Brightness
        brightnessIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text), PorterDuff.Mode.SRC_IN);
        brightnessLabel.setTextColor(getResources().getColor(R.color.primary_text));
        // Saturation
        saturationIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.primary_text), PorterDuff.Mode.SRC_IN);
        saturationLabel.setTextColor(getResources().getColor(R.color.primary_text));
        // set all gone first

        brightnessContainer.setVisibility(View.GONE);
        // Everything is hidden first; a code from 0 to 3 then shows only its own panel plus the
        // close button, and any other code leaves them all hidden.
        contrastContainer.setVisibility(View.GONE);
        blurContainer.setVisibility(View.GONE);
        saturationContainer.setVisibility(View.GONE);
        closeLayout.setVisibility(View.GONE);
        switch (code) {
            case 0: {
                blurIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                blurLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                blurContainer.setVisibility(View.VISIBLE);
                closeLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                brightnessIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                brightnessLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                brightnessContainer.setVisibility(View.VISIBLE);
                closeLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                contrastIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                contrastLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                contrastContainer.setVisibility(View.VISIBLE);
                closeLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                saturationIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                saturationLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                saturationContainer.setVisibility(View.VISIBLE);
                closeLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    // Function To Start Cropping
    public void startCrop(int requestCode) {
        // Runs only when WRITE_EXTERNAL_STORAGE is not granted; the same prompt also asks for
        // CAMERA.
        if (ContextCompat.checkSelfPermission(EditorActivityWallpaper.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // On API 33 and later the request is skipped and cropping goes ahead without the
            // permission.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(EditorActivityWallpaper.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                // After asking, this tap returns without opening the cropper.
                return;
            }
        }
        // Until the bitmap load finishes there is nothing to crop.
        if (sourceBitmap == null) return;
        // The file ends in .png, but the content written below is JPEG.
        File file = new File(getCacheDir(), "tempFile.png");
        try {
            OutputStream outStream = new FileOutputStream(file);
            // JPEG at quality 85 is lossy, so the cropper works on a recompressed copy of
            // sourceBitmap.
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
            outStream.flush();
            outStream.close();
            // Every crop also adds a copy of this image to the device's shared image store, and an
            // IOException aborts the crop.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Uri
        Uri uri = FileProvider.getUriForFile(EditorActivityWallpaper.this, getApplicationContext().getPackageName() + ".fileprovider", file);
        // The authority is the package name plus ".fileprovider", so a matching FileProvider that
        // exposes the cache directory must be declared, or getUriForFile throws; requestCode comes
        // back to onActivityResult.
        startActivityForResult(CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Crop Your Wallpaper").setActivityMenuIconColor(R.color.black).setAutoZoomEnabled(true).setScaleType(CropImageView.ScaleType.FIT_CENTER).setCropShape(CropImageView.CropShape.RECTANGLE).setBackgroundColor(R.color.black).setCropMenuCropButtonIcon(R.drawable.ic_check).getIntent(EditorActivityWallpaper.this), requestCode);
    }

    // After Performing the cropping
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Crop
            case 1: {
                // Parsed before resultCode is checked; it is used only for RESULT_OK and the crop
                // error code.
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    Bitmap croppedImage = null;
                    // Load Bitmap Image
                    try {
                        // On IOException croppedImage stays null and the code below carries on
                        // with null.
                        croppedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Later blur moves now work on the cropped image; gpuImageView still shows the
                    // loaded image.
                    originalBitmap = croppedImage;
                    // A null crop takes this branch and is never blurred, so editedBitmap becomes
                    // null and a later save cancels. With blur at 40, a good crop is shown blurred
                    // at 40, which matches the slider.
                    if (blurIntensity == 0 || croppedImage == null) {
                        editedBitmap = croppedImage;
                        photoView.setImageBitmap(editedBitmap);
                    } else {
                        if (originalBitmap.isRecycled()) return;
                        editedBitmap = BlurImage.with(getApplicationContext()).load(originalBitmap).intensity(blurIntensity).Async(true).getImageBlur();
                        photoView.setImageBitmap(editedBitmap);
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // Crop error result
                    result.getError();
                }
                // Other request codes, including the permission request code 0, get no handling
                // here.
                break;
            }
        }
    }

    // App OnCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_wallpaper);
        // Get intent
        Intent intent = getIntent();
        // Intent.getExtras returns null when the intent has no extras, so the launcher must supply
        // the "original" extra.
        originalPath = intent.getExtras().getString("original");
        // Filters before listeners and views before the load, because each later step uses fields
        // set by the earlier ones.
        initFilters();
        bindViews();
        loadImage();
        bindListeners();
    }
}

// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which the registry does not
// serve: the crop screen returns the image it was given, unchanged, as the crop result.
// There is no crop UI: the activity answers at once with the source image as the result (RESULT_OK),
// or with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and an error when no image was given.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle options = getIntent().getBundleExtra(CropImage.EXTRA_OPTIONS);
        if (options != null && options.getCharSequence("activityTitle") != null) {
            setTitle(options.getCharSequence("activityTitle"));
        }
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Intent result = new Intent();
        if (source != null) {
            result.putExtra(CropImage.EXTRA_RESULT_URI, source);
            setResult(RESULT_OK, result);
        } else {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, new IllegalArgumentException("No image to crop"));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}

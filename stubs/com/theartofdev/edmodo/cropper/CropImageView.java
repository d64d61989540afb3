// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which the registry does not
// serve: the crop screen returns the image it was given, unchanged, as the crop result.
// Only the option types and the result of the cropper are used here, not the view itself.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }

    public enum ScaleType {
        FIT_CENTER
    }

    public enum CropShape {
        RECTANGLE
    }

    public static class CropResult {

        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image; null when the crop failed. */
        public Uri getUri() {
            return uri;
        }

        /** Why the crop failed; null when it did not. */
        public Exception getError() {
            return error;
        }
    }
}

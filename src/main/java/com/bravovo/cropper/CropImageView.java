package com.bravovo.cropper;

import android.net.Uri;

/** The picked image's result and the guideline setting the image picker takes. */
public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /** The image picked (its content Uri), or the error that stopped the pick. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}

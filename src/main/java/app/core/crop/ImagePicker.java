package app.core.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bravovo.cropper.CropImageView;

/**
 * Lets the user pick an image (camera or gallery, through the system chooser) for a screen's
 * photo field; the screen gets it back in onActivityResult under its request code. No cropping.
 */
public class ImagePicker {

    public static Builder create(Uri source) {
        return new Builder();
    }

    /** The picked image of an activity result; its error when nothing came back. */
    public static CropImageView.CropResult getResult(Intent data) {
        if (data == null || data.getData() == null) return new CropImageView.CropResult(null, new Exception("No image picked"));
        return new CropImageView.CropResult(data.getData(), null);
    }

    public static class Builder {
        /** Guidelines belong to cropping, which this picker does not do. */
        public void setGuidelines(CropImageView.Guidelines guidelines) {
        }

        public void start(Activity activity, int requestCode) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(Intent.createChooser(pick, null), requestCode);
        }
    }
}

package app.core.config;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Shows a remote image in an ImageView through Universal Image Loader (UserSession initialises it). */
public class ImageDisplay {

    public static void displayImage(ImageView view, String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, listener);
    }

    /** The same, bypassing the caches: for pictures the user has just replaced (profile, KYC). */
    public static void displayImageFresh(ImageView view, String url, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }
}

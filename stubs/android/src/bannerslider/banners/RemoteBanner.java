/* Stand-in for the bannerslider library's banner from an address (the library is served by no registry): loaded with Universal Image Loader. */
package bannerslider.banners;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RemoteBanner extends Banner {
    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView view) {
        view.setContentDescription(url);
        ImageLoader.getInstance().displayImage(url, view);
    }
}

/* Stand-in for the bannerslider library's banner (the library is served by no registry): one slide of the home screens' slider. */
package bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {
    /** Shows this banner's picture in the slide's image view. */
    public abstract void show(ImageView view);
}

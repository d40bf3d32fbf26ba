/*
 * Stand-in for the bannerslider library's slider view (the library is served by no registry): a
 * horizontal strip with one image per banner; a tap reports the banner's position.
 */
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import bannerslider.banners.Banner;
import bannerslider.events.OnBannerClickListener;

public class BannerSlider extends LinearLayout {

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<Banner> banners) {
        removeAllViews();
        for (Banner banner : banners) {
            ImageView slide = new ImageView(getContext());
            slide.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            banner.show(slide);
            addView(slide);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> listener.onClick(position));
        }
    }
}

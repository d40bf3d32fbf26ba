/* Stand-in for the bannerslider library's click callback (the library is served by no registry). */
package bannerslider.events;

public interface OnBannerClickListener {
    void onClick(int position);
}

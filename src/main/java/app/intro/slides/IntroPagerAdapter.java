/*
 * Builds one intro page per IntroSlide, filling an image, title and description from the slide at
 * that position. The inflated page view is itself the key object returned to the ViewPager. That
 * is why isViewFromObject compares by identity and destroyItem removes the same object as a view.
 */
package app.intro.slides;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bravovo.R;

import java.util.List;

public class IntroPagerAdapter extends PagerAdapter
{
    public Context context;
    public List<IntroSlide> slides;

    public IntroPagerAdapter(Context context, List<IntroSlide> slides)
    {
        this.context = context;
        this.slides = slides;

    }

    @Override
    public int getCount()
    {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj)
    {
        return v == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {


        // Inflated with no parent and attached by hand below, so the container's layout params are
        // not applied at inflation.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_screen,null);

        ImageView slideImageView = (ImageView) layout.findViewById(R.id.intro_img);
        TextView titleView = (TextView) layout.findViewById(R.id.intro_title);
        TextView descriptionView = (TextView) layout.findViewById(R.id.intro_description);
        titleView.setText(slides.get(position).getTitle());
        descriptionView.setText(slides.get(position).getDescription());
        slideImageView.setImageResource(slides.get(position).getImageRes());

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {

           container.removeView((View) object);
    }
}

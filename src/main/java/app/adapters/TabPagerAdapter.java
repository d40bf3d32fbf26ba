/*
 * Feeds a ViewPager from a fixed list of fragments with a parallel list of tab titles, where
 * position n returns fragments.get(n) and titles.get(n).
 */
package app.adapters;

import androidx.fragment.app.FragmentPagerAdapter;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private ArrayList<String> titles;

    public TabPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles=titles;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }



    @Override
    public int getCount() {
        // The page count comes from fragments alone, so titles needs at least as many entries or
        // getPageTitle throws for the later positions.
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        validatePosition(position);
        return this.titles.get(position);
    }

    // intentionally does nothing
    private static void validatePosition(int position) {
    }

}

/*
 * Opens a report screen with a toolbar and a ViewPager of two fragment pages, labelled "TODAY" and
 * "OUT". onCreate sets up the toolbar, titled with the fos_report string followed by the session
 * user's first name, and then setupViewPager fills the inner ReportPagerAdapter. That adapter
 * keeps its fragments and titles in step by index.
 */
package com.bravovo.activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravovo.R;

import app.core.fragment.OutFragment;
import app.core.fragment.TodayFragment;
import app.core.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class FosReportActivity extends AppCompatActivity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Context context;
    public static final String TAG = FosReportActivity.class.getSimpleName();
    public UserSession prefs;
    public Toolbar toolbar;
    public ViewPager viewPager;

    /**
     * Pages appear in the order they are added, so position 0 is the TodayFragment and position 1
     * the OutFragment.
     */
    public final void setupViewPager(ViewPager viewPager) {
        ReportPagerAdapter adapter = new ReportPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TodayFragment(), "TODAY");
        adapter.addFragment(new OutFragment(), "OUT");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and before the layout is inflated, so the soft keyboard stays
        // hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fos_report_activity);

        context = this;

        prefs = new UserSession(getApplicationContext());

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.fos_report));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Replaces the plain title set above with one that has the user's first name appended in
        // parentheses.
        toolbar.setTitle(getResources().getString(R.string.fos_report) + " (" + prefs.getFirstName() + ")");

        try {

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Holds fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * one list matches index i in the other.
     */
    public class ReportPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public ReportPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added earlier rather than creating a new one.
            // FragmentPagerAdapter asks for it only when the manager has no fragment for that
            // position yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}

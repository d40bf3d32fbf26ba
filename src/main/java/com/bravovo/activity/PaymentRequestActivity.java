/*
 * Hosts two tabs in a ViewPager, with PaymentRequestFragment at position 0 and
 * PaymentRequestListFragment at position 1. Each tab gets a custom view with an icon. onCreate
 * runs setupViewPager, then setupWithViewPager, then addTabIcons. That order is needed because the
 * tabs exist only once the TabLayout has read the pager's adapter, and addTabIcons reaches them by
 * index.
 */
package com.bravovo.activity;

import androidx.fragment.app.FragmentPagerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bravovo.R;
import com.google.android.material.tabs.TabLayout;


import app.home.PaymentRequestFragment;
import app.core.home.PaymentRequestListFragment;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class PaymentRequestActivity extends AppCompatActivity {
    public static final String TAG = PaymentRequestActivity.class.getSimpleName();
    public Context context;
    public Bundle savedState;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedState) {
        // Set before super.onCreate, so the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedState);
        setContentView(R.layout.activity_request_and_list_tabs);

        context = this;
        this.savedState = savedState;
        new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payment_request));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The toolbar is already set up, so a failure here is logged and the screen still opens
        // with working back navigation.
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            addTabIcons();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Each tab inflates custom_tab and places its icon in the top slot of
     * setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom), so the icon sits above
     * the text. getTabAt(0) and getTabAt(1) assume both pages were added.
     */
    public final void addTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_payment));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_request, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_allrequest));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * The order of the addFragment calls fixes the tab positions that addTabIcons relies on.
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PaymentRequestFragment(), "Payment Request");
        adapter.addFragment(new PaymentRequestListFragment(), "All Payment Request");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so one position indexes both in getItem
     * and getPageTitle, and getCount follows the fragment list.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Both lists grow together, which keeps them the same length for any position the pager
         * asks for.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}

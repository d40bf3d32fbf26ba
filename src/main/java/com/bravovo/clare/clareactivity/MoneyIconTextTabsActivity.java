/*
 * Hosts three pages in a ViewPager: a beneficiary list, a transaction list and a beneficiary
 * creation form, each with a custom icon tab. onCreate stores this activity in
 * AppConstants.appContext, titles the toolbar with the configured name and the session customer,
 * and then calls initViewPager. initViewPager fills the adapter, chooses the start page from
 * DataStore.dmtBeneficiaryList, and binds the TabLayout. addTabIcons must run after
 * setupWithViewPager, because the tabs it looks up by index exist only from that point.
 */
package com.bravovo.clare.clareactivity;

import androidx.fragment.app.FragmentPagerAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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


import app.config.AppConstants;
import app.core.config.DataStore;
import app.beneficiary.BeneficiaryCreateFragment;
import app.beneficiary.BeneficiaryListFragment;
import app.beneficiary.TransactionListFragment;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class MoneyIconTextTabsActivity extends AppCompatActivity implements ConfirmListener {
    private static final String TAG = MoneyIconTextTabsActivity.class.getSimpleName();

    private Context context;
    private UserSession session;
    private ProgressDialog progressDialog;
    private Bundle savedState;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Index 0 is the beneficiary list page; index 2 is the add page, opened when no beneficiaries
     * are stored.
     */
    private int selectedTabIndex = 0, defaultTabIndex = 2;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the keyboard stays hidden when the tabs first appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare_icon_text_tabs);

        context = this;
        AppConstants.appContext = this;

        savedState = savedInstanceState;
        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(DataStore.clareConfig.getName() + "( " + session.getCustomer() + " )");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            selectedTabIndex = 0;
            initViewPager();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replies delivered to this listener are ignored.
     */
    @Override
    public void onConfirm(String result, String response) {

    }

    private void initViewPager() {
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(selectedTabIndex);

            // With an empty beneficiary list, the pager ends on index 2 even though it was first
            // set to selectedTabIndex.
            if (DataStore.dmtBeneficiaryList.size() > 0) {
                viewPager.setCurrentItem(selectedTabIndex);
            } else {
                viewPager.setCurrentItem(defaultTabIndex);
            }

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            addTabIcons();
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Tab indexes 0 to 2 must match the order of addFragment calls in setupViewPager; reordering
     * or adding pages needs matching changes here.
     */
    private void addTabIcons() {
        TextView textView1 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        textView1.setText(getApplicationContext().getResources().getString(R.string.Beneficiaries));
        textView1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(textView1);

        TextView textView2 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        textView2.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        textView2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(textView2);

        TextView textView3 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        textView3.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        textView3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(textView3);
    }

    private void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiary");
        adapter.addFragment(new TransactionListFragment(), "Transaction");
        adapter.addFragment(new BeneficiaryCreateFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, aligned by index through addFragment, so
     * getItem and getPageTitle for the same position refer to the same page.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

/*
 * Hosts three pages (adding a beneficiary, the beneficiary list and transactions) in a tabbed
 * ViewPager, with a limit total in the header. On creation it starts two network requests and
 * hands this activity to each one as its ConfirmListener. A "0" message in onConfirm rebuilds the
 * pager and opens the list tab when DataStore.recipientList has entries, or the first tab when it
 * is empty. The header total is summed from DataStore.limitList in updateBalance, which runs at
 * creation and again whenever onResult is called. Registering as AppConstants.resultListener lets
 * other screens trigger that refresh, and setTabTitles depends on the tabs already being bound to
 * the pager.
 */
package com.bravovo.ekodmr.eko;

import cn.pedant.SweetAlert.SweetAlertDialog;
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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravovo.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.beneficiary2.AddBeneficiaryFragment;
import app.beneficiary2.BeneficiariesFragment;
import app.beneficiary2.TransactionsFragment;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import app.net.response.BankListHandler;
import app.net.response.RecipientListHandler;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddBeneMain extends AppCompatActivity implements ConfirmListener, ResultListener {
    /**
     * Written to the Crashlytics log before recording an exception, so the recorded error can be
     * traced to this screen.
     */
    public static final String TAG = AddBeneMain.class.getSimpleName();
    /**
     * Index of the Add page, shown when no recipients are loaded.
     */
    public int defaultTab = 0;
    /**
     * Index of the Beneficiaries page, chosen in onConfirm once DataStore.recipientList is
     * non-empty.
     */
    public int selectedTab = 1;
    public Bundle savedState;
    public TextView headerText, balanceText, backButton;
    public Context context;
    public ViewPager viewPager;
    public ProgressDialog progressDialog;
    /**
     * Both callback and listener point at this activity; callback is the one handed to the request
     * handlers.
     */
    public ConfirmListener callback;
    public ResultListener listener;
    public TabLayout tabLayout;
    public UserSession session;

    @Override
    public void onResult(UserSession user, PaymentRequest request, String status, String message) {
        if (user == null)
            user = session;

        updateBalance(user);
    }

    @Override
    public void onConfirm(String message, String type) {
        try {
            hideProgress();
            if (message.equals("0")) {
                // Replaces the adapter with new fragment instances now that the recipient list
                // response has arrived.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(defaultTab);
                // The tab set just above is overridden here: with 3 recipients the pager moves to
                // tab 1, and with 0 it stays on tab 0.
                if (DataStore.recipientList.size() > 0)
                    viewPager.setCurrentItem(selectedTab);
                else
                    viewPager.setCurrentItem(defaultTab);

                // Swapping the adapter makes the TabLayout rebuild its tabs from the page titles,
                // which drops the custom views, so they are applied again.
                setTabTitles();

            } else if (message.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(type);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(type);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_addben_benlist_tabs);

        context = this;
        savedState = savedInstanceState;

        listener = this;
        // Static reference through which other screens can call onResult to refresh the header
        // total.
        AppConstants.resultListener = this;
        callback = this;

        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);

        Toolbar toolbar = findViewById(R.id.toolbar);

        headerText = findViewById(R.id.text);

        headerText.setText(AppConstants.transferLimitText);

        balanceText = findViewById(R.id.ekolimit);

        backButton = findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            // Both requests start before the pager exists; until onConfirm receives "0", the pager
            // built below shows the first tab.
            requestEkoLimit();
            requestCustomerData();

            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(defaultTab);

            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            // Must come after setupWithViewPager, because getTabAt(0..2) needs the tabs to exist;
            // a null tab would throw here and be caught below.
            setTabTitles();

            // Shows whatever limitList already holds; with an empty list the balance text is left
            // unchanged.
            updateBalance(session);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the API token, the customer id stored in the session and the format key, behind a
     * non-cancelable progress dialog that onConfirm dismisses. When offline it shows a warning and
     * sends nothing.
     */
    public void requestCustomerData() {
        try {
            if (ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put(AppConstants.custIdKey, session.getCustomerId());
                map.put(AppConstants.formatKey, AppConstants.jsonKey);
                RecipientListHandler.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.ekoGetAllRecipientsUrl, map);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts only the token and format key to the bank list URL. No progress dialog is shown, and
     * when offline it shows the same network warning.
     */
    public void requestEkoLimit() {
        try {
            if (ConnectivityChecker.isConnected(getApplicationContext())) {
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put(AppConstants.formatKey, AppConstants.jsonKey);
                BankListHandler.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.ekoGetBankListUrl, map);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Guarded so repeated calls neither show the dialog twice nor dismiss one that is not showing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) { progressDialog.show(); }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) { progressDialog.dismiss(); }
    }

    /**
     * Each limitList entry holds an amount in its key and a flag in its value, and only entries
     * flagged "1" are summed. For example, ("500","1"), ("200","0") and ("300","1") give 800.0,
     * which is stored as "800.0" and shown as the rupee prefix, two spaces and "800.0". A
     * non-numeric key throws, and the catch leaves both the session and the text unchanged.
     */
    public final void updateBalance(UserSession user) {
        try {
            if (DataStore.limitList.size() > 0) {
                // Sum the amounts of all entries whose status is "1"
                double ekoBalance = 0;
                for (int i = 0; i < DataStore.limitList.size(); i++) {
                    if (DataStore.limitList.get(i).getValue().equals("1")) {
                        ekoBalance = ekoBalance + Double.parseDouble(DataStore.limitList.get(i).getKey());
                    }
                }
                user.setEkoLimit(Double.toString(ekoBalance));
                // Reads the value back from the session and reformats it through Double, so the
                // display matches what was stored.
                balanceText.setText(AppConstants.rupeePrefix + "  " + Double.valueOf(user.getEkoLimit()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tab gets its own inflated custom_tab TextView with its icon drawn above the text; the
     * pager must have at least three pages.
     */
    public final void setTabTitles() {
        TextView addBen = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        addBen.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        addBen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(0).setCustomView(addBen);

        TextView benList = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        benList.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        benList.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(1).setCustomView(benList);

        TextView trans = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        trans.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        trans.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(2).setCustomView(trans);
    }

    /**
     * The order of addFragment calls fixes the indices that defaultTab, selectedTab and
     * setTabTitles rely on. The titles given here show only until setTabTitles replaces the tab
     * views.
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        adapter.addFragment(new BeneficiariesFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionsFragment(), "Transactions");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps the fragments and titles in parallel lists, so index i of both lists describes the
     * same page; getItem returns the stored instance rather than creating a new one.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragmentList = new ArrayList<>();
        public final List<String> titleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) { super(manager); }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * Adds to both lists together so they always stay the same length.
         */
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }
    }

}

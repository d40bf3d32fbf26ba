/*
 * Shows a remitter's name and monthly limit above a three-tab pager: beneficiary list,
 * transactions, and add beneficiary. onCreate finds the views, registers this activity in static
 * AppConstants fields and calls refreshScreen. refreshScreen sends three network requests, then
 * builds the pager and tab icons. The request replies come back through onConfirm, which on "BDL0"
 * rebuilds the pager and picks a tab by whether AppStore.pendingItems is empty. The two onResult
 * overloads let other code reach the activity through AppConstants to update the header or to
 * switch tab and refresh everything.
 */
package com.bravovo.rbldmr.activity;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.appcompat.app.AppCompatActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravovo.R;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import app.beneficiary.callback.ResultCallback;
import app.rbl.beneficiary.RblBeneficiaryFragment;
import app.rbl.beneficiary.RblBeneficiaryFragment2;
import app.rbl.beneficiary.RgbBeneficiaryFragment;
import app.bank.request.BeneficiaryListRequest;
import app.bank.request.TransactionHistoryRequest;
import app.remittance.request.BankListHandler;
import app.core.bank.store.AppStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements all three listener interfaces itself, so each reply or callback from elsewhere lands
 * in one of the onConfirm or onResult methods below.
 */
public class RBLTabsActivity extends AppCompatActivity implements ConfirmListener, ResultListener, ResultCallback {
    public Context context;
    public Bundle savedState;
    /**
     * These three listener fields all hold this same activity; they are passed to the request
     * classes so replies come back here.
     */
    public ConfirmListener responseListener;
    public ResultListener infoFetchListener;
    public ResultCallback resultListener;
    public static final String tag = RBLTabsActivity.class.getSimpleName();
    public ProgressDialog progressDialog;
    public UserSession remitter;
    public TextView backView, senderNameView, limitView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Compared with the session's gender value in refreshScreen; only an exact match swaps in the
     * woman icon.
     */
    public String gender = "FEMALE";
    public ImageView genderView;
    /**
     * defaultTabIndex 2 is the position of the "Add" fragment, given the order in which
     * setupViewPager adds fragments.
     */
    public int selectedTab = 0, defaultTabIndex = 2;


    static {
        // Runs once when the class loads, before any instance exists, so vector drawables from
        // resources work on every screen created afterwards.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbl_tabs);

        context = this;
        savedState = savedInstanceState;

        responseListener = this;
        infoFetchListener = this;
        resultListener = this;

        // Static references let code outside this activity call back into it; they keep pointing
        // at this instance after it is destroyed until something else overwrites them.
        AppConstants.rblTabsListener = this;
        AppConstants.rblTabsCallback = this;

        selectedTab = AppConstants.zeroCounter;

        remitter = new UserSession(getApplicationContext());

        // A single non-cancellable dialog is reused, so the user cannot close it while the
        // beneficiary list loads; only dismissProgress closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);

        Toolbar toolbarView = findViewById(R.id.toolbar);

        genderView = findViewById(R.id.gender);

        backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);

        // Must come after the header views are found, because refreshScreen writes to
        // senderNameView, limitView and genderView.
        refreshScreen();
    }

    @Override
    public void onResult(UserSession beneficiary, PaymentRequest payment, String keyword, final String message) {
        try {
            if (beneficiary != null) {
                senderNameView.setText(beneficiary.getSenderName());
                limitView.setText("Available Monthly Limit " + "\u20B9 " + Double.valueOf(beneficiary.getSenderLimit()).toString());
            } else {
                senderNameView.setText(remitter.getSenderName());
                limitView.setText("Available Monthly Limit " + "\u20B9 " + Double.valueOf(remitter.getSenderLimit()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(int position, String message, String keyword) {
        try {
            selectedTab = position;
            refreshScreen();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onConfirm(final String result, final String message) {
        try {
            SweetAlertDialog dialog;

            dismissProgress();

            if (result.equals("BDL0")) {
                // A new adapter replaces the old one, so every tab fragment is created afresh.
                setupViewPager(viewPager);

                viewPager.setCurrentItem(selectedTab);

                // Stay on the chosen tab when beneficiaries exist, otherwise open the add tab
                viewPager.setCurrentItem(AppStore.pendingItems.size() > 0 ? selectedTab : defaultTabIndex);

                // setupWithViewPager rebuilds the tabs when the adapter changes, and that drops
                // their custom views, so the icons must be applied again.
                setupTabIcons();
            } else if (result.equals("RGH0")) {

            } else if (result.equals("RGH1")) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else if (result.equals("ERROR")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the token, RBL session and remitter code to the history URL; the reply goes to
     * onConfirm. When offline, only a warning dialog is shown and nothing is sent.
     */
    public void fetchSenderInfo() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                Map<String, String> rblTransactionPendingParameters = new HashMap<String, String>();
                rblTransactionPendingParameters.put(AppConstants.apiTokenKey, remitter.getUserApiToken());
                rblTransactionPendingParameters.put("SessionID", remitter.getRblSession());
                rblTransactionPendingParameters.put("RemitterCode", remitter.getRblCustomer());
                rblTransactionPendingParameters.put(AppConstants.formatKey, AppConstants.jsonKey);

                TransactionHistoryRequest.getInstance(getApplicationContext()).fetchTransactions(responseListener, AppConstants.rblHistoryUrl, rblTransactionPendingParameters);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The only request that shows the progress dialog. It asks for the beneficiary list with the
     * same three credentials, and the dialog stays up until onConfirm runs.
     */
    public void fetchLimitWithProgress() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);

                showProgress();

                Map<String, String> limitFetchParameters = new HashMap<String, String>();
                limitFetchParameters.put(AppConstants.apiTokenKey, remitter.getUserApiToken());
                limitFetchParameters.put("SessionID", remitter.getRblSession());
                limitFetchParameters.put("RemitterCode", remitter.getRblCustomer());
                limitFetchParameters.put(AppConstants.formatKey, AppConstants.jsonKey);

                BeneficiaryListRequest.getInstance(getApplicationContext()).fetchBeneficiaries(responseListener, AppConstants.rblQueryBeneficiaryListUrl, limitFetchParameters);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks for the bank list with only the API token and format, with no session or remitter code.
     */
    public void fetchRemitterStatus() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                Map<String, String> banksFetchParameters = new HashMap<String, String>();
                banksFetchParameters.put(AppConstants.apiTokenKey, remitter.getUserApiToken());
                banksFetchParameters.put(AppConstants.formatKey, AppConstants.jsonKey);

                BankListHandler.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.dmrGetBanksUrl, banksFetchParameters);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checking isShowing first lets this run on every reply, even when no dialog is open.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs tabLayout to already hold at least three tabs from setupWithViewPager; with fewer,
     * getTabAt returns null and setCustomView throws. Each view is inflated with no parent, so the
     * tab becomes its parent when the view is attached.
     */
    public final void setupTabIcons() {
        TextView tab1 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab1.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tab1);

        TextView tab2 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab2.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tab2);

        TextView tab3 = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tab3.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tab3);
    }


    /**
     * The order of addFragment calls fixes the tab positions 0, 1 and 2, which setupTabIcons and
     * defaultTabIndex rely on. The titles given here are shown only until setupTabIcons replaces
     * them with custom views.
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new RblBeneficiaryFragment2(), "Beneficiaries");
        adapter.addFragment(new RgbBeneficiaryFragment(), "Transactions");
        adapter.addFragment(new RblBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * Guarded so that repeated calls do not show the dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The three requests are sent before the pager is built, and onConfirm may rebuild the pager
     * again when the beneficiary list returns. Any exception, such as a null gender value, skips
     * every step after it, so the header may keep its old text.
     */
    public final void refreshScreen() {
        try {
            fetchSenderInfo();
            fetchRemitterStatus();
            fetchLimitWithProgress();

            // Set up the ViewPager with the sections adapter.
            viewPager = (ViewPager) findViewById(R.id.viewpager);

            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            setupTabIcons();


            if (remitter.getGenderValue().equals(gender)) {
                genderView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(RBLTabsActivity.this, R.drawable.ic_woman));
            }

            senderNameView.setText(remitter.getSenderName());
            limitView.setText("Available Monthly Limit " + "\u20B9 " + Double.valueOf(remitter.getSenderLimit()).toString());

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Holds fragments and titles in two parallel lists, so the same index gives a tab's page and
     * its title.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No bounds check: a position past the list end throws IndexOutOfBoundsException.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Appends to both lists together so they always stay the same length, which getCount,
         * getItem and getPageTitle depend on.
         */
        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}

/*
 * Main remittance screen: a header with the sender name and limits, an optional KYC banner, and a
 * pager with three tabs (beneficiary list, transactions, add beneficiary). onCreate publishes this
 * instance through static AppConstants fields so other code can call back into it. refreshScreen
 * sends a history request and a remitter lookup, rebuilds the pager and tabs, and fills the header
 * from UserSession. Replies arrive in onConfirm, which redraws the header and rebuilds the pager
 * on "TXN" and rebuilds only the pager on "IPAYH0". A tab reporting through onResult(int, ...)
 * stores its index in selectedTabIndex and triggers a full refresh.
 */
package com.bravovo.ipaydmr.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravovo.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import app.beneficiary.callback.ResultCallback;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.dmr.beneficiary2.AddBeneficiaryFragment;
import app.dmr.beneficiary2.BeneficiaryListFragment;
import app.dmr.beneficiary2.RemitterBeneficiaryFragment;
import app.ipay.net.RemitterLookupRequest;
import app.ipay.net.TransactionHistoryRequest;
import app.bank.store.BankStore;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPayTabsActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, ResultListener, ResultCallback {

    public static final String TAG = IPayTabsActivity.class.getSimpleName();
    public Context context;

    public TabLayout tabLayout;

    public TextView senderName, totalLimitText, totalConsumedText, totalRemainingText, kycText;
    /**
     * Static, so the last press time is shared by all instances and survives recreation of the
     * activity within the process; its initial 0 makes the first back press always show the exit
     * hint.
     */
    public static long lastBackPressTime;
    public ViewPager viewPager;
    public CoordinatorLayout coordinatorLayout;
    public Bundle savedState;
    public UserSession userSession;

    public ProgressDialog progressDialog;

    /**
     * All three listener fields point to this activity once onCreate has run.
     */
    public ConfirmListener responseListener;
    public ResultCallback tabsListener;
    public ResultListener refreshListener;

    /**
     * Tab shown after each pager rebuild; onCreate resets it to 0 and onResult(int, ...)
     * overwrites it.
     */
    public int selectedTabIndex = 0;

    /**
     * Index 2 is the third page added in setupViewPager, the add-beneficiary page, used whenever
     * BankStore holds no beneficiaries.
     */
    public int defaultTab = 2;

    static {
        // Runs once at class load so vector drawables referenced from resources can be inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_tabs);
        context = IPayTabsActivity.this;
        savedState = savedInstanceState;

        responseListener = this;
        tabsListener = this;
        refreshListener = this;
        // Static hooks let other code reach this screen; each onCreate overwrites them with the
        // newest instance.
        AppConstants.ipayTabsListener = this;
        AppConstants.sessionStore = this;

        selectedTabIndex = 0;

        userSession = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so only dismissProgress, called from onConfirm, closes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        senderName = (TextView) findViewById(R.id.sendername);
        totalLimitText = (TextView) findViewById(R.id.totallimit);
        totalConsumedText = (TextView) findViewById(R.id.totalconsumed);
        totalRemainingText = (TextView) findViewById(R.id.totalremaining);

        kycText = (TextView) findViewById(R.id.ipaykyc);
        findViewById(R.id.ipaykyc).setOnClickListener(this);

        // Banner state comes from the session. Status "0" with docs "REQUIRED" shows the clickable
        // upload prompt. Status "0" with docs "UPLOADED" shows a non-clickable orange scrolling
        // line with the name and pending message written twice. Any other combination hides the
        // banner.
        if (userSession.getIpayKycStatus().equals("0") && userSession.getIpayKycDocs().equals("REQUIRED")) {
                findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
                kycText.setText(AppConstants.uploadKycMessage);
        } else if (userSession.getIpayKycStatus().equals("0") && userSession.getIpayKycDocs().equals("UPLOADED")) {
            findViewById(R.id.ipaykyc).setVisibility(View.VISIBLE);
            kycText.setBackgroundResource(R.drawable.ic_transparent);
            kycText.setClickable(false);
            kycText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            kycText.setHorizontallyScrolling(true);
            kycText.setSingleLine(true);
            kycText.setText(Html.fromHtml("  " + userSession.getIpayName() + " " + AppConstants.kycPendingMessage + "  " + userSession.getIpayName() + " " + AppConstants.kycPendingMessage));
            // A MARQUEE ellipsize on a single-line TextView only scrolls while the view is
            // selected.
            kycText.setSelected(true);
            kycText.setTextColor(Color.parseColor("#FF9900"));
        } else {
            findViewById(R.id.ipaykyc).setVisibility(View.GONE);
        }

        // Builds the pager and header and sends both requests; onResult(int, ...) uses the same
        // path.
        refreshScreen();
    }

    @Override
    public void onClick(View view) {

        try {

            int id = view.getId();

            switch (id) {
                case R.id.ipaykyc:
                    try {
                        // Re-reads the session at click time: only the "REQUIRED" case opens the
                        // upload screen with the slide animation; otherwise the banner is hidden.
                        if (userSession.getIpayKycStatus().equals("0") && userSession.getIpayKycDocs().equals("REQUIRED")) {

                            Intent uploadintent = new Intent(context, IPayKycActivity.class);
                            startActivity(uploadintent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        } else {
                            findViewById(R.id.ipaykyc).setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(ignored);
                    }
                    break;

            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }
    }

    @Override
    public void onConfirm(String result, String message) {
        // Both requests sent from refreshScreen report here, so this handles history and
        // remitter-lookup codes alike.
        try {

            // Only the remitter lookup shows the dialog, but every reply closes it if it is open.
            dismissProgress();

            if (result.equals("TXN")) {


                // Total = remaining + consumed, parsed as whole numbers: "2500" and "500" give
                // 3000, shown as "3000.0". A value such as "2500.50" throws NumberFormatException,
                // and the catch then skips the header and the pager rebuild.
                int totalLimit = (Integer.parseInt(userSession.getIpayRemainingLimit())) + (Integer.parseInt(userSession.getIpayConsumedLimit()));

                senderName.setText(userSession.getIpayName() + " ( " + AppConstants.countryCodePrefix + userSession.getIpayCustomer() + " )");
                totalLimitText.setText(AppConstants.totalLimitLabel + Double.valueOf(totalLimit).toString());
                totalConsumedText.setText(AppConstants.consumedLimitLabel + Double.valueOf(userSession.getIpayConsumedLimit()).toString());
                totalRemainingText.setText(AppConstants.remainingLimitLabel + Double.valueOf(userSession.getIpayRemainingLimit()).toString());


                // Fresh fragments replace the old pages. The stored index is used when BankStore
                // has beneficiaries, otherwise defaultTab: with an empty list the add page opens.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(selectedTabIndex);
                if (BankStore.beneficiaries.size() > 0)
                    viewPager.setCurrentItem(selectedTabIndex);
                else
                    viewPager.setCurrentItem(defaultTab);
            } else if (result.equals("IPAYH0")) {
                // Rebuilds only the pager; the header keeps its current values.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(selectedTabIndex);
            } else if (result.equals("IPAYH1")) {
                // These two codes only show a toast and return before the pager or tab icons are
                // touched.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                return;
            } else if (result.equals("RGH1")) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                return;
            } else {
                SweetAlertDialog dialog;
                // Any other code shows the server message in a warning dialog and returns without
                // a rebuild.
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
                return;
            }
            // A new adapter makes the linked TabLayout recreate its tabs, so the custom tab views
            // must be applied again after each rebuild.
            setupTabIcons();
        } catch (Exception ignored) {
            ignored.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }
    }

    @Override
    public void onResult(UserSession session, PaymentRequest request, String result, String message) {
        try {

            if (session != null) {
                int totalLimit = (Integer.parseInt(session.getIpayRemainingLimit())) + (Integer.parseInt(session.getIpayConsumedLimit()));
                senderName.setText(session.getIpayName() + " ( " + AppConstants.countryCodePrefix + session.getIpayCustomer() + " )");
                totalLimitText.setText(AppConstants.totalLimitLabel + Double.valueOf(totalLimit).toString());
                totalConsumedText.setText(AppConstants.consumedLimitLabel + Double.valueOf(session.getIpayConsumedLimit()).toString());
                totalRemainingText.setText(AppConstants.remainingLimitLabel + Double.valueOf(session.getIpayRemainingLimit()).toString());
            } else {
                int totalLimit = (Integer.parseInt(userSession.getIpayRemainingLimit())) + (Integer.parseInt(userSession.getIpayConsumedLimit()));
                senderName.setText(userSession.getIpayName() + " ( " + AppConstants.countryCodePrefix + userSession.getIpayCustomer() + " )");
                totalLimitText.setText(AppConstants.totalLimitLabel + Double.valueOf(totalLimit).toString());
                totalConsumedText.setText(AppConstants.consumedLimitLabel + Double.valueOf(userSession.getIpayConsumedLimit()).toString());
                totalRemainingText.setText(AppConstants.remainingLimitLabel + Double.valueOf(userSession.getIpayRemainingLimit()).toString());
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }

    }


    @Override
    public void onResult(int index, String type, String result) {

        try {
            selectedTabIndex = index;
            refreshScreen();
        } catch (Exception ignored) {
            ignored.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }


    }

    /**
     * Sends the stored customer number as remitter_id through TransactionHistoryRequest to the
     * history URL. No progress dialog is shown for this request.
     */
    public void fetchBeneficiaryList() {
        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                Map<String, String> request = new HashMap<String, String>();
                request.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                request.put("remitter_id", userSession.getIpayCustomer());
                request.put(AppConstants.formatKey, AppConstants.jsonKey);

                TransactionHistoryRequest.getInstance(context).sendRequest(responseListener, AppConstants.ipayHistoryUrl, request);

            } else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();

            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }
    }


    /**
     * Shows the wait dialog, then sends the customer number as "mobile" through
     * RemitterLookupRequest; onConfirm closes the dialog when a reply arrives.
     */
    public final void fetchRemitterDetails() {

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> request = new HashMap<String, String>();
                request.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                request.put("mobile", userSession.getIpayCustomer());
                request.put(AppConstants.formatKey, AppConstants.jsonKey);

                RemitterLookupRequest.getInstance(context).sendRequest(responseListener, AppConstants.ipayRemitterDetailsUrl, request);

            } else {

                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();

            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }

    }

    @Override
    public void onBackPressed() {
        // Exit only when back is pressed twice within two seconds.
        if (lastBackPressTime + 2000L > System.currentTimeMillis()) {

            super.onBackPressed();

        } else {

            Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG);
            snackbar.show();
        }

        // Updated on every press, so a press at t shows the hint, a press at t+1500 exits, and a
        // press at t+2500 shows the hint again.
        lastBackPressTime = System.currentTimeMillis();
    }


    public final void dismissProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public final void showProgress() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * getTabAt must find three tabs, so this only works after setupWithViewPager has linked a
     * three-page adapter; each tab gets a freshly inflated text view with its label and an icon
     * above it.
     */
    public final void setupTabIcons() {


        TextView tabZero = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabZero.setText(this.getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabZero.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabZero);

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(this.getApplicationContext().getResources().getString(R.string.imps_trans));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(this.getApplicationContext().getResources().getString(R.string.add_ben));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabTwo);

    }


    /**
     * Creates a new adapter with new fragment instances on each call. Page order 0 list, 1
     * transactions, 2 add is what selectedTabIndex, defaultTab and setupTabIcons rely on.
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), "Beneficiaries");
        adapter.addFragment(new RemitterBeneficiaryFragment(), "Transactions");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }


    /**
     * Requests are sent before the views are rebuilt; the header is filled from the stored session
     * and refreshed again when replies reach onConfirm.
     */
    public final void refreshScreen() {

        try {
            fetchBeneficiaryList();
            fetchRemitterDetails();

            // The pager is bound to the adapter before the TabLayout links to it, so the tabs are
            // built from a populated adapter.
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(selectedTabIndex);

            if (BankStore.beneficiaries.size() > 0)
                viewPager.setCurrentItem(selectedTabIndex);
            else
                viewPager.setCurrentItem(defaultTab);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Creates one tab per page from the page titles; setupTabIcons then swaps in the
            // custom views.
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();


            // Same parse-and-add as onConfirm; a non-integer limit throws here and leaves the
            // header unchanged.
            int totalLimit = (Integer.parseInt(userSession.getIpayRemainingLimit())) + (Integer.parseInt(userSession.getIpayConsumedLimit()));
            senderName.setText(userSession.getIpayName() + " ( " + AppConstants.countryCodePrefix + userSession.getIpayCustomer() + " )");
            totalLimitText.setText(AppConstants.totalLimitLabel + Double.valueOf(totalLimit).toString());
            totalConsumedText.setText(AppConstants.consumedLimitLabel + Double.valueOf(userSession.getIpayConsumedLimit()).toString());
            totalRemainingText.setText(AppConstants.remainingLimitLabel + Double.valueOf(userSession.getIpayRemainingLimit()).toString());
        } catch (Exception ignored) {
            ignored.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }
    }


    /**
     * Holds pages and titles in two parallel lists; getItem returns the same fragment instance
     * that was added.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Appends to both lists together so that a title and its fragment always share an index.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }


}

/*
 * Shows the card balance and transfer limit held in the session, and hosts three tabs in a
 * ViewPager linked to a TabLayout: beneficiary list, transactions and add beneficiary. On creation
 * it sends two network requests, one to the bank-list URL and one to the beneficiaries URL for the
 * session's customer, and both report back to this activity's onConfirm. A reply code of "0"
 * rebuilds the pager with fresh fragments and applies the custom tab views again. "ERROR", or any
 * other code, shows a warning dialog instead. Only the beneficiaries request shows the progress
 * dialog, and the first reply from either request hides it.
 */
package com.bravovo.velmeren.sptransfer;

import androidx.fragment.app.FragmentPagerAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravovo.R;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;

import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.remittance.request.BankListHandler;
import app.remittance.request.BeneficiaryFetcher;
import app.ui.beneficiary.AddBeneficiaryFragment;
import app.ui.beneficiary.AllBeneficiariesFragment;
import app.ui.beneficiary.TransactionsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPAddBeneAndBeneDataTabsActivity extends AppCompatActivity implements ConfirmListener {
    /**
     * Written to the Crashlytics log just before each recorded exception; it holds the class's
     * simple name.
     */
    public static final String logTag = SPAddBeneAndBeneDataTabsActivity.class.getSimpleName();
    public UserSession session;
    /**
     * Always this activity, set in onCreate and passed to both request handlers, so their results
     * arrive in onConfirm.
     */
    public ConfirmListener listener;
    public Context context;
    public Bundle savedState;
    /**
     * Made non-cancelable in onCreate, so once shown it is removed only by hideProgress, which
     * onConfirm calls first.
     */
    public ProgressDialog progressDialog;
    public ImageView back;
    public TextView cardBal,limit;


    public ViewPager viewPager;
    public TabLayout tabLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spaddben_benlist_tabs);
        context = this;
        savedState = savedInstanceState;
        listener = this;
        session = new UserSession(getApplicationContext());

        // initiate progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);



        //Init Views
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        cardBal = findViewById(R.id.card);
        // The session balance appears after its label as a Double string, so a balance of 150
        // shows as "150.0". The limit line below is formatted the same way.
        cardBal.setText(AppConstants.cardBalanceLabel+Double.valueOf(session.getBalance()).toString());
        limit = findViewById(R.id.limit);
        limit.setText(AppConstants.transferLimitLabel+Double.valueOf(session.getRemitLimitAvailable()).toString());
        back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());

        // An exception from the pager or tab setup is logged to Crashlytics and swallowed, so the
        // screen stays open without the steps that follow the failure.
        try {
            // Both requests go out before the pager exists. The pager built just below is replaced
            // again when a "0" reply reaches onConfirm.
            requestBalance();
            requestHistory(session.getCustomer());
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Must run after setupWithViewPager, because it fetches tabs 0 to 2, which the
            // TabLayout creates from the adapter's three pages.
            setupTabIcons();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }



    }

    /**
     * Posts the API token and the JSON format flag to dmrGetBanksUrl through BankListHandler, with
     * no progress dialog; the reply comes back through onConfirm. When offline it shows only a
     * warning and sends nothing.
     */
    public void requestBalance(){
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                Map<String, String> bparams = new HashMap<>();
                bparams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                bparams.put(AppConstants.formatKey, AppConstants.jsonKey);

                BankListHandler.getInstance(getApplicationContext()).sendRequest(listener, AppConstants.dmrGetBanksUrl,
                        bparams);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, then posts the token, a session id, the given customer number and
     * the JSON format flag to the beneficiaries URL through BeneficiaryFetcher. When offline it
     * shows a warning and sends nothing.
     */
    public void requestHistory(String number) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> tparams = new HashMap<>();
                tparams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                // The session id is "d" followed by the current time in milliseconds, so 1234 ms
                // gives "d1234" and each request carries a new value.
                tparams.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                tparams.put(AppConstants.numberKey, number);
                tparams.put(AppConstants.formatKey, AppConstants.jsonKey);
                BeneficiaryFetcher.getInstance(getApplicationContext()).sendRequest(
                        listener, AppConstants.dmrGetBeneficiariesUrl, tparams);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    /**
     * Replaces each tab's default title with an inflated custom_tab TextView that holds a label
     * and an icon. The icon is passed as the second argument, the top drawable, so it sits above
     * the text. Needs all three tabs to be present, because getTabAt returns null for a missing
     * index and setCustomView would then throw.
     */
    public final void setupTabIcons() {
        // Inflated with a null parent; the cast relies on the root of custom_tab being a TextView.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabOne.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabThree.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);

    }

    /**
     * Creates three new fragments on every call, and their order fixes the tab indices 0, 1 and 2
     * that setupTabIcons uses. The titles given here are the tab text only until setupTabIcons
     * sets the custom views.
     */
    public final void setupViewPager(ViewPager viewPager) {
        com.bravovo.velmeren.sptransfer.SPAddBeneAndBeneDataTabsActivity.TabAdapter adapter = new com.bravovo.velmeren.sptransfer.SPAddBeneAndBeneDataTabsActivity.TabAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllBeneficiariesFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionsFragment(), "Transactions");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        // Setting a new adapter makes the linked TabLayout rebuild its tabs, which drops the
        // custom views; this is why onConfirm calls setupTabIcons again after each rebuild.
        viewPager.setAdapter(adapter);
    }

    /**
     * The isShowing guards mean repeated show or hide calls have no extra effect.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Receives the results of both requests and always hides the progress dialog first. Code "0"
     * rebuilds the tabs with new fragments, "ERROR" shows the message sent by the server, and any
     * other code shows the generic server string. A null code throws on equals and is only logged.
     */
    @Override
    public void onConfirm(String txt, String message) {
        try {
            hideProgress();
            if (txt.equals("0")) {
                setupViewPager(viewPager);
                setupTabIcons();
            } else if (txt.equals("ERROR")) {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    /**
     * Backs the ViewPager with two parallel lists. addFragment appends to both, so a page's
     * fragment and its title share an index, and getCount reports the size of the fragment list.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager supplies positions from 0 to getCount() minus one.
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

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    static {
        // Runs once when the class loads and lets AppCompat load vector drawable resources in
        // places such as compound drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}

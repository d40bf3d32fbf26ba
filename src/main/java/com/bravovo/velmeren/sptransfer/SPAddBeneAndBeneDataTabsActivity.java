package com.bravovo.velmeren.sptransfer;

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

import e.b.k.AppCompatActivity;
import e.b.k.AppCompatDelegate;
import e.m.a.FragmentManager;
import e.m.a.m_2;

import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.remittance.request.BankListHandler;
import app.remittance.request.BeneficiaryFetcher;
import app.ui.beneficiary.AddBeneficiaryFragment;
import app.ui.beneficiary.AllBeneficiariesFragment;
import app.ui.beneficiary.TransactionsFragment;
import x.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPAddBeneAndBeneDataTabsActivity extends AppCompatActivity implements ConfirmListener {
    public static final String logTag = SPAddBeneAndBeneDataTabsActivity.class.getSimpleName();
    public UserSession session;
    public ConfirmListener listener;
    public Context context;
    public Bundle savedState;
    public ProgressDialog progressDialog;
    public ImageView back;
    public TextView cardBal,limit;


    public ViewPager viewPager;
    public TabLayout tabLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        cardBal.setText(AppConstants.cardBalanceLabel+Double.valueOf(session.getBalance()).toString());
        limit = findViewById(R.id.limit);
        limit.setText(AppConstants.transferLimitLabel+Double.valueOf(session.getRemitLimitAvailable()).toString());
        back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackPressed());

        try {
            requestBalance();
            requestHistory(session.getCustomer());
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }



    }

    public void requestBalance(){
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                Map<String, String> bparams = new HashMap<>();
                bparams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                bparams.put(AppConstants.formatKey, AppConstants.jsonKey);

                BankListHandler.getInstance(getApplicationContext()).request(listener, AppConstants.dmrGetBanksUrl,
                        bparams);

            } else {
                c dialog = new c(context, 3);
                dialog.p(getString(R.string.oops));
                dialog.n(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void requestHistory(String number) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> tparams = new HashMap<>();
                tparams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                tparams.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                tparams.put(AppConstants.numberKey, number);
                tparams.put(AppConstants.formatKey, AppConstants.jsonKey);
                BeneficiaryFetcher.getInstance(getApplicationContext()).request(
                        listener, AppConstants.dmrGetBeneficiariesUrl, tparams);
            } else {
                c dialog = new c(context, 3);
                dialog.p(getString(R.string.oops));
                dialog.n(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    public final void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabOne.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_bene, 0, 0);
        tabLayout.v(0).n(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_benlist, 0, 0);
        tabLayout.v(1).n(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabThree.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_addben, 0, 0);
        tabLayout.v(2).n(tabThree);

    }

    public final void setupViewPager(ViewPager viewPager) {
        com.bravovo.velmeren.sptransfer.SPAddBeneAndBeneDataTabsActivity.TabAdapter adapter = new com.bravovo.velmeren.sptransfer.SPAddBeneAndBeneDataTabsActivity.TabAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllBeneficiariesFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionsFragment(), "Transactions");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onConfirm(String txt, String message) {
        try {
            hideProgress();
            if (txt.equals("0")) {
                setupViewPager(viewPager);
                setupTabIcons();
            } else if (txt.equals("ERROR")) {
                c dialog = new c(context, 3);
                dialog.p(getString(R.string.oops));
                dialog.n(message);
                dialog.show();
            } else {
                c dialog = new c(context, 3);
                dialog.p(getString(R.string.oops));
                dialog.n(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    public class TabAdapter extends m_2 {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment s(int position) {
            return fragments.get(position);
        }

        @Override
        public int d() {
            return fragments.size();
        }

        @Override
        public CharSequence f(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    static {
        AppCompatDelegate.B(true);
    }
}

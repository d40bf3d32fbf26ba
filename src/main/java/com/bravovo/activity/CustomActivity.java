package com.bravovo.activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravovo.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.api.OfferApi;
import app.api.SettingsApi;
import app.api.SimpleRequestHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.ImageDisplay;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import app.home.HomeFragment;
import app.home.HomeFragment2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomActivity extends AppCompatActivity implements ConfirmListener, ResultListener {
    public static final String TAG = CustomActivity.class.getSimpleName();
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public UserSession session;
    public Bundle savedInstanceState;
    public ConfirmListener responseListener;
    public ResultListener callback;
    public ProgressDialog progressDialog;
    public ViewPager viewPager;
    public ImageView profileImage;
    public TextView outletText;
    public TextView balanceText, dmrBalanceText;
    public static long backPressTime;
    public static void openOffers(CustomActivity activity) {
        activity.showOffersDialog();
    }

    @Override
    public void onResult(UserSession userSession, PaymentRequest paymentRequest, String reference, String alternate) {
        if(userSession!=null) {
            if (userSession.getSeparateDmrBalance().equals("true")) {
                findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);
                balanceText.setText(AppConstants.rupeePrefix + userSession.getUserBalanceValue());
                dmrBalanceText.setText(AppConstants.rupeePrefix + userSession.getDmrUserBalance());
            } else {
                balanceText.setText(AppConstants.rupeePrefix + userSession.getUserBalanceValue());
                findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
            }
            profileImage = (ImageView) findViewById(R.id.imageView);
            if (session.getProfilePictureKey().length() > 0)
                ImageDisplay.displayImageFresh(profileImage, AppConstants.siteUrl + session.getProfilePictureKey(), null);


        }
        else{
            if(session.getSeparateDmrBalance().equals("true")) {
                findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);
                balanceText.setText(AppConstants.rupeePrefix + session.getUserBalanceValue());
                dmrBalanceText.setText(AppConstants.rupeePrefix + session.getDmrUserBalance());
            }
            else{
                balanceText.setText(AppConstants.rupeePrefix + session.getUserBalanceValue());
                findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
            }
            profileImage = (ImageView) findViewById(R.id.imageView);
            if(session.getProfilePictureKey().length()>0)
                ImageDisplay.displayImageFresh(profileImage,AppConstants.siteUrl+session.getProfilePictureKey(),null);
        }
        outletText=(TextView) findViewById(R.id.outlet);
        outletText.setText(userSession != null ? userSession.getOutlet() : session.getOutlet());
        final i.l.a.b.d_2 imageLoaderManager = i.l.a.b.d_2.i();
        if (!imageLoaderManager.k()) {
            imageLoaderManager.j(i.l.a.b.e_2.a(this));
        }


    }

    @Override
    public void onConfirm(String reference, String alternate) {

    }

    @Override
    public void onBackPressed() {
        // Leave only when back is pressed twice within two seconds
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        backPressTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        context = this;
        AppConstants.appContext=this;
        this.savedInstanceState = savedInstanceState;
        responseListener = this;
        callback = this;
        AppConstants.secondaryHelper = this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        profileImage = (ImageView) findViewById(R.id.imageView);
        if(session.getProfilePictureKey().length()>0)
            ImageDisplay.displayImageFresh(profileImage,AppConstants.siteUrl+session.getProfilePictureKey(),null);

        outletText=(TextView) findViewById(R.id.outlet);
        outletText.setText(session.getOutlet());

        balanceText = (TextView) findViewById(R.id.bal);
        dmrBalanceText = (TextView) findViewById(R.id.dmr_bal);
        if(session.getSeparateDmrBalance().equals("true")) {
            findViewById(R.id.bal_main_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bal_dmr_layout).setVisibility(View.VISIBLE);
            balanceText.setText(AppConstants.rupeePrefix + session.getUserBalanceValue());
            dmrBalanceText.setText(AppConstants.rupeePrefix + session.getDmrUserBalance());
        }
        else{
            balanceText.setText(AppConstants.rupeePrefix + session.getUserBalanceValue());
            findViewById(R.id.bal_dmr_layout).setVisibility(View.GONE);
        }
        try {
            if(session.getCustomKey().length()>0)
                session.parseProviders(session.getCustomKey());
            fetchDashboard();
            fetchBanners();
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            fetchSettings();
            if(session.getOffersEnable().equals("true")){
                findViewById(R.id.offers).setVisibility(View.VISIBLE);
                showOffersDialog();
            }
            else{
                findViewById(R.id.offers).setVisibility(View.GONE);
            }
            checkForAppUpdate();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i3 = new Intent(context, MainProfileActivity.class);
                ((Activity) context).startActivity(i3);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
        findViewById(R.id.offers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffers(CustomActivity.this);
            }
        });

        findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i3 = new Intent(context, NotificationsActivity.class);
                ((Activity) context).startActivity(i3);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchDashboard();
            }
        });

    }

    public final void showOffersDialog() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);
            ((TextView)dialog.findViewById(R.id.title)).setText(session.getTitle());
            WebView myWebView = (WebView) dialog.findViewById(R.id.content);
            myWebView.setInitialScale(1);
            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.setScrollbarFadingEnabled(true);
            myWebView.setVerticalScrollBarEnabled(true);
            myWebView.setHorizontalScrollBarEnabled(true);
            myWebView.getSettings().setBuiltInZoomControls(true);
            myWebView.loadDataWithBaseURL(null, session.getContent(), "text/html", "utf-8", null);


            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    public final void checkForAppUpdate(){
        try {
            i.g.b.a.b appUpdater = new i.g.b.a.b(this);
            appUpdater.e(new i.g.b.a.b.c()  {
                @Override
                public void b(i.g.b.a.p.b update, Boolean isUpdateAvailable) {
                    // Version "2.2" never triggers the update prompt
                    if(!update.a().equals("2.2")) {
                        if (Boolean.toString(isUpdateAvailable).equals("true")) {
                            i.g.b.a.a updateDialog = new i.g.b.a.a(context);
                            updateDialog.A(i.g.b.a.n.d_2.GOOGLE_PLAY);
                            updateDialog.z(i.g.b.a.n.b.DIALOG);
                            updateDialog.B(Boolean.TRUE);
                            updateDialog.C();
                        }
                    }
                }

                @Override
                public void a(i.g.b.a.n.a error) {
                    if (AppConstants.initDone)
                        Log.d("AppUpdater Error", "Something went wrong");
                }
            });
            appUpdater.d();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void fetchDashboard() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                SimpleRequestHandler.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.operatorsUrl, params);
            } else {
                x.c messageDialog = new x.c(context, 3);
                messageDialog.p(getString(R.string.oops));
                messageDialog.n(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        Fragment f1;
        if(session.getRole().equals("Vendor") || session.getRole().equals("Dealer")){
             f1 = new HomeFragment();
        } else {
             f1 = new HomeFragment2();
        }

        adapter.addFragment(f1, "Home");
        viewPager.setAdapter(adapter);
    }

    public final void fetchSettings() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                OfferApi.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.offerDataUrl, params);
            } else {
                x.c messageDialog = new x.c(context, 3);
                messageDialog.p(getString(R.string.oops));
                messageDialog.n(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    public final void fetchBanners() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                SettingsApi.getInstance(context).sendRequest(responseListener, AppConstants.getSettingsUrl, params);
            } else {
                x.c messageDialog = new x.c(context, 3);
                messageDialog.p(getString(R.string.oops));
                messageDialog.n(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
    }
}

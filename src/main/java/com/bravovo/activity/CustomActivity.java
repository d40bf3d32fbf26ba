/*
 * Runs the main home screen. On creation it fills a header with balance, outlet and profile
 * picture from the stored user session. It then sends dashboard, banner and settings requests that
 * report back through this activity as their ConfirmListener, builds a one-page ViewPager whose
 * fragment depends on the user's role, opens the offers dialog when enabled, and checks for a
 * newer release. The ResultListener callback onResult redraws the header. It uses a passed session
 * object, or the stored one when none is passed. Every method relies on fields assigned in
 * onCreate, so onCreate must run before any of them.
 */
package com.bravovo.activity;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import cn.pedant.SweetAlert.SweetAlertDialog;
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

/**
 * The activity serves as both listener types and is also published as
 * AppConstants.secondaryHelper, so other code holding those references can push results back into
 * this screen's header.
 */
public class CustomActivity extends AppCompatActivity implements ConfirmListener, ResultListener {
    /**
     * Used as the Crashlytics log message written just before each recorded exception in this
     * class.
     */
    public static final String TAG = CustomActivity.class.getSimpleName();
    public Context context;
    public CoordinatorLayout coordinatorLayout;
    public UserSession session;
    public Bundle savedInstanceState;
    /**
     * Set to this activity in onCreate and handed to every request sent by the three fetch
     * methods.
     */
    public ConfirmListener responseListener;
    /**
     * Also set to this activity in onCreate; the class itself never reads it.
     */
    public ResultListener callback;
    public ProgressDialog progressDialog;
    public ViewPager viewPager;
    public ImageView profileImage;
    public TextView outletText;
    public TextView balanceText, dmrBalanceText;
    /**
     * Static, so the last back-press time in milliseconds is shared by every instance and outlives
     * recreation of the activity within the same process.
     */
    public static long backPressTime;
    /**
     * Static entry point that the offers button's click handler goes through to open the dialog on
     * the given activity.
     */
    public static void openOffers(CustomActivity activity) {
        activity.showOffersDialog();
    }

    /**
     * Redraws the balance row. It takes balances from userSession when one is passed, otherwise
     * from the stored session. The separate-DMR flag must equal the exact string "true"; any other
     * value hides the DMR row and leaves the main row's visibility as it was.
     */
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
            // The profile picture path is read from the stored session in this branch as well, and
            // an empty path leaves the current image untouched.
            profileImage = (ImageView) findViewById(R.id.imageView);
            if (session.getKycProfilePicture().length() > 0)
                ImageDisplay.displayImageFresh(profileImage, AppConstants.siteUrl + session.getKycProfilePicture(), null);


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
            if(session.getKycProfilePicture().length()>0)
                ImageDisplay.displayImageFresh(profileImage,AppConstants.siteUrl+session.getKycProfilePicture(),null);
        }
        outletText=(TextView) findViewById(R.id.outlet);
        // The outlet name follows the same rule as the balances: the passed session wins, and the
        // stored session is the fallback.
        outletText.setText(userSession != null ? userSession.getOutlet() : session.getOutlet());
        final com.nostra13.universalimageloader.core.ImageLoader imageLoaderManager = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is set up with the default configuration
        // only on the first call and skipped after that.
        if (!imageLoaderManager.isInited()) {
            imageLoaderManager.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        }


    }

    /**
     * Empty body, so any confirmation delivered to responseListener by the request handlers has no
     * effect in this class.
     */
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
        // The timestamp is updated on every press, including a press that does not exit. Example:
        // a press at 10000 ms shows the snackbar, and a press at 11500 ms exits because 10000 +
        // 2000 > 11500. A second press at 12500 ms instead shows the snackbar again and restarts
        // the window.
        backPressTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        context = this;
        // Global references to this activity are kept in AppConstants for code outside this class.
        AppConstants.appContext=this;
        this.savedInstanceState = savedInstanceState;
        responseListener = this;
        callback = this;
        AppConstants.secondaryHelper = this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Made non-cancelable so that, once shown, the user cannot dismiss it with the back key;
        // this class creates it but never shows it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        profileImage = (ImageView) findViewById(R.id.imageView);
        // The stored picture path is appended directly to siteUrl with no separator added, and an
        // empty path skips loading.
        if(session.getKycProfilePicture().length()>0)
            ImageDisplay.displayImageFresh(profileImage,AppConstants.siteUrl+session.getKycProfilePicture(),null);

        outletText=(TextView) findViewById(R.id.outlet);
        outletText.setText(session.getOutlet());

        balanceText = (TextView) findViewById(R.id.bal);
        dmrBalanceText = (TextView) findViewById(R.id.dmr_bal);
        // Uses the same balance-row rule as onResult, applied to the stored session.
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
        // One try wraps the whole startup sequence, so an exception from any step skips the later
        // ones. For example, if parseProviders throws, no requests are sent, no pager is built and
        // no update check runs. The click listeners below the catch are still attached.
        try {
            // Providers are parsed only when a custom key is stored; an empty key skips parsing.
            if(session.getCustomKey().length()>0)
                session.parseProviders(session.getCustomKey());
            // These calls only send requests; any results come back through responseListener, not
            // as return values.
            fetchDashboard();
            fetchBanners();
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            fetchSettings();
            // When offers are enabled, the dialog opens automatically on every creation and uses
            // the title and HTML stored in the session at that moment.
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
        // Casting context to Activity works because onCreate assigned this activity to context.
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
        // The floating button only sends the dashboard request again; it does not redraw the
        // header itself.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchDashboard();
            }
        });

    }

    /**
     * Builds a borderless dialog with a transparent background, titled from the session, whose
     * WebView renders the session's HTML. An initial scale of 1 combined with a wide viewport
     * makes the page start zoomed out to its full width. Built-in zoom controls let the user
     * enlarge it. Any failure is logged and no dialog appears.
     */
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
            // With a null base URL, relative links inside the stored HTML have no base to resolve
            // against.
            myWebView.loadDataWithBaseURL(null, session.getContent(), "text/html", "utf-8", null);


            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * AppUpdaterUtils looks up the latest released version and reports it to the listener. Only
     * when an update is reported does a second AppUpdater show a dialog that points to the store
     * listing.
     */
    public final void checkForAppUpdate(){
        try {
            AppUpdaterUtils appUpdater = new AppUpdaterUtils(this);
            appUpdater.withListener(new AppUpdaterUtils.UpdateListener() {
                @Override
                public void onSuccess(Update update, Boolean isUpdateAvailable) {
                    // Version "2.2" never triggers the update prompt
                    if(!update.getLatestVersion().equals("2.2")) {
                        if (Boolean.toString(isUpdateAvailable).equals("true")) {
                            AppUpdater updateDialog = new AppUpdater(context);
                            updateDialog.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
                            updateDialog.setDisplay(Display.DIALOG);
                            updateDialog.showAppUpdated(Boolean.TRUE);
                            updateDialog.start();
                        }
                    }
                }

                @Override
                public void onFailed(AppUpdaterError error) {
                    // A failed check is only noted in the debug log once AppConstants.initDone is
                    // true; the error value itself is never logged.
                    if (AppConstants.initDone)
                        Log.d("AppUpdater Error", "Something went wrong");
                }
            });
            appUpdater.start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the user's API token and the JSON format flag to the operators URL. When offline, it
     * shows a warning dialog instead; nothing is queued to retry later.
     */
    public void fetchDashboard() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                SimpleRequestHandler.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.operatorsUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a single page titled "Home". The roles "Vendor" and "Dealer" get HomeFragment, and
     * every other role gets HomeFragment2. The comparison is case-sensitive, so "vendor" counts as
     * another role.
     */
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

    /**
     * Same token-plus-format request as fetchDashboard, but sent through OfferApi to the offer
     * data URL.
     */
    public final void fetchSettings() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                OfferApi.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.offerDataUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Unlike the other two fetches, it sends no API token, only the format flag, through
     * SettingsApi to the settings URL.
     */
    public final void fetchBanners() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                SettingsApi.getInstance(context).sendRequest(responseListener, AppConstants.getSettingsUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Keeps two parallel lists that addFragment always grows together, so index i in both
     * describes page i.
     */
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
            // A position at or beyond getCount would throw, but the pager asks only for positions
            // below the count.
            return mFragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        /**
         * Pages must be added before the adapter is attached to the pager, as setupViewPager does,
         * because nothing here notifies the pager of later additions.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
    }
}

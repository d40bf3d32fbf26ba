/*
 * Shows the award list from DataStore.awardList in an animated sticky-header list with
 * pull-to-refresh. onCreate and each pull call loadCashBack. When online, that method turns on the
 * swipe spinner and asks AwardListService for the awards, with this activity as the
 * ConfirmListener; when offline, it shows a no-network popup. The service reports back through
 * onConfirm, where the "WIN" region builds the list through populateList and every other region
 * shows errorMessage in a warning popup.
 */
package com.bravovo.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import app.api.AwardListService;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.history.ui.WinnerAdapter;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.ui.dialog.IconVisibility;
import app.ui.dialog.PopupDialog;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Serves as the ConfirmListener passed to AwardListService through responseListener.
 */
public class CashBackActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    /**
     * Logged to Crashlytics before each recorded exception, so reports show which screen failed.
     */
    public static final String TAG = CashBackActivity.class.getSimpleName();
    public Toolbar toolbar;
    public AlphaInAnimationAdapter stickyAdapter;
    public UserSession session;
    public Context context;
    public ConfirmListener responseListener;
    public SwipeRefreshLayout swipeRefresh;
    public WinnerAdapter cashBackAdapter;

    static {
        // Runs once when the class is loaded and switches on AppCompat's process-wide support for
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the keyboard stays closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_cashback);
        context = this;
        responseListener = this;
        session = new UserSession(getApplicationContext());
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
                R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.app_cashback));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed is not overridden here, so the arrow gets the default back
                // behaviour.
                onBackPressed();
            }
        });
        // The first load runs before the refresh listener is attached; swipeRefresh and session
        // are already set up, and loadCashBack uses both.
        loadCashBack();
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadCashBack();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onConfirm(String region, String errorMessage) {
        try {
            swipeRefresh.setRefreshing(false);
            switch (region) {
                case "WIN":
                    populateList();
                    break;
                default:
                    PopupDialog.Builder popupDialog = new PopupDialog.Builder(context);

                    popupDialog.setHeaderColor(Color.parseColor(AppConstants.amberColor));
                    popupDialog.setTitle(getString(R.string.oops));
                    popupDialog.setMessage(errorMessage);
                    popupDialog.setNegativeText(getResources().getString(R.string.cancel));
                    popupDialog.setNegativeColor(Color.parseColor(AppConstants.greyColor));
                    popupDialog.setPositiveText(getResources().getString(R.string.ok));
                    popupDialog.setPositiveColor(Color.parseColor(AppConstants.amberColor));
                    popupDialog.setType(DialogType.POP);
                    popupDialog.setCancelable(false);
                    popupDialog.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible);

                    // Both button listeners are empty, so neither button triggers any further
                    // action.
                    popupDialog.setNegativeListener(new DialogListener() {
                        @Override
                        public void onAction() {
                        }
                    });

                    popupDialog.setPositiveListener(new DialogListener() {
                        @Override
                        public void onAction() {
                        }
                    });

                    popupDialog.show();
                    break;
            }

        } catch (Exception ex) {
            // The class name is logged first so the recorded exception can be tied to this screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Uses the swipe spinner as the only loading indicator, including on the first load from
     * onCreate; onConfirm turns it off again.
     */
    public final void loadCashBack() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> cacheParams = new HashMap<>();
                cacheParams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                cacheParams.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The request carries the user's API token and the JSON format flag, and the
                // result comes back to onConfirm.
                AwardListService.getInstance(context).requestAwards(responseListener, AppConstants.winnersDataUrl, cacheParams);
            } else {
                // The spinner is stopped here because onConfirm is not reached when no request is
                // sent.
                swipeRefresh.setRefreshing(false);
                PopupDialog.Builder popupDialog = new PopupDialog.Builder(context);

                popupDialog.setHeaderColor(Color.parseColor(AppConstants.amberColor));
                popupDialog.setTitle(getString(R.string.oops));
                popupDialog.setMessage(getString(R.string.no_network));
                popupDialog.setNegativeText(getResources().getString(R.string.cancel));
                popupDialog.setNegativeColor(Color.parseColor(AppConstants.greyColor));
                popupDialog.setPositiveText(getResources().getString(R.string.ok));
                popupDialog.setPositiveColor(Color.parseColor(AppConstants.amberColor));
                popupDialog.setType(DialogType.POP);
                popupDialog.setCancelable(false);
                popupDialog.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible);

                popupDialog.setNegativeListener(new DialogListener() {
                    @Override
                    public void onAction() {
                    }
                });

                // As with the negative button, this listener is empty.
                popupDialog.setPositiveListener(new DialogListener() {
                    @Override
                    public void onAction() {
                    }
                });

                popupDialog.show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Builds a WinnerAdapter over the shared DataStore.awardList and sets it on the list behind
     * two animation wrappers.
     */
    public void populateList() {
        try {
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);
            // Sets the shared static AppConstants.enabledToggle to true each time the list is
            // built.
            AppConstants.enabledToggle = true;
            cashBackAdapter = new WinnerAdapter(this, DataStore.awardList);
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
            });

            // AlphaInAnimationAdapter fades rows in, and the decorator adds sticky headers and is
            // bound to this list view through the wrapper. Both animators wait 500 ms before the
            // first row.
            stickyAdapter = new AlphaInAnimationAdapter(cashBackAdapter);
            StickyListHeadersAdapterDecorator animatedAdapter = new StickyListHeadersAdapterDecorator(stickyAdapter);
            animatedAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            stickyAdapter.getViewAnimator().setInitialDelayMillis(500);
            animatedAdapter.getViewAnimator().setInitialDelayMillis(500);
            stickyList.setAdapter(animatedAdapter);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
}

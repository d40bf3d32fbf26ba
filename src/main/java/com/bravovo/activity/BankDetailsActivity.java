/*
 * Shows the user's bank list in a sticky-header list, with a search bar and pull-to-refresh.
 * onCreate wires up the views and calls loadBankDetails. When online, that method posts the API
 * token and format flag to BankApi, with this activity as the ConfirmListener; when offline, it
 * shows a no-network popup instead. BankApi reports back through onConfirm with a region string,
 * and the "BANK" and "ELSE" regions call populateList, which builds an animated adapter over the
 * shared DataStore.banks list. The progress dialog and swipe indicator are both switched off at
 * the top of onConfirm.
 */
package com.bravovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import app.api.BankApi;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.history.ui.BankAdapter;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.ui.dialog.IconVisibility;
import app.ui.dialog.PopupDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Handles clicks for the two search buttons and is the ConfirmListener handed to BankApi through
 * responseListener.
 */
public class BankDetailsActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {


    public Toolbar toolbar;
    public AlphaInAnimationAdapter stickyAdapter;
    public LinearLayout searchBar;
    public EditText searchField;
    /**
     * Created non-cancelable in onCreate and shown only while a bank request is in flight.
     */
    public ProgressDialog progressDialog;
    public UserSession session;
    public Context context;
    /**
     * Set to this activity in onCreate and passed to BankApi so that results come back to
     * onConfirm.
     */
    public ConfirmListener responseListener;
    public BankAdapter bankAdapter;
    public SwipeRefreshLayout swipeRefresh;

    static {
        // Runs once when the class is loaded and switches on AppCompat's process-wide support for
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass, so both the toolbar arrow and the
        // system back key just close this screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the two search ids are handled; any other id matches no case and nothing
            // happens.
            switch (v.getId()) {
                case R.id.search_btn:
                    // Opening search only reveals the bar; filtering starts when text is typed
                    // into the field.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    // Hiding the keyboard is best effort: a failure here is swallowed so the bar
                    // is still closed and the text still cleared.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ex) {
                    }
                    // Also pins the window's soft input mode to hidden, matching the mode set in
                    // onCreate.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the field fires the TextWatcher added in populateList, so the
                    // adapter is filtered again with an empty string.
                    searchField.setText("");
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the keyboard stays closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_bank);
        context = this;
        responseListener = this;
        session = new UserSession(getApplicationContext());

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        // A pull reruns loadBankDetails; the spinner cycles through the three colors.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
                R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.bankDetailsTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        // The dialog must exist before loadBankDetails runs below, because that method shows it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // The first load runs before the refresh listener is attached; searchBar and searchField
        // are already assigned, and populateList relies on searchField.
        loadBankDetails();
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadBankDetails();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Guarded by isShowing, so calling it when nothing is shown, or calling it twice, does
     * nothing.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Online, it shows the progress dialog and hands BankApi the user's API token and the JSON
     * format flag, and the outcome arrives in onConfirm. Offline, it stops the swipe spinner and
     * shows a warning popup, and no request is sent.
     */
    public final void loadBankDetails() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> cacheParams = new HashMap<>();
                // A fresh map is built on each call, so a refresh always sends the session's
                // current token.
                cacheParams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                cacheParams.put(AppConstants.formatKey, AppConstants.jsonKey);
                BankApi.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.banksUrl, cacheParams);
            } else {
                // The spinner is stopped here because onConfirm, which normally stops it, is not
                // reached when no request is sent.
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

                // Both button listeners are empty, so neither button triggers any further action
                // such as a retry.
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
            }
        } catch (Exception ex) {
            // Failures are printed and reported to Crashlytics instead of ending the activity.
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onConfirm(String region, String errorMessage) {
        try {
            // Both loading indicators are cleared first, so they stop whatever the region turns
            // out to be.
            dismissProgress();
            swipeRefresh.setRefreshing(false);
            switch (region) {
                case "BANK":
                    populateList();
                    break;
                case "ERROR":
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
                // For this region the message is only a toast, and the list is still built from
                // whatever DataStore.banks holds.
                case "ELSE":
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    populateList();
                    break;
                default: {
                    // The popupDialog variable declared in the ERROR case is in scope for the
                    // whole switch, so it is reassigned here rather than declared again.
                    popupDialog = new PopupDialog.Builder(context);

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
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Rebuilds the list view's adapter from the shared DataStore.banks list and hooks the search
     * field up to it.
     */
    public void populateList() {
        try {
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);

            // The search button is shown only when there is at least one bank; with an empty list
            // it is hidden and the white background is not applied.
            if (DataStore.banks.size() > 0) {
                stickyList.setBackgroundResource(R.color.white);
                findViewById(R.id.search_btn).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.search_btn).setVisibility(View.GONE);
            }
            bankAdapter = new BankAdapter(BankDetailsActivity.this, DataStore.banks);
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            // After every edit, the full field text, lowercased in the default locale, goes to
            // bankAdapter.filter; for example, typing "ABC" filters with "abc".
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    bankAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
            // The adapter is wrapped twice: AlphaInAnimationAdapter fades rows in, and the
            // decorator adds sticky-header support around it. The wrapper tells the decorator
            // which list view it animates.
            stickyAdapter = new AlphaInAnimationAdapter(bankAdapter);
            StickyListHeadersAdapterDecorator animatedAdapter = new StickyListHeadersAdapterDecorator(stickyAdapter);
            animatedAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            // Both animators wait 500 ms before the first row animates.
            stickyAdapter.getViewAnimator().setInitialDelayMillis(500);
            animatedAdapter.getViewAnimator().setInitialDelayMillis(500);
            stickyList.setAdapter(animatedAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Guarded so that starting another request while the dialog is up does not show it a second
     * time.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}

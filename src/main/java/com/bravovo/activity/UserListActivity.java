/*
 * Shows a list of users for one role, which is read from the launching intent, with
 * pull-to-refresh, a local text filter and a server-side name search. onCreate wires the views and
 * starts loadUsers. loadUsers and searchUsers post the API token together with either the role or
 * the search input, passing this activity as the ConfirmListener. Replies arrive in onConfirm,
 * which closes the progress dialog and the refresh spinner, then either builds the list from
 * DataStore.orderList in setupRecyclerView or shows a warning dialog. The text filter watcher is
 * only attached in setupRecyclerView, so typing in the search field filters nothing before a first
 * list reply.
 */
package com.bravovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;

import app.history.ui.UserAdapter;
import app.api.UserListLoader2;
import app.api.UserListRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.RecyclerTouchHandler;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserListActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {
    /**
     * Class simple name, written to the Crashlytics log before each recorded exception.
     */
    public static final String TAG = UserListActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public LinearLayout searchBar;
    public EditText searchField, userNameField;
    public UserSession session;
    public ProgressDialog progressDialog;
    /**
     * Always this activity; it is handed to the loaders so that their replies come back through
     * onConfirm.
     */
    public ConfirmListener responseListener;
    /**
     * Null until setupRecyclerView runs, and replaced with a new adapter on every later call.
     */
    public UserAdapter adapter;
    /**
     * Role sent as a request parameter and used to pick the toolbar title; stays "Vendor" when the
     * intent has no role extra.
     */
    public String userType = "Vendor";
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the layout holds text fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user);
        this.context = UserListActivity.this;
        this.responseListener = this;
        session = new UserSession(getApplicationContext());
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        session = new UserSession(getApplicationContext());
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getString with a default returns the current userType when the key is absent or
                // maps to null, so userType cannot become null here.
                userType = extras.getString(AppConstants.roleKey, userType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each of "Vendor", "Dealer" and "MDealer" has its own title string; any other role string
        // falls through to user_list_V.
        if(userType.equals("Vendor")){
            toolbar.setTitle(getResources().getString(R.string.user_list_D));
        }else if(userType.equals("Dealer")){
            toolbar.setTitle(getResources().getString(R.string.user_list_S));
        }else if(userType.equals("MDealer")){
            toolbar.setTitle(getResources().getString(R.string.user_list_MD));
        }else{
            toolbar.setTitle(getResources().getString(R.string.user_list_V));
        }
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

        this.searchBar = findViewById(R.id.search_bar);
        this.searchField = findViewById(R.id.search_field);

        // Built before loadUsers below, because loadUsers may call showProgress; non-cancelable,
        // so the back key cannot close it while a request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Whether the blocking dialog appears depends on the shared AppConstants.enabledToggle
        // flag, which setupRecyclerView sets to true.
        loadUsers(AppConstants.defaultPageSize, AppConstants.zeroString, AppConstants.enabledToggle);
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Passes disabledToggle as the dialog flag; the swipe spinner is stopped in
                    // onConfirm or in the offline branch of loadUsers.
                    requestUsers(UserListActivity.this, AppConstants.defaultPageSize, AppConstants.zeroString, AppConstants.disabledToggle);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Bound after the first load starts; it is read only when the search button is clicked.
        this.userNameField = findViewById(R.id.user_name);
        findViewById(R.id.search).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard using the search bar's window token; a failure here
                        // is only printed, and the bar stays closed.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the field fires the filter watcher with an empty string, if
                    // setupRecyclerView has attached one.
                    searchField.setText("");
                    break;
                case R.id.search:
                    try {
                        if (validateUserName()) {
                            // Sends the trimmed name with a null page size and isSwipe true, so
                            // the progress dialog is shown. The name field is emptied only after a
                            // valid search is sent, while the keyboard is hidden in both cases.
                            searchUsers(userNameField.getText().toString().trim(), null, true);
                            userNameField.setText("");
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm(String pageTitle, String message) {
        try {
            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);
            if (pageTitle.equals("USER")) {
                setupRecyclerView();
            } else if (pageTitle.equals("ELSE")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            } else if (pageTitle.equals("ERROR")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.server));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * When a connection exists, this posts the API token, the role and the format to the users
     * URL, showing the dialog first if iswipe is true. When offline, it stops the refresh spinner
     * and warns instead, so a pull-to-refresh does not keep spinning without a network.
     */
    public final void loadUsers(String pageSize, String pageNo, boolean iswipe) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                if (iswipe) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.roleKey, userType);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                UserListLoader2.getInstance(getApplicationContext()).load(responseListener, AppConstants.usersUrl, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                SweetAlertDialog messageDialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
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
     * Works like loadUsers, but sends the search input instead of the role, to the search URL
     * through UserListRequest. Its replies also land in onConfirm.
     */
    public final void searchUsers(String searchInput, String pageSize, boolean isSwipe) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                if (isSwipe) {
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.inputKey, searchInput);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                UserListRequest.getInstance(getApplicationContext()).send(responseListener, AppConstants.searchUserUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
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
    //return false if validation fails
    public final boolean validateUserName() {
        try {
            if (this.userNameField.getText().toString().trim().length() < 1) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(this.context.getResources().getString(R.string.oops));
                messageDialog.setContentText(this.context.getResources().getString(R.string.username_name));
                messageDialog.show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a fresh adapter over the shared DataStore.orderList and binds it to the list view,
     * then attaches the search watcher. Setting AppConstants.enabledToggle to true changes the
     * dialog flag that later loadUsers calls receive. Each call adds another touch listener and
     * another text watcher to the same views.
     */
    public void setupRecyclerView() {
        try {
            AppConstants.enabledToggle = true;
            recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            this.adapter = new UserAdapter(this, DataStore.orderList, null);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Item clicks and long clicks are received but do nothing.
            recyclerView.addOnItemTouchListener(new RecyclerTouchHandler(context, recyclerView, new RecyclerTouchHandler.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));
            // Capture Text in EditText
            this.searchField = (EditText) findViewById(R.id.search_field);
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                    // Looks up the adapter through the static getter on every change, so it always
                    // filters the adapter that the latest setupRecyclerView call built. Text is
                    // lower-cased with the default locale, so "AbC" becomes "abc".
                    String text = getSearchField(UserListActivity.this).getText().toString().toLowerCase(Locale.getDefault());
                    getAdapter(UserListActivity.this).filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so that a reply arriving while no dialog is open does not call dismiss on it.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Guarded so that overlapping requests do not show the dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Static entry point used by the refresh listener; it only forwards to loadUsers on the given
     * activity.
     */
    public static void requestUsers(UserListActivity activity, String pageSize, String pageNo, boolean iswipe) {
        activity.loadUsers(pageSize, pageNo, iswipe);
    }

    /**
     * The static getters read the current field values at call time, which is how the text watcher
     * reaches the latest field and adapter.
     */
    public static EditText getSearchField(UserListActivity activity) {
        return activity.searchField;
    }

    public static UserAdapter getAdapter(UserListActivity activity) {
        return activity.adapter;
    }

}

/*
 * Searches transactions by mobile number and lists the results, then filters the loaded list
 * locally as the user types. The search button validates the query field, sends it through
 * TransactionLoader with this activity as the ConfirmListener, clears the field and hides the
 * keyboard. The answer arrives in onConfirm, which dismisses the progress dialog shown by
 * searchTransactions and, on "TRANS", builds the RecyclerView from the shared
 * DataStore.transactionList. The filter field in the search bar only gets its text watcher once a
 * first successful result has arrived.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import app.history.ui.TransactionAdapter;
import app.api.TransactionLoader;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.listener.ConfirmListener;
import app.core.listener.RecyclerTouchHandler;
import app.core.session.UserSession;
import app.core.config.DataStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Handles its own clicks and loader callbacks, so responseListener, set to this, routes results
 * back into onConfirm.
 */
public class TransactionActivity extends AppCompatActivity implements OnClickListener, ConfirmListener
{

    /**
     * Logged to Crashlytics as a breadcrumb before each recorded exception.
     */
    public static final String TAG = TransactionActivity.class.getSimpleName();
    public UserSession userSession;
    /**
     * Shown by search_btn and hidden by search_x; it contains the local filter field.
     */
    public LinearLayout searchBar;
    /**
     * The local filter input. setupTransactionList looks it up again by the same id before
     * attaching the filter watcher.
     */
    public EditText searchField;
    public Context context;
    public ConfirmListener responseListener;
    public ProgressDialog progressDialog;
    public TransactionAdapter transactionAdapter;
    public Toolbar toolbar;
    /**
     * The field for the mobile-number query sent to the server, separate from the local filter
     * field.
     */
    public EditText transactionSearchField;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The soft-input mode is set before the layout is inflated, so the screen opens with the
        // keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transaction);
        context = this;
        responseListener = this;
        userSession = new UserSession(context);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.transactionSearchTitle);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The keyboard mode is reset to hidden before leaving through the toolbar back
                // arrow.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        transactionSearchField = (EditText) findViewById(R.id.search_trans);

        // Non-cancelable, so once a search starts the dialog stays until onConfirm hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        findViewById(R.id.search_btn1).setOnClickListener(this);

    }

    @Override
    public void onClick(View view)
    {

        try
        {
            switch (view.getId())
            {
                case R.id.search_btn:
                    searchBar.setVisibility(LinearLayout.VISIBLE);
                    break;
                case R.id.search_btn1:
                    try
                    {
                        // The trimmed query is read and sent before the field is cleared. If
                        // anything throws, including getCurrentFocus() returning null, the catch
                        // clears the field and logs.
                        if (validateSearch())
                        {
                            searchTransactions(transactionSearchField.getText().toString().trim());
                            transactionSearchField.setText("");
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        // Runs whether or not validation passed, so the keyboard mode ends up
                        // hidden either way.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    catch (Exception e)
                    {
                        transactionSearchField.setText("");
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;

                // Closing the bar clears the filter text. Once the filter watcher exists, that
                // passes an empty string to transactionAdapter.filter.
                case R.id.search_x:
                    searchBar.setVisibility(LinearLayout.GONE);
                    try
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Failures to hide the keyboard are swallowed so the bar still closes and
                        // the field is still cleared.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }
                    catch (Exception ignored)
                    {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;

                default:
                    break;

            }// end switch statement

        }
        catch (Exception error)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(error);
            error.printStackTrace();
        }

    }

    public final void showProgress()
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        } // end if
    }

    /**
     * Rejects only a query that is empty after trimming, so "   " fails while any other text
     * passes without a format check. The warning dialog is shown here, and the caller just skips
     * the search. Exceptions are logged and count as invalid.
     */
    public final boolean validateSearch()
    {

        try
        {
            if (transactionSearchField.getText().toString().trim().length() < 1)
            {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(getString(R.string.enter_trans_search));
                alert.show();
                return false;
            }//end if
            else
            {
                return true;
            }//else

        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

    }

    public final void hideProgress()
    {

        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    @Override
    public void onConfirm(String str, String msg)
    {

        try
        {
            hideProgress();

            SweetAlertDialog alert;
            if (str.equals("TRANS"))
            {
                setupTransactionList();
            } // end if
            else if (str.equals("ELSE"))
            {
                alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(msg);
                alert.show();
            } // end else if
            else if (str.equals("ERROR"))
            {
                alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(msg);
                alert.show();

            } // end if
            else
            {
                alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(getString(R.string.server));
                alert.show();
            }//end else

        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * When offline, it shows a warning and sends nothing, so the progress dialog is never shown.
     * When online, it sends the API token, the number and the JSON format flag, and the result
     * comes back through onConfirm.
     */
    public final void searchTransactions(final String mobile_number)
    {

        try
        {

            if (ConnectivityChecker.isConnected(context))
            {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> searchParams = new HashMap<>();
                searchParams.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                searchParams.put(AppConstants.mobileNumberKey, mobile_number);
                searchParams.put(AppConstants.formatKey, AppConstants.jsonKey);
                TransactionLoader.getInstance(context).fetch(responseListener, AppConstants.transactionSearchUrl, searchParams);

            } // end if
            else
            {

                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(getString(R.string.network_conn));
                alert.show();

            } // end else


        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Builds a new adapter over DataStore.transactionList each time it is called, then wires the
     * row touch handler and the filter watcher.
     */
    public void setupTransactionList()
    {

        try
        {

            // Set first, so the flag is true even if a later step throws.
            AppConstants.enabledToggle = true;

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            transactionAdapter = new TransactionAdapter(TransactionActivity.this, DataStore.transactionList);

            // Tells the RecyclerView that adapter changes do not alter its own size.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(transactionAdapter);

            // Both callbacks are empty, so tapping or long-pressing a row does nothing on this
            // screen.
            recyclerView.addOnItemTouchListener(new RecyclerTouchHandler(context, recyclerView, new RecyclerTouchHandler.OnItemClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                }

                @Override
                public void onItemLongClick(View view, int position)
                {
                }
            }));
            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // The text is lowercased with the default locale before filtering, so typing
                    // "ABC" sends "abc". Matching itself is left to transactionAdapter.filter.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    transactionAdapter.filter(text);

                }

            });

        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

}

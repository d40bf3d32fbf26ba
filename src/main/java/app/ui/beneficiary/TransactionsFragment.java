/*
 * Shows the current customer's transaction history in a pull-to-refresh list backed by
 * DataStore.ifscList. onCreateView first binds whatever that list already holds, then requests
 * fresh data from the transaction-history endpoint. Swiping down repeats the request. The reply
 * arrives through onConfirm, which stops the refresh spinner and then either rebinds the list to
 * DataStore.ifscList or shows the server's message in a warning dialog. The host activity, the
 * session and the callback are set up in onAttach and onCreate, before any request is made.
 */
package app.ui.beneficiary;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;

import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.remittance.request.TransactionListHandler;
import app.velmeren.adapter.TransactionAdapter;

import app.config.AppConstants;
import app.config.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This fragment is to display all the transaction of this user
 */
public class TransactionsFragment extends Fragment implements ConfirmListener {

    public static final String TAG = TransactionsFragment.class.getSimpleName();
    /**
     * Set in onAttach and again in onCreate. Used for the connectivity check, the request handler
     * and dialogs.
     */
    public Activity activity = null;
    public ConfirmListener responseListener;
    public UserSession userSession;
    public View rootView;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Requests the transaction history for the given mobile number
     */
    public void loadTransactions(String mobile) {
        // Online, the refresh spinner keeps running until onConfirm stops it. Offline, it is
        // stopped here, because no reply will come.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(activity)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                // Session value is "d" followed by the current time in milliseconds, which differs
                // from request to request.
                params.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConstants.numberKey, mobile);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                TransactionListHandler.getInstance(activity).sendRequest(responseListener, AppConstants.dmrTransactionHistoryUrl, params);
            } else {
                refreshLayout.setRefreshing(false);
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only assigned when the context is an Activity. Otherwise it stays null until onCreate
        // sets it.
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the soft keyboard before the list screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        userSession = new UserSession(getActivity());
        // Registers this fragment as the callback that loadTransactions passes to the request
        // handler.
        responseListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_spalltran, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.activity_listview);

        // Binds the current contents of DataStore.ifscList right away, so earlier data shows while
        // the new request runs.
        TransactionAdapter transansactionsAdapter = new TransactionAdapter(getActivity(), DataStore.ifscList);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(transansactionsAdapter);

         try {
             // Loads as soon as the view is built, using the customer stored in the session.
             loadTransactions(userSession.getCustomer());
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadTransactions(userSession.getCustomer());
                }
            });
        } catch (Exception e) {
             refreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Handles the server response: rebinds the list or shows the error message
     */
    @Override
    public void onConfirm(String status, String message) {
        try {
            // refreshLayout is only set in onCreateView, so a reply that arrives before the view
            // exists skips this step.
            if(refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            SweetAlertDialog dialog;
            RecyclerView listView;
            TransactionAdapter transansactionsAdapter;
            // "TD" and "ELSE" both rebuild the adapter over DataStore.ifscList, which is expected
            // to hold the new data by now.
            if (status.equals("TD")) {
                listView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                transansactionsAdapter = new TransactionAdapter(getActivity(), DataStore.ifscList);
                listView.setHasFixedSize(true);
                listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listView.setItemAnimator(new DefaultItemAnimator());
            } else if (status.equals("ERROR")) {
                dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
                // Returning here is required: listView and the adapter are unassigned on this
                // path, and the setAdapter call below needs both.
                return;
            }else if (status.equals("ELSE")) {
                listView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                transansactionsAdapter = new TransactionAdapter(getActivity(), DataStore.ifscList);
                listView.setHasFixedSize(true);
                listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listView.setItemAnimator(new DefaultItemAnimator());
            }  else {
                dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
                return;
            }
            // Reached only on the "TD" and "ELSE" paths. It swaps in the new adapter so the list
            // shows the updated data.
            listView.setAdapter(transansactionsAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
}

/*
 * Shows the remitter's money transfers from the shared DataStore.dmtTransactionList in a
 * sticky-header list and fetches them again on demand. In onCreate it registers itself as
 * AppConstants.transactionListener, so the beneficiary form can call onAction after each server
 * reply. Unlike the beneficiary list, it also fetches as soon as its view is built and whenever
 * the user pulls to refresh. Replies come back to onConfirm, which stops the spinner and either
 * rebuilds the adapter over the shared list or shows a warning.
 */
package app.beneficiary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ActionListener;
import app.core.listener.ConfirmListener;
import app.adapter.TransferAdapter;
import app.payment.request.TransactionListRequest;
import app.core.session.UserSession;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TransactionListFragment extends Fragment implements ConfirmListener, ActionListener {
    public static final String TAG = TransactionListFragment.class.getSimpleName();
    public View rootView;
    /**
     * Set in onAttach and again in onCreate; used for the soft-input mode and for error dialogs.
     */
    public Activity activity = null;
    public StickyListHeadersListView listView;
    public ActionListener callback;
    public ConfirmListener responseListener;
    public UserSession session;
    public SwipeRefreshLayout swipeRefresh;

    public TransactionListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        activity = getActivity();
        session = new UserSession(getActivity());
        // Replies to the fetch come back to onConfirm on this fragment.
        responseListener = this;
        callback = this;

        // lets other screens ask this list to reload
        AppConstants.transactionListener = TransactionListFragment.this;
    }

    /**
     * The arguments are ignored; any call reloads the transactions.
     */
    @Override
    public void onAction(String item, String key, String returnColName) {
        loadTransactions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_cltranslist, container, false);
        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);

        // Shows the shared list as it stands until the fetch below replies.
        TransferAdapter adapter = new TransferAdapter(getActivity(), DataStore.dmtTransactionList);
        listView.setAdapter(adapter);

        try {
            // Fetches on every view creation, so returning to this screen refreshes it without a
            // pull.
            loadTransactions();
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A pull uses the same fetch; onConfirm stops the spinner.
                            refreshTransactions(TransactionListFragment.this);
                        }
                    });
        } catch (Exception d){
            swipeRefresh.setRefreshing(false);
            d.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(d);
        }

        return rootView;
    }

    @Override
    public void onConfirm(String result, String message) {
        try {
            // Stopped first, so the spinner ends for any result that reaches this method.
            if (swipeRefresh != null){
                swipeRefresh.setRefreshing(false);
            }
            TransferAdapter adapter;

            // "LIST" and "ELSE" both rebuild the adapter over the shared list, picking up its
            // current contents; "ERROR" shows the message; other results change nothing.
            if (result.equals("LIST")){
                listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                adapter = new TransferAdapter(getActivity(), DataStore.dmtTransactionList);
                listView.setAdapter(adapter);
            } else if (result.equals("ERROR")){
                SweetAlertDialog dialogError = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(getString(R.string.oops));
                dialogError.setContentText(message);
                dialogError.show();
            } else if (result.equals("ELSE")) {

                listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                adapter = new TransferAdapter(getActivity(), DataStore.dmtTransactionList);
                listView.setAdapter(adapter);
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sends only the token, the customer and the format, with no progress dialog.
     */
    public final void loadTransactions() {
        try {
            if (NetworkUtils.ConnectivityChecker.isOnline(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.transfererKey, session.getCustomer());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                TransactionListRequest.getInstance(getActivity()).sendRequest(responseListener, AppConstants.dmtTransactionsUrl, params);
            } else {
                SweetAlertDialog dialogError = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(getString(R.string.oops));
                dialogError.setContentText(getString(R.string.network_conn));
                dialogError.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Static wrapper used by the refresh listener; equivalent to calling loadTransactions on the
     * given fragment.
     */
    public static void refreshTransactions(TransactionListFragment fragment){
        fragment.loadTransactions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

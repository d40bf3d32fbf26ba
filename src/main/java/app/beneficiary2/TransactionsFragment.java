/*
 * Shows transaction history from the static DataStore.accountDetailsList in a sticky-header list
 * with pull-to-refresh. It always inflates the list layout and requests fresh data as soon as the
 * view is built. Requests carry the session's token and customer id, with this fragment as the
 * ConfirmListener. onConfirm rebuilds the adapter for the types "TD" and "ELSE" and shows the
 * message in a dialog for any other type. The fragment also stores itself in
 * AppConstants.ipayServiceHolder, and any onAction call simply fetches the data again.
 */
package app.beneficiary2;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ActionListener;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.history.ui.EkoTransactionAdapter;
import app.net.response.AccountListResponseHandler;
import com.bravovo.R;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TransactionsFragment extends Fragment implements ConfirmListener, ActionListener {

    public static final String TAG = TransactionsFragment.class.getSimpleName();
    /**
     * Assigned in onAttach when the context is an Activity and again in onCreate. fetchData and
     * the dialogs use this field instead of calling getActivity().
     */
    public Activity activity = null;
    public UserSession session;
    public SwipeRefreshLayout refreshLayout;
    public ConfirmListener listener;
    public ActionListener adapterListener;
    public View rootView;
    public StickyListHeadersListView listView;
    public EkoTransactionAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new UserSession(getActivity());
        listener = this;
        adapterListener = this;
        // Stores this fragment in a static field of AppConstants, where other code can reach it.
        AppConstants.ipayServiceHolder = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ekoalltran, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
        // The adapter starts with whatever the shared list already holds, before the reply to the
        // request below arrives.
        adapter = new EkoTransactionAdapter(getActivity(), DataStore.accountDetailsList);
        listView.setAdapter(adapter);
        try {
            // Each view creation sends a request straight away. On this path the spinner is not
            // switched on, because fetchData never sets it to true.
            fetchData();
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchData();
                }
            });
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * When offline, stops the spinner and shows a warning dialog instead of sending. Any exception
     * is printed and recorded with Crashlytics under TAG and is not rethrown.
     */
    public void fetchData() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(activity)) {
                // The parameters are the session's API token and customer id, plus the format key
                // set to the json constant, sent to ekoHistoryUrl.
                Map<String, String> dataHolder = new HashMap<>();
                dataHolder.put(AppConstants.apiTokenKey, session.getUserApiToken());
                dataHolder.put(AppConstants.custIdKey, session.getCustomerId());
                dataHolder.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The reply comes back through onConfirm, because listener holds this fragment.
                AccountListResponseHandler.getInstance(activity).sendRequest(listener, AppConstants.ekoHistoryUrl, dataHolder);
            } else {
                refreshLayout.setRefreshing(false);
                SweetAlertDialog messageDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfirm(String type, String message) {
        try {
            // The spinner is stopped for every reply type, whether it succeeded or not.
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
            // "TD" and "ELSE" both rebuild the list. "ERROR" and every other type show message in
            // a warning dialog.
            if (type.equals("TD")) {
                // This if guards only the view lookup on the next line. The adapter is rebuilt and
                // set even when the list is empty or the activity is gone, and in that case
                // listView keeps its earlier value.
                if (getActivity() != null && DataStore.accountDetailsList.size() > 0)
                    listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                adapter = new EkoTransactionAdapter(getActivity(), DataStore.accountDetailsList);
                listView.setAdapter(adapter);
            } else if (type.equals("ERROR")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            } else {
                // "ELSE" repeats the "TD" rebuild and returns before the dialog code. Any type
                // other than "TD", "ERROR" or "ELSE" falls through to the warning dialog.
                if (type.equals("ELSE")) {
                    if (getActivity() != null && DataStore.accountDetailsList.size() > 0)
                        listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                    adapter = new EkoTransactionAdapter(getActivity(), DataStore.accountDetailsList);
                    listView.setAdapter(adapter);
                    return;
                }
                SweetAlertDialog messageDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            }
        } catch (Exception e) {
            // A null type or a missing view ends here. The failure is logged and recorded, and the
            // screen stays unchanged.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Ignores all three arguments and refetches the history.
     */
    @Override
    public void onAction(String action, String message, String id) {
        fetchData();
    }
}

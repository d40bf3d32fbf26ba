/*
 * Shows transaction history from AppStore.pendingRequests in a searchable, swipe-to-refresh list,
 * or a placeholder layout when that list is empty. When the list is built, loadBeneficiaries at
 * once posts the API token and session ID to SessionRequest's keep-alive URL. A swipe calls
 * refreshBeneficiaries, which also sends the remitter code to TransactionHistoryRequest. Both
 * requests use this fragment as listener, so every reply arrives in onConfirm. There, "RGH0"
 * rebuilds the adapter, "RGH1" shows a toast, and anything else shows a warning dialog.
 */
package app.rbl.beneficiary;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.beneficiary3.HistoryAdapter;
import app.bank.request.SessionRequest;
import app.bank.request.TransactionHistoryRequest;
import app.core.bank.store.AppStore;
import app.core.session.UserSession;

public class RgbBeneficiaryFragment extends Fragment implements ConfirmListener{

    public static final String TAG = RgbBeneficiaryFragment.class.getSimpleName();
    public HistoryAdapter adapter;
    public UserSession session;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Kept as a field so that onConfirm can look up the RecyclerView again when a reply arrives.
     */
    public View rootView;
    public EditText searchText;
    public ConfirmListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the soft keyboard when the screen opens, so the search box does not raise it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new UserSession(getActivity());
        listener = this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The list views and adapter are made only when pendingRequests has entries. Otherwise the
        // placeholder is shown, and adapter, searchText and refreshLayout stay null.
        if(AppStore.pendingRequests.size()>0){
            rootView = inflater.inflate(R.layout.fragment_rblbeneficiarieslist, container, false);
            searchText=(EditText) rootView.findViewById(R.id.searchtext);
            refreshLayout=rootView.findViewById(R.id.swirefersh);
            refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            RecyclerView view = rootView.findViewById(R.id.activity_listview);
            adapter = new HistoryAdapter(getActivity(),AppStore.pendingRequests,AppConstants.secondaryHelper,AppConstants.rblTabsListener);

            view.setHasFixedSize(true);

            RecyclerView.LayoutManager recyclerLayoutManager =
                    new LinearLayoutManager(getActivity());
            view.setLayoutManager(recyclerLayoutManager);
            view.setItemAnimator(new DefaultItemAnimator());
            view.setAdapter(adapter);

            searchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher reads the adapter field on each edit. After "RGH0" replaces the
                    // adapter, typing therefore filters the new one.
                    String text = searchText.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });

            try {
                // Sent once each time the view is created, before the refresh callback is set. Its
                // reply also arrives through onConfirm.
                loadBeneficiaries();
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshBeneficiaries();
                    }
                });
            }catch (Exception e){
                refreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        }else{
            rootView = inflater.inflate(R.layout.tab3_fragment, container, false);
        }
        return rootView;
    }

    /**
     * Unlike loadBeneficiaries, this sends RemitterCode as well. The reply is handled in
     * onConfirm, where "RGH0" rebuilds the list.
     */
    public void refreshBeneficiaries(){
        try {
            if(NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> data = new HashMap<>();
                data.put(AppConstants.apiTokenKey, session.getUserApiToken());
                data.put("SessionID", session.getRblSession());
                data.put("RemitterCode", session.getRblCustomer());
                data.put(AppConstants.formatKey, AppConstants.jsonKey);
                TransactionHistoryRequest.getInstance(getActivity()).fetchTransactions(listener, AppConstants.rblHistoryUrl, data);
            }else{
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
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



    public final void loadBeneficiaries(){
        try {
            // When offline, no request is sent and a warning dialog explains why.
            if(NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> data = new HashMap<>();
                data.put(AppConstants.apiTokenKey, session.getUserApiToken());
                data.put("SessionID", session.getRblSession());
                data.put(AppConstants.formatKey, AppConstants.jsonKey);
                // Sends only the token and session ID. The reply goes to the same listener as the
                // history request.
                SessionRequest.getInstance(getActivity()).submitSession(listener, AppConstants.rblKeepAliveUrl, data);
            }else{
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getActivity().getString(R.string.oops));
                messageDialog.setContentText(getActivity().getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm(String status, String message) {
        try {
            // The spinner is stopped for every reply, including the keep-alive reply.
            if(refreshLayout!=null) {
                refreshLayout.setRefreshing(false);
            }
            // Builds a new HistoryAdapter from the current AppStore.pendingRequests and attaches
            // it with a new layout manager, instead of reloading the old one. The adapter field is
            // replaced, so search text goes to the new adapter.
            if (status.equals("RGH0")) {

                RecyclerView view = rootView.findViewById(R.id.activity_listview);
                adapter = new HistoryAdapter(getActivity(),AppStore.pendingRequests,AppConstants.secondaryHelper,AppConstants.rblTabsListener);

                view.setHasFixedSize(true);

                RecyclerView.LayoutManager recyclerLayoutManager =
                        new LinearLayoutManager(getActivity());
                view.setLayoutManager(recyclerLayoutManager);
                view.setItemAnimator(new DefaultItemAnimator());
                view.setAdapter(adapter);
            }else if(status.equals("RGH1")){
                // Shows the server's message in a long toast instead of a dialog.
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }else if(status.equals("ERROR")){
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            }else{
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

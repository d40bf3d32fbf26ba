/*
 * Shows the remitter's beneficiaries from the shared DataStore.dmtBeneficiaryList in a
 * sticky-header list and fetches them again on request. In onCreate it registers itself as
 * AppConstants.beneficiaryListener, so other screens can call onSubmit, for example the create
 * form after a successful add. onSubmit and pull-to-refresh both send the fetch. Replies come back
 * to onConfirm, which stops the spinner and either rebuilds the adapter over the shared list or
 * shows a warning. The view first shows whatever the shared list already holds and does not fetch
 * on creation.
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
import app.core.listener.ConfirmListener;
import app.core.listener.SubmitListener;
import app.adapter.BeneficiaryAdapter;
import app.payment.request.BeneficiaryRequest;
import app.core.session.UserSession;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BeneficiaryListFragment extends Fragment implements ConfirmListener, SubmitListener {
    public static final String TAG = BeneficiaryListFragment.class.getSimpleName();
    public View rootView;
    /**
     * Set in onAttach and again in onCreate; used for the soft-input mode and for error dialogs in
     * onConfirm.
     */
    public Activity activity = null;
    public StickyListHeadersListView listView;
    public ConfirmListener responseListener;
    public SubmitListener callback;
    public UserSession session;
    public SwipeRefreshLayout swipeRefresh;

    public BeneficiaryListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is guarded, so a non-Activity context leaves the field null until onCreate sets
        // it.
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
        // Both fields point at this fragment: replies go to onConfirm, and the adapter is given
        // this fragment as its SubmitListener.
        responseListener = this;
        callback = this;

        // lets other screens ask this list to reload
        AppConstants.beneficiaryListener = BeneficiaryListFragment.this;
    }

    /**
     * The arguments are ignored; any call just refetches the list.
     */
    @Override
    public void onSubmit(String item, String key, String returnColName) {
        try {
            loadBeneficiaries();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_clbenelist, container, false);
        swipeRefresh = rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);

        // The adapter reads the shared static list as it stands, so the screen starts with the
        // last loaded data rather than fetching.
        BeneficiaryAdapter adapter = new BeneficiaryAdapter(getActivity(), DataStore.dmtBeneficiaryList, callback);
        listView.setAdapter(adapter);

        try {
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A pull uses the same fetch path as onSubmit; onConfirm is what stops
                            // the spinner.
                            refreshBeneficiaries(BeneficiaryListFragment.this);
                        }
                    }
            );
        } catch (Exception w){
            swipeRefresh.setRefreshing(false);
            w.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(w);
        }

        return rootView;
    }

    @Override
    public void onConfirm(String result, String message) {
        try {
            if (swipeRefresh != null){
                swipeRefresh.setRefreshing(false);
            }

            BeneficiaryAdapter adapter;
            // "BENE" and "ELSE" both rebuild the adapter over the shared list, picking up whatever
            // it holds now; "ERROR" shows the message; any other result leaves the list unchanged.
            if (result.equals("BENE")){
                listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                adapter = new BeneficiaryAdapter(getActivity(), DataStore.dmtBeneficiaryList, callback);
                listView.setAdapter(adapter);
            } else if (result.equals("ERROR")) {
                SweetAlertDialog dialogError = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialogError.setTitleText(getString(R.string.oops));
                dialogError.setContentText(message);
                dialogError.show();
            } else if (result.equals("ELSE")){
                listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                adapter = new BeneficiaryAdapter(getActivity(), DataStore.dmtBeneficiaryList, callback);
                listView.setAdapter(adapter);
            }
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sends only the token, the customer and the format; no progress dialog is shown, only the
     * swipe spinner when the user pulled.
     */
    public final void loadBeneficiaries() {
        try {
            if (NetworkUtils.ConnectivityChecker.isOnline(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.transfererKey, session.getCustomer());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                BeneficiaryRequest.getInstance(getActivity()).sendRequest(responseListener, AppConstants.dmtGetBeneficiariesUrl, params);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Static wrapper used by the refresh listener; equivalent to calling loadBeneficiaries on the
     * given fragment.
     */
    public static void refreshBeneficiaries(BeneficiaryListFragment fragment){
        fragment.loadBeneficiaries();
    }
}

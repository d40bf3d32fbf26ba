/*
 * Shows the shared recipient list in a sticky-header list, with a search box that filters it and
 * pull-to-refresh that asks the server for it again. The data lives in the static
 * DataStore.recipientList, and this fragment only reads it: once when the view is built, and again
 * in onConfirm, which rebuilds the adapter. If the list is empty when the view is created, a
 * different layout without the list, search box or refresh control is inflated. fetchData sends
 * the session's token and customer id to RecipientListHandler and passes this fragment as the
 * ConfirmListener.
 */
package app.beneficiary2;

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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.history.ui.BeneficiaryAdapter;
import app.net.response.RecipientListHandler;
import com.bravovo.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BeneficiariesFragment extends Fragment implements ConfirmListener {

    /**
     * Written to the crash log just before each exception this class records.
     */
    public static final String TAG = BeneficiariesFragment.class.getSimpleName();
    public UserSession session;
    public SwipeRefreshLayout refreshLayout;
    public StickyListHeadersListView listView;
    public BeneficiaryAdapter adapter;
    /**
     * Set to this fragment in onCreate and handed to the request handler, so replies come back
     * through onConfirm below.
     */
    public ConfirmListener listener;
    public EditText searchField;
    public View rootView;

    /**
     * Lets the anonymous TextWatcher reach the search field of the given fragment instance.
     */
    public static EditText getSearchField(BeneficiariesFragment beneficiariesFragment) {
        return beneficiariesFragment.searchField;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though a search field is
        // present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new UserSession(getActivity());
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is chosen once per view creation. With an empty list the tab2_fragment layout
        // is used, and refreshLayout, listView, adapter and searchField are not assigned here, so
        // swipe refresh and fetchData are not set up for that layout.
        if (DataStore.recipientList.size() > 0) {
            rootView = inflater.inflate(R.layout.fragment_ekoallbeneficiaries, container, false);
            searchField = rootView.findViewById(R.id.searchtext);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
            refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            listView = (StickyListHeadersListView) rootView.findViewById(R.id.activity_stickylistheaders_listview);
            // The same adapter construction is repeated in onConfirm when new data arrives.
            adapter = new BeneficiaryAdapter(getActivity(), DataStore.recipientList, AppConstants.secondaryHelper, AppConstants.primaryHelper);
            listView.setAdapter(adapter);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // After every edit the whole text is lower-cased with the device locale and
                    // passed to the adapter's filter. For example, typing "Ram" passes "ram".
                    adapter.filter(getSearchField(BeneficiariesFragment.this).getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
            // This try covers only the registration of the listener. Errors during an actual
            // refresh are caught inside fetchData.
            try {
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
        } else {
            rootView = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return rootView;
    }

    /**
     * Needs refreshLayout and session, so it only works after the full-list branch of onCreateView
     * has run. When the device is offline it stops the spinner and shows a warning dialog instead
     * of sending a request. Exceptions are printed and recorded with Crashlytics under TAG and are
     * not rethrown.
     */
    public void fetchData() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                // The spinner is turned on before the request is sent, and onConfirm turns it off
                // when the reply arrives.
                refreshLayout.setRefreshing(true);
                // The request parameters are the API token and customer id from the session, plus
                // the format key set to the json constant.
                Map<String, String> dataHolder = new HashMap<>();
                dataHolder.put(AppConstants.apiTokenKey, session.getUserApiToken());
                dataHolder.put(AppConstants.custIdKey, session.getCustomerId());
                dataHolder.put(AppConstants.formatKey, AppConstants.jsonKey);
                RecipientListHandler.getInstance(getActivity()).sendRequest(listener, AppConstants.ekoGetAllRecipientsUrl, dataHolder);
            } else {
                refreshLayout.setRefreshing(false);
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

    @Override
    public void onConfirm(String type, String message) {
        try {
            // The null check covers the empty-list layout, where refreshLayout was never assigned.
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
            // A type of "0" rebuilds the list from DataStore.recipientList and ignores message.
            // Any other type shows message in a warning dialog. A null type throws here and ends
            // up in the catch block.
            if (type.equals("0")) {
                // The list view is looked up again from rootView instead of reusing the field, and
                // a new adapter is built over the current shared list.
                listView = rootView.findViewById(R.id.activity_stickylistheaders_listview);
                adapter = new BeneficiaryAdapter(getActivity(), DataStore.recipientList, AppConstants.secondaryHelper, AppConstants.primaryHelper);
                listView.setAdapter(adapter);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            }
        } catch (Exception e) {
            // Failures are only logged, so the screen stays as it was and the spinner has already
            // been stopped.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

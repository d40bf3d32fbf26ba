/*
 * Shows the stored beneficiary list with a search box and pull-to-refresh, and asks a remitter
 * lookup request for fresh data. onCreateView inflates the list layout only when
 * BankStore.beneficiaries already has entries. Otherwise it inflates an alternative layout with no
 * search or refresh views. A swipe calls fetchBeneficiaries, which sends the request with this
 * fragment as the ConfirmListener. The reply arrives in onConfirm, which stops the spinner and
 * then either rebuilds the adapter from whatever BankStore.beneficiaries holds on "TXN" or shows a
 * warning dialog with the message.
 */
package app.dmr.beneficiary2;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;

import app.bank.store.BankStore;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.dmr.beneficiary.BeneficiaryAdapter;
import app.ipay.net.RemitterLookupRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BeneficiaryListFragment extends Fragment implements ConfirmListener{
    public static final String TAG = BeneficiaryListFragment.class.getSimpleName();

    public EditText searchText;
    public UserSession userSession;
    public BeneficiaryAdapter adapter;
    /**
     * Set to this fragment in onCreate and handed to the request, so replies arrive in onConfirm.
     */
    public ConfirmListener callback;
    /**
     * Stays null when the empty-list layout is inflated, which is why onConfirm checks it before
     * use.
     */
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the window gains focus, even though the list layout
        // holds an EditText; getActivity() is already attached at this point in the lifecycle.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        userSession=new UserSession(getActivity());
        callback=this;
    }

    @Override
    public void onConfirm(String cmd,String msg) {
        try {
            // Stops the spinner before any branch runs, so it ends on success and on every error
            // reply alike.
            if(swipeRefresh != null)
                swipeRefresh.setRefreshing(false);

            // "TXN" is the only success command; "ERROR" and any unrecognised command show the
            // same warning dialog with msg as its text.
            if (cmd.equals("TXN")) {
                // Replaces the adapter made in onCreateView with one over the current
                // BankStore.beneficiaries; the search watcher reads the adapter field, so later
                // typing filters this new adapter.
                adapter = new BeneficiaryAdapter(getActivity(), BankStore.beneficiaries, AppConstants.secondaryHelper,AppConstants.ipayTabsListener);
                ((RecyclerView) getView().findViewById(R.id.activity_listview)).setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else if (cmd.equals("ERROR")) {
                SweetAlertDialog dialog=new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString( R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
            }
            else {
                SweetAlertDialog dialog=new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString( R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
            }
        }catch (Exception e){e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);}
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate layout; make sure to set attachToRoot to false!
        View rootView=null;
        // The layout is chosen once, from the list size at view creation; with zero entries
        // tab2_fragment is shown and no search, refresh or adapter is set up.
        if(BankStore.beneficiaries.size() > 0 ) {
            rootView = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);
            searchText=(EditText) rootView.findViewById(R.id.searchtext);
            swipeRefresh = (SwipeRefreshLayout)rootView. findViewById(R.id.swirefersh);
            swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

            RecyclerView recyclerView = (RecyclerView)rootView. findViewById(R.id.activity_listview);
            adapter = new BeneficiaryAdapter(getActivity(), BankStore.beneficiaries, AppConstants.secondaryHelper,AppConstants.ipayTabsListener);
            // Tells RecyclerView that item changes never alter its own size, so it can skip
            // re-measuring itself on each update.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            searchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Lowercases the query in the device locale before filtering on every edit;
                    // typing "Ram" passes "ram" to filterBeneficiaries, and clearing the box
                    // passes "".
                    String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filterBeneficiaries(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                }
            });

            try {
                // A pull gesture is the only trigger for fetchBeneficiaries in this class; the
                // spinner it starts is stopped in onConfirm or in the offline branch.
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchBeneficiaries();
                    }
                });
            } catch (Exception e) {
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
        } else
        {
            rootView = inflater.inflate(R.layout.tab2_fragment, container, false);

        }
        return rootView;
    }

    public final void fetchBeneficiaries()
    {
        try
        {
            // No request is sent while offline, so no reply will reach onConfirm in that case.
            if(NetworkUtils.ConnectivityChecker.isConnected(getActivity()))
            {

                Map<String, String> params = new HashMap<String, String>();
                // Request body: the user's API token, the stored customer number under "mobile",
                // and the format key asking for JSON.
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("mobile", userSession.getIpayCustomer());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                RemitterLookupRequest mRequest = RemitterLookupRequest.getInstance(getActivity());
                // The lookup request object is shared, and the reply arrives later and
                // asynchronously through callback.
                mRequest.sendRequest(callback, AppConstants.ipayRemitterDetailsUrl,params);

            } else
            {
                // Stops the spinner started by the swipe, because without a request no callback
                // will stop it.
                swipeRefresh.setRefreshing(false);
                SweetAlertDialog dialog=new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString( R.string.oops));
                dialog.setContentText(getString( R.string.network_conn));
                dialog.show();
            }
        }catch (Exception e){e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);}

    }

}

/*
 * Shows the stored recipient list from BankStore.recipients with a search box and pull-to-refresh,
 * and asks a transaction history request for fresh data. onCreateView inflates the list layout
 * only when recipients already has entries; otherwise it inflates an alternative layout without
 * list, search or refresh views. A swipe calls fetchRemitterBeneficiaries, which sends the request
 * with this fragment as the listener. onConfirm then stops the spinner and acts on the command. On
 * "IPAYH0" it installs a new PayHistoryAdapter over the current recipients, on "IPAYH1" it shows
 * msg as a toast, and on anything else it shows a warning dialog.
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
import android.widget.Toast;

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
import app.dmr.beneficiary.PayHistoryAdapter;
import app.ipay.net.TransactionHistoryRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RemitterBeneficiaryFragment extends Fragment implements ConfirmListener{
    public static final String TAG = RemitterBeneficiaryFragment.class.getSimpleName();

    public EditText searchText;
    /**
     * Kept as a field because onConfirm installs the rebuilt adapter on it; it is only assigned
     * when the list layout is inflated.
     */
    public RecyclerView recyclerView;
    public UserSession userSession;
    public PayHistoryAdapter adapter;
    /**
     * Set to this fragment in onCreate and passed to the request, so the reply comes back through
     * onConfirm.
     */
    public ConfirmListener callback;
    /**
     * Null when the empty-list layout was chosen, hence the null check in onConfirm.
     */
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the window gains focus, although the list layout
        // contains the search EditText.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        userSession=new UserSession(getActivity());
        callback=this;
    }

    @Override
    public void onConfirm(String cmd,String msg) {
        try {
            // Stopping the spinner first means it ends whatever command the reply carries.
            if(swipeRefresh != null)
                swipeRefresh.setRefreshing(false);

            // "IPAYH0" is the command that reloads the list; "IPAYH1" only shows its message as a
            // long toast and leaves the list as it is.
            if (cmd.equals("IPAYH0")) {
                // A fresh adapter over whatever BankStore.recipients holds now; the search watcher
                // reads the adapter field, so later typing filters this one.
                adapter =new PayHistoryAdapter(getActivity(), BankStore.recipients, AppConstants.secondaryHelper,AppConstants.ipayTabsListener);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
            } else if (cmd.equals("IPAYH1")){
                Toast.makeText(getActivity(),msg, Toast.LENGTH_LONG).show();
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
        // Decided once at view creation: with zero recipients tab3_fragment is shown and search,
        // refresh and the list are never set up.
        if(BankStore.recipients.size() > 0 ) {
            rootView = inflater.inflate(R.layout.fragment_ipaybeneficiarieslist, container, false);
            searchText=(EditText) rootView.findViewById(R.id.searchtext);
            swipeRefresh = (SwipeRefreshLayout)rootView. findViewById(R.id.swirefersh);
            swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
            adapter =new PayHistoryAdapter(getActivity(), BankStore.recipients, AppConstants.secondaryHelper,AppConstants.ipayTabsListener);
            // Lets RecyclerView skip re-measuring itself when items change, since its size does
            // not depend on the items.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            searchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The query is lowercased in the device locale on every edit, so typing "ABC"
                    // passes "abc" to adapter.filter.
                    String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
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
                // A pull gesture is the only trigger for fetchRemitterBeneficiaries here; its
                // spinner is stopped in onConfirm or in the offline branch.
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchRemitterBeneficiaries();
                    }
                });
            } catch (Exception e) {
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
        } else
        {
            rootView = inflater.inflate(R.layout.tab3_fragment, container, false);

        }
        return rootView;
    }

    public void fetchRemitterBeneficiaries()
    {
        try
        {
            // Offline, no request is sent and onConfirm will not be called.
            if(NetworkUtils.ConnectivityChecker.isConnected(getActivity()))
            {

                Map<String, String> params = new HashMap<String, String>();
                // Request body: the API token, the stored customer number under "remitter_id", and
                // the format key asking for JSON.
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("remitter_id", userSession.getIpayCustomer());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                TransactionHistoryRequest mRequest = TransactionHistoryRequest.getInstance(getActivity());
                // The history request object is shared, and the reply arrives later and
                // asynchronously through callback.
                mRequest.sendRequest(callback, AppConstants.ipayHistoryUrl,params);

            } else
            {
                // Stops the swipe spinner, because without a request no callback will stop it.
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

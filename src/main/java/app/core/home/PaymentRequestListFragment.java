package app.core.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import java.util.HashMap;
import java.util.Map;

import app.api.PaymentRequestApi;
import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.SubmitListener;
import app.core.session.UserSession;
import app.history.ui.MyRequestAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * PaymentRequestActivity's second tab: the user's own payment requests, each with a delete.
 * Reloads when a request is deleted here or made on the first tab.
 */
public class PaymentRequestListFragment extends Fragment implements ConfirmListener, SubmitListener, AppConstants.RefreshListener {
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_requestlist, container, false);
        recyclerView = view.findViewById(R.id.activity_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AppConstants.refreshListener = this;
        loadRequests();
        return view;
    }

    public void loadRequests() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.apiTokenKey, new UserSession(getContext()).getUserApiToken());
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        PaymentRequestApi.getInstance(getContext()).sendRequest(this, AppConstants.myPaymentRequestsUrl, params);
    }

    @Override
    public void onConfirm(String tag, String message) {
        if (!isAdded()) return;
        if (tag.equals("REQ") || tag.equals("ELSE")) {
            recyclerView.setAdapter(new MyRequestAdapter(getContext(), DataStore.paymentRequests, this));
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(requireContext(), SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(message);
            dialog.show();
        }
    }

    @Override
    public void onSubmit(String first, String second, String third) {
        loadRequests();
    }

    @Override
    public void onRefresh(Object first, Object second, Object third) {
        loadRequests();
    }

    @Override
    public void onDestroyView() {
        if (AppConstants.refreshListener == this) AppConstants.refreshListener = null;
        super.onDestroyView();
    }
}

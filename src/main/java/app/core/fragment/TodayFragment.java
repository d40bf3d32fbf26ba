package app.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovo.R;
import com.bravovo.adapter.ReportData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.api.OutstandingRequest;
import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The FOS report's TODAY tab: the outstanding report of credits given today. */
public class TodayFragment extends Fragment implements ConfirmListener {
    public View view;

    /** The report's first and last date; empty for all dates. */
    public String reportDate() {
        return new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_out, container, false);
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.apiTokenKey, new UserSession(getContext()).getUserApiToken());
        params.put(AppConstants.dateFromKey, reportDate());
        params.put(AppConstants.dateToKey, reportDate());
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        OutstandingRequest.getInstance(getContext()).request(this, AppConstants.outstandingUrl, params);
        return view;
    }

    @Override
    public void onConfirm(String tag, String message) {
        if (!isAdded()) return;
        if (tag.equals("OUT")) {
            ((TextView) view.findViewById(R.id.totalamtgiven)).setText(DataStore.outstandingTotals.getGiven());
            ((TextView) view.findViewById(R.id.totalamtreceived)).setText(DataStore.outstandingTotals.getReceived());
            ((TextView) view.findViewById(R.id.totalamtoutstanding)).setText(DataStore.outstandingTotals.getOutstanding());
            StickyListHeadersListView list = view.findViewById(R.id.activity_stickylistheaders_listview);
            list.setAdapter(new ReportData(requireActivity(), DataStore.outstandingMembers, reportDate(), reportDate()));
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(requireContext(), SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(message);
            dialog.show();
        }
    }
}

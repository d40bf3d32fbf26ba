package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovo.R;

import java.util.List;

import app.config.AppConstants;
import app.payment.model.TransactionItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/** The Clare customer's transfers (beneficiary, amount, status, RRN), headed by status. */
public class TransferAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Activity activity;
    private final List<TransactionItem> transfers;

    public TransferAdapter(Activity activity, List<TransactionItem> transfers) {
        this.activity = activity;
        this.transfers = transfers;
    }

    @Override
    public int getCount() {
        return transfers.size();
    }

    @Override
    public Object getItem(int position) {
        return transfers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(activity).inflate(R.layout.list_cltransfer, parent, false);
        TransactionItem transfer = transfers.get(position);
        ((TextView) view.findViewById(R.id.bene_name)).setText(transfer.getAcName() + " " + transfer.getAcNo());
        ((TextView) view.findViewById(R.id.amt)).setText(AppConstants.rupeePrefix + transfer.getAmount());
        ((TextView) view.findViewById(R.id.rrn)).setText(transfer.getRrn());
        ((TextView) view.findViewById(R.id.time)).setText(transfer.getTimestamp());
        return view;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(activity).inflate(R.layout.list_out_header, parent, false);
        ((TextView) view.findViewById(R.id.header)).setText(transfers.get(position).getStatus());
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        return transfers.get(position).getStatus().hashCode();
    }
}

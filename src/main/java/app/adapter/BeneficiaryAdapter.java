package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovo.R;
import com.bravovo.clare.clareactivity.ClareTransferActivity;

import java.util.List;

import app.config.AppConstants;
import app.core.listener.SubmitListener;
import app.payment.model.BeneficiaryItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/** The Clare customer's beneficiaries, headed by bank; a row's transfer button opens ClareTransferActivity. */
public class BeneficiaryAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Activity activity;
    private final List<BeneficiaryItem> beneficiaries;

    public BeneficiaryAdapter(Activity activity, List<BeneficiaryItem> beneficiaries, SubmitListener listener) {
        this.activity = activity;
        this.beneficiaries = beneficiaries;
    }

    @Override
    public int getCount() {
        return beneficiaries.size();
    }

    @Override
    public Object getItem(int position) {
        return beneficiaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(activity).inflate(R.layout.list_clbene, parent, false);
        final BeneficiaryItem beneficiary = beneficiaries.get(position);
        ((TextView) view.findViewById(R.id.bene_name)).setText(beneficiary.getAcName());
        ((TextView) view.findViewById(R.id.bene_account)).setText(beneficiary.getAcNo().isEmpty() ? beneficiary.getUpiHandle() : beneficiary.getAcNo());
        ((TextView) view.findViewById(R.id.bene_ifsc)).setText(beneficiary.getIfsc());
        view.findViewById(R.id.bene_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent transfer = new Intent(activity, ClareTransferActivity.class);
                transfer.putExtra(AppConstants.bidKey, beneficiary.getId());
                transfer.putExtra(AppConstants.ekoAccountNameKey, beneficiary.getAcName());
                transfer.putExtra(AppConstants.ekoAccountNoKey, beneficiary.getAcNo());
                transfer.putExtra(AppConstants.ekoIfscKey, beneficiary.getIfsc());
                transfer.putExtra(AppConstants.mobKey, beneficiary.getMobile());
                transfer.putExtra(AppConstants.bankNameKey, beneficiary.getBankName());
                activity.startActivity(transfer);
            }
        });
        return view;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(activity).inflate(R.layout.list_out_header, parent, false);
        ((TextView) view.findViewById(R.id.header)).setText(beneficiaries.get(position).getBankName());
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        return beneficiaries.get(position).getBankName().hashCode();
    }
}

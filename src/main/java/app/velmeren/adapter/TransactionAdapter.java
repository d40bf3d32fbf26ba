/*
 * Shows transaction history in a RecyclerView, one TransactionInfo per row, with its ids,
 * date-time, amount, status, reinitiate flag, beneficiary account number, original id and remark.
 * A reinitiate button is visible only on rows whose status is exactly FAILED. Tapping it opens
 * SPReTransferActivity with the agent transaction id and amount read from DataStore.ifscList at
 * the same position. The adapter sends no requests of its own.
 */
package app.velmeren.adapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;
import com.bravovo.velmeren.sptransfer.SPReTransferActivity;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.session.UserSession;
import app.core.remittance.model.TransactionInfo;


import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionHolder> {

    /**
     * Written to the Crashlytics log just before each recorded exception from this adapter.
     */
    public static final String TAG = "b";
    public final Context context;
    public ProgressDialog progressDialog;
    public List<TransactionInfo> transactions;

    public TransactionAdapter(Context context, List<TransactionInfo> transactions) {
        this.context = context;
        this.transactions = transactions;
        new UserSession(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sptranshistory, parent, false);
        return new TransactionHolder(childView);
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        try {
            // Skips binding when the list is empty; otherwise position comes from RecyclerView and
            // stays below getItemCount.
            if (transactions.size() > 0 && transactions != null) {
                holder.mrTransIdText.setText("MrTransId : " + transactions.get(position).getMrTransId());
                holder.topupTransIdText.setText("TopupTransId : " + transactions.get(position).getTopupTransId());
                holder.transDateTimeText.setText("TransDateTime : " + transactions.get(position).getTransDateTime());
                // The amount follows AppConstants.rupeePrefix, so an amount of 500 shows as Amount
                // : followed by that prefix and 500.
                holder.amountText.setText("Amount : " + AppConstants.rupeePrefix + transactions.get(position).getAmount());
                holder.statusText.setText("Status : " + transactions.get(position).getStatus());
                holder.reinitiateText.setText("Reinitiate : " + transactions.get(position).getReinitiate());
                holder.benefAccNoText.setText("BenefAccNo : " + transactions.get(position).getBenefAccNo());
                holder.originalTransIdText.setText("OriginalTransId : " + transactions.get(position).getOriginalTransId());
                holder.remarkText.setText("Remark : " + transactions.get(position).getRemark());
                // equals is case-sensitive, so only the exact text FAILED shows the button. Both
                // branches set visibility because holders are recycled; without GONE, a reused row
                // would keep the button from an earlier FAILED row. A null status throws, and the
                // catch leaves the visibility from the previous binding.
                if (transactions.get(position).getStatus().equals("FAILED")) {
                    holder.reinitiateButton.setVisibility(View.VISIBLE);
                } else {
                    holder.reinitiateButton.setVisibility(View.GONE);
                }
                holder.reinitiateButton.setTag(position);
            }
        } catch (Exception e) {
            // A failure while binding is logged and recorded instead of thrown, so one bad row
            // does not crash the list.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Caches each row's views and listens only for taps on the reinitiate button.
     */
    public class TransactionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mrTransIdText;
        public TextView topupTransIdText;

        public TextView transDateTimeText;
        public TextView amountText;

        public TextView statusText;
        public TextView reinitiateText;

        public TextView benefAccNoText;
        public TextView originalTransIdText;

        public TextView remarkText;
        public TextView reinitiateButton;

        public TransactionHolder(View itemView) {
            super(itemView);
            mrTransIdText = itemView.findViewById(R.id.MrTransId);
            topupTransIdText = itemView.findViewById(R.id.TopupTransId);
            transDateTimeText = itemView.findViewById(R.id.TransDateTime);
            amountText = itemView.findViewById(R.id.Amount);
            statusText = itemView.findViewById(R.id.Status);
            reinitiateText = itemView.findViewById(R.id.Reinitiate);
            benefAccNoText = itemView.findViewById(R.id.BenefAccNo);
            originalTransIdText = itemView.findViewById(R.id.OriginalTransId);
            remarkText = itemView.findViewById(R.id.Remark);
            reinitiateButton = itemView.findViewById(R.id.re_initi);
            // Only re_initi gets this listener, so onClick's switch needs just that one case.
            itemView.findViewById(R.id.re_initi).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.re_initi:
                        Intent intent = new Intent(context, SPReTransferActivity.class);
                        // The agent id and amount come from DataStore.ifscList at this position
                        // rather than from transactions, so that list must line up row for row
                        // with this adapter's data. getAdapterPosition is -1 for a row that is no
                        // longer bound, and any exception from the lookup is caught and recorded
                        // below without opening a screen.
                        intent.putExtra(AppConstants.agentKey, DataStore.ifscList.get(getAdapterPosition()).getAgentTransId());
                        intent.putExtra(AppConstants.amtKey, DataStore.ifscList.get(getAdapterPosition()).getAmount());
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}

package app.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.data.Bank;

import java.util.List;

import p.g0.d.k_2;

import app.resource.ids.LayoutIds;
import app.resource.ids.ViewIds;

/**
 * Bank list adapter.
 */
public final class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {
    public List<Bank> banks;
    public final OnBankItemClickListener onBankItemClickListener;

    public BankListAdapter(Context context, List<Bank> banks, OnBankItemClickListener onBankItemClickListener) {
        super();
        k_2.e(context, "context");
        k_2.e(banks, "banks");
        k_2.e(onBankItemClickListener, "onBankItemClickListener");
        this.banks = banks;
        this.onBankItemClickListener = onBankItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.banks.size();
    }

    /**
     * On bind view holder.
     *
     * @param holder   the holder
     * @param position the position
     */
    @Override
    public void onBindViewHolder(BankListAdapter.BankViewHolder holder, final int position) {
        k_2.e(holder, "holder");
        final Bank bank = this.banks.get(position);
        holder.getNameTextView().setText(bank.getBank_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BankListAdapter.this.onBankItemClickListener.onBankItemClicked(bank);
            }
        });
    }

    /**
     * On create view holder bank view holder.
     *
     * @param parent   the parent
     * @param viewType the view type
     */
    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        k_2.e(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        boolean attachToRoot = false;
        String message = "view";
        View view = inflater.inflate(LayoutIds.item_bank_selection, parent, attachToRoot);
        k_2.d(view, message);
        return new BankViewHolder(view);
    }

    /**
     * Update banks.
     *
     * @param filteredBanks the filtered banks
     */
    public final void updateBanks(List<Bank> filteredBanks) {
        k_2.e(filteredBanks, "filteredBanks");
        this.banks = filteredBanks;
        this.notifyDataSetChanged();
    }

    /**
     * The type Bank view holder.
     */
    public static final class BankViewHolder extends RecyclerView.ViewHolder {

        /**
         * Gets name text view.
         *
         * @return the name text view
         */
        public final TextView getNameTextView() {
            return this.nameTextView;
        }

        public BankViewHolder(View view) {
            super(view);
            k_2.e(view, "itemView");
            k_2.d(view.findViewById(ViewIds.bankImageView), "itemView.bankImageView");
            View nameView = view.findViewById(ViewIds.bankNameTextView);
            k_2.d(nameView, "itemView.bankNameTextView");
            this.nameTextView = (TextView) nameView;
        }

        public TextView nameTextView;
    }

    /**
     * The interface On bank item click listener.
     */
    public interface OnBankItemClickListener {
        /**
         * On bank item clicked.
         *
         * @param bank the bank
         */
        void onBankItemClicked(Bank bank);
    }
}

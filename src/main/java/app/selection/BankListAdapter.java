/*
 * Feeds a RecyclerView from a list of Bank objects. onCreateViewHolder inflates one row layout per
 * holder, onBindViewHolder writes the bank name into that row and attaches a click handler, and
 * each click passes the bound bank to the listener given at construction. updateBanks swaps in a
 * new list and redraws every row.
 */
package app.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.data.Bank;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.resource.ids.LayoutIds;
import app.resource.ids.ViewIds;

/**
 * Bank list adapter.
 */
public final class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {
    /**
     * Not final, so updateBanks can replace it; getItemCount and onBindViewHolder always read
     * whichever list is current.
     */
    public List<Bank> banks;
    public final OnBankItemClickListener onBankItemClickListener;

    /**
     * Each null argument throws from Intrinsics before any field is assigned; the context is only
     * checked, not kept.
     */
    public BankListAdapter(Context context, List<Bank> banks, OnBankItemClickListener onBankItemClickListener) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(banks, "banks");
        Intrinsics.checkNotNullParameter(onBankItemClickListener, "onBankItemClickListener");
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
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The bank is captured as a final local so the handler reports the item bound at this
        // moment; when the recycled holder is bound again, its listener is replaced with one for
        // the new item.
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
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the parent only supplies layout parameters; RecyclerView
        // adds the row to itself.
        boolean attachToRoot = false;
        String message = "view";
        View view = inflater.inflate(LayoutIds.item_bank_selection, parent, attachToRoot);
        Intrinsics.checkNotNullExpressionValue(view, message);
        return new BankViewHolder(view);
    }

    /**
     * Update banks.
     *
     * @param filteredBanks the filtered banks
     */
    public final void updateBanks(List<Bank> filteredBanks) {
        Intrinsics.checkNotNullParameter(filteredBanks, "filteredBanks");
        this.banks = filteredBanks;
        // A full refresh that rebinds every visible row from the new list, with no per-item change
        // animation.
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

        /**
         * If either view is missing from the inflated row layout, findViewById returns null and
         * the Intrinsics check throws here.
         */
        public BankViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            // The image view is only checked for presence; no reference to it is stored.
            Intrinsics.checkNotNullExpressionValue(view.findViewById(ViewIds.bankImageView), "itemView.bankImageView");
            View nameView = view.findViewById(ViewIds.bankNameTextView);
            Intrinsics.checkNotNullExpressionValue(nameView, "itemView.bankNameTextView");
            this.nameTextView = (TextView) nameView;
        }

        /**
         * Set once in the constructor and read during binding through getNameTextView.
         */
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

package app.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConstants;
import app.core.model.ProfileInfo;

/**
 * Rows of the account statement (main and DMR wallet) for the dates asked: summary, credit, debit,
 * balance and time, with a text filter over the summary.
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.RowHolder> {
    private final Activity activity;
    private final List<ProfileInfo> allRows;
    private final List<ProfileInfo> rows = new ArrayList<>();

    public AccountAdapter(Activity activity, List<ProfileInfo> rows, String fromDate, String toDate) {
        this.activity = activity;
        this.allRows = new ArrayList<>(rows);
        this.rows.addAll(rows);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(activity).inflate(R.layout.list_account, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ProfileInfo row = rows.get(position);
        holder.summary.setText(row.getAddress());
        holder.credit.setText(AppConstants.rupeePrefix + row.getFirstName());
        holder.debit.setText(AppConstants.rupeePrefix + row.getLastName());
        holder.balance.setText(AppConstants.rupeePrefix + row.getMobile());
        holder.time.setText(row.getPincode());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /** Keeps the rows whose summary holds the text (lower case). */
    public void filter(String text) {
        rows.clear();
        for (ProfileInfo row : allRows) {
            if (text.isEmpty() || row.getAddress().toLowerCase().contains(text)) rows.add(row);
        }
        notifyDataSetChanged();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView summary, credit, debit, balance, time;

        RowHolder(View view) {
            super(view);
            summary = view.findViewById(R.id.statement_summary);
            credit = view.findViewById(R.id.statement_credit);
            debit = view.findViewById(R.id.statement_debit);
            balance = view.findViewById(R.id.statement_balance);
            time = view.findViewById(R.id.statement_time);
        }
    }
}

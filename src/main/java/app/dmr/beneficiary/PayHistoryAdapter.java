/*
 * Shows payment history entries in a RecyclerView, lets the user narrow them with a text filter
 * and share one entry as plain text. Each entry is a Recipient whose fields are reused: city shows
 * as bank and transfer type, pincode as account number, state as IFSC, mobile as amount, name as
 * transaction id, address as status and email as timestamp. The constructor snapshots the given
 * list into allItems. filter rebuilds the live items list from that snapshot, and binding,
 * counting and sharing all read items. Timestamps are reformatted from an ISO-style pattern to
 * day-month-year with a 12-hour clock.
 */
package app.dmr.beneficiary;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.bank.model.Recipient;
import app.config.AppConstants;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as a ConfirmListener, where a confirmation only closes the progress dialog.
 */
public class PayHistoryAdapter extends RecyclerView.Adapter<PayHistoryAdapter.ViewHolder> implements ConfirmListener {

    /**
     * Prefix written to the Crashlytics log before each recorded exception.
     */
    public static final String TAG = "b";
    public final Context context;
    /**
     * Same list object the caller passed in, so filter clears and refills the caller's list too;
     * every position used in binding and sharing indexes into it.
     */
    public List<Recipient> items;
    /**
     * Copy taken once in the constructor and read by filter, so entries the caller adds to its
     * list later are dropped the next time filter runs.
     */
    public List<Recipient> allItems;
    public List<Recipient> backupItems;
    /**
     * Built non-cancelable so a back press cannot close it; dismissProgress is what closes it.
     */
    public ProgressDialog progressDialog;

    /**
     * The two ResultListener arguments, the session and the inflater built here are not kept in
     * any field.
     */
    public PayHistoryAdapter(Context context, List<Recipient> recipients, ResultListener resultListener, ResultListener resultListener2) {
        this.context = context;
        this.items = recipients;
        UserSession preferenceManager = new UserSession(this.context);
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allItems = new ArrayList<>();
        // Copied before any filtering, while items still holds every entry.
        this.allItems.addAll(this.items);
        this.backupItems = new ArrayList<>();
        this.backupItems.addAll(this.items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_ipayhistory, viewGroup, false));
    }

    // Keeps the entries whose status, bank, IFSC, account, transaction id or amount contain the text
    public void filter(String text) {
        try {
            String charText = text.toLowerCase(Locale.getDefault());
            // Clearing first and refilling from allItems means repeated calls never compound; each
            // run starts from the full snapshot.
            items.clear();
            // An empty query restores every entry in snapshot order.
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                // Fields are checked in turn and the first match adds the entry, so an entry
                // matching several fields appears only once. For example, the text "Fail" becomes
                // "fail" and keeps any entry whose address, shown as status, is "FAILED".
                for (Recipient wu : allItems) {
                    if (wu.getAddress().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wu);
                    } else if (wu.getCity().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wu);
                    } else if (wu.getState().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wu);
                    } else if (wu.getPincode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wu);
                    } else if (wu.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wu);
                    } else if (wu.getMobile().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wu);
                    }
                }
            }
            // Redraws the whole list because the position of any row may have changed.
            notifyDataSetChanged();
        } catch (Exception e) {
            // A failure such as a null field is logged and reported instead of being thrown to the
            // caller.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        try {
            if (items.size() > 0 && items != null) {
                // Bank name and transfer type both show the city field.
                viewHolder.bankName.setText(items.get(i).getCity());
                viewHolder.accountNumber.setText(items.get(i).getPincode());
                viewHolder.ifsc.setText(items.get(i).getState());
                viewHolder.transferType.setText(items.get(i).getCity());
                // Amount is the mobile field with the rupee prefix joined as text; no number
                // formatting is applied.
                viewHolder.amount.setText(AppConstants.rupeePrefix + items.get(i).getMobile());
                viewHolder.transactionId.setText(items.get(i).getName());
                try {
                    // Status matching is exact and case-sensitive; only SUCCESS, PENDING and
                    // FAILED get their own colour, and anything else is black.
                    if (items.get(i).getAddress().equals("SUCCESS")) {
                        viewHolder.status.setTextColor(Color.parseColor("#8BC34A"));
                        viewHolder.status.setText(items.get(i).getAddress());
                    } else if (items.get(i).getAddress().equals("PENDING")) {
                        viewHolder.status.setTextColor(Color.parseColor("#03A9F4"));
                        viewHolder.status.setText(items.get(i).getAddress());
                    } else if (items.get(i).getAddress().equals("FAILED")) {
                        viewHolder.status.setTextColor(Color.parseColor("#F44336"));
                        viewHolder.status.setText(items.get(i).getAddress());
                    } else {
                        viewHolder.status.setTextColor(Color.BLACK);
                        viewHolder.status.setText(items.get(i).getAddress());
                    }

                    // The literal text "null" marks a missing timestamp and is shown as it is.
                    if (!items.get(i).getEmail().equals("null")) {
                        // Parsing uses the default locale and time zone; text not in this pattern
                        // throws and falls to the catch, which shows the raw text.
                        Date sourceDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(i).getEmail());
                        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        viewHolder.timestamp.setText(s.format(sourceDate));
                    } else {
                        viewHolder.timestamp.setText(items.get(i).getEmail());
                    }
                    // The tag holds the position the row was bound at.
                    viewHolder.shareButton.setTag(i);
                } catch (Exception ex) {
                    // When parsing fails, the raw timestamp text is shown in place of a formatted
                    // date.
                    viewHolder.timestamp.setText(items.get(i).getEmail());
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public int getItemCount() {
        // Count follows the filtered list, not allItems.
        return items.size();
    }

    @Override
    public void onConfirm(String type, String message) {
        try {
            // Dismissing is the only effect of a confirmation; type and message are ignored.
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void dismissProgress() {
        // Checked so that calling it while the dialog is hidden does nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Inner, non-static class so its click handler can read the adapter's items and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView bankName, accountNumber, ifsc, amount, status, transactionId, transferType, timestamp;
        public ImageView shareButton;

        public ViewHolder(View view) {
            super(view);
            bankName = (TextView) view.findViewById(R.id.bank);
            accountNumber = (TextView) view.findViewById(R.id.accountnumber);
            ifsc = (TextView) view.findViewById(R.id.ifsc);
            amount = (TextView) view.findViewById(R.id.amt);
            status = (TextView) view.findViewById(R.id.status);
            transactionId = (TextView) view.findViewById(R.id.tranid);
            transferType = (TextView) view.findViewById(R.id.transfertype);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            shareButton = (ImageView) view.findViewById(R.id.share);
            // The listener is set once when the holder is created, not on each bind.
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Only the share icon is registered, and the id check keeps any other view from
                // starting a share.
                if (v.getId() == R.id.share) {
                    try {
                        // Labels match what the row shows. getAdapterPosition gives the row's
                        // current position, which stays right after filter changes the list; if
                        // the row is no longer in the list, the position is invalid, get throws
                        // and the toast below is shown.
                        String shareBody =
                                AppConstants.bankNameLabel + items.get(getAdapterPosition()).getCity() + "\n" +
                                        AppConstants.bankAccountNumberLabel + items.get(getAdapterPosition()).getPincode() + "\n" +
                                        AppConstants.bankIfscLabel + items.get(getAdapterPosition()).getState() + "\n" +
                                        AppConstants.statusLabel + items.get(getAdapterPosition()).getAddress() + "\n" +
                                        AppConstants.amountLabel + AppConstants.rupeePrefix + items.get(getAdapterPosition()).getMobile() + "\n" +
                                        AppConstants.transIdLabel + items.get(getAdapterPosition()).getName() + "\n" +
                                        AppConstants.timestampLabel + formatTimestamp(items.get(getAdapterPosition()).getEmail()) + "\n";
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // The chooser lets the user pick the target app each time.
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    } catch (Exception e) {
                        // A short centred toast with a generic retry message.
                        Toast custom = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        custom.setGravity(Gravity.CENTER, 0, 0);
                        custom.show();
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    }

    public final String formatTimestamp(String timestamp) {
        try {
            // Uses the same patterns as onBindViewHolder.
            Date sourceDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(timestamp);
            SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return s.format(sourceDate);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // On any parse failure, including the text "null", the input comes back unchanged.
        return timestamp;
    }
}

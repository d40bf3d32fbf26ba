/*
 * Shows ReportRecord transactions in a RecyclerView and narrows them by a search string. The
 * constructor keeps the caller's list as items and copies it into allItems; filter empties items,
 * refills it from that copy and notifies the adapter, so allItems must hold the full set when
 * filtering starts. onCreateViewHolder inflates list_transaction into a TransactionHolder, and
 * onBindViewHolder writes the record's fields into its TextViews, reformatting the title as a time
 * when the session's timestamp value allows it.
 */
package app.history.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import app.core.model.ReportRecord;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for displaying transaction records in a RecyclerView.
 *
 * Each item shows provider name, mobile number, amount, OP transaction ID, status, request ID,
 * transaction ID and transaction time. Supports live filtering via {@link #filter(String)}.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionHolder> {

    public static final String TAG = "o";

    /** Transaction records currently shown in the list (may be a filtered subset) */
    public List<ReportRecord> items;
    /** Full unfiltered list the filter works from */
    public List<ReportRecord> allItems;
    public final Context context;
    public UserSession prefs;
    public ProgressDialog progressDialog;

    /** Clears and re-adds from {@link #allItems} based on whether {@code charText} matches various fields. */
    public void filter(String charText) {
        try {
            // Lower-cases with the device locale, the same locale fieldMatches applies to each
            // field, so matching ignores case; a null charText throws here, before the clear, and
            // the catch leaves items untouched.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing items also clears the caller's list, since the constructor stored that same
            // reference; allItems is the separate copy the rows are restored from.
            items.clear();
            // An empty query restores every record from allItems.
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                for (ReportRecord wp : allItems) {
                    // The else-if chain adds a record at most once even when several fields match;
                    // for the query "alp", a record whose author is "Alpha" is added by the third
                    // test and the later tests are skipped.
                    if (fieldMatches(wp.getDescription(), charText)) {
                        items.add(wp);
                    } else if (fieldMatches(wp.getCreatedAt(), charText)) {
                        items.add(wp);
                    } else if (fieldMatches(wp.getAuthor(), charText)) {
                        items.add(wp);
                    } else if (fieldMatches(wp.getRegion(), charText)) {
                        items.add(wp);
                    } else if (fieldMatches(wp.getRemarks(), charText)) {
                        items.add(wp);
                    } else if (fieldMatches(wp.getCode(), charText)) {
                        items.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private static boolean fieldMatches(String field, String charText) {
        // A null field counts as no match instead of throwing, so records with missing fields are
        // just left out of the results.
        return field != null && field.toLowerCase(Locale.getDefault()).contains(charText);
    }

    /**
     * @param context Activity context
     * @param objects Initial list of transaction records
     */
    public TransactionAdapter(Context context, List<ReportRecord> objects) {
        this.context = context;
        items = objects;
        // Read on every bind for its timestamp value, which decides whether the title is parsed.
        prefs = new UserSession(this.context);
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<ReportRecord>();
        // The snapshot is taken once; records the caller adds to its list afterwards are not in
        // allItems and are dropped by the next filter call.
        allItems.addAll(items);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Binds each {@link ReportRecord} fields to the corresponding {@link TextView}s in the item layout. */
    @Override
    public void onBindViewHolder(TransactionHolder holder, final int pos) {
        try {
            if (items.size() > 0 && items != null) {
                holder.providerName.setText("Provider Name : " + items.get(pos).getAuthor());
                holder.mobileNo.setText("Mobile Number : " + items.get(pos).getCreatedAt());
                holder.amount.setText("Recharge Amount : " + items.get(pos).getDescription());
                holder.opTransId.setText("OP Trans. ID : " + items.get(pos).getCategory());
                holder.transStatus.setText("Transaction Status : " + items.get(pos).getRegion());
                holder.reqId.setText("Req. ID : " + items.get(pos).getRemarks());
                holder.transId.setText("Trans. ID : " + items.get(pos).getCode());
                try {
                    // Whether parsing runs depends on the session's timestamp value, not on the
                    // record's own title; a title that does not fit the input pattern throws from
                    // parse, and the catch shows it raw.
                    if (!prefs.getTimeStamp().equals("null")) {
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        // The output gives the short weekday name, the day, the full month name,
                        // the year and a 24-hour time.
                        SimpleDateFormat output = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        Date dateOut = input.parse(items.get(pos).getTitle());
                        String abc = output.format(dateOut);
                        holder.time.setText("Time : " + abc);
                    } else {
                        holder.time.setText("Time : " + items.get(pos).getTitle());
                    }
                } catch (Exception e) {
                    holder.time.setText("Time : " + items.get(pos).getTitle());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /** ViewHolder caching the item's TextViews */
    public class TransactionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView providerName;
        public TextView mobileNo;
        public TextView amount;
        public TextView opTransId;
        public TextView transStatus;
        public TextView reqId;
        public TextView transId;
        public TextView time;

        /**
         * The constructor never registers this listener on any view, so taps on an item do nothing
         * here.
         */
        @Override
        public void onClick(View v) {
        }

        public TransactionHolder(View itemView) {
            super(itemView);
            this.providerName = (TextView) itemView.findViewById(R.id.provider_name);
            this.mobileNo = (TextView) itemView.findViewById(R.id.mobile_no);
            this.amount = (TextView) itemView.findViewById(R.id.amount);
            this.opTransId = (TextView) itemView.findViewById(R.id.op_transid);
            this.transStatus = (TextView) itemView.findViewById(R.id.trans_status);
            this.reqId = (TextView) itemView.findViewById(R.id.reqid);
            this.transId = (TextView) itemView.findViewById(R.id.tranid);
            this.time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent supplies layout parameters, while attachToRoot false leaves
        // attaching the view to RecyclerView.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_transaction, viewGroup, false);
        return new TransactionHolder(itemView);
    }
}

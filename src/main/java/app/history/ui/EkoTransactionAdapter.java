/*
 * Binds a list of AccountDetails records to the rows of a sticky-header list, reusing the record's
 * generic fields to carry transfer data: city holds the status, address the OP transaction id,
 * phone the bank, email the IFSC, name the account number, zip the amount and country the
 * timestamp. getView inflates or recycles a row, fills it from items, and stores the row position
 * as the refund view's tag. onClick reads that tag back and starts ResendRf with the id and
 * address of the record at the same position in DataStore.accountDetailsList, so that shared list
 * must hold the same records, in the same order, as items.
 */
package app.history.ui;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.nhaarman.listviewanimations.ArrayAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovo.R;
import com.bravovo.ekodmr.eko.ResendRf;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.model.AccountDetails;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * List adapter for displaying Eko DMR transaction records.
 *
 * Displays transaction status, OP transaction ID, bank name, account number, IFSC, amount,
 * and timestamp. A refund button on each row opens {@link ResendRf}.
 */
public class EkoTransactionAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener {

    /**
     * Written to the Crashlytics log just before each recorded exception.
     */
    public static final String TAG = EkoTransactionAdapter.class.getSimpleName();

    /**
     * The constructor assigns the caller's list directly, so changes the caller makes to it reach
     * getView once the list is redrawn.
     */
    public List<AccountDetails> items;
    public final Context context;
    public LayoutInflater mInflater;

    /**
     * @param context Activity context
     * @param objects initial list of Eko transaction records
     */
    public EkoTransactionAdapter(Context context, List<AccountDetails> objects) {
        this.context = context;
        items = objects;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** Groups rows into header sections of 100 positions each. */
    @Override
    public long getHeaderId(int position) {
        // Integer division puts positions 0 to 99 under header 0 and 100 to 199 under header 1;
        // position 250 gives 250 / 100 = 2.
        return position / 100;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {

        // Header rows use the plain list_header layout; the holder carries no views and only marks
        // an inflated header, so a recycled header view is returned as is.
        final HeaderHolder holder;
        if (view != null) {
            holder = (HeaderHolder) view.getTag();
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_header, parent, false);
            holder = new HeaderHolder();
            view.setTag(holder);
        }
        return view;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_ekotransactions, parent, false);
            holder = new ItemHolder();
            holder.opTxnText = (TextView) convertView.findViewById(R.id.optxn);
            holder.statusText = (TextView) convertView.findViewById(R.id.status);
            holder.bankText = (TextView) convertView.findViewById(R.id.bank);
            holder.accountText = (TextView) convertView.findViewById(R.id.acno);
            holder.amountText = (TextView) convertView.findViewById(R.id.amount);
            holder.timestampText = (TextView) convertView.findViewById(R.id.timestamp);
            holder.refundButton = (TextView) convertView.findViewById(R.id.refund);
            holder.ifscText = (TextView) convertView.findViewById(R.id.ifsc);
            // The listener is attached once, when the row is inflated; recycled rows keep it, and
            // only the position tag changes on each bind.
            holder.refundButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        try {
            // The status picks the text color: FAILED shows red, while SUCCESS and every other
            // value share the same color.
            if (items.size() > 0 && items != null) {
                if (items.get(i).getCity().equals("SUCCESS")) {
                    holder.statusText.setText("Status : " + items.get(i).getCity());
                    holder.statusText.setTextColor(Color.parseColor("#ff007700"));
                } else if (items.get(i).getCity().equals("FAILED")) {
                    holder.statusText.setText("Status : " + items.get(i).getCity());
                    holder.statusText.setTextColor(Color.RED);
                } else {
                    holder.statusText.setText("Status : " + items.get(i).getCity());
                    holder.statusText.setTextColor(Color.parseColor("#ff007700"));
                }
                holder.opTxnText.setText("OP Txn. : " + items.get(i).getAddress());
                holder.bankText.setText("Bank : " + items.get(i).getPhone());
                holder.ifscText.setText("IFSC : " + items.get(i).getEmail());
                holder.accountText.setText("Account No. : " + items.get(i).getName());
                holder.amountText.setText("Amount : " + AppConstants.rupeePrefix + items.get(i).getZip());
                // onClick casts this tag back to Integer to find the record to refund.
                holder.refundButton.setTag(i);
                try {
                    // The literal text "null" marks a missing timestamp and is shown unchanged; a
                    // value that does not fit the input pattern throws from parse, and the catch
                    // below shows it raw.
                    if (!items.get(i).getCountry().equals("null")) {
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        // Rewrites the 24-hour input on a 12-hour clock with an AM/PM marker, so
                        // an hour of 14 is shown as 02 followed by PM.
                        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

                        Date dateOut = input.parse(items.get(i).getCountry());

                        String abc = output.format(dateOut);
                        holder.timestampText.setText("Time : " + abc);
                    } else {
                        holder.timestampText.setText("Time : " + items.get(i).getCountry());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.timestampText.setText("Time : " + items.get(i).getCountry());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        } catch (Exception e) {
            // A failure while binding is recorded, and the row is still returned so the list never
            // receives a null view.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }

    public static class ItemHolder {
        public TextView opTxnText, statusText, bankText, accountText, amountText, ifscText, timestampText, refundButton;
    }

    public static class HeaderHolder {
    }

    /**
     * Handles the refund button click — opens {@link ResendRf} with values taken from the
     * shared record list at the clicked position.
     */
    @Override
    public void onClick(View view) {
        try {
            // The tag set in getView is read before the id check; a view without an Integer tag
            // fails here and lands in the catch.
            int pos = (Integer) view.getTag();
            if (view.getId() == R.id.refund) {
                Intent in = new Intent(context, ResendRf.class);
                // Both extras come from DataStore.accountDetailsList rather than items: the record
                // id under tidKey and the address, shown in the row as the OP transaction, under
                // txnKey.
                in.putExtra(AppConstants.tidKey, DataStore.accountDetailsList.get(pos).getId());
                in.putExtra(AppConstants.txnKey, DataStore.accountDetailsList.get(pos).getAddress());
                ((Activity) context).startActivity(in);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}

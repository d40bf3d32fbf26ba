/*
 * Binds received-fund statement records (DetailRecord) into RecyclerView rows, lets the user
 * narrow them with a text query or share one row as plain text, and loads further pages when the
 * list is scrolled to its end. It keeps two lists: transactions is the caller's list and is what
 * the rows show, while myList is the adapter's own copy of every record loaded so far and is what
 * filter searches. Binding the last row may call fetchPage, which sends a request through
 * FundListLoader with this adapter as the callback. onConfirm then reads DataStore.fundList,
 * appends it to both lists and redraws. Paging is gated by the static AppConstants.enabledToggle,
 * which onConfirm sets.
 */
package app.history.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import app.api.FundListLoader;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.model.DetailRecord;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder> implements ConfirmListener {

    public static final String TAG = "h";
    /**
     * This is the same list object the caller passed in, not a copy, so filter and onConfirm
     * change the caller's list as well.
     */
    public List<DetailRecord> transactions;
    public ConfirmListener listener;
    public final Context context;
    public ProgressDialog progressDialog;

    /**
     * Holds every record loaded so far. filter always rebuilds transactions from this list, so
     * anything missing here cannot reappear after the query is cleared.
     */
    public List<DetailRecord> myList;
    public List<DetailRecord> myListBinder;
    public UserSession session;
    /**
     * The date range is kept so that paging requests ask for the same period the first page was
     * loaded for.
     */
    public String startDate = "", endDate = "", filterType = "";

    public PaymentHistoryAdapter(Context context, List<DetailRecord> users, DataLoadListener loadListener, String startDate, String endDate) {
        this.context = context;
        this.transactions = users;
        // The loader reports back through this field, so its results land in this adapter's
        // onConfirm.
        this.listener = this;
        this.startDate = startDate;
        this.endDate = endDate;
        this.session = new UserSession(this.context);
        this.progressDialog = new ProgressDialog(this.context);
        // With cancelling off, the back key cannot hide the dialog; it goes away only through
        // dismissProgress, which onConfirm calls first for every response type.
        this.progressDialog.setCancelable(false);
        LayoutInflater lInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both copies are taken before any filtering, so they start with exactly the rows the
        // caller supplied.
        this.myListBinder = new ArrayList<DetailRecord>();
        this.myListBinder.addAll(this.transactions);
        this.myList = new ArrayList<DetailRecord>();
        this.myList.addAll(this.transactions);
    }

    /**
     * Inner (non-static) class, so a click can reach the adapter's transactions, context and
     * formatTimestamp.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView modeview, creditview, debitview, firstnameview, userNameview, transidview, balanceview, infoview, timeview;

        public ViewHolder(View view) {
            super(view);
            debitview = (TextView) view.findViewById(R.id.list_debit);
            modeview = (TextView) view.findViewById(R.id.list_mode);
            creditview = (TextView) view.findViewById(R.id.list_credit);
            ImageView image_view = (ImageView) view.findViewById(R.id.icon);
            firstnameview = (TextView) view.findViewById(R.id.list_firstname);
            userNameview = (TextView) view.findViewById(R.id.list_username);
            balanceview = (TextView) view.findViewById(R.id.list_balance);
            transidview = (TextView) view.findViewById(R.id.list_transid);
            infoview = (TextView) view.findViewById(R.id.list_info);
            timeview = (TextView) view.findViewById(R.id.list_time);
            TextView ssshar = (TextView) view.findViewById(R.id.share);
            view.findViewById(R.id.share).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {
                int id = view.getId();
                if (id == R.id.share) {

                    try {
                        // Reads the record at the holder's current adapter position. If the row
                        // has been removed, that position is -1 and get throws, which lands in the
                        // catch below. Getters map to the same labels as in onBindViewHolder:
                        // getName is credit, getEmail is debit, getPhone is balance, getCity is
                        // the txn id, getAddress is the info and getZipCode is the timestamp.
                        String toend = "Payment By : " + transactions.get(this.getAdapterPosition()).getWebsite() + "\nPayment Mode : " + transactions.get(this.getAdapterPosition()).getCountry() + "\nCREDIT : " + AppConstants.rupeePrefix + transactions.get(this.getAdapterPosition()).getName() + "\nDEBIT : "
                                + AppConstants.rupeePrefix + transactions.get(this.getAdapterPosition()).getEmail() + "\nBalance : " + AppConstants.rupeePrefix + transactions.get(this.getAdapterPosition()).getPhone() + "\nTxn ID : " + transactions.get(this.getAdapterPosition()).getCity() +
                                "\nPayment Info : " + transactions.get(this.getAdapterPosition()).getAddress()+"\nTimestamp : "+formatTimestamp(transactions.get(this.getAdapterPosition()).getZipCode())+"\n";
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, toend);
                        // The chooser lets the user pick any app that accepts plain text.
                        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // Any failure while building or launching the share shows a short centred
                        // toast rather than reaching the outer handler.
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(exception);
                exception.printStackTrace();
            }
        }
    }

    /**
     * Rewrites a "yyyy-MM-dd'T'HH:mm:ss" timestamp as "dd-MM-yyyy hh:mm aa", which drops the
     * seconds and switches to a 12-hour clock with an AM/PM marker in the default locale. parse
     * reads only the matching prefix, so trailing text such as fractional seconds is ignored. A
     * null input or one that does not parse is logged and returned unchanged.
     */
    public final String formatTimestamp(String rawTimestamp) {
        try {
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            Date date = originalFormat.parse(rawTimestamp);
            return targetFormat.format(date);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Fallback to raw timestamp if parsing fails
        return rawTimestamp;
    }

    /**
     * Lowercases the query in the default locale and rebuilds transactions from myList. An empty
     * query restores every loaded record. Otherwise, a record is kept when any of website, phone,
     * city, address, country or email contains the query, and the else-if chain adds each record
     * at most once.
     */
    public void filter(String charText) {

        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // The shown list is emptied first, so it ends up holding only the matches, in the same
            // order as in myList.
            transactions.clear();
            if (charText.length() == 0) {
                transactions.addAll(myList);
            } else {
                for (DetailRecord u : myList) {

                    if (u.getWebsite().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    } else if (u.getPhone().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    } else if (u.getCity().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    } else if (u.getAddress().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    } else if (u.getCountry().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    } else if (u.getEmail().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Both helpers check isShowing first, so repeated calls neither stack dialogs nor dismiss one
     * that is already hidden.
     */
    public final void showProgress() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }


    /**
     * Requests one page of the received-fund statement, but only when the network is available.
     * offset is the number of rows to skip and rows is the page size, both sent as strings. The
     * result does not come back from this method; it arrives later in onConfirm through listener.
     */
    public final void fetchPage(String offset, String rows, String startDate, String endDate, String searchName) {

        try {
            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(this.context)) {
                this.progressDialog.setMessage("Please wait loading...");
                // The dialog shows at the bottom of the screen, so the rows already loaded stay
                // visible while the next page loads.
                this.progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                this.showProgress();
                // Request parameters are the session's API token, the paging window, the date
                // range, and a format key set to the JSON value.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.dateFromKey, startDate);
                params.put(AppConstants.dateToKey, endDate);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                FundListLoader.getInstance(this.context).load(listener,
                        AppConstants.fundReceivedStatementUrl, params);
            } else {
                // When offline, no request is sent and no progress dialog is shown, only this
                // warning.
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setContentText(context.getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {


        try {
            if (transactions.size() > 0 && transactions != null && transactions.size() > 0 && transactions != null) {
                // Debit is shown only when getEmail is non-empty and not the literal text "null".
                // The value goes through Double.valueOf, so "150" shows as the rupee prefix plus
                // "150.0". A non-numeric value throws into the outer catch, which also skips the
                // paging check below.
                if (transactions.get(position).getEmail().length() > 0 && !transactions.get(position).getEmail().equals("null") && transactions.get(position).getEmail() != null) {
                    viewHolder.debitview.setText(AppConstants.rupeePrefix + "" + Double.valueOf(transactions.get(position).getEmail()).toString());
                } else {
                    viewHolder.debitview.setText("");
                }
                viewHolder.modeview.setText(transactions.get(position).getCountry());

                if (transactions.get(position).getName().length() > 0 && !transactions.get(position).getName().equals("null") && transactions.get(position).getName() != null) {
                    viewHolder.creditview.setText(AppConstants.rupeePrefix + "" + Double.valueOf(transactions.get(position).getName()).toString());
                } else {
                    viewHolder.creditview.setText("");
                }
                // This row type always shows the fixed label "Payment By", with the payer from
                // getWebsite next to it.
                viewHolder.firstnameview.setText("Payment By");
                viewHolder.userNameview.setText(transactions.get(position).getWebsite());
                viewHolder.balanceview.setText(AppConstants.rupeePrefix + transactions.get(position).getPhone());

                // Visibility is set on both branches because a recycled holder may still be GONE
                // from an earlier row that had no txn id.
                if (transactions.get(position).getCity().length() > 0) {
                    viewHolder.transidview.setVisibility(View.VISIBLE);
                    viewHolder.transidview.setText(transactions.get(position).getCity() + " ( Txn. ID )");
                } else
                    viewHolder.transidview.setVisibility(View.GONE);

                viewHolder.infoview.setText(transactions.get(position).getAddress());

                try {
                    // A "null" or empty timestamp is shown as it is. Otherwise it is reformatted
                    // onto two lines, date then 12-hour time with seconds. If parsing fails, the
                    // catch shows the raw text instead.
                    if (!transactions.get(position).getZipCode().equals("null") && !transactions.get(position).getZipCode().equals("")) {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = dateFormat.parse(transactions.get(position).getZipCode());
                        SimpleDateFormat newDateFormat = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                        viewHolder.timeview.setText(newDateFormat.format(date));
                    } else {
                        viewHolder.timeview.setText(transactions.get(position).getZipCode());
                    }
                } catch (Exception e) {
                    viewHolder.timeview.setText(transactions.get(position).getZipCode());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }

            // Request the next page once the last row is bound
            if (position == getItemCount() - 1) {

                // The offset is the number of rows currently shown, so the next page starts right
                // after them.
                String offset = Integer.toString(getItemCount());
                // A fetch needs paging enabled, at least listPageSize rows, and a shown count
                // equal to myList's size, which stops paging while a filter hides rows. For
                // example, if listPageSize were 10 and 10 unfiltered rows were loaded, binding row
                // 9 would request offset "10".
                if (AppConstants.enabledToggle && getItemCount() >= AppConstants.listPageSize && getItemCount() == myList.size())
                    fetchPage(offset, AppConstants.defaultPageSize, startDate, endDate, filterType);

            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Every row uses the same list_fundtransfer layout, so the view type argument is not
        // consulted.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_fundtransfer, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Handles the loader's response by type. "FUND" appends DataStore.fundList to both lists, but
     * only when the page has at least minPageRows records, and re-enables paging. A smaller page
     * is dropped and leaves the flag as it was. "ELSE" turns paging off. "ERROR" shows the
     * server's message, and any other type shows a generic server warning.
     */
    @Override
    public void onConfirm(String type, String msg) {

        try {
            dismissProgress();
            if (type.equals("FUND")) {
                if (DataStore.fundList.size() >= AppConstants.minPageRows) {
                    // Appending to both lists keeps the shown count equal to myList's size, which
                    // the paging check in onBindViewHolder requires.
                    transactions.addAll(DataStore.fundList);
                    myList.addAll(DataStore.fundList);
                    AppConstants.enabledToggle = true;
                    notifyDataSetChanged();
                }
            } else if (type.equals("ELSE")) {
                AppConstants.enabledToggle = false;
            } else if (type.equals("ERROR")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setContentText(msg);
                messageDialog.show();
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setContentText(context.getString(R.string.server));
                messageDialog.show();
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

}

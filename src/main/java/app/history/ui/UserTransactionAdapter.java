/*
 * Binds fund-transfer records (ExtendedRecord) into RecyclerView rows, with a text filter, a
 * plain-text share for each row, and page-by-page loading from the server. transactions is the
 * caller's list and is what the rows show, while myList is the adapter's copy of all records
 * loaded so far and is what filter searches. The last query is kept in currentQuery so that a
 * newly loaded page is run through the same filter. Binding the last row may call fetchPage, which
 * sends a request through FundHistoryLoader. onConfirm then appends DataStore.fundHistoryList to
 * myList and re-applies the filter. Paging is gated by the static AppConstants.enabledToggle,
 * which both adapters read and write.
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

import app.api.FundHistoryLoader;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.model.ExtendedRecord;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserTransactionAdapter extends RecyclerView.Adapter<UserTransactionAdapter.ViewHolder> implements ConfirmListener {

    public static final String TAG = "i";
    /**
     * The caller's own list object; filter clears and refills it in place, so the caller sees the
     * filtered rows too.
     */
    public List<ExtendedRecord> transactions;
    public ConfirmListener listener;
    public final Context context;
    public ProgressDialog progressDialog;

    /**
     * Every record loaded so far, whether or not the current query hides it. Paging offsets are
     * counted from this list.
     */
    public List<ExtendedRecord> myList;
    public List<ExtendedRecord> myListBinder;
    public UserSession session;
    public String startDate = "", endDate = "", filterType = "";
    /**
     * The last query given to filter, already lowercased. It starts empty, so until filter is
     * called, each new page is shown in full.
     */
    private String currentQuery = "";

    public UserTransactionAdapter(Context context, List<ExtendedRecord> users, DataLoadListener loadListener, String startDate, String endDate) {
        this.context = context;
        this.transactions = users;
        // Makes loader callbacks come back to this adapter's onConfirm.
        this.listener = this;
        this.startDate = startDate;
        this.endDate = endDate;
        this.session = new UserSession(this.context);
        this.progressDialog = new ProgressDialog(this.context);
        // The back key cannot close the progress dialog; only dismissProgress, which runs at the
        // start of onConfirm, hides it.
        this.progressDialog.setCancelable(false);
        LayoutInflater lInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Copies are taken at construction, so myList starts with exactly the caller's initial
        // rows.
        this.myListBinder = new ArrayList<ExtendedRecord>();
        this.myListBinder.addAll(this.transactions);
        this.myList = new ArrayList<ExtendedRecord>();
        this.myList.addAll(this.transactions);
    }

    /**
     * Inner class, so onClick can use the adapter's transactions, context and formatTimestamp.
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
                        // Reads the record at the holder's current position; a removed row gives
                        // position -1, which throws into the catch below. The labels follow the
                        // same getter mapping as onBindViewHolder: getScore is the name,
                        // getCreatedOn the username, getOwner the mode, getId the credit, getLabel
                        // the debit, getStatus the balance, getTarget the txn id, getSource the
                        // info and getPriority the timestamp.
                        String toend = "Name ( ID ) : " + transactions.get(this.getAdapterPosition()).getScore() + "\nUserName : " + transactions.get(this.getAdapterPosition()).getCreatedOn() + "\nPayment Mode : " + transactions.get(this.getAdapterPosition()).getOwner() + "\nCREDIT : " + AppConstants.rupeePrefix + transactions.get(this.getAdapterPosition()).getId() + "\nDEBIT : "
                                + AppConstants.rupeePrefix + transactions.get(this.getAdapterPosition()).getLabel() + "\nBalance : " + AppConstants.rupeePrefix + transactions.get(this.getAdapterPosition()).getStatus() + "\nTxn ID : " + transactions.get(this.getAdapterPosition()).getTarget() +
                                "\nPayment Info : " + transactions.get(this.getAdapterPosition()).getSource() + "\nTimestamp : " + formatTimestamp(transactions.get(this.getAdapterPosition()).getPriority()) + "\n";
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, toend);
                        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // Any failure while sharing ends in a short centred toast rather than
                        // reaching the outer handler.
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
     * Converts "yyyy-MM-dd'T'HH:mm:ss" to "dd-MM-yyyy hh:mm aa": seconds are dropped and the hour
     * goes to a 12-hour clock with a default-locale AM/PM marker. Text after the matched part,
     * such as fractional seconds, is ignored by parse. A null or unparseable input is logged and
     * returned as it was.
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
     * Stores the lowercased query, then rebuilds transactions from myList. An empty query brings
     * back every loaded record. Otherwise, a record is kept when any of seven fields (createdOn,
     * status, score, target, source, owner, label) contains the query, and the else-if chain adds
     * it at most once.
     */
    public void filter(String charText) {

        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // The query is saved before the list is rebuilt so that onConfirm can reapply it to
            // later pages.
            currentQuery = charText;
            transactions.clear();
            if (charText.length() == 0) {
                transactions.addAll(myList);
            } else {
                for (ExtendedRecord u : myList) {

                    if (u.getCreatedOn().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    } else if (u.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    } else if (u.getScore().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    } else if (u.getTarget().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    } else if (u.getSource().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    } else if (u.getOwner().toLowerCase(Locale.getDefault()).contains(charText)) {
                        transactions.add(u);
                    } else if (u.getLabel().toLowerCase(Locale.getDefault()).contains(charText)) {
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
     * The isShowing checks make both helpers harmless to call twice in a row.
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
     * Requests one page of the fund-transfer statement when a network is available, showing the
     * progress dialog until onConfirm runs. offset and rows are sent as strings together with the
     * session token, the date range and a format key set to the JSON value. The response arrives
     * later through listener, not as a return value.
     */
    public final void fetchPage(String offset, String rows, String startDate, String endDate, String searchName) {

        try {
            if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(this.context)) {
                this.progressDialog.setMessage("Please wait loading...");
                this.progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                this.showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.dateFromKey, startDate);
                params.put(AppConstants.dateToKey, endDate);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                FundHistoryLoader.getInstance(this.context).load(listener,
                        AppConstants.fundTransferStatementUrl, params);
            } else {
                // When offline, only this warning is shown; nothing is sent and no progress dialog
                // appears.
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
                // Debit appears only when getLabel is non-empty and not the text "null". It is
                // parsed with Double.valueOf, so "75" is shown as the rupee prefix plus "75.0".
                // Non-numeric text jumps to the outer catch and skips the paging check.
                if (transactions.get(position).getLabel().length() > 0 && !transactions.get(position).getLabel().equals("null") && transactions.get(position).getLabel() != null) {
                    viewHolder.debitview.setText(AppConstants.rupeePrefix + "" + Double.valueOf(transactions.get(position).getLabel()).toString());
                } else {
                    viewHolder.debitview.setText("");
                }
                viewHolder.modeview.setText(transactions.get(position).getOwner());

                if (transactions.get(position).getId().length() > 0 && !transactions.get(position).getId().equals("null") && transactions.get(position).getId() != null) {
                    viewHolder.creditview.setText(AppConstants.rupeePrefix + "" + Double.valueOf(transactions.get(position).getId()).toString());
                } else {
                    viewHolder.creditview.setText("");
                }
                // Here the name line comes from getScore and the username from getCreatedOn,
                // instead of a fixed label.
                viewHolder.firstnameview.setText(transactions.get(position).getScore());
                viewHolder.userNameview.setText(transactions.get(position).getCreatedOn());
                viewHolder.balanceview.setText(AppConstants.rupeePrefix + transactions.get(position).getStatus());

                // Both branches set visibility because a recycled holder can arrive GONE from a
                // row without a txn id.
                if (transactions.get(position).getTarget().length() > 0) {
                    viewHolder.transidview.setVisibility(View.VISIBLE);
                    viewHolder.transidview.setText(transactions.get(position).getTarget() + " ( Txn. ID )");
                } else
                    viewHolder.transidview.setVisibility(View.GONE);

                viewHolder.infoview.setText(transactions.get(position).getSource());

                try {
                    // A "null" or empty timestamp is shown unchanged. Otherwise it is split over
                    // two lines, date and then 12-hour time with seconds. A parse failure falls to
                    // the catch, which shows the raw value.
                    if (!transactions.get(position).getPriority().equals("null") && !transactions.get(position).getPriority().equals("")) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = dateFormat.parse(transactions.get(position).getPriority());
                        SimpleDateFormat newDateFormat = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                        viewHolder.timeview.setText(newDateFormat.format(date));
                    } else {
                        viewHolder.timeview.setText(transactions.get(position).getPriority());
                    }
                } catch (Exception e) {
                    viewHolder.timeview.setText(transactions.get(position).getPriority());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }

            // Request the next page once the last row is bound
            if (position == getItemCount() - 1) {

                // The offset counts every loaded record, not just the shown ones. If 30 records
                // are loaded and a filter shows 4, binding the 4th row requests offset "30", so
                // paging goes on while a filter is active.
                String offset = Integer.toString(myList.size());
                // A fetch needs paging enabled and at least listPageSize records loaded; unlike
                // the shown count, this ignores the filter.
                if (AppConstants.enabledToggle && myList.size() >= AppConstants.listPageSize)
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

        // One layout serves every row, so the view type argument is not used.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_fundtransfer, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Handles the loader's response by type. "FUND" appends DataStore.fundHistoryList to myList
     * when it holds at least minPageRows records and turns paging on; a smaller page is dropped.
     * "ELSE" turns paging off. "ERROR" shows the given message, and any other type shows a generic
     * server warning. A null type throws into the catch after the dialog is dismissed.
     */
    @Override
    public void onConfirm(String type, String msg) {

        try {
            dismissProgress();
            if (type.equals("FUND")) {
                if (DataStore.fundHistoryList.size() >= AppConstants.minPageRows) {
                    myList.addAll(DataStore.fundHistoryList);
                    AppConstants.enabledToggle = true;
                    // Only myList receives the new page. Re-running filter with the saved query
                    // rebuilds the shown list from it and calls notifyDataSetChanged, so new
                    // records appear only if they match the active query.
                    filter(currentQuery);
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

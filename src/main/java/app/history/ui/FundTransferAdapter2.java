/*
 * Shows a pageable, searchable list of fund-transfer statement records in a RecyclerView, one
 * list_fundtransfer row per ExtendedRecord. The items list passed in is the one displayed, and it
 * is changed in place: filter rebuilds it from fullList, which keeps every record loaded so far.
 * When the last row is bound and paging is enabled, fetchPage posts the session token, offset,
 * page size and date range to the statement URL with this adapter as the ConfirmListener.
 * onConfirm then appends the page held in DataStore to both lists, and it switches the static
 * AppConstants.enabledToggle on or off to gate further paging. Each row's share button sends that
 * record as plain text.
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

/**
 * Acts as its own ConfirmListener, so replies to page requests made by fetchPage come back into
 * this same instance and its lists.
 */
public class FundTransferAdapter2 extends RecyclerView.Adapter<FundTransferAdapter2.FundTransferHolder> implements ConfirmListener {
    /**
     * Logged to Crashlytics just before each exception this adapter records.
     */
    public static final String TAG = "e";
    /**
     * Always this adapter; it is handed to FundHistoryLoader so any confirmation the loader sends
     * lands in onConfirm.
     */
    public ConfirmListener callback;
    /**
     * The list shown and counted by getItemCount. It is the caller's list object: filter clears
     * and refills it, and onConfirm grows it.
     */
    public List<ExtendedRecord> items;
    /**
     * fullList holds every record loaded so far and is what filter searches. Its size is compared
     * with the shown count to tell whether a filter is narrowing the list. snapshot receives only
     * the initial rows.
     */
    public List<ExtendedRecord> fullList, snapshot;
    public UserSession session;
    /**
     * Non-cancelable, shown while a page request is in flight and hidden first thing in onConfirm.
     */
    public ProgressDialog progressDialog;
    /**
     * Date range sent with each page request; txnType keeps its empty default because the
     * constructor does not set it.
     */
    public String fromDate = "", toDate = "", txnType = "";
    public final Context context;

    /**
     * Copies the initial records into fullList and snapshot, so a later clear of items by filter
     * does not lose them.
     */
    public FundTransferAdapter2(Context context, final List<ExtendedRecord> items, DataLoadListener listener, String fromDate, String toDate) {
        this.context = context;
        this.items = items;
        this.callback = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.session = new UserSession(this.context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fullList = new ArrayList();
        this.fullList.addAll(this.items);
        snapshot = new ArrayList();
        snapshot.addAll(this.items);
    }

    /**
     * Rebuilds items from fullList with a case-insensitive substring match in the default locale.
     * Empty text restores every loaded record. Otherwise a record is kept if any of seven string
     * fields contains the text, and the else-if chain adds it at most once even when several
     * fields match. For example, a record whose status is "Success" survives the text "SUCC".
     * fullList is never changed here, so clearing the search brings every row back.
     */
    public void filter(String newText) {
        try {
            newText = newText.toLowerCase(Locale.getDefault());
            // Clearing and refilling keeps the same list object that RecyclerView reads through
            // getItemCount.
            items.clear();
            if (newText.length() == 0) {
                items.addAll(fullList);
            } else {
                for (int j = 0; j < fullList.size(); j++) {
                    if (fullList.get(j).getCreatedOn().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getStatus().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getScore().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getTarget().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getSource().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getOwner().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getLabel().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    }
                }
            }
            // Redraws every row, because any subset of rows may have changed.
            FundTransferAdapter2.this.notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks isShowing first, so repeated calls do not stack dialogs; hideProgress mirrors this.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Online, shows the progress dialog and sends one page request. The parameters are the session
     * API token, offset, row count, date range and the JSON format flag. Offline, it shows a
     * warning dialog, sends no request and leaves the progress dialog hidden.
     */
    public final void fetchPage(String offset, String rows, String fromDate, String toDate, String txnType) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.dateFromKey, fromDate);
                params.put(AppConstants.dateToKey, toDate);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // callback is this adapter, so whatever the loader confirms arrives in onConfirm
                // below.
                FundHistoryLoader.getInstance(context).load(callback, AppConstants.fundTransferStatementDmrUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setContentText(context.getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public FundTransferHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        FundTransferHolder holder = new FundTransferHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FundTransferHolder holder, int position) {
        try {
            if (items.size() > 0 && items != null) {
                // Debit comes from label. An empty value or the literal text "null" leaves the
                // field blank instead of being parsed.
                if (items.get(position).getLabel().length() > 0 && !items.get(position).getLabel().equals("null") && items.get(position).getLabel() != null) {
                    holder.debitText.setText(AppConstants.rupeePrefix + Double.valueOf(items.get(position).getLabel()).toString());
                } else {
                    holder.debitText.setText("");
                }
                holder.modeText.setText(items.get(position).getOwner());
                // Credit follows the same blank-or-parse rule, using id.
                if (items.get(position).getId().length() > 0 && !items.get(position).getId().equals("null") && items.get(position).getId() != null) {
                    holder.creditText.setText(AppConstants.rupeePrefix + Double.valueOf(items.get(position).getId()).toString());
                } else {
                    holder.creditText.setText("");
                }
                holder.nameText.setText(items.get(position).getScore());
                holder.usernameText.setText(items.get(position).getCreatedOn());
                // Balance is shown as received, with no numeric parsing.
                holder.balanceText.setText(AppConstants.rupeePrefix + items.get(position).getStatus());
                // The transaction id line is hidden when target is empty, so a recycled row never
                // shows a previous record's id.
                if (items.get(position).getTarget().length() > 0) {
                    holder.txnIdText.setVisibility(View.VISIBLE);
                    holder.txnIdText.setText(items.get(position).getTarget() + " ( Txn. ID )");
                } else {
                    holder.txnIdText.setVisibility(View.GONE);
                }
                holder.infoText.setText(items.get(position).getSource());
                try {
                    // Priority carries the timestamp. A yyyy-MM-dd'T'HH:mm:ss value is rewritten
                    // as day-month-year on one line and 12-hour time with seconds and AM/PM on the
                    // next. The literal "null" or an empty value is shown unchanged.
                    if (!items.get(position).getPriority().equals("null") && !items.get(position).getPriority().equals("")) {
                        Date mDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(position).getPriority());
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                        String timestamp = formatter.format(mDate);
                        holder.timeText.setText(timestamp);
                    } else {
                        holder.timeText.setText(items.get(position).getPriority());
                    }
                } catch (Exception e) {
                    holder.timeText.setText(items.get(position).getPriority());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            // Request the next page once the last row is bound
            if (position == getItemCount() - 1) {
                // The offset is the number of rows already shown; with 20 rows bound, the next
                // request starts at offset "20".
                final String offset = Integer.toString(getItemCount());
                // Fetches only while paging is enabled, at least listPageSize rows are shown, and
                // no filter is active. If a search shows 5 of 20 loaded rows, 5 differs from 20
                // and no request is sent.
                if (AppConstants.enabledToggle && getItemCount() >= AppConstants.listPageSize && getItemCount() == fullList.size()) {
                    fetchPage(offset, AppConstants.defaultPageSize, fromDate, toDate, txnType);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onConfirm(String confirmType, String message) {
        try {
            hideProgress();
            if (confirmType.equals("FUND")) {
                if (DataStore.fundHistoryList.size() >= AppConstants.minPageRows) {
                    items.addAll(DataStore.fundHistoryList);
                    fullList.addAll(DataStore.fundHistoryList);
                    AppConstants.enabledToggle = true;
                    notifyDataSetChanged();
                }
            } else if (confirmType.equals("ELSE")) {
                AppConstants.enabledToggle = false;
            } else {
                if (confirmType.equals("ERROR")) {
                    SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(context.getString(R.string.oops));
                    messageDialog.setContentText(message);
                    messageDialog.show();
                } else {
                    SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(context.getString(R.string.oops));
                    messageDialog.setContentText(context.getString(R.string.server));
                    messageDialog.show();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's text views once per inflated view and registers itself as the share
     * control's click listener.
     */
    public class FundTransferHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView debitText, modeText, creditText, nameText, usernameText, balanceText, txnIdText, infoText, timeText;

        public FundTransferHolder(final View itemView) {
            super(itemView);
            debitText = (TextView) itemView.findViewById(R.id.list_debit);
            modeText = (TextView) itemView.findViewById(R.id.list_mode);
            creditText = (TextView) itemView.findViewById(R.id.list_credit);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameText = (TextView) itemView.findViewById(R.id.list_firstname);
            usernameText = (TextView) itemView.findViewById(R.id.list_username);
            balanceText = (TextView) itemView.findViewById(R.id.list_balance);
            txnIdText = (TextView) itemView.findViewById(R.id.list_transid);
            infoText = (TextView) itemView.findViewById(R.id.list_info);
            timeText = (TextView) itemView.findViewById(R.id.list_time);
            TextView shareText = (TextView) itemView.findViewById(R.id.share);
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.share:
                        try {
                            // Credit and debit are appended here as raw strings, not as the parsed
                            // values shown in the row.
                            String tr_id = "Name ( ID ) : " + items.get(getAdapterPosition()).getScore() + "\nUserName : " + items.get(getAdapterPosition()).getCreatedOn() + "\n" + "Payment Mode : " + items.get(getAdapterPosition()).getOwner() + "\n" + "CREDIT : " + AppConstants.rupeePrefix + items.get(getAdapterPosition()).getId() + "\n" + "DEBIT : " + AppConstants.rupeePrefix + items.get(getAdapterPosition()).getLabel()
                                    + "\n" + "Balance : " + AppConstants.rupeePrefix + items.get(getAdapterPosition()).getStatus() + "\n" + "Txn ID : " + items.get(getAdapterPosition()).getTarget() + "\n" + "Payment Info : " + items.get(getAdapterPosition()).getSource() + "\n" + "Timestamp : " + formatDate(items.get(getAdapterPosition()).getPriority()) + "\n";
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, tr_id);
                            context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Reformats a yyyy-MM-dd'T'HH:mm:ss string to day-month-year with 12-hour hours and minutes on
     * one line and no seconds. Both formats use the default locale and time zone. Input that fails
     * to parse, including null, is logged and returned unchanged.
     */
    public final String formatDate(String dateString) {
        try {
            Date mDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dateString);
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            String timestamp = formatter.format(mDate);
            return timestamp;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return dateString;
    }
}

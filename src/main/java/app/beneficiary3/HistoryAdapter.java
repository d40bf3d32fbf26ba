/*
 * Shows a list of money-transfer records in a RecyclerView, and lets the user narrow it with a
 * search string, share one record as plain text, or start a refund. A refund goes either through a
 * validation request or by opening a refund screen. The adapter keeps a mutable display list plus
 * two copies taken at construction, and filter rebuilds the display list from the first copy. The
 * adapter is its own ConfirmListener: refund validation and session requests are handed this
 * object, and onConfirm hides the progress dialog, shows the outcome and then calls fetchHistory.
 * Without a connection the network calls are skipped and a warning dialog is shown, and caught
 * exceptions are logged to Crashlytics rather than rethrown.
 */
package app.beneficiary3;

import android.app.Activity;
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
import com.bravovo.rbldmr.activity.RBLRefundActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import app.bank.request.SessionRequest;
import app.bank.request.VrtavHandler;
import app.beneficiary.model.TransactionResponse2;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> implements ConfirmListener {

    /**
     * Sent as the Crashlytics log message with each caught exception; the filter path appends "
     * FILTER" to it.
     */
    public static final String TAG = "b";
    /**
     * Used for dialogs, strings and starting activities; the refund path casts it to Activity, so
     * a refund screen opens only when the adapter was built with an Activity context.
     */
    public final Context context;
    /**
     * Display list read by getItemCount and binding; it is the same list object the caller passed
     * in, so filter's clear and add also change the caller's list.
     */
    public List<TransactionResponse2> items;
    /**
     * Snapshot of the rows present when the constructor ran, and the only source filter searches;
     * nothing shown here updates it afterwards.
     */
    public List<TransactionResponse2> originalItems;
    public List<TransactionResponse2> backupItems;
    /**
     * Set to this adapter in the constructor and passed to both request helpers as their callback.
     */
    public ConfirmListener listener;
    /**
     * Shared by showProgress, hideProgress and sendRefundRequest, so at most one progress dialog
     * exists per adapter.
     */
    public ProgressDialog progressDialog;

    /**
     * Supplies the API token, session id and customer code sent with each request.
     */
    public UserSession session;

    public HistoryAdapter(Context context, List<TransactionResponse2> historyResponseList, ResultListener resultListener, ResultListener resultListener1) {
        this.context = context;
        this.items = historyResponseList;
        this.listener = this;
        session = new UserSession(this.context);
        progressDialog = new ProgressDialog(this.context);
        // Not cancelable, so the user cannot dismiss it while a refund validation is running; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // this is the backup copy of the list
        this.originalItems = new ArrayList<>();
        // The snapshots are copied after items is assigned, so they hold the starting rows and are
        // not affected by later clear calls on items.
        this.originalItems.addAll(items);
        this.backupItems = new ArrayList<>();
        this.backupItems.addAll(items);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row view
        // itself.
        View historyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_rblhistory, parent, false);
        return new HistoryViewHolder(historyView);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        try {
            // Binding runs only when the list has rows; any failure in this block is logged and
            // the row keeps whatever its recycled views showed before.
            if (items.size() > 0 && items != null) {
                holder.bank.setText(items.get(position).getBankName());
                holder.accountNumber.setText(items.get(position).getBankAccountNumber());
                holder.ifsc.setText(items.get(position).getBankIfscode());
                holder.transferType.setText(items.get(position).getTransferType());
                // The amount is the model's raw string with the rupee prefix constant in front.
                holder.amount.setText(AppConstants.rupeePrefix + items.get(position).getAmount());
                holder.tranId.setText(items.get(position).getTranId());
                try {
                    // Status picks the text color: SUCCESS green, PENDING blue, FAILED red and any
                    // other value black; the text itself is always the raw status.
                    if (items.get(position).getStatus().equals("SUCCESS")) {
                        holder.status.setTextColor(Color.parseColor("#8BC34A"));
                        holder.status.setText(items.get(position).getStatus());

                    } else if (items.get(position).getStatus().equals("PENDING")) {
                        holder.status.setTextColor(Color.parseColor("#03A9F4"));
                        holder.status.setText(items.get(position).getStatus());

                    } else if (items.get(position).getStatus().equals("FAILED")) {
                        holder.status.setTextColor(Color.parseColor("#F44336"));
                        holder.status.setText(items.get(position).getStatus());

                    } else {
                        holder.status.setTextColor(Color.BLACK);
                        holder.status.setText(items.get(position).getStatus());
                    }
                    // The server can send the literal text "null", which is shown as is; any other
                    // value is reformatted, so a time part of 14:05:00 becomes 02:05 PM in an
                    // English locale.
                    if (!items.get(position).getTimestamp().equals("null")) {
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(position).getTimestamp());
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestamp.setText(formatter.format(date));
                    } else {
                        holder.timestamp.setText(items.get(position).getTimestamp());
                    }
                    // Only CLAIMREFUND rows show the refund button; INVISIBLE keeps its space in
                    // the layout so that rows stay aligned.
                    if (items.get(position).getStatus().equals("CLAIMREFUND")) {
                        holder.refund.setVisibility(View.VISIBLE);
                    } else {
                        holder.refund.setVisibility(View.INVISIBLE);
                    }
                    // The tags record the bound position, but onClick looks up the row through
                    // getAdapterPosition instead.
                    holder.refund.setTag(position);
                    holder.share.setTag(position);
                } catch (Exception e) {
                    holder.timestamp.setText(items.get(position).getTimestamp());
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

    /**
     * Case-insensitive substring search over status, bank name, IFSC, account number, transaction
     * id and amount, in that order. A row is added on its first matching field, so it appears at
     * most once. For example, "pend" matches a PENDING row by its status. An empty string restores
     * every snapshot row. A null field on a row throws mid-loop, which leaves only the rows added
     * so far and skips the refresh, and the exception is logged.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // The list is emptied before it is rebuilt, so each result comes from originalItems
            // and not from the previous filter.
            items.clear();
            if (charText.length() == 0) {
                items.addAll(originalItems);
            } else {
                for (TransactionResponse2 wp : originalItems) {
                    if (wp.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getBankName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getBankIfscode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getBankAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getTranId().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getAmount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    }
                }
            }
            // A full refresh, because rows can be removed or added at any position.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The isShowing check stops repeated calls from showing the dialog again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is not showing, so onConfirm can call it after any request.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Result callback for requests that were given this adapter as listener. Status VRTAV0 is
     * treated as success: a success dialog shows the message, and the shared rblTabsCallback, if
     * set, receives onResult(1, "", ""). Any other status shows a warning with the message
     * instead. fetchHistory runs after either outcome.
     */
    @Override
    public void onConfirm(String status, String message) {
        try {
            hideProgress();
            if (status.equals("VRTAV0")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(context.getString(R.string.success));
                messageDialog.setContentText(message);
                messageDialog.show();
                if (AppConstants.rblTabsCallback != null) {
                    AppConstants.rblTabsCallback.onResult(1, "", "");
                }
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            }
            fetchHistory();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts the API token, session id and format key to the keep-alive URL through SessionRequest,
     * with this adapter as the callback; it does not change items itself. Without a connection it
     * only shows a warning dialog.
     */
    public final void fetchHistory() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("SessionID", session.getRblSession());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                SessionRequest.getInstance(context).submitSession(listener, AppConstants.rblKeepAliveUrl, params);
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

    /**
     * Holds one row's views and handles taps on refund and share; as an inner class it reads the
     * adapter's items and context directly.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView bank;
        public TextView accountNumber;
        public TextView ifsc;
        public TextView amount;
        public TextView status;
        public TextView tranId;
        public TextView transferType;
        public TextView timestamp;
        public TextView refund;
        public ImageView share;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            bank = itemView.findViewById(R.id.bank);
            accountNumber = itemView.findViewById(R.id.accountnumber);
            ifsc = itemView.findViewById(R.id.ifsc);
            amount = itemView.findViewById(R.id.amt);
            status = itemView.findViewById(R.id.status);
            tranId = itemView.findViewById(R.id.tranid);
            transferType = itemView.findViewById(R.id.transfertype);
            timestamp = itemView.findViewById(R.id.timestamp);
            refund = itemView.findViewById(R.id.refund);
            share = itemView.findViewById(R.id.share);
            // The click listeners are set on the same views kept in refund and share, and onClick
            // tells them apart by id.
            itemView.findViewById(R.id.refund).setOnClickListener(this);
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        /**
         * Each branch looks up the row with getAdapterPosition at click time, so it follows the
         * current filtered list. If the row is no longer bound the position is -1, so the get call
         * throws and the outer catch logs the exception.
         */
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.refund:
                        // a refund claim without a beneficiary code is validated first, otherwise the refund screen opens
                        if (items.get(getAdapterPosition()).getStatus().equals("CLAIMREFUND") && (items.get(getAdapterPosition()).getBeneficiaryCode().equals("") || items.get(getAdapterPosition()).getBeneficiaryCode().equals("null") || items.get(getAdapterPosition()).getBeneficiaryCode().equals(null))) {
                            // The code counts as missing when it is empty or the text "null"; the
                            // validation request then sends only this row's transaction id.
                            sendRefundRequest(items.get(getAdapterPosition()).getTranId());
                        } else {
                            // Passes every row field to the refund screen and then finishes the
                            // current Activity; a context that is not an Activity throws at the
                            // cast, and the outer catch logs it.
                            Intent refundIntent = new Intent(context, RBLRefundActivity.class);
                            refundIntent.putExtra(AppConstants.tranIdKey, items.get(getAdapterPosition()).getTranId());
                            refundIntent.putExtra(AppConstants.orgAckNoKey, items.get(getAdapterPosition()).getAckNo());
                            refundIntent.putExtra(AppConstants.beneCodeParamKey, items.get(getAdapterPosition()).getBeneficiaryCode());
                            refundIntent.putExtra(AppConstants.amountParamKey, items.get(getAdapterPosition()).getAmount());
                            refundIntent.putExtra(AppConstants.transferTypeKey, items.get(getAdapterPosition()).getTransferType());
                            refundIntent.putExtra(AppConstants.accountNoKey, items.get(getAdapterPosition()).getBankAccountNumber());
                            refundIntent.putExtra(AppConstants.bankKey, items.get(getAdapterPosition()).getBankName());
                            refundIntent.putExtra(AppConstants.ifscKey, items.get(getAdapterPosition()).getBankIfscode());
                            ((Activity) context).startActivity(refundIntent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        break;
                    case R.id.share:
                        try {
                            // Each line is a label constant followed by the row value; the
                            // timestamp goes through formatDate so it matches the list display, or
                            // falls back to the raw text.
                            String shareBody = AppConstants.bankNameLabel + items.get(getAdapterPosition()).getBankName() + "\n" +
                                    AppConstants.bankAccountNumberLabel + items.get(getAdapterPosition()).getBankAccountNumber() + "\n" +
                                    AppConstants.bankIfscLabel + items.get(getAdapterPosition()).getBankIfscode() + "\n" +
                                    AppConstants.transferTypeLabel + items.get(getAdapterPosition()).getTransferType() + "\n" +
                                    AppConstants.statusLabel + items.get(getAdapterPosition()).getStatus() + "\n" +
                                    AppConstants.amountLabel + AppConstants.rupeePrefix + items.get(getAdapterPosition()).getAmount() + "\n" +
                                    AppConstants.transIdLabel + items.get(getAdapterPosition()).getTranId() + "\n" +
                                    AppConstants.timestampLabel + formatDate(items.get(getAdapterPosition()).getTimestamp()) + "\n";
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            // The chooser lets the user pick any app that accepts plain text.
                            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        } catch (Exception e) {
                            // A failure while building or sending the share text shows a short
                            // centered toast, and the exception is also logged.
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG);
                            FirebaseCrashlytics.getInstance().recordException(e);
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
     * Asks the server to validate a refund for one transaction, sending the token, session id,
     * remitter code and original transaction reference. The progress dialog is shown before the
     * request, and the only hideProgress call in this adapter is in onConfirm, so the dialog
     * closes when the request answers through the listener.
     */
    public final void sendRefundRequest(String tranId) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("RemitterCode", session.getRblCustomer());
                params.put("OriginalTransactionRefNo", tranId);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                VrtavHandler.getInstance(context).sendRequest(listener, AppConstants.rblValidateRefundAcVerifyUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setContentText(context.getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Converts yyyy-MM-dd'T'HH:mm:ss text to dd-MM-yyyy with a 12-hour time and an AM/PM marker,
     * building new formatters on each call. Null or unparsable input is logged and returned
     * unchanged.
     */
    public final String formatDate(String inputDate) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(inputDate);
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return inputDate;
        }
    }
}

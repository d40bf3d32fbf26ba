/*
 * Shows a pageable, searchable list of downline transaction records, held as CheckoutOrder
 * objects, with one list_down row each and an icon loaded from a URL. The displayed items list
 * belongs to the caller and is rewritten in place by filter, while fullList gathers every record
 * loaded so far. Binding the last row can call fetchPage, which posts the token, offset, page
 * size, date range and txnType to the downline transactions URL with this adapter as
 * ConfirmListener. onConfirm then appends the DataStore.providerTransactions page. Paging is gated
 * by the static AppConstants.enabledToggle, which onConfirm sets. The share button sends a
 * plain-text copy of a row.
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

import app.api.ProviderTransactionApi;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.config.ImageDisplay;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.model.CheckoutOrder;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ConfirmListener itself, so page results sent through ProviderTransactionApi come back
 * into this instance's lists.
 */
public class ProviderTxnAdapter extends RecyclerView.Adapter<ProviderTxnAdapter.ProviderTxnHolder> implements ConfirmListener {
    /**
     * Logged to Crashlytics just before each exception this adapter records.
     */
    public static final String TAG = "g";
    /**
     * Always this adapter; passed with each request so confirmations reach onConfirm.
     */
    public ConfirmListener callback;
    /**
     * The caller's list, shown and counted by getItemCount. filter clears and refills it, and
     * onConfirm appends to it.
     */
    public List<CheckoutOrder> items;
    /**
     * fullList keeps every loaded record for filter to search and for the paging check to compare
     * against. snapshot receives only the initial rows.
     */
    public List<CheckoutOrder> fullList, snapshot;
    public UserSession session;
    /**
     * Non-cancelable; shown during a page request and dismissed at the start of onConfirm.
     */
    public ProgressDialog progressDialog;
    /**
     * Request filters fixed at construction and reused for every page; txnType is sent under
     * usernameKey.
     */
    public String fromDate = "", toDate = "", txnType = "";
    public final Context context;

    /**
     * Stores the request filters and copies the initial records into fullList and snapshot before
     * filter can clear items.
     */
    public ProviderTxnAdapter(Context context, final List<CheckoutOrder> items, DataLoadListener listener, String fromDate, String toDate, String txnType) {
        this.context = context;
        this.items = items;
        this.callback = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.txnType = txnType;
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
     * Rebuilds items from fullList using a lowercase match in the default locale. Empty text
     * restores every loaded record. Otherwise a record is kept when orderId, deliveryAddress,
     * customerName, deliveryPincode, invoiceNumber, paymentMethod or customerPhone contains the
     * text. The else-if chain adds a record once even if several fields match; typing "98" keeps
     * any row whose phone or id fields contain those digits.
     */
    public void filter(String newText) {
        try {
            newText = newText.toLowerCase(Locale.getDefault());
            // Keeps the same list object RecyclerView reads, emptied before the refill.
            items.clear();
            if (newText.length() == 0) {
                items.addAll(fullList);
            } else {
                for (int j = 0; j < fullList.size(); j++) {
                    if (fullList.get(j).getOrderId().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getDeliveryAddress().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getCustomerName().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getDeliveryPincode().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getInvoiceNumber().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getPaymentMethod().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    } else if (fullList.get(j).getCustomerPhone().toLowerCase(Locale.getDefault()).contains(newText)) {
                        items.add(fullList.get(j));
                    }
                }
            }
            // Whole-list refresh, since any rows may have been removed or restored.
            ProviderTxnAdapter.this.notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog only when it is not already visible, so repeated fetches do not stack it.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Dismisses the dialog only when it is visible.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Online, shows the bottom-docked progress dialog and sends one page request. The parameters
     * are the session API token, offset, row count, date range, txnType under usernameKey, and the
     * JSON format flag. Offline, it shows a network warning and sends nothing.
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
                params.put(AppConstants.usernameKey, txnType);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // callback is this adapter, so whatever ProviderTransactionApi confirms is handled
                // by onConfirm.
                ProviderTransactionApi.getInstance(context).sendRequest(callback, AppConstants.downlineTransactionsUrl, params);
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
    public ProviderTxnHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_down, parent, false);
        ProviderTxnHolder holder = new ProviderTxnHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProviderTxnHolder holder, int position) {
        try {
            if (items.size() > 0 && items != null) {
                holder.usernameText.setText(items.get(position).getOrderId());
                holder.providerText.setText(items.get(position).getDeliveryCity() + " ( " + items.get(position).getDeliveryState() + " ) ");
                holder.mnText.setText(items.get(position).getCustomerPhone());
                // Parsed with Double.valueOf and no empty check, so "10" shows as "10.0" after the
                // rupee prefix. Empty or non-numeric text throws, and the outer catch leaves the
                // rest of this row unbound.
                holder.chargedText.setText(AppConstants.rupeePrefix + Double.valueOf(items.get(position).getCustomerName()).toString());
                holder.statusText.setText(items.get(position).getDeliveryAddress());
                // Each optional id line (OP Txn, Txn, Req) is hidden when its value is empty, so a
                // recycled row does not keep a previous record's id.
                if (items.get(position).getInvoiceNumber().length() > 0)
                {
                    holder.optTxnText.setVisibility(View.VISIBLE);
                    holder.optTxnText.setText(items.get(position).getInvoiceNumber() + " ( OP Txn. ID )");}
                else {
                    holder.optTxnText.setVisibility(View.GONE);}
                if (items.get(position).getDeliveryPincode().length() > 0) {
                    holder.txnIdText.setVisibility(View.VISIBLE);
                    holder.txnIdText.setText(items.get(position).getDeliveryPincode() + " ( Txn. ID )");
                } else {
                    holder.txnIdText.setVisibility(View.GONE);
                }
                if (items.get(position).getPaymentMethod().length() > 0) {
                    holder.reqIdText.setVisibility(View.VISIBLE);
                    holder.reqIdText.setText(items.get(position).getPaymentMethod() + " ( Req. ID )");
                } else {
                    holder.reqIdText.setVisibility(View.GONE);
                }
                // The amount uses the same unchecked numeric parse as the charged amount.
                holder.amountText.setText(AppConstants.rupeePrefix + Double.valueOf(items.get(position).getCustomerEmail()).toString());
                try {
                    // The icon URL joins siteUrl, the session's icon path, deliveryCity and
                    // pngExtension. Loading shares its try with the timestamp, so if it throws,
                    // the time field falls back to the raw couponCode.
                    ImageDisplay.displayImage(holder.iconView, AppConstants.siteUrl + session.getIcon() + items.get(position).getDeliveryCity() + AppConstants.pngExtension, null);
                    // A yyyy-MM-dd'T'HH:mm:ss value becomes day-month-year over a 12-hour time
                    // with seconds and AM/PM. The literal "null" or an empty value is shown as is.
                    if (!items.get(position).getCouponCode().equals("null") && !items.get(position).getCouponCode().equals("")) {
                        Date mDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(position).getCouponCode());
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                        String timestamp = formatter.format(mDate);
                        holder.timeText.setText(timestamp);
                    } else {
                        holder.timeText.setText(items.get(position).getCouponCode());
                    }
                } catch (Exception e) {
                    holder.timeText.setText(items.get(position).getCouponCode());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            // Request the next page once the last row is bound
            if (position == getItemCount() - 1) {
                // The offset equals the rows already shown; after 20 rows the request starts at
                // offset "20".
                final String offset = Integer.toString(getItemCount());
                // Requests more only while paging is enabled, at least listPageSize rows are
                // shown, and the shown count equals fullList's size. A search showing 5 of 20
                // loaded rows therefore never fetches.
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
            if (confirmType.equals("DOWN")) {
                if (DataStore.providerTransactions.size() >= AppConstants.minPageRows) {
                    items.addAll(DataStore.providerTransactions);
                    fullList.addAll(DataStore.providerTransactions);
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
     * Looks up the row's views once per inflated view, including the icon used by
     * onBindViewHolder, and handles taps on the share control.
     */
    public class ProviderTxnHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView usernameText, providerText, mnText, chargedText, optTxnText, txnIdText, reqIdText, timeText, statusText, amountText;
        public ImageView iconView;

        public ProviderTxnHolder(final View itemView) {
            super(itemView);
            usernameText = (TextView) itemView.findViewById(R.id.list_username);
            providerText = (TextView) itemView.findViewById(R.id.list_provider);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            mnText = (TextView) itemView.findViewById(R.id.list_mn);
            chargedText = (TextView) itemView.findViewById(R.id.list_charged);
            optTxnText = (TextView) itemView.findViewById(R.id.list_optrans);
            txnIdText = (TextView) itemView.findViewById(R.id.list_transid);
            reqIdText = (TextView) itemView.findViewById(R.id.list_reqid);
            timeText = (TextView) itemView.findViewById(R.id.list_time);
            statusText = (TextView) itemView.findViewById(R.id.list_status);
            amountText = (TextView) itemView.findViewById(R.id.list_amt);
            TextView shareText = (TextView) itemView.findViewById(R.id.share);
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.share:
                        try {
                            // Amount and charged amount go out as raw strings; only the timestamp
                            // is reformatted, through formatDate.
                            String tr_id = "Name ( ID ) : " + items.get(getAdapterPosition()).getOrderId() + "\nProvider ( Type ) : " + items.get(getAdapterPosition()).getDeliveryCity() + " ( " + items.get(getAdapterPosition()).getDeliveryState() + " ) " + "\nNumber : " + items.get(getAdapterPosition()).getCustomerPhone() + "\nStatus : " + items.get(getAdapterPosition()).getDeliveryAddress() + "\nAmount : " + AppConstants.rupeePrefix + items.get(getAdapterPosition()).getCustomerEmail() + "\nAmount Charged : " + AppConstants.rupeePrefix + items.get(getAdapterPosition()).getCustomerName() + "\nOP Txn ID : " + items.get(getAdapterPosition()).getInvoiceNumber() + "\nTxn ID : " + items.get(getAdapterPosition()).getDeliveryPincode() + "\nReq ID : " + items.get(getAdapterPosition()).getPaymentMethod() + "\nTimestamp : " + formatDate(items.get(getAdapterPosition()).getCouponCode()) + "\n";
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
     * Turns a yyyy-MM-dd'T'HH:mm:ss string into day-month-year with 12-hour hours and minutes on
     * one line, without seconds, using the default locale and time zone. Null or unparseable input
     * is logged and returned unchanged.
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

/*
 * Shows settlement accounts as RecyclerView rows, each with transfer and delete controls, and runs
 * those two actions against the server. A transfer click opens an amount dialog that calls
 * transferSettlement, and a delete click asks for confirmation and calls deleteSettlement. Both
 * check connectivity, show a blocking progress dialog and send through the singleton request
 * classes with this adapter as the ConfirmListener. onConfirm then closes the progress dialog,
 * shows the server's code and message, and asks AppConstants.refreshListener to reload. Rows are
 * read from the list passed to the constructor, looked up by adapter position at click time.
 */
package app.settlement.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.settlement.model.Settlement;
import app.settlement.network.DeleteSettlementRequest;
import app.settlement.network.TransferSettlementRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.SettlementViewHolder> implements ConfirmListener {
    public static final String TAG = "a";
    public ProgressDialog progressDialog;
    public UserSession userSession;
    public final Context context;
    public List<Settlement> settlements;
    public ConfirmListener statusCallback;
    public List<Settlement> filteredSettlements;
    public List<Settlement> backupSettlements;
    /**
     * Keeps the caller's list itself rather than a copy, so getItemCount and clicks see later
     * edits to it; the other two lists are snapshots taken here.
     */
    public SettlementAdapter(Context context, List<Settlement> data) {
        this.context = context;
        this.settlements = data;
        // Routes the replies of both request types back to onConfirm.
        statusCallback = this;
        userSession = new UserSession(context);
        progressDialog = new ProgressDialog(this.context);
        // Not cancelable, so only hideProgress, called from onConfirm, closes it.
        progressDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.filteredSettlements = new ArrayList();
        this.filteredSettlements.addAll(this.settlements);
        this.backupSettlements = new ArrayList();
        this.backupSettlements.addAll(settlements);
    }

    /**
     * Static bridges that let the inner holder class reach the adapter's dialog, context and list.
     */
    public static void startTransfer(SettlementAdapter adapter, String accountNumber) {
        adapter.showTransferDialog(accountNumber);
    }

    public static Context getContext(SettlementAdapter adapter) {
        return adapter.context;
    }

    public static List getSettlements(SettlementAdapter adapter) {
        return adapter.settlements;
    }

    @Override
    public SettlementViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settlement_list, viewGroup, false);
        return new SettlementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettlementViewHolder holder, int position) {
        try {
            if (this.settlements.size() > 0 && this.settlements != null) {
                // The bank name goes into the view named accountName.
                holder.accountName.setText(this.settlements.get(position).getBankName());
                holder.accountNumber.setText(this.settlements.get(position).getAccountNumber());
                holder.ifscCode.setText(this.settlements.get(position).getIfscCode());
                // Tags record the bound position; onClick reads getAdapterPosition instead.
                holder.transferButton.setTag(Integer.valueOf(position));
                holder.deleteButton.setTag(Integer.valueOf(position));
            }
        } catch (Exception e) {
            // report to the crash log
            FirebaseCrashlytics.getInstance().log(TAG);
            // The catch keeps one bad row from crashing the list; TAG is logged as a line before
            // the exception.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the constructor's list, not the filtered or backup copies.
        return this.settlements.size();
    }

    public class SettlementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView accountName;
        public TextView accountNumber;
        public TextView deleteButton;
        public TextView ifscCode;
        public TextView transferButton;

        public SettlementViewHolder(View view) {
            super(view);
            this.accountName = (TextView) view.findViewById(R.id.accountname);
            this.accountNumber = (TextView) view.findViewById(R.id.accountnumber);
            this.ifscCode = (TextView) view.findViewById(R.id.ifsc);
            this.transferButton = (TextView) view.findViewById(R.id.transfer);
            this.deleteButton = (TextView) view.findViewById(R.id.del);
            // Both controls share this holder as their click listener; onClick tells them apart by
            // view id.
            view.findViewById(R.id.transfer).setOnClickListener(this);
            view.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                int id = view.getId();
                if (id != R.id.del) {
                    if (id == R.id.transfer) {
                        // Passes the row's settlement id, which showTransferDialog receives under
                        // the name accountNumber.
                        SettlementAdapter.startTransfer(SettlementAdapter.this, ((Settlement) SettlementAdapter.getSettlements(SettlementAdapter.this).get(getAdapterPosition())).getSettlementId());
                    }
                } else {
                    try {
                        final SweetAlertDialog md = new SweetAlertDialog(SettlementAdapter.getContext(SettlementAdapter.this), SweetAlertDialog.WARNING_TYPE);
                        md.setTitleText(SettlementAdapter.getContext(SettlementAdapter.this).getResources().getString(R.string.are));
                        md.setContentText(SettlementAdapter.getContext(SettlementAdapter.this).getResources().getString(R.string.del_settlement));
                        md.setCancelText(SettlementAdapter.getContext(SettlementAdapter.this).getResources().getString(R.string.no));
                        md.setConfirmText(SettlementAdapter.getContext(SettlementAdapter.this).getResources().getString(R.string.yes));
                        md.showCancelButton(true);
                        md.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        md.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                // The position is read when Yes is pressed, not when the row was
                                // tapped.
                                SettlementAdapter.this.deleteSettlement(((Settlement) SettlementAdapter.getSettlements(SettlementAdapter.this).get(getAdapterPosition())).getSettlementId());
                            }
                        });
                        md.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(SettlementAdapter.getContext(SettlementAdapter.this), SettlementAdapter.getContext(SettlementAdapter.this).getResources().getString(R.string.something_try), 0);
                        // Gravity 17 is Gravity.CENTER and duration 0 is Toast.LENGTH_SHORT.
                        toast.setGravity(17, 0, 0);
                        toast.show();
                    }
                }
            } catch (Exception e2) {
                FirebaseCrashlytics.getInstance().log(SettlementAdapter.TAG);
                FirebaseCrashlytics.getInstance().recordException(e2);
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onConfirm(String str, String str2) {
        try {
            // Closes the spinner first, since any reply, success or failure, ends the pending
            // request.
            hideProgress();
            SweetAlertDialog md = null;
            // SUCCESS gets a success icon; FAILED and every other code, such as ERROR or ELSE, get
            // a warning with the raw code as title, so ("ERROR", "Please Check The Internet
            // Connection...") shows a warning titled ERROR.
            if (str.equals("SUCCESS")) {
                md = new SweetAlertDialog(this.context, SweetAlertDialog.SUCCESS_TYPE);
                md.setTitleText(str);
                md.setContentText(str2);
            } else if (str.equals("FAILED")) {
                md = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                md.setTitleText(str);
                md.setContentText(str2);
            } else {
                md = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                md.setTitleText(str);
                md.setContentText(str2);
            }
            md.show();
            // Runs after every reply, failures included, so the list is reloaded either way.
            if (AppConstants.refreshListener != null) {
                AppConstants.refreshListener.onRefresh("", "", "");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        // The guard keeps a second request from showing an already open dialog again.
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    public void deleteSettlement(String id) {
        try {
            // When offline, no request is sent and a warning dialog is shown instead.
            if (NetworkUtils.ConnectivityChecker.isConnected(this.context)) {
                this.progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The request carries the API token, the settlement id and the format flag.
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put(AppConstants.idKey, id);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The reply comes back through statusCallback, which is this adapter's onConfirm.
                DeleteSettlementRequest.getInstance(this.context).sendRequest(this.statusCallback, AppConstants.deleteSettlementAccountUrl, params);
            } else {
                SweetAlertDialog md = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                md.setTitleText(this.context.getString(R.string.oops));
                md.setContentText(this.context.getString(R.string.network_conn));
                md.show();
            }
        } catch (Exception e) {
            // Failures here are only recorded to Crashlytics; the user sees no message.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void transferSettlement(String id, String amount) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(this.context)) {
                this.progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                // The settlement id goes under beneIdKey and the amount is the already trimmed
                // dialog text, sent along with the device location from the session.
                params.put(AppConstants.beneIdKey, id);
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.latLongKey, userSession.getDeviceLoc());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                TransferSettlementRequest.getInstance(this.context).sendRequest(this.statusCallback, AppConstants.doSettlementUrl, params);
            } else {
                SweetAlertDialog md = new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE);
                md.setTitleText(this.context.getString(R.string.oops));
                md.setContentText(this.context.getString(R.string.network_conn));
                md.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showTransferDialog(final String accountNumber) {
        try {
            final Dialog dialog = new Dialog(this.context);
            // 1 is Window.FEATURE_NO_TITLE, removing the title bar; Android requires this before
            // setContentView.
            dialog.requestWindowFeature(1);
            // Not cancelable, so back presses and outside taps don't close it; only Cancel or a
            // non-blank submit does.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_transfer);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            final EditText amt = (EditText) dialog.findViewById(R.id.amt);
            final TextView errorAmt = (TextView) dialog.findViewById(R.id.erroramt);
            ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blank or whitespace-only input shows the error label and keeps the dialog
                    // open; " 250 " passes and sends "250".
                    if (amt.getText().toString().trim().length() < 1) {
                        errorAmt.setVisibility(View.VISIBLE);
                        return;
                    }
                    dialog.dismiss();
                    errorAmt.setVisibility(View.GONE);
                    transferSettlement(accountNumber, amt.getText().toString().trim());
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void hideProgress() {
        // Checks isShowing so calling it with no dialog open does nothing.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}

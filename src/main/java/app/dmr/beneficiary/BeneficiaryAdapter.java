/*
 * Shows a remitter's bank beneficiaries in a RecyclerView and runs the actions each row offers:
 * opening a transfer screen, validating the account, deleting it, or activating it through an OTP
 * screen. Rows are bound from the live beneficiaries list, which filterBeneficiaries rebuilds from
 * a snapshot taken at construction. Validation goes out through submitTransfer and its result
 * comes back to onItemAction. Deletion goes out through requestDelete and its result comes back to
 * onConfirm; both callbacks are this adapter itself. Each screen change finishes the context cast
 * to an Activity, so the adapter needs an Activity context; any other context makes the cast
 * throw, and the surrounding catch only logs it.
 */
package app.dmr.beneficiary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;
import com.bravovo.ipaydmr.activity.IPayOTPActivity;
import com.bravovo.ipaydmr.activity.IPayTabsActivity;
import com.bravovo.ipaydmr.activity.IPayTransferActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppConstants;
import app.config.ErrorMessages;
import app.config.NetworkUtils.ConnectivityChecker;
import app.bank.model.Beneficiary;
import app.ipay.net.BalanceRequester;
import app.ipay.net.OtpService;
import app.core.listener.ConfirmListener;
import app.core.listener.ItemActionListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements both listener interfaces so the network helpers report back to this same object. The
 * progress dialog is shown before each request and hidden at the start of each callback.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryViewHolder> implements ConfirmListener, ItemActionListener {
    /**
     * Prefix written to the Crashlytics log before each recorded exception.
     */
    public static final String TAG = "a";
    public final Context context;
    /**
     * Live list the rows are bound from. It is the same list object the caller passed in, so
     * filtering clears and refills the caller's list too.
     */
    public List<Beneficiary> beneficiaries;
    /**
     * Set to this adapter; requestDelete hands it to OtpService, so the delete result arrives in
     * onConfirm.
     */
    public ConfirmListener responseCallback;
    /**
     * Set to this adapter; submitTransfer hands it to BalanceRequester, so the validation result
     * arrives in onItemAction.
     */
    public ItemActionListener errorCallback;
    /**
     * Non-cancelable dialog shared by both requests; the matching callback hides it.
     */
    public ProgressDialog progressDialog;
    /**
     * Id of the beneficiary whose delete was confirmed. It is set just before requestDelete and
     * read by onConfirm on status SEND to open the OTP screen; it stays empty until the first
     * confirmed delete.
     */
    public String selectedBeneficiaryId = "";
    public UserSession session;
    /**
     * Snapshot taken at construction. filterBeneficiaries always searches this list, so items
     * added to the live list later are never found by the filter.
     */
    public List<Beneficiary> originalBeneficiaries;
    public List<Beneficiary> copiedBeneficiaries;
    /**
     * On validation this is passed as the operator argument of submitTransfer, and channelId goes
     * in the amount position.
     */
    public String serviceId = "504";
    public String channelId = "1";
    /**
     * Holds the last intent onConfirm built for the OTP screen.
     */
    public Intent otpIntent;

    /**
     * Copies the incoming items into fresh ArrayLists, so the snapshot keeps every item after the
     * live list is cleared by a filter. The progress dialog is created here against the given
     * context.
     */
    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, ResultListener callback, ResultListener errorCallback) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.responseCallback = this;
        this.errorCallback = this;
        session = new UserSession(this.context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalBeneficiaries = new ArrayList<>();
        originalBeneficiaries.addAll(this.beneficiaries);

        copiedBeneficiaries = new ArrayList<>();
        copiedBeneficiaries.addAll(this.beneficiaries);
    }

    /**
     * Rebuilds the live list from originalBeneficiaries. It matches case-insensitively on name,
     * then bank name, then IFSC, then account number. The else-if chain adds each beneficiary at
     * most once, even when several fields match. Example: "hdfc" keeps a row whose bank is "HDFC
     * Bank" and a row whose IFSC contains "HDFC", in snapshot order.
     */
    public void filterBeneficiaries(String charText) {
        try {
            // Lowercasing runs before clear, so a null query throws here and the catch leaves the
            // list untouched.
            charText = charText.toLowerCase(Locale.getDefault());
            beneficiaries.clear();
            // An empty query restores the full snapshot.
            if (charText.length() == 0) {
                beneficiaries.addAll(originalBeneficiaries);
            } else {
                for (Beneficiary bs : originalBeneficiaries) {
                    if (bs.getBeneficiaryName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(bs);
                    } else if (bs.getBankName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(bs);
                    } else if (bs.getIfscCode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(bs);
                    } else if (bs.getAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(bs);
                    }
                }
            }
            // Redraws every row, because the list contents can change in any way.
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Inflates one row layout per holder; the holder wires its own click handling.
     */
    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_ipaybenef, parent, false);
        return new BeneficiaryViewHolder(layoutView);
    }

    /**
     * Fills a row from the live list at the given position. Any exception, such as a null field,
     * is only logged and can leave the row partly filled.
     */
    @Override
    public void onBindViewHolder(BeneficiaryViewHolder holder, final int position) {
        try {
            if (beneficiaries.size() > 0) {

                if (beneficiaries != null) {
                    holder.nicknameView.setText(beneficiaries.get(position).getBeneficiaryName());

                    // Only status "1" shows validate, the active icon and transfer, and hides
                    // activate; any other value shows only activate. Both branches set all four
                    // views, so a recycled row never keeps the visibility of the row it showed
                    // before.
                    if (beneficiaries.get(position).getStatus().equals("1")) {
                        holder.validateButton.setVisibility(View.VISIBLE);
                        holder.activeIcon.setVisibility(View.VISIBLE);
                        holder.transferButton.setVisibility(View.VISIBLE);
                        holder.activateButton.setVisibility(View.GONE);
                    } else {
                        holder.validateButton.setVisibility(View.GONE);
                        holder.activeIcon.setVisibility(View.GONE);
                        holder.transferButton.setVisibility(View.GONE);
                        holder.activateButton.setVisibility(View.VISIBLE);
                    }

                    holder.bankView.setText(beneficiaries.get(position).getBankName());
                    holder.ifscView.setText(beneficiaries.get(position).getIfscCode());
                    holder.accountNumberView.setText(beneficiaries.get(position).getAccountNumber());

                    // Tags record the bound position on each button, but clicks look up the row
                    // with getAdapterPosition instead.
                    holder.validateButton.setTag(position);
                    holder.deleteButton.setTag(position);
                    holder.transferButton.setTag(position);
                    holder.activateButton.setTag(position);

                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The guard stops repeated calls from showing the dialog again.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when the dialog is showing, so a callback with no earlier show does nothing
     * here.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Counts the live list, which may be filtered.
     */
    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    /**
     * Receives the result of submitTransfer and hides the progress dialog first. With status
     * "RVB0" and a request, the request message picks the dialog. SUCCESS gives a success dialog
     * titled from ErrorMessages for the transaction type, PENDING gives a success dialog titled
     * Accepted, and FAILED or any other message gives an error dialog; each shows the request's
     * beneficiary id. Any other status, or a null request, shows statusDesc in a warning.
     */
    @Override
    public void onItemAction(String status, String statusDesc, PaymentRequest request) {
        try {
            hideProgress();
            SweetAlertDialog dialog;
            if (status.equals("RVB0") && request != null) {
                // A null message throws here and is only logged, after the progress dialog has
                // already been hidden.
                if (request.getMessage().equals("SUCCESS")) {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(ErrorMessages.getErrorMessage(context, request.getTransactionType()));
                    dialog.setContentText(request.getBeneficiaryId());
                } else if (request.getMessage().equals("PENDING")) {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(context.getString(R.string.Accepted));
                    dialog.setContentText(request.getBeneficiaryId());
                } else if (request.getMessage().equals("FAILED")) {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(ErrorMessages.getErrorMessage(context, request.getTransactionType()));
                    dialog.setContentText(request.getBeneficiaryId());
                } else {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(ErrorMessages.getErrorMessage(context, request.getTransactionType()));
                    dialog.setContentText(request.getBeneficiaryId());
                }
            } else {
                if (status.equals("ERROR")) {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(context.getString(R.string.oops));
                    dialog.setContentText(statusDesc);
                } else {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(context.getString(R.string.oops));
                    dialog.setContentText(statusDesc);
                }
            }
            // One dialog per callback; no screen change follows.
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Receives the result of requestDelete and hides the progress dialog first.
     */
    @Override
    public void onConfirm(String status, String response) {
        try {
            SweetAlertDialog dialog;
            hideProgress();
            // SEND opens the OTP screen for the beneficiary chosen in the delete dialog, with the
            // "false" extra set to "true", and finishes this screen.
            if (status.equals("SEND")) {
                otpIntent = new Intent(context, IPayOTPActivity.class);
                otpIntent.putExtra("beneficiary_id", selectedBeneficiaryId);
                otpIntent.putExtra("false", "true");
                ((Activity) context).startActivity(otpIntent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                // Status "0" shows the response as a success. Only pressing OK opens the tabs
                // screen and finishes this one.
                if (status.equals("0")) {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(context.getResources().getString(R.string.success));
                    dialog.setContentText(response);
                    dialog.setConfirmText(context.getResources().getString(R.string.ok));
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                            Intent okIntent = new Intent(context, IPayTabsActivity.class);
                            context.startActivity(okIntent);
                            ((Activity) context).finish();
                        }
                    });
                } else {
                    // Any other status shows the response as a warning, and the user stays on this
                    // screen.
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(context.getString(R.string.oops));
                    dialog.setContentText(response);
                }
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Posts the given values through BalanceRequester with the session API token. Account number
     * and IFSC go into the two extra fields, and JSON format is requested. When offline, only a
     * warning shows, and neither the progress dialog nor the request happens.
     */
    public final void submitTransfer(String mobileNumber, String operator, String amount, String requestId, String accountNumber, String ifscCode) {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // Shown before sending; onItemAction hides it when the result arrives.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileNumberKey, mobileNumber);
                params.put(AppConstants.operatorKey, operator);
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.requestIdKey, requestId);
                params.put(AppConstants.extraField1Key, accountNumber);
                params.put(AppConstants.extraField2Key, ifscCode);

                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The result is delivered to errorCallback, which is this adapter's onItemAction.
                BalanceRequester.getInstance(context).sendRequest(errorCallback, AppConstants.ipayRechargeUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(context.getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Asks the server to remove a beneficiary for the remitter id stored in the session; the
     * result reaches onConfirm through responseCallback. When offline, a warning shows instead.
     */
    public final void requestDelete(String beneficiaryId) {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("remitter_id", session.getIpayId());
                params.put("beneficiary_id", beneficiaryId);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                OtpService.getInstance(context).sendRequest(responseCallback, AppConstants.ipayBeneficiaryRemoveUrl, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(context.getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Holds one row's views and handles its four buttons itself. As an inner class it reads the
     * adapter's live list and calls the adapter's request methods.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nicknameView;
        public ImageView activeIcon;
        public TextView bankView;
        public TextView ifscView;
        public TextView accountNumberView;
        public TextView validateButton;
        public TextView deleteButton;
        public TextView transferButton;
        public TextView activateButton;

        public BeneficiaryViewHolder(View view) {
            super(view);
            nicknameView = (TextView) view.findViewById(R.id.nickname);
            activeIcon = (ImageView) view.findViewById(R.id.active);
            bankView = (TextView) view.findViewById(R.id.bank);
            ifscView = (TextView) view.findViewById(R.id.ifsc);
            accountNumberView = (TextView) view.findViewById(R.id.accountnumber);
            validateButton = (TextView) view.findViewById(R.id.btn_validate);
            transferButton = (TextView) view.findViewById(R.id.trans);
            deleteButton = (TextView) view.findViewById(R.id.del);
            activateButton = (TextView) view.findViewById(R.id.validates);
            // Each listener is attached by looking the view up again by the same ids used for the
            // fields above.
            view.findViewById(R.id.btn_validate)
                    .setOnClickListener(this);
            view.findViewById(R.id.del)
                    .setOnClickListener(this);
            view.findViewById(R.id.trans)
                    .setOnClickListener(this);
            view.findViewById(R.id.validates)
                    .setOnClickListener(this);
        }

        /**
         * Dispatches on the clicked view id and reads the beneficiary at getAdapterPosition at
         * click time, so the current, possibly filtered, list decides which record is used. If the
         * holder has no position, the lookup throws and the catch only logs it.
         */
        @Override
        public void onClick(View view) {
            try {
                SweetAlertDialog dialog;
                switch (view.getId()) {
                    case R.id.trans:
                        // Passes the beneficiary's id, name, account number, bank and IFSC to the
                        // transfer screen, then finishes this one.
                        Intent transferIntent = new Intent(context, IPayTransferActivity.class);
                        transferIntent.putExtra(AppConstants.beneCodeIpayKey, beneficiaries.get(getAdapterPosition()).getBeneficiaryId());
                        transferIntent.putExtra(AppConstants.ipayAccountNameKey, beneficiaries.get(getAdapterPosition()).getBeneficiaryName());
                        transferIntent.putExtra(AppConstants.ipayAccountNoKey, beneficiaries.get(getAdapterPosition()).getAccountNumber());
                        transferIntent.putExtra(AppConstants.ipayBankKey, beneficiaries.get(getAdapterPosition()).getBankName());
                        transferIntent.putExtra(AppConstants.ipayIfscKey, beneficiaries.get(getAdapterPosition()).getIfscCode());
                        ((Activity) context).startActivity(transferIntent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                    case R.id.btn_validate:
                        // Validation needs a non-empty account number, IFSC and name; otherwise a
                        // generic warning shows and no request is made.
                        if (beneficiaries.get(getAdapterPosition()).getAccountNumber().length() > 0 &&
                                beneficiaries.get(getAdapterPosition()).getIfscCode().length() > 0 &&
                                beneficiaries.get(getAdapterPosition()).getBeneficiaryName().length() > 0) {
                            dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            dialog.setTitleText(context.getResources().getString(R.string.title));
                            dialog.setContentText(AppConstants.validateBeneficiaryWarningIpay);
                            dialog.setCancelText(context.getResources().getString(R.string.no));
                            dialog.setConfirmText(context.getResources().getString(R.string.yes));
                            dialog.showCancelButton(true);
                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                }
                            });
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    // On Yes, the session customer number goes as the mobile
                                    // number and the current time in milliseconds as the request
                                    // id. The position is read again at this moment, not when the
                                    // dialog opened.
                                    submitTransfer(session.getIpayCustomer(), serviceId, channelId, "" + System.currentTimeMillis(), beneficiaries.get(getAdapterPosition()).getAccountNumber(), beneficiaries.get(getAdapterPosition()).getIfscCode());
                                }
                            });
                        } else {
                            dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            dialog.setTitleText(context.getString(R.string.oops));
                            dialog.setContentText(context.getString(R.string.something_try));
                        }
                        dialog.show();
                        break;
                    case R.id.del:
                        // Deletion always asks for confirmation before any request.
                        dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(context.getResources().getString(R.string.are));
                        dialog.setContentText(context.getResources().getString(R.string.del));
                        dialog.setCancelText(context.getResources().getString(R.string.no));
                        dialog.setConfirmText(context.getResources().getString(R.string.yes));
                        dialog.showCancelButton(true);
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                // Stored in the field before the request, because onConfirm needs
                                // it later to open the OTP screen.
                                selectedBeneficiaryId = beneficiaries.get(getAdapterPosition()).getBeneficiaryId();
                                requestDelete(selectedBeneficiaryId);
                            }
                        });
                        dialog.show();
                        break;
                    case R.id.validates:
                        // Activation asks for confirmation and then opens the OTP screen directly,
                        // with no network request from here.
                        dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(context.getResources().getString(R.string.title));
                        dialog.setContentText("Are you sure to active this beneficiary account?");
                        dialog.setCancelText(context.getResources().getString(R.string.no));
                        dialog.setConfirmText(context.getResources().getString(R.string.yes));
                        dialog.showCancelButton(true);
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                Intent intent = new Intent(context, IPayOTPActivity.class);
                                intent.putExtra("beneficiary_id", beneficiaries.get(getAdapterPosition()).getBeneficiaryId());
                                // Set to "false" here, while onConfirm's SEND path sets the same
                                // key to "true".
                                intent.putExtra("false", "false");
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        });
                        dialog.show();
                        break;
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }

    }
}

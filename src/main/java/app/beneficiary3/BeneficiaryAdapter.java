/*
 * Shows a remitter's saved beneficiaries in a RecyclerView and lets the user search them, remove
 * one, activate one or open the transfer screen for one. Rows bind from beneficiaries, the list on
 * screen, while allBeneficiaries holds the full copy that filter draws from. Delete and activate
 * clicks store the row's transaction reference and beneficiary code in adapter fields, show a
 * blocking progress dialog and post a request with this adapter as its listener. onConfirm then
 * hides the dialog and, for the two result codes it checks, opens the OTP screen with the stored
 * values; for any other result it shows the message it was given. The context is cast to Activity
 * wherever a screen is opened, so it must be one.
 */
package app.beneficiary3;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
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
import com.bravovo.rbldmr.activity.RBLOTPActivity;
import com.bravovo.rbldmr.activity.RBLTransferActivity;

import app.config.AppConstants;
import app.core.bank.store.AppStore;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import app.bank.request.BranchStatusRequest;
import app.bank.request.DbStatusRequest;
import app.bank.request.SessionRequest;
import app.beneficiary.model.BeneficiaryRequest;




import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.ViewHolder> implements ConfirmListener {

    public static final String logTag = BeneficiaryAdapter.class.getSimpleName();
    public final Context context;
    public List<BeneficiaryRequest> beneficiaries;
    public List<BeneficiaryRequest> allBeneficiaries;
    public List<BeneficiaryRequest> snapshotBeneficiaries;
    public UserSession session;
    public ProgressDialog progressDialog;
    /**
     * Points at this adapter itself and is handed to every network request below as its
     * ConfirmListener.
     */
    public ConfirmListener callback;
    /**
     * Set by the confirm handlers just before a request is sent and read by onConfirm when it
     * builds the OTP intent; both start empty until a row has been confirmed.
     */
    public String transactionRefNo = "", beneficiaryCode = "";
    public Intent otpIntent;

    /**
     * Keeps the caller's list object as beneficiaries, which filter clears and refills in place,
     * so the caller's list changes too. allBeneficiaries is a separate copy, so narrowing the
     * shown list never loses entries.
     */
    public BeneficiaryAdapter(Context context, List<BeneficiaryRequest> beneficiaries, ResultListener confirmListener, ResultListener checkListener) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.callback = this;
        this.session = new UserSession(this.context);
        this.progressDialog = new ProgressDialog(this.context);
        // Not cancelable, so the user cannot close it while a request is pending; in this class
        // only dismissProgress hides it.
        this.progressDialog.setCancelable(false);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allBeneficiaries = new ArrayList<>();
        allBeneficiaries.addAll(this.beneficiaries);
        snapshotBeneficiaries = new ArrayList<>();
        snapshotBeneficiaries.addAll(this.beneficiaries);
    }

    /** Shows the beneficiaries the last list request stored. */
    public void reload() {
        // Clears the full copy before refilling it so entries are not doubled, then filter("")
        // copies every entry into the shown list and redraws.
        allBeneficiaries.clear();
        allBeneficiaries.addAll(AppStore.pendingItems);
        filter("");
    }

    // Filters the list by nickname, bank, IFSC or account number
    public void filter(String charText) {
        try {
            // Both the query and each field are lowercased with the default locale, so matching
            // ignores case; for example "hdfc" matches a bank name of "HDFC Bank".
            String lowerCaseText = charText.toLowerCase(Locale.getDefault());
            // The shown list is emptied in place and rebuilt from allBeneficiaries on every call,
            // so one search never narrows the result of the previous one.
            beneficiaries.clear();
            // An empty query restores every entry.
            if (lowerCaseText.length() == 0) {
                beneficiaries.addAll(allBeneficiaries);
            } else {
                // The else-if chain adds each entry at most once even when several fields match;
                // for example "12" found in both the IFSC and the account number still yields one
                // row.
                for (BeneficiaryRequest res : allBeneficiaries) {
                    if (res.getName().toLowerCase(Locale.getDefault()).contains(lowerCaseText))
                        beneficiaries.add(res);
                    else if (res.getBankName().toLowerCase(Locale.getDefault()).contains(lowerCaseText))
                        beneficiaries.add(res);
                    else if (res.getBankIfscode().toLowerCase(Locale.getDefault()).contains(lowerCaseText))
                        beneficiaries.add(res);
                    else if (res.getBankAccountNumber().toLowerCase(Locale.getDefault()).contains(lowerCaseText))
                        beneficiaries.add(res);
                }
            }
            // The whole set is redrawn because rows can both appear and disappear after a search.
            notifyDataSetChanged();
        } catch (Exception e) {
            // A null query or a null field ends the scan here; rows already added stay in the list
            // and the redraw call above is skipped.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showProgress() {
        // Checking first means a second request started while the dialog is up does not show it
        // again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        // Checking first makes this safe to call from onConfirm even when no dialog was shown, as
        // after a keep-alive request.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Binds only while the shown list has entries.
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                holder.nicknameText.setText(beneficiaries.get(position).getName());
                // Only the exact, case-sensitive status "ACTIVE" shows the tick and the transfer
                // button and hides the validate button; any other status does the reverse. Both
                // branches set all three views because recycled rows keep the visibility of the
                // row they last showed.
                if (beneficiaries.get(position).getStatus().equals("ACTIVE")) {
                    holder.activeIcon.setVisibility(View.VISIBLE);
                    holder.transferButton.setVisibility(View.VISIBLE);
                    holder.validateButton.setVisibility(View.GONE);
                } else {
                    holder.activeIcon.setVisibility(View.GONE);
                    holder.transferButton.setVisibility(View.GONE);
                    holder.validateButton.setVisibility(View.VISIBLE);
                }
                holder.bankText.setText(beneficiaries.get(position).getBankName());
                holder.ifscText.setText(beneficiaries.get(position).getBankIfscode());
                holder.accountNumberText.setText(beneficiaries.get(position).getBankAccountNumber());
                holder.validateButton.setTag(position);
                holder.transferButton.setTag(position);
                holder.deleteButton.setTag(position);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_rblbenef, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so a search changes how many rows RecyclerView asks to bind.
        return beneficiaries.size();
    }

    @Override
    public void onConfirm(String result, String withdrawAmt) {
        try {
            // The progress dialog is hidden first so it never stays over the OTP screen or the
            // warning.
            dismissProgress();
            if (result.equals("RSBR0")) {
                // For "RSBR0" the OTP screen receives the reference and code stored by the last
                // confirmed delete or activate click.
                otpIntent = new Intent(context, RBLOTPActivity.class);
                otpIntent.putExtra("TransactionRefNo", transactionRefNo);
                otpIntent.putExtra("BeneficiaryCode", beneficiaryCode);
                ((Activity) context).startActivity(otpIntent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                // Every branch ends by sending a keep-alive request for the session.
                refreshBeneficiaries();
            } else if (result.equals("DB0")) {
                otpIntent = new Intent(context, RBLOTPActivity.class);
                // For "DB0" the reference sent to the OTP screen is the literal "0" rather than
                // the stored one; the stored beneficiary code is still passed.
                otpIntent.putExtra("TransactionRefNo", "0");
                otpIntent.putExtra("BeneficiaryCode", beneficiaryCode);
                ((Activity) context).startActivity(otpIntent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                refreshBeneficiaries();
            } else {
                // Any other result shows a warning whose body is the second argument.
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setContentText(withdrawAmt);
                messageDialog.show();
                refreshBeneficiaries();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nicknameText;
        public ImageView activeIcon;
        public TextView bankText;
        public TextView ifscText;
        public TextView accountNumberText;
        public TextView validateButton;
        public TextView transferButton;
        public TextView deleteButton;

        /**
         * Looks each view up once when the holder is created so binding does not search the layout
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.nicknameText = (TextView) itemView.findViewById(R.id.nickname);
            this.activeIcon = (ImageView) itemView.findViewById(R.id.active);
            this.bankText = (TextView) itemView.findViewById(R.id.bank);
            this.ifscText = (TextView) itemView.findViewById(R.id.ifsc);
            this.accountNumberText = (TextView) itemView.findViewById(R.id.accountnumber);
            this.validateButton = (TextView) itemView.findViewById(R.id.validates);
            this.transferButton = (TextView) itemView.findViewById(R.id.trans);
            this.deleteButton = (TextView) itemView.findViewById(R.id.del);
            // All three buttons share this holder's onClick, which tells them apart by view id.
            itemView.findViewById(R.id.validates).setOnClickListener(this);
            itemView.findViewById(R.id.trans).setOnClickListener(this);
            itemView.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            try {
                final SweetAlertDialog messageDialog;
                // Each case reads the row through getAdapterPosition, so the entry is taken from
                // the filtered list as it is when the click happens.
                switch (view.getId()) {
                    // Delete asks for confirmation first; tapping No only closes the dialog and
                    // sends nothing.
                    case R.id.del:
                        messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        messageDialog.setTitleText(context.getResources().getString(R.string.are));
                        messageDialog.setContentText(context.getResources().getString(R.string.del));
                        messageDialog.setCancelText(context.getResources().getString(R.string.no));
                        messageDialog.setConfirmText(context.getResources().getString(R.string.yes));
                        messageDialog.showCancelButton(true);
                        messageDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog msgDialog) {
                                msgDialog.dismissWithAnimation();
                            }
                        });
                        messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog msgDialog) {
                                msgDialog.dismissWithAnimation();
                                // The position is read when Yes is tapped, not when the row was
                                // bound. The two fields are set before the request so onConfirm
                                // can put them in the OTP intent.
                                transactionRefNo = beneficiaries.get(getAdapterPosition()).getOrgTransRefNum();
                                beneficiaryCode = beneficiaries.get(getAdapterPosition()).getBeneficiaryCode();
                                sendDeleteRequest(beneficiaryCode);
                            }
                        });
                        messageDialog.show();
                        break;
                    case R.id.trans:
                        // Transfer opens the transfer screen straight away, without a dialog,
                        // passing six fields of the row and finishing the host screen.
                        Intent intent = new Intent(context, RBLTransferActivity.class);
                        intent.putExtra(AppConstants.beneCodeParamKey, beneficiaries.get(getAdapterPosition()).getBeneficiaryCode());
                        intent.putExtra(AppConstants.orgAckNoKey, beneficiaries.get(getAdapterPosition()).getOrgAckNo());
                        intent.putExtra(AppConstants.accountNameKey, beneficiaries.get(getAdapterPosition()).getName());
                        intent.putExtra(AppConstants.accountNoKey, beneficiaries.get(getAdapterPosition()).getBankAccountNumber());
                        intent.putExtra(AppConstants.bankKey, beneficiaries.get(getAdapterPosition()).getBankName());
                        intent.putExtra(AppConstants.ifscKey, beneficiaries.get(getAdapterPosition()).getBankIfscode());
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        break;
                    // Validate also asks for confirmation; tapping No sends nothing.
                    case R.id.validates:
                        messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        messageDialog.setTitleText(context.getResources().getString(R.string.title));
                        messageDialog.setContentText("Are you sure to active this beneficiary account?");
                        messageDialog.setCancelText(context.getResources().getString(R.string.no));
                        messageDialog.setConfirmText(context.getResources().getString(R.string.yes));
                        messageDialog.showCancelButton(true);
                        messageDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog msgDialog) {
                                msgDialog.dismissWithAnimation();
                            }
                        });
                        messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog msgDialog) {
                                msgDialog.dismissWithAnimation();
                                // Same order as delete: the fields are stored first, then the
                                // request is sent with the same values.
                                transactionRefNo = beneficiaries.get(getAdapterPosition()).getOrgTransRefNum();
                                beneficiaryCode = beneficiaries.get(getAdapterPosition()).getBeneficiaryCode();
                                sendTransferRequest(transactionRefNo, beneficiaryCode);
                            }
                        });
                        messageDialog.show();
                        break;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(logTag);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    // Delete Beneficiary
    public final void sendDeleteRequest(String benCode) {
        try {
            // When offline, a warning is shown and no progress dialog or request is started.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // Shown before the request is posted; it is hidden again in onConfirm.
                showProgress();
                // Sends the user's API token, the session ID, the beneficiary and remitter codes
                // and the response format.
                Map<String, String> inputParams = new HashMap<>();
                inputParams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                inputParams.put("SessionID", session.getRblSession());
                inputParams.put("BeneficiaryCode", benCode);
                inputParams.put("RemitterCode", session.getRblCustomer());
                inputParams.put(AppConstants.formatKey, AppConstants.jsonKey);
                // Posted to the deactivate-beneficiary URL through DbStatusRequest with this
                // adapter as the listener.
                DbStatusRequest.getInstance(context).submitSession(callback, AppConstants.rblDeactivateBeneficiaryUrl, inputParams);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setContentText(context.getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Requests activation of a beneficiary
    public final void sendTransferRequest(String transRefCode, String beneCode) {
        try {
            // When offline, a warning is shown and nothing is sent.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> inputParams = new HashMap<>();
                inputParams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                inputParams.put("SessionID", session.getRblSession());
                // Unlike the delete request, this one also carries the row's transaction
                // reference.
                inputParams.put("TransactionRefNo", transRefCode);
                inputParams.put("BeneficiaryCode", beneCode);
                inputParams.put("RemitterCode", session.getRblCustomer());
                inputParams.put(AppConstants.formatKey, AppConstants.jsonKey);
                // Posted to the resend-beneficiary-OTP URL through BranchStatusRequest with this
                // adapter as the listener.
                BranchStatusRequest.getInstance(context).fetchBranchStatus(callback, AppConstants.rblResendBeneficiaryOtpUrl, inputParams);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setContentText(context.getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Sends a keep-alive request for the session
    public final void refreshBeneficiaries() {
        try {
            // Sends only the API token, the session ID and the format, and shows no progress
            // dialog while it runs.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> inputParams = new HashMap<>();
                inputParams.put(AppConstants.apiTokenKey, session.getUserApiToken());
                inputParams.put("SessionID", session.getRblSession());
                inputParams.put(AppConstants.formatKey, AppConstants.jsonKey);
                // Posted to the keep-alive URL through SessionRequest with this adapter as the
                // listener.
                SessionRequest.getInstance(context).submitSession(callback, AppConstants.rblKeepAliveUrl, inputParams);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setContentText(context.getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}

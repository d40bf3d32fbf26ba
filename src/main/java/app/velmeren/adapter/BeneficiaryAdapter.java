/*
 * Lists saved beneficiaries in a RecyclerView and turns the row buttons into network requests
 * whose replies come back through onConfirm. Each row shows bank, nickname, account number, IFSC
 * and account type. Validate and delete first ask for confirmation in a SweetAlertDialog and then
 * send a request built from the session's API token. Transfer opens SPTransferActivity straight
 * away with data from DataStore.beneficiaryList. The adapter passes itself as the ConfirmListener
 * for each request it sends, so a reply reaches onConfirm, which hides the shared progress dialog
 * and forwards results to the owner's two optional ResultListener callbacks.
 */
package app.velmeren.adapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;
import com.bravovo.velmeren.sptransfer.SPOTCActivity;
import com.bravovo.velmeren.sptransfer.SPTransferActivity;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import app.api.LoginService;
import cn.pedant.SweetAlert.SweetAlertDialog;
import app.remittance.request.DeleteStatusHandler;
import app.remittance.request.TransferDetailsRequester;
import app.core.remittance.model.Beneficiary;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryHolder> implements ConfirmListener {

    /**
     * Written to the Crashlytics log just before each recorded exception, so reports show which
     * adapter the exception came from.
     */
    public static final String TAG = "a";
    public final Context context;
    public ProgressDialog progressDialog;
    /**
     * Backs binding, getItemCount and the validate and delete click handlers, which all index it
     * by position, so it must match what the list shows.
     */
    public List<Beneficiary> beneficiaries;
    public ConfirmListener callback;
    public UserSession session;
    /**
     * Both copies are separate ArrayList instances filled from the constructor's list, so later
     * additions to or removals from beneficiaries do not change them.
     */
    public List<Beneficiary> originalBeneficiaries;
    public List<Beneficiary> displayedBeneficiaries;
    /**
     * Both listeners are optional: each path in onConfirm that reports a result null-checks them,
     * and when both are set resultCallback is called before fallbackCallback with the same
     * arguments.
     */
    public ResultListener resultCallback;
    public ResultListener fallbackCallback;

    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, ResultListener resultCallback, ResultListener fallbackCallback) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        // Handing this to the request helpers is what routes every reply to this adapter's
        // onConfirm.
        this.callback = this;
        this.session = new UserSession(context);
        this.resultCallback = resultCallback;
        this.fallbackCallback = fallbackCallback;
        // One dialog is reused for all requests; setCancelable(false) stops the back key from
        // closing it, so it stays up until hideProgress runs in onConfirm.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayedBeneficiaries = new ArrayList<>();
        displayedBeneficiaries.addAll(this.beneficiaries);
        originalBeneficiaries = new ArrayList<>();
        originalBeneficiaries.addAll(this.beneficiaries);
    }

    @Override
    public BeneficiaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spbenef, parent, false);
        return new BeneficiaryHolder(childView);
    }

    @Override
    public void onBindViewHolder(BeneficiaryHolder holder, int position) {

        try {
            // Skips binding when the list is empty; otherwise position comes from RecyclerView and
            // stays below getItemCount, which is this list's size.
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                // Each label is a fixed prefix plus the model value, and string concatenation
                // renders a null value as the text null.
                holder.bankText.setText("Bank : " + beneficiaries.get(position).getBankName());
                holder.nickNameText.setText("Nick Name : " + beneficiaries.get(position).getAccountNickname());
                holder.accountNumberText.setText("A/C Number : " + beneficiaries.get(position).getAccountNumber());
                holder.ifscText.setText("IFSC Code : " + beneficiaries.get(position).getIfsc());
                holder.typeText.setText("A/C Type : " + beneficiaries.get(position).getAccountType());
                // Tags record the bound position, but the click handlers read getAdapterPosition
                // instead of these tags.
                holder.validateButton.setTag(position);
                holder.transferButton.setTag(position);
                holder.deleteButton.setTag(position);
            }
        } catch (Exception e) {
            // A failure while binding is logged and recorded instead of thrown, so one bad row can
            // stay partly filled without crashing the list.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-sends the login request with the stored user name, password, device id and registration
     * id, asking for JSON, and its reply arrives at onConfirm. Unlike delete and validate it does
     * not show the progress dialog. When offline it only shows a warning and sends nothing.
     */
    public final void loadBeneficiaries() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.uidKey, session.getUserName());
                params.put(AppConstants.pwdKey, session.getUserPass());
                params.put(AppConstants.ipKey, session.getDeviceId());
                params.put(AppConstants.regIdKey, session.getReg());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The user name and password go both as direct arguments and inside params.
                LoginService.getInstance(context).requestLogin(this.callback, session.getUserName(), session.getUserPass(), true, AppConstants.loginUrl, params);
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
     * Asks the server to delete one beneficiary of the given mobile number, identified by its code
     * and IFSC. The progress dialog is shown before sending and is hidden only in onConfirm, so it
     * stays up until a reply is delivered there.
     */
    public final void sendDeleteRequest(String mobileNumber, String beneficiaryCode, String ifsc) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                // The session value is d followed by the current time in milliseconds, for example
                // d1234567890123, so requests made in different milliseconds carry different
                // values.
                params.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConstants.numberKey, mobileNumber);
                params.put(AppConstants.beneIfscKey, ifsc);
                params.put(AppConstants.beneCodeKey, beneficiaryCode);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                DeleteStatusHandler.getInstance(context).sendRequest(this.callback, AppConstants.dmrDeleteBeneficiaryUrl, params);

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
     * Takes the same parameters as the delete request but posts them to the validate URL through
     * TransferDetailsRequester; a 101 reply makes onConfirm show the account details held in
     * DataStore.session.
     */
    public final void sendValidateRequest(String mobileNumber, String beneficiaryCode, String ifsc) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                params.put(AppConstants.numberKey, mobileNumber);
                params.put(AppConstants.beneIfscKey, ifsc);
                params.put(AppConstants.beneCodeKey, beneficiaryCode);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                TransferDetailsRequester.getInstance(context).sendRequest(this.callback, AppConstants.dmrValidateBeneficiaryUrl, params);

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
    public int getItemCount() {
        return beneficiaries.size();
    }

    /**
     * Dispatches on returnString. SUCCESS notifies the listeners. DEL opens SPOTCActivity and
     * finishes this screen. 101 shows account details. ERROR reloads, warns and notifies. Any
     * other code warns and notifies.
     */
    @Override
    public void onConfirm(String returnString, String message) {
        try {
            // Hiding comes before any branching, so the wait dialog clears even for an unknown
            // code or when a later step throws.
            hideProgress();
            // A null returnString makes equals throw here; the catch below records it, and by then
            // the progress dialog is already gone.
            if (returnString.equals("SUCCESS")) {
                if (this.resultCallback != null) {
                    // The listeners always receive the session with the fixed arguments null, 1
                    // and 2; nothing in the reply changes them.
                    this.resultCallback.onResult(this.session, null, "1", "2");
                }
                if (this.fallbackCallback == null) return;
                this.fallbackCallback.onResult(this.session, null, "1", "2");
            } else {

                if (returnString.equals("DEL")) {
                    // Casting context to Activity requires an Activity context; any other context
                    // throws a ClassCastException, which the catch records, and no screen opens.
                    Intent intent = new Intent(context, SPOTCActivity.class);
                    // The reply message is forwarded as the otcTransferType extra, and the IFSC
                    // extra is left empty.
                    intent.putExtra(AppConstants.otcTransferType, message);
                    intent.putExtra(AppConstants.ifscTransferType, "");
                    intent.putExtra(AppConstants.custTransferType, session.getCustomer());
                    // CLEAR_TOP together with finish() on the current activity replaces this
                    // screen instead of stacking SPOTCActivity on top of it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else if (returnString.equals("101")) {
                    SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    messageDialog.setTitleText(message);
                    // The details are read from the shared DataStore.session, not from message or
                    // this adapter's list, and each field is separated by
                    // AppConstants.lineBreakHtml.
                    messageDialog.setContentText("Account Name : " + DataStore.session.getBeneficiaryName() + AppConstants.lineBreakHtml + "Account No : " + DataStore.session.getAccountNo() + AppConstants.lineBreakHtml + "IFSC : " + DataStore.session.getIfsc() + AppConstants.lineBreakHtml + "Bank : " + DataStore.session.getBankName() + AppConstants.lineBreakHtml + "Branch : " + DataStore.session.getBranchName() + AppConstants.lineBreakHtml + "Address : " + DataStore.session.getAddress() + AppConstants.lineBreakHtml + "State : " + DataStore.session.getState() + AppConstants.lineBreakHtml + "City : " + DataStore.session.getCity() + AppConstants.lineBreakHtml + "Message : " + DataStore.session.getMessage());
                    messageDialog.show();
                } else if (returnString.equals("ERROR")) {
                    // The reload runs before the warning appears, and when offline it shows its
                    // own warning as well, so two dialogs can stack.
                    loadBeneficiaries();
                    SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(context.getString(R.string.oops));
                    messageDialog.setContentText(message);
                    messageDialog.show();
                    if (this.resultCallback != null) {
                        this.resultCallback.onResult(this.session, null, "1", "2");
                    }
                    if (this.fallbackCallback == null) return;
                    this.fallbackCallback.onResult(this.session, null, "1", "2");
                } else {
                    // Covers every other reply code: the server message is shown as a warning and
                    // the listeners are still notified.
                    SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(context.getString(R.string.oops));
                    messageDialog.setContentText(message);
                    messageDialog.show();
                    if (this.resultCallback != null) {
                        this.resultCallback.onResult(this.session, null, "1", "2");
                    }
                    if (this.fallbackCallback == null) return;
                    this.fallbackCallback.onResult(this.session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * As an inner class it reaches the adapter's context, session and lists, and it handles taps
     * on the row's three buttons itself.
     */
    public class BeneficiaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The three buttons are plain TextViews that act as buttons.
         */
        public TextView bankText, nickNameText, accountNumberText, ifscText, typeText, validateButton, transferButton, deleteButton;

        public BeneficiaryHolder(View itemView) {
            super(itemView);
            bankText = itemView.findViewById(R.id.bank);
            nickNameText = itemView.findViewById(R.id.nickname);
            accountNumberText = itemView.findViewById(R.id.accountnumber);
            ifscText = itemView.findViewById(R.id.ifsc);
            typeText = itemView.findViewById(R.id.type);
            validateButton = itemView.findViewById(R.id.validates);
            transferButton = itemView.findViewById(R.id.trans);
            deleteButton = itemView.findViewById(R.id.del);
            // The holder is the listener for all three buttons, and onClick tells them apart by
            // view id.
            itemView.findViewById(R.id.validates).setOnClickListener(this);
            itemView.findViewById(R.id.trans).setOnClickListener(this);
            itemView.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {

                SweetAlertDialog messageDialog = null;
                // Validate and delete build a dialog and break to the shared show() call, while
                // transfer and unknown ids return first, so messageDialog is never null when it is
                // shown.
                switch (view.getId()) {

                    case R.id.validates:

                        messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        messageDialog.setTitleText(context.getResources().getString(R.string.title));
                        messageDialog.setContentText(AppConstants.validateBeneficiaryWarning);
                        messageDialog.setCancelText(context.getResources().getString(R.string.no));
                        messageDialog.setConfirmText(context.getResources().getString(R.string.yes));
                        messageDialog.showCancelButton(true);
                        messageDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                // Position is read when the user confirms, not when the dialog
                                // opened, and the session's customer value is sent as the mobile
                                // number. This listener runs outside onClick's try block, so the
                                // catch below does not cover it.
                                sendValidateRequest(session.getCustomer(), beneficiaries.get(getAdapterPosition()).getBeneCode(),
                                        beneficiaries.get(getAdapterPosition()).getIfsc());
                            }
                        });
                        break;

                    case R.id.trans:

                        Intent intent1 = new Intent(context, SPTransferActivity.class);
                        // Transfer data comes from DataStore.beneficiaryList at this position, not
                        // from beneficiaries, so both lists must hold the same rows in the same
                        // order.
                        intent1.putExtra(AppConstants.transferBeneCodeKey, DataStore.beneficiaryList.get(getAdapterPosition()).getBeneCode());
                        intent1.putExtra(AppConstants.ekoAccountNameKey, DataStore.beneficiaryList.get(getAdapterPosition()).getAccountNickname());
                        intent1.putExtra(AppConstants.ekoAccountNoKey, DataStore.beneficiaryList.get(getAdapterPosition()).getAccountNumber());
                        intent1.putExtra(AppConstants.ekoIfscKey, DataStore.beneficiaryList.get(getAdapterPosition()).getIfsc());
                        ((Activity) context).startActivity(intent1);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        // Returns before the shared show() call because no dialog was built for
                        // this case.
                        return;

                    case R.id.del:

                        messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        messageDialog.setTitleText(context.getResources().getString(R.string.are));
                        messageDialog.setContentText(context.getResources().getString(R.string.del));
                        messageDialog.setCancelText(context.getResources().getString(R.string.no));
                        messageDialog.setConfirmText(context.getResources().getString(R.string.yes));
                        messageDialog.showCancelButton(true);
                        messageDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                            }
                        });
                        messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                // As with validate, the row is looked up by getAdapterPosition at
                                // confirm time, outside onClick's try block.
                                sendDeleteRequest(session.getCustomer(), beneficiaries.get(getAdapterPosition()).getBeneCode(),
                                        beneficiaries.get(getAdapterPosition()).getIfsc());
                            }
                        });
                        break;

                    default:
                        return;
                }
                messageDialog.show();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * The isShowing check keeps back-to-back requests from calling show twice on the shared
     * dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is not showing, so onConfirm can call it after
     * loadBeneficiaries replies, which never show it.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

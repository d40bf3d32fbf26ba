/*
 * Lets the user send an amount to a payee whose code, name, account number and IFSC arrive as
 * intent extras. The transfer button checks the amount, asks for confirmation, and startTransfer
 * posts the remittance through TransferStatusRequester with this activity as the ConfirmListener.
 * onConfirm hides the progress dialog and branches on the response: TRANS and PENDING show a
 * dialog and call checkTransactionStatus, which re-sends the stored login through LoginService to
 * the same listener, so that reply also passes through onConfirm. SUCCESS, ERROR and any other
 * value invoke both result handlers taken from AppConstants. The radio group sets transferMode,
 * which is sent with every transfer.
 */
package com.bravovo.velmeren.sptransfer;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.LoginService;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.remittance.request.TransferStatusRequester;
import app.core.session.UserSession;

import java.util.HashMap;
import java.util.Map;


public class SPTransferActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public EditText amountInput;

    public ProgressDialog progressDialog;

    public UserSession prefs;
    public Context context;
    public Toolbar toolbar;

    public TextInputLayout amountLayout;
    public TextView nameView, acNameView, acNumberView, ifscView;
    public RadioGroup transferTypeGroup;
    public ConfirmListener callback;
    /**
     * transferMode starts as "IMPS" and only the radio group changes it; the payee fields stay
     * null when the intent has no extras, and with payeeId null the transfer button does nothing.
     */
    public String transferMode = "IMPS", payeeId, payeeName, ifscCode, accountNumber;

    public static final String TAG = SPTransferActivity.class.getSimpleName();
    /**
     * Both handlers are assigned from AppConstants in onCreate; either may be null, so every call
     * to them is guarded.
     */
    public ResultListener primaryHandler, fallbackHandler;

    @Override
    public void onClick(View v) {
        try {
            // Only the transfer button is handled here; any other id falls through the switch with
            // no effect.
            switch (v.getId()) {
                case R.id.btn_transfer:

                try {
                    // A confirmation dialog appears only when the trimmed amount is non-empty and
                    // a payee code came with the intent.
                    if (validateAmount() && payeeId != null) {

                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                        dialog.setTitleText(accountNumber);
                        dialog.setContentText(payeeName + "( " + accountNumber + " ) <br/> " + " Amount " + amountInput.getText().toString().trim());
                        dialog.setCancelText(context.getString(R.string.cancel));
                        dialog.setConfirmText(context.getString(R.string.confirm));
                        dialog.showCancelButton(true);
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog d) {
                                d.dismiss();
                                // Cancelling clears the amount, so the next tap fails validation
                                // until a new value is entered.
                                amountInput.setText("");
                            }
                        });
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog d) {
                                d.dismiss();
                                // The amount is read again when the user confirms, trimmed, and
                                // the customer number comes from the session; the field is cleared
                                // after sending.
                                startTransfer(prefs.getCustomer(), payeeId, amountInput.getText().toString().trim(), ifscCode);
                                amountInput.setText("");
                            }
                        });
                        dialog.show();


                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the soft keyboard to stay visible, since the amount field is the main input.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_transfer);
        context = this;
        callback = this;

        primaryHandler = AppConstants.secondaryHelper;
        fallbackHandler = AppConstants.primaryHelper;

        prefs = new UserSession(this.getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // A non-cancelable dialog blocks the screen while a request runs; onConfirm dismisses it
        // through hideProgress.
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Safe to dereference because setSupportActionBar above has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);

        amountInput = (EditText) findViewById(R.id.input_amt);
        nameView = (TextView) findViewById(R.id.name);
        acNameView = (TextView) findViewById(R.id.acname);
        acNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);

        try {
            // Each extra is cast to String; a value of another type throws, and the catch only
            // logs it, which leaves the later fields and labels unset.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                payeeId = (String) extras.get(AppConstants.transferBeneCodeKey);
                payeeName = (String) extras.get(AppConstants.ekoAccountNameKey);
                accountNumber = (String) extras.get(AppConstants.ekoAccountNoKey);
                ifscCode = (String) extras.get(AppConstants.ekoIfscKey);
                nameView.setText("Paying to \n" + payeeName);
                acNameView.setText("A/C Name : " + payeeName);
                acNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        transferTypeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        transferTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the IMPS and NEFT buttons leave the current mode unchanged.
                switch (checkedId) {
                    case R.id.imps:
                        transferMode = "IMPS";
                        break;
                    case R.id.neft:
                        transferMode = "NEFT";
                        break;
                }
            }
        });

        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    // Progress
    public final void hideProgress() {
        // Both helpers check isShowing first, so repeated calls neither show the dialog twice nor
        // dismiss a closed one.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    public final void startTransfer(String customerNumber, String beneCode, String amount, String ifscCode) {
        try{
        // Offline, only a warning appears and no progress dialog is shown, so there is nothing to
        // hide later.
        if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

            progressDialog.setMessage(AppConstants.pleaseWaitMessage);
            showProgress();

            Map<String, String> params = new HashMap<>();
            params.put(AppConstants.apiTokenKey, prefs.getUserApiToken());
            // The session value is "d" followed by the current millisecond count, so a count of
            // 123456 gives "d123456"; it changes on every call.
            params.put(AppConstants.sessionKey, "d" + (System.currentTimeMillis()));
            params.put(AppConstants.numberKey, customerNumber);
            params.put(AppConstants.beneCodeKey, beneCode);
            params.put(AppConstants.amountValueKey, amount);
            params.put(AppConstants.beneIfscKey, ifscCode);
            params.put(AppConstants.impsTypeKey, transferMode);
            params.put(AppConstants.formatKey, AppConstants.jsonKey);
            // The reply arrives in onConfirm, which hides the progress dialog shown above.
            TransferStatusRequester.getInstance(context).sendRequest(callback, AppConstants.dmrRemitUrl, params);
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(context.getString(R.string.oops));
            dialog.setContentText(context.getString(R.string.network_conn));
            dialog.show();
        }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    public final boolean validateAmount() {

        // Only emptiness after trimming is checked; any other text, such as "0", passes.
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusView(amountInput);
            return false;
        } else {
            // Turning the error off clears an error message left by an earlier failed check.
            amountLayout.setErrorEnabled(false);
        }
        return true;
    }


    public final void focusView(View view) {
        // The keyboard mode is set only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onConfirm(String resp, String msg) {
        try {
            // Hidden first, so every outcome, including a thrown exception below, leaves the
            // progress dialog closed.
            hideProgress();

            // A null resp throws on this first comparison and is only logged by the catch.
            if (resp.equals("SUCCESS")) {
                if(primaryHandler != null){
                    // Both handlers receive the same arguments; the fallback is called whether or
                    // not the primary exists.
                    primaryHandler.onResult(prefs, null, "1", "2");
                }
                if(fallbackHandler != null){
                    fallbackHandler.onResult(prefs, null, "1", "2");
                }
            } else if (resp.equals("TRANS")) {
                // A completed transfer starts the status request before the success dialog is
                // built, so that request's reply can arrive while the dialog is open.
                checkTransactionStatus();
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.success));
                dialog.setContentText(msg);
                dialog.setConfirmText("Ok");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        d.dismiss();

                    }
                });
                dialog.show();
            } else if (resp.equals("PENDING")) {
                // Pending follows the same steps as TRANS, with a pending title on the same
                // success-type dialog.
                checkTransactionStatus();
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.pending));
                dialog.setContentText(msg);
                dialog.setConfirmText("Ok");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        d.dismiss();

                    }
                });
                dialog.show();
            } else if (resp.equals("ERROR")) {
                // On ERROR the server message is shown in a warning dialog and both handlers are
                // still called.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
                if(primaryHandler != null){
                    primaryHandler.onResult(prefs, null, "1", "2");
                }
                if(fallbackHandler != null){
                    fallbackHandler.onResult(prefs, null, "1", "2");
                }
            } else {
                // Any other response is treated like ERROR: a warning with the message, then both
                // handlers.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
                if(primaryHandler != null){
                    primaryHandler.onResult(prefs, null, "1", "2");
                }
                if(fallbackHandler != null){
                    fallbackHandler.onResult(prefs, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-sends the stored user name, password, device id and registration id as a login request;
     * because callback is this activity, the reply is handled by the same onConfirm as a transfer
     * reply.
     */
    public final void checkTransactionStatus() {

        try{
        if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

            Map<String, String> params = new HashMap<String, String>();
            params.put(AppConstants.uidKey, prefs.getUserName());
            params.put(AppConstants.pwdKey, prefs.getUserPass());
            params.put(AppConstants.ipKey, prefs.getDeviceId());
            params.put(AppConstants.regIdKey, prefs.getReg());
            params.put(AppConstants.formatKey, AppConstants.jsonKey);
            LoginService.getInstance(context).requestLogin(callback, prefs.getUserName(), prefs.getUserPass(), true, AppConstants.loginUrl, params);

        } else {
            // Offline, the user gets the same connection warning that startTransfer shows.
            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(context.getString(R.string.oops));
            dialog.setContentText(context.getString(R.string.network_conn));
            dialog.show();
        }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Closes the screen; the back press is not passed to the default handler.
        finish();
    }
}

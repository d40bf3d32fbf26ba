/*
 * Lets the user pay another user whose details arrive as JSON in the launching Intent, and shows
 * the current wallet balance. onCreate fills the name, outlet and user id views from that JSON. It
 * also hooks up the pay button and an amount watcher that keeps the button label in step with the
 * typed amount. A pay tap validates user id, amount and info in that order, asks for confirmation
 * in a PopupDialog, then posts the transfer through W2WTransferHandler. Server replies come back
 * to onConfirm, as this activity is the ConfirmListener; a W2W reply triggers a fresh login
 * through LoginService.
 */
package com.bravovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravovo.R;

import app.api.LoginService;
import app.api.W2WTransferHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.ui.dialog.IconVisibility;
import app.ui.dialog.PopupDialog;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class QRScannerActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public EditText amountInput, infoInput;
    public TextView amountError, infoError, userIdView, balanceView, outletView, nameView;
    public Context context;
    public UserSession userSession;
    public ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate and passed to both network handlers, so their replies reach
     * onConfirm.
     */
    public ConfirmListener responseListener;
    /**
     * Taken from AppConstants.tertiaryHelper in onCreate. It may be null, so onConfirm checks it
     * before use.
     */
    public ResultListener resultListener;
    public Toolbar toolbar;
    public Button payButton;
    /**
     * Raw JSON text from the launch Intent. It stays null when the extra is missing.
     */
    public String qrData;

    /*
     * Logs in again with the stored credentials to refresh the session
     * */
    public final void sendWalletTransfer() {
        try {
            // When offline, no request is made and only a warning dialog appears.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> data = new HashMap<String, String>();
                data.put(AppConstants.uidKey, userSession.getUserName());
                data.put(AppConstants.pwdKey, userSession.getUserPass());
                data.put(AppConstants.ipKey, userSession.getDeviceId());
                data.put(AppConstants.regIdKey, userSession.getReg());
                data.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The request carries the stored user name, password, device id and registration
                // id. This activity is passed as the listener, and the progress dialog is not
                // shown for this call.
                LoginService.getInstance(getApplicationContext()).requestLogin(responseListener, userSession.getUserName(), userSession.getUserPass(), true, AppConstants.loginUrl, data);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /*
     * Validate amount input from user
     * */
    public final boolean validateAmount() {
        try {
            // Text that is blank after trimming (for example "   ") fails: the error text appears
            // and the field takes focus.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Also reached when reading the views throws; the exception is recorded and the amount is
        // then treated as valid. validateInfo below works the same way.
        return true;
    }

    /*
     * Validate information of merchant or user
     * */
    public final boolean validateInfo() {
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusView(infoInput);
                return false;
            } else {
                infoError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /*
     * Validate merchant's username
     * */
    public final boolean validateUsername() {
        try {
            // The user id view holds the payee user name taken from the QR JSON. It must have at
            // least 10 characters after trimming, so "abc" (3) fails with a toast.
            if (userIdView.getText().toString().trim().length() > 9) {
                return true;
            } else {
                Toast.makeText(context, getString(R.string.err_v_msg_usernamep), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached on a short user id or after an exception; both cases block the payment.
        return false;
    }

    /*
     * Send input data to the api endpoint and get response */
    public final void sendPaymentRequest(String username, String amount, String info) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                // The dialog is shown only on the online path and stays up until onConfirm calls
                // hideProgress.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> data = new HashMap<String, String>();
                // The session API token authenticates the payer, and the payee user name goes
                // under the uid key.
                data.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                data.put(AppConstants.uidKey, username);
                data.put(AppConstants.amountKey, amount);
                data.put(AppConstants.paymentInfoKey, info);
                data.put(AppConstants.formatKey, AppConstants.jsonKey);
                W2WTransferHandler.getInstance(context).sendRequest(responseListener, AppConstants.w2wTransferUrl, data);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /*
     * Handles the server response */
    @Override
    public void onConfirm(String message, String check) {
        try {
            // Hidden first on every reply, whatever its code, so a reply never leaves the spinner
            // up.
            hideProgress();
            if (message.equals("SUCCESS")) {
                // The balance is read again from the session; the shown value changes only if the
                // session value was updated before this reply.
                balanceView.setText(AppConstants.rupeePrefix + Double.valueOf(userSession.getUserBalanceValue()).toString());
                if (resultListener != null)
                    resultListener.onResult(userSession, null, "1","2");
            }
            else if (message.equals("W2W")) {
                // The login request is sent before the success dialog, and its reply arrives later
                // through onConfirm. The inputs are cleared so the same payment cannot be
                // resubmitted without retyping.
                sendWalletTransfer();
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(getString(R.string.success));
                messageDialog.setContentText(check);
                messageDialog.show();
                amountInput.setText("");
                infoInput.setText("");
            } else if (message.equals("FAILED")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(check);
                messageDialog.show();
            } else if (message.equals("ERROR")) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(check);
                messageDialog.show();
            }else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(check);
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /*
     * Handles pay button clicks */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_pay:
                    try {
                        // The checks short-circuit, so only the first failing field shows its
                        // error. For example, with a short user id the amount and info errors are
                        // not touched.
                        if (validateUsername() && validateAmount() && validateInfo()) {
                            PopupDialog.Builder builder = new PopupDialog.Builder(this);
                            builder.setHeaderColor(Color.parseColor(AppConstants.amberColor));
                            // The title has three lines: payee name, payee user id, and the amount
                            // with the rupee prefix.
                            String info = "" + nameView.getText().toString().trim() + "\n" + userIdView.getText().toString().trim() + "\n" + AppConstants.rupeePrefix + amountInput.getText().toString().trim();
                            builder.setTitle(info);
                            builder.setMessage(getResources().getString(R.string.pay_confirm));
                            builder.setNegativeText(getResources().getString(R.string.cancel));
                            builder.setNegativeColor(Color.parseColor(AppConstants.greyColor));
                            builder.setPositiveText(getResources().getString(R.string.Send));
                            builder.setPositiveColor(Color.parseColor(AppConstants.greenColor));
                            builder.setType(DialogType.POP);
                            builder.setCancelable(false);
                            builder.setIcon(ContextCompat.getDrawable(context, R.drawable.invoice), IconVisibility.Visible);
                            builder.setPositiveListener(new DialogListener() {
                                @Override
                                public void onAction() {
                                    // The values are read when Send is tapped, not when the dialog
                                    // was built. They are reached through the static accessors on
                                    // the activity instance.
                                    sendPayment(QRScannerActivity.this, getUserIdView(QRScannerActivity.this).getText().toString().trim(), getAmountInput(QRScannerActivity.this).getText().toString().trim(), getInfoInput(QRScannerActivity.this).getText().toString().trim());
                                }
                            });
                            builder.setNegativeListener(new DialogListener() {
                                @Override
                                public void onAction() {
                                    // Cancel clears amount and info but keeps the payee details.
                                    getAmountInput(QRScannerActivity.this).setText("");
                                    getInfoInput(QRScannerActivity.this).setText("");
                                }
                            });
                            builder.show();
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        // Runs after validation on every tap, so it replaces the ALWAYS_VISIBLE
                        // mode that focusView may have just set for a failing field.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);

        context = this;
        responseListener = this;
        // May hold null, in which case SUCCESS replies only refresh the balance.
        resultListener = AppConstants.tertiaryHelper;
        userSession = new UserSession(context);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        //action bar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        balanceView = (TextView) findViewById(R.id.balance);
        balanceView.setText(AppConstants.rupeePrefix + Double.valueOf(userSession.getUserBalanceValue()).toString());
        ImageView imageView = findViewById(R.id.image);
        outletView = (TextView) findViewById(R.id.outlet);
        nameView = (TextView) findViewById(R.id.name);
        userIdView = (TextView) findViewById(R.id.userid);
        payButton = (Button) findViewById(R.id.btn_pay);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        infoInput = (EditText) findViewById(R.id.input_info);
        infoError = (TextView) findViewById(R.id.errorinputInfo);

        try {
            // Without extras, the payee views keep their layout text, and validateUsername will
            // usually reject the pay tap.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                qrData = (String) bundle.get(AppConstants.opCodeKey);
                String qrImage = (String) bundle.get(AppConstants.typeKey);

                if (qrData != null) {
                    // Malformed JSON throws JSONException, which the catch below records; the
                    // views are then left unchanged.
                    JSONObject json = new JSONObject(qrData);
                    // Each missing key falls back to "". With only "username" present, the name
                    // view shows a single space.
                    String first = "", last = "", user = "", outlet = "";
                    if (json.has("firstname"))
                        first = json.getString("firstname");
                    if (json.has("lastname"))
                        last = json.getString("lastname");
                    if (json.has("username"))
                        user = json.getString("username");
                    if (json.has("outletname"))
                        outlet = json.getString("outletname");
                    String name = first + " " + last;
                    outletView.setText(outlet);
                    nameView.setText(name);
                    userIdView.setText(user);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        findViewById(R.id.btn_pay).setOnClickListener(this);
        // The watcher is bound to the amount field; its switch on the view id decides what to run.
        amountInput.addTextChangedListener(new PaymentTextWatcher(amountInput));
    }

    public final void showProgress() {
        // The check avoids showing an already visible dialog again; hideProgress guards its
        // dismiss the same way.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // focuses the view and shows the keyboard
    public final void focusView(View view) {
        // The soft input mode changes only if the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public class PaymentTextWatcher implements TextWatcher {

        public View view;

        public PaymentTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Only the amount field is handled. Any other view id falls to default and does nothing.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_amount:
                        if (!getAmountInput(QRScannerActivity.this).getText().toString().trim().isEmpty()) {
                            // With non-empty text this always hides the amount error. The boolean
                            // result is not used here.
                            isAmountValid(QRScannerActivity.this);
                            // "250" makes the button read the pay label, two spaces, the rupee
                            // prefix and 250. A lone "0" is cleared instead, which re-enters this
                            // method with empty text and resets the label. "00" does not equal "0"
                            // and is shown as typed.
                            if (!getAmountInput(QRScannerActivity.this).getText().toString().trim().equals("0")) {
                                getPayButton(QRScannerActivity.this).setText((getString(R.string.pay)) + "  " + AppConstants.rupeePrefix + getAmountInput(QRScannerActivity.this).getText().toString().trim());
                            }else
                                getAmountInput(QRScannerActivity.this).setText("");
                        } else {
                            // An empty field hides any amount error and restores the plain pay
                            // label.
                            getAmountError(QRScannerActivity.this).setVisibility(View.GONE);
                            getPayButton(QRScannerActivity.this).setText(getString(R.string.pay));
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The static accessors from here down take the activity explicitly. The anonymous dialog
     * listeners and PaymentTextWatcher reach its fields and methods through them.
     */
    public static EditText getAmountInput(QRScannerActivity obj) {
        return obj.amountInput;
    }

    public static TextView getUserIdView(QRScannerActivity obj) {
        return obj.userIdView;
    }

    public static EditText getInfoInput(QRScannerActivity obj) {
        return obj.infoInput;
    }

    public static TextView getAmountError(QRScannerActivity obj) {
        return obj.amountError;
    }

    public static void sendPayment(QRScannerActivity obj, String username, String amount, String info) {
        obj.sendPaymentRequest(username, amount, info);
    }

    public static boolean isAmountValid(QRScannerActivity obj) {
        return obj.validateAmount();
    }

    public static Button getPayButton(QRScannerActivity obj) {
        return obj.payButton;
    }
}

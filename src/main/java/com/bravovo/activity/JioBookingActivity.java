/*
 * Runs a booking form that sends an OTP to a mobile number, checks that OTP, then submits a paid
 * request carrying the customer's name, address and pincode, while an embedded WebView shows a
 * terms page. Button taps enter onClick, which validates fields and calls one of three senders.
 * Each sender checks connectivity, shows the shared progress dialog and posts a parameter map that
 * starts from the session's API token. OTP replies arrive in onConfirm and the recharge reply in
 * onItemAction, and both hide the progress dialog first. The recharge button stays hidden until
 * onConfirm gets the "S" action, so a recharge can only be started after the OTP check succeeds.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ui.dialog.DialogContinueListener;
import ui.dialog.DialogCancelListener;
import ui.dialog.DialogBuilder;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;


import com.bravovo.R;

import app.core.session.UserSession;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ItemActionListener;
import app.core.listener.ConfirmListener;
import app.core.model.PaymentRequest;
import app.api.StatusRequest;
import app.api.RechargeRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click handler, ConfirmListener and ItemActionListener; onCreate stores
 * this in responseListener and rechargeConfirmListener, so every network helper hands the activity
 * itself to the request singletons.
 */
public class JioBookingActivity extends AppCompatActivity implements View.OnClickListener, ItemActionListener, ConfirmListener {


    /**
     * Used as the prefix of every Crashlytics log line; the short suffixes added in some catch
     * blocks ("onClk", "oRC", "oR") tell which block logged.
     */
    private static final String TAG = JioBookingActivity.class.getSimpleName();
    private Toolbar toolbar;
    /**
     * Each input pairs with the error TextView of the same prefix (mobileinput with mobileerror,
     * and so on); the validate methods switch that TextView between VISIBLE with a message and
     * GONE.
     */
    private EditText mobileinput, otpinput, nameinput, addressinput, pincodeinput, amountinput;
    /**
     * marqueetext is filled once in onCreate; balancetext is set in onCreate and rewritten after
     * each recharge result that carries a balance.
     */
    private TextView mobileerror, otperror, nameerror, addresserror, pincodeerror, amounterror, marqueetext, balancetext;
    private Context context;
    /**
     * Its drawable is reused as the icon of the confirmation dialog and of every recharge result
     * dialog.
     */
    private ImageView icon;
    /**
     * One non-cancelable dialog is shared by the OTP calls, the recharge call and WebView page
     * loads, always through showProgress and hideProgress.
     */
    private ProgressDialog progressDialog;
    /**
     * Supplies the API token sent with every request, the notices HTML and the balance, and
     * receives the new balance after a recharge.
     */
    private UserSession session;
    /**
     * Set to this in onCreate and passed to StatusRequest, so OTP replies delivered through it
     * land in onConfirm.
     */
    private ConfirmListener responseListener;
    /**
     * Set to this in onCreate and passed to RechargeRequest, so the recharge reply delivered
     * through it lands in onItemAction.
     */
    private ItemActionListener rechargeConfirmListener;
    private WebView wb;

    @Override
    public void onClick(View v) {
        // Each case has its own try block, so this outer catch only sees failures outside them,
        // such as reading the view id.
        try {
            // get the id of the view
            switch (v.getId()) {

                // Only the mobile number is checked before the OTP is requested; an invalid number
                // stops the request but still lets the keyboard be hidden below.
                case R.id.getotp:

                    //first validate input fields then proceed.
                    try {
                        if (validateMobile()) {
                            sendOtpRequest(mobileinput.getText().toString().trim());
                        }
                        //hide keyboard on clicking button
                        InputMethodManager inputManger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Any input's window token works because all fields share the activity
                        // window. These lines run after validation, so the ALWAYS_VISIBLE mode
                        // that focusView sets on a failed check is overwritten with ALWAYS_HIDDEN.
                        inputManger.hideSoftInputFromWindow(amountinput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Only the OTP field is checked here; the mobile number is read and trimmed as it
                // stands and sent with the OTP for validation.
                case R.id.validateotp:
                    //first validate input fields then proceed.
                    try {
                        if (validateOtp()) {
                            sendOtpValidation(mobileinput.getText().toString().trim(), otpinput.getText().toString().trim());
                        }
                        //hide keyboard on clicking button
                        InputMethodManager inputManger1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManger1.hideSoftInputFromWindow(amountinput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Uses the same log text as the OTP-request case, so the two blocks cannot
                        // be told apart from the log line alone.
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.recharge:
                    //first validate input fields then proceed.
                    try {
                        // The && chain stops at the first failing check, so only that field shows
                        // its error and gets focus; for example, if name and pincode are both
                        // empty, only the name error appears, and the pincode error shows only on
                        // a later tap.
                        if (validateOperator() && validateMobile() && validateOtp() && validateName() && validateAddress() && validatePincode() && validateAmount()) {
                            //Show popup for user confirmation before recharge

                            DialogBuilder confirmDialogBuilder = new DialogBuilder(this);
                            // The confirmation dialog shows the trimmed amount after rupeePrefix
                            // as its title and the trimmed mobile number as its message, so the
                            // user sees what will be charged before anything is sent.
                            confirmDialogBuilder.setIcon(icon.getDrawable());
                            confirmDialogBuilder.setTitle(AppConstants.rupeePrefix + amountinput.getText().toString().trim());
                            confirmDialogBuilder.setSubtitle(AppConstants.rechargeDetailsLabel);
                            confirmDialogBuilder.setMessage(mobileinput.getText().toString().trim());
                            confirmDialogBuilder.setCancelColor(R.color.red);
                            confirmDialogBuilder.setCancelText(getResources().getString(R.string.cancel));
                            // Cancelling only dismisses the dialog; no request is sent and the
                            // form keeps its values.
                            confirmDialogBuilder.setCancelListener(new DialogCancelListener() {
                                @Override
                                public void onCancel(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            confirmDialogBuilder.setContinueText(getResources().getString(R.string.Continue));
                            confirmDialogBuilder.setContinueColor(R.color.green);
                            // Continue is the only path to sendRechargeRequest; the "1" passed
                            // below is the type parameter.
                            confirmDialogBuilder.setContinueListener(new DialogContinueListener() {
                                @Override
                                public void onContinue(View view, Dialog dialog) {
                                    // The details are joined as name|address|pincode, each part
                                    // URL-encoded first. Because the encoder turns a literal '|'
                                    // into %7C, typed text cannot add separators: name "A B",
                                    // address "12 Main St", pincode "110001" give
                                    // "A+B|12+Main+St|110001".
                                    dialog.dismiss();
                                    // do next step for recharge

                                    String customerdetails = urlEncode(nameinput.getText().toString().trim()) + '|' + urlEncode(addressinput.getText().toString().trim()) + '|' + urlEncode(pincodeinput.getText().toString().trim());

                                    //Send recharge for processing to the server
                                    sendRechargeRequest(mobileinput.getText().toString().trim(),
                                            amountinput.getText().toString().trim(), AppConstants.jioPhoneOperator, "1", customerdetails);

                                }
                            });
                            // build() is called before show(), the order used for every
                            // DialogBuilder in this class.
                            confirmDialogBuilder.build();
                            confirmDialogBuilder.show();
                        }
                        //hide keyboard on clicking button
                        InputMethodManager inputManger2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManger2.hideSoftInputFromWindow(amountinput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A distinct log text marks failures in the recharge branch.
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only for exceptions outside the per-case try blocks.
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and set again after the views are wired, because
        // focusView(mobileinput) below can switch the window to ALWAYS_VISIBLE.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_jiobooking);

        // The context field is used to build SweetAlertDialogs and to reach the request
        // singletons.
        context = this;
        rechargeConfirmListener = this;
        responseListener = this;

        // The session provides the token, the notices and the balance read below.
        session = new UserSession(context);
        //Initialize
        new UserSession(context);

        progressDialog = new ProgressDialog(this);
        // Non-cancelable so the back key cannot dismiss it while a request or page load is
        // running; it stays up until hideProgress is called.
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorview = findViewById(R.id.coordinatorjiobooking);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was just installed as the support action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Prepare marquee text
        marqueetext = (TextView) findViewById(R.id.marqueetext);
        // Single line keeps the HTML notices on one row, and setSelected(true) lets a marquee
        // TextView scroll without having focus.
        marqueetext.setSingleLine(true);
        marqueetext.setText(Html.fromHtml(session.getNoticesHtml()));
        marqueetext.setSelected(true);

        balancetext = (TextView) findViewById(R.id.balance);
        // The balance goes through Double.toString, so a whole value shows with a trailing ".0",
        // for example 250 becomes "250.0" after rupeePrefix.
        balancetext.setText(AppConstants.rupeePrefix + (Double.valueOf(session.getUserBalanceValue()).toString()));

        //operator icon
        icon = (ImageView) findViewById(R.id.icon);

        //get the views from the layout
        mobileinput = findViewById(R.id.input_number);
        // Gives the mobile field focus at start; if focus is granted the soft input mode becomes
        // ALWAYS_VISIBLE until the reset further down.
        focusView(mobileinput);
        mobileerror = findViewById(R.id.errorNumber);

        otpinput = findViewById(R.id.input_otp);
        otperror = findViewById(R.id.errorotp);

        nameinput = findViewById(R.id.input_name);
        nameerror = findViewById(R.id.errorname);

        addressinput = findViewById(R.id.input_address);
        addresserror = findViewById(R.id.erroraddress);

        pincodeinput = findViewById(R.id.input_pincode);
        pincodeerror = findViewById(R.id.errorpincode);

        amountinput = findViewById(R.id.input_amount);
        // The price constant from AppConstants is written before the watchers are attached, so
        // this prefill does not trigger amount validation.
        amountinput.setText(AppConstants.jioPhonePrice);
        amounterror = findViewById(R.id.errorinputAmount);

        Button rechargeButton = (Button) findViewById(R.id.recharge);

        //add click listener to button
        findViewById(R.id.getotp).setOnClickListener(this);
        findViewById(R.id.validateotp).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        // The recharge button starts hidden; onConfirm shows it only for the "S" action and hides
        // it again for "F".
        findViewById(R.id.recharge).setVisibility(View.GONE);


        //initialise textwatchers for form validation
        mobileinput.addTextChangedListener(new JioBookingActivity.InputWatcher(mobileinput));
        otpinput.addTextChangedListener(new JioBookingActivity.InputWatcher(otpinput));
        nameinput.addTextChangedListener(new JioBookingActivity.InputWatcher(nameinput));
        addressinput.addTextChangedListener(new JioBookingActivity.InputWatcher(addressinput));
        pincodeinput.addTextChangedListener(new JioBookingActivity.InputWatcher(pincodeinput));
        amountinput.addTextChangedListener(new JioBookingActivity.InputWatcher(amountinput));

        // Restores the hidden keyboard mode that focusView(mobileinput) may have replaced.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Load the terms page
        wb = (WebView) findViewById(R.id.content);
        // PageLoadClient ties the shared progress dialog to page loading, so the first load of the
        // terms page covers the form until it finishes.
        wb.setWebViewClient(new PageLoadClient());
        wb.getSettings().setLoadsImagesAutomatically(true);
        wb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Loads the terms URL constant from AppConstants into the embedded WebView.
        wb.loadUrl(AppConstants.jioPhoneTermsUrl);


    }

    /**
     * Requests an OTP for the given number; the reply is handled by onConfirm.
     */
    private void sendOtpRequest(String mobileNumber) {
        try {
            // Check for internet connectivity before showing progress dialog
            if (!NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                msgdialog.setTitleText(getString(R.string.oops));
                msgdialog.setContentText(getString(R.string.network_conn));
                msgdialog.show();
            } else {
                // Show progress
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // Shown before sending so it is already up when onConfirm calls hideProgress.
                showProgress();
                // Request parameters are the API token from the session, the mobile number and the
                // format key set to jsonKey.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileNumberKey, mobileNumber);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // initialise request api and send the request
                StatusRequest.getInstance(context).send(responseListener, AppConstants.jioOtpUrl, params);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The username argument holds the mobile number; onClick passes the trimmed mobile field and
     * it is sent under mobileNumberKey together with the OTP.
     */
    private void sendOtpValidation(String username, String otpno) {
        try {
            // Check for internet connectivity before showing progress dialog
            if (!NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                msgdialog.setTitleText(getString(R.string.oops));
                msgdialog.setContentText(getString(R.string.network_conn));
                msgdialog.show();
            } else {
                // Show progress
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                // Parameters match the OTP request plus otpKey, and the call goes to the
                // validation URL instead.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileNumberKey, username);
                params.put(AppConstants.otpKey, otpno);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // initialise request api and send the request
                StatusRequest.getInstance(context).send(responseListener, AppConstants.jioOtpValidateUrl, params);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply for both OTP calls, choosing UI by action code: "S" and "F" change which
     * button is visible, the rest only show a dialog.
     */
    @Override
    public void onConfirm(String action, String message) {
        try {
            // Hidden first so every branch, including unknown action codes, removes the spinner.
            hideProgress();
            // A null action throws here and ends in the catch below, so no dialog is shown for it.
            if (action.equals("SUCCESS")) {
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                msgdialog.setTitleText(getString(R.string.success));
                msgdialog.setContentText(message);
                // "SUCCESS" only shows the message; buttons and the OTP field are left as they
                // are.
                msgdialog.show();
            } else if (action.equals("S")) {
                // show recharge button and hide validate otp button
                findViewById(R.id.validateotp).setVisibility(View.GONE);
                // "S" swaps the buttons so the recharge path opens and the OTP cannot be validated
                // again.
                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                //disable otp text view field
                otpinput.setSelection(otpinput.length());
                // The OTP field is made unfocusable, disabled, cursorless and given no key
                // listener, so it cannot be edited, but its text stays and is still read by
                // validateOtp during recharge.
                otpinput.setFocusable(false);
                otpinput.setEnabled(false);
                otpinput.setCursorVisible(false);
                otpinput.setKeyListener(null);
                otpinput.setBackgroundColor(Color.TRANSPARENT);
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                msgdialog.setTitleText(getString(R.string.success));
                msgdialog.setContentText(message);
                msgdialog.show();
            } else if (action.equals("F")) {
                //show validate otp button and hide recharge button
                findViewById(R.id.validateotp).setVisibility(View.VISIBLE);
                // "F" shows the validate button and hides recharge again; it does not re-enable
                // the OTP field if an earlier "S" locked it.
                findViewById(R.id.recharge).setVisibility(View.GONE);
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                msgdialog.setTitleText(getString(R.string.oops));
                msgdialog.setContentText(message);
                msgdialog.show();
            } else if (action.equals("FAILED")) {
                // "FAILED" and "ERROR" differ only in the dialog type, error versus warning.
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                msgdialog.setTitleText(getString(R.string.oops));
                msgdialog.setContentText(message);
                msgdialog.show();
            } else if (action.equals("ERROR")) {
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                msgdialog.setTitleText(getString(R.string.oops));
                msgdialog.setContentText(message);
                msgdialog.show();
            } else {
                // Any other action code shows the server message as a warning.
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                msgdialog.setTitleText(getString(R.string.oops));
                msgdialog.setContentText(message);
                msgdialog.show();
            }

        } catch (Exception e) {
            // On any failure in this method the card_view section is hidden along with logging.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends the recharge using the session token; the reply is handled by onItemAction.
     */
    private void sendRechargeRequest(String mobileNumber, String amount, String operator, String type, String customerdetails) {
        try {
            // Check for internet connectivity before showing progress dialog
            if (!NetworkUtils.ConnectivityChecker.isConnected(context)) {
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                msgdialog.setTitleText(getString(R.string.oops));
                msgdialog.setContentText(getString(R.string.network_conn));
                msgdialog.show();
            } else {
                // Show progress
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // The progress dialog stays up until onItemAction calls hideProgress.
                showProgress();
                // Initialize
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileNumberKey, mobileNumber);
                // The operator value sent is the operator constant from AppConstants, the same one
                // validateOperator checked earlier.
                params.put(AppConstants.operatorKey, AppConstants.jioPhoneOperator);
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.typeKey, type);
                // customerdetails arrives already URL-encoded and '|'-joined from the confirmation
                // dialog.
                params.put(AppConstants.detailsKey, customerdetails);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // Initialize
                RechargeRequest.getInstance(context).request(rechargeConfirmListener, AppConstants.rechargeUrl, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checking isShowing first keeps repeated hide calls harmless, since replies and page loads
     * can each call this.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Checking isShowing first means a page load and a request running together share one visible
     * dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Handles the recharge reply: a "RECHARGE" status with account info shows a result dialog,
     * others show a warning.
     */
    @Override
    public void onItemAction(String accountstatus, String message, PaymentRequest accountinfo) {
        try {
            // Hidden first so the spinner goes away whatever the outcome.
            hideProgress();
            // Check that this is a recharge result with account info
            if (accountstatus.equals("RECHARGE") && accountinfo != null) {
                // The result code is the message inside accountinfo; a null message throws and is
                // only logged by the catch.
                if (accountinfo.getMessage().equals("SUCCESS")) {
                    // Recharge Transaction Successful
                    session.setUserBalance(accountinfo.getAmount());
                    // The new balance comes from accountinfo.getAmount(), is stored in the
                    // session, then read back for display, so the screen and the session agree.
                    balancetext.setText(AppConstants.rupeePrefix + (Double.valueOf(session.getUserBalanceValue()).toString()));
                    //Show popup with the recharge result
                    DialogBuilder confirmDialogBuilder = new DialogBuilder(this);
                    confirmDialogBuilder.setIcon(icon.getDrawable());
                    // Not cancelable, so the result can only be closed with OK, which also clears
                    // the fields.
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.setTitle(accountinfo.getMessage());
                    confirmDialogBuilder.setTitleColor(R.color.green);
                    // The subtitle reads the fields at reply time, showing the mobile number and
                    // amount still in the form.
                    confirmDialogBuilder.setSubtitle(AppConstants.rechargeDetailsLabel + "\n" + mobileinput.getText().toString().trim() + "\n" + AppConstants.rupeePrefix + amountinput.getText().toString().trim());
                    confirmDialogBuilder.setSubtitleColor(R.color.black);
                    // The message line shows accountinfo's beneficiary id.
                    confirmDialogBuilder.setMessage(accountinfo.getBeneficiaryId());
                    confirmDialogBuilder.setMessageColor(R.color.black);
                    confirmDialogBuilder.setCancelColor(R.color.transparent);
                    // The cancel button gets no text and a transparent colour, leaving OK as the
                    // only visible choice.
                    confirmDialogBuilder.setCancelText(null);
                    confirmDialogBuilder.setContinueText(getResources().getString(R.string.ok));
                    confirmDialogBuilder.setContinueColor(R.color.green);
                    confirmDialogBuilder.setContinueListener(new DialogContinueListener() {
                        @Override
                        public void onContinue(View view, Dialog dialog) {
                            // OK clears only the mobile, amount and OTP fields; name, address and
                            // pincode are kept, and the amount is emptied rather than reset to the
                            // price constant.
                            dialog.dismiss();
                            mobileinput.setText("");
                            amountinput.setText("");
                            otpinput.setText("");
                        }
                    });
                    confirmDialogBuilder.build();
                    confirmDialogBuilder.show();

                } else if (accountinfo.getMessage().equals("PENDING")) {
                    // Recharge Transaction Pending Status
                    session.setUserBalance(accountinfo.getAmount());
                    // A pending result also updates the balance and uses the same green styling as
                    // success.
                    balancetext.setText(AppConstants.rupeePrefix + (Double.valueOf(session.getUserBalanceValue()).toString()));
                    //Show popup with the recharge result
                    DialogBuilder confirmDialogBuilder = new DialogBuilder(this);
                    confirmDialogBuilder.setIcon(icon.getDrawable());
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.setTitle(accountinfo.getMessage());
                    confirmDialogBuilder.setTitleColor(R.color.green);
                    confirmDialogBuilder.setSubtitle(AppConstants.rechargeDetailsLabel + "\n" + mobileinput.getText().toString().trim() + "\n" + AppConstants.rupeePrefix + amountinput.getText().toString().trim());
                    confirmDialogBuilder.setSubtitleColor(R.color.black);
                    confirmDialogBuilder.setMessage(accountinfo.getBeneficiaryId());
                    confirmDialogBuilder.setMessageColor(R.color.black);
                    confirmDialogBuilder.setCancelColor(R.color.transparent);
                    confirmDialogBuilder.setCancelText(null);
                    confirmDialogBuilder.setContinueText(getResources().getString(R.string.ok));
                    confirmDialogBuilder.setContinueColor(R.color.green);
                    confirmDialogBuilder.setContinueListener(new DialogContinueListener() {
                        @Override
                        public void onContinue(View view, Dialog dialog) {
                            dialog.dismiss();
                            mobileinput.setText("");
                            amountinput.setText("");
                            otpinput.setText("");
                        }
                    });
                    confirmDialogBuilder.build();
                    confirmDialogBuilder.show();
                } else if (accountinfo.getMessage().equals("FAILED")) {
                    // Recharge Transaction Failed
                    session.setUserBalance(accountinfo.getAmount());
                    // A failed result still updates the balance from the reply, then shows red
                    // styling.
                    balancetext.setText(AppConstants.rupeePrefix + (Double.valueOf(session.getUserBalanceValue()).toString()));
                    //Show popup with the recharge result
                    DialogBuilder confirmDialogBuilder = new DialogBuilder(this);
                    confirmDialogBuilder.setIcon(icon.getDrawable());
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.setTitle(accountinfo.getMessage());
                    confirmDialogBuilder.setTitleColor(R.color.c_error_red);
                    confirmDialogBuilder.setSubtitle(AppConstants.rechargeDetailsLabel + "\n" + mobileinput.getText().toString().trim() + "\n" + AppConstants.rupeePrefix + amountinput.getText().toString().trim());
                    confirmDialogBuilder.setSubtitleColor(R.color.black);
                    confirmDialogBuilder.setMessage(accountinfo.getBeneficiaryId());
                    confirmDialogBuilder.setMessageColor(R.color.black);
                    confirmDialogBuilder.setCancelColor(R.color.transparent);
                    confirmDialogBuilder.setCancelText(null);
                    confirmDialogBuilder.setContinueText(getResources().getString(R.string.ok));
                    confirmDialogBuilder.setContinueColor(R.color.c_error_red);
                    confirmDialogBuilder.setContinueListener(new DialogContinueListener() {
                        @Override
                        public void onContinue(View view, Dialog dialog) {
                            dialog.dismiss();
                            mobileinput.setText("");
                            amountinput.setText("");
                            otpinput.setText("");
                        }
                    });
                    confirmDialogBuilder.build();
                    confirmDialogBuilder.show();
                } else {
                    // Any other result code shows the same dialog in red but does not touch the
                    // balance.
                    DialogBuilder confirmDialogBuilder = new DialogBuilder(this);
                    confirmDialogBuilder.setIcon(icon.getDrawable());
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.setTitle(accountinfo.getMessage());
                    confirmDialogBuilder.setTitleColor(R.color.c_error_red);
                    confirmDialogBuilder.setSubtitle(AppConstants.rechargeDetailsLabel + "\n" + mobileinput.getText().toString().trim() + "\n" + AppConstants.rupeePrefix + amountinput.getText().toString().trim());
                    confirmDialogBuilder.setSubtitleColor(R.color.black);
                    confirmDialogBuilder.setMessage(accountinfo.getBeneficiaryId());
                    confirmDialogBuilder.setMessageColor(R.color.black);
                    confirmDialogBuilder.setCancelColor(R.color.transparent);
                    confirmDialogBuilder.setCancelText(null);
                    confirmDialogBuilder.setContinueText(getResources().getString(R.string.ok));
                    confirmDialogBuilder.setContinueColor(R.color.c_error_red);
                    confirmDialogBuilder.setContinueListener(new DialogContinueListener() {
                        @Override
                        public void onContinue(View view, Dialog dialog) {
                            dialog.dismiss();
                            mobileinput.setText("");
                            amountinput.setText("");
                            otpinput.setText("");
                        }
                    });
                    confirmDialogBuilder.build();
                    confirmDialogBuilder.show();
                }
            } else if (accountstatus.equals("ERROR")) {
                // For an "ERROR" status the server's message is shown.
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                msgdialog.setTitleText(getString(R.string.oops));
                msgdialog.setContentText(message);
                msgdialog.show();
            } else {
                // Any other status shows the fixed server-error string instead of the message.
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                msgdialog.setTitleText(getString(R.string.oops));
                msgdialog.setContentText(getString(R.string.server));
                msgdialog.show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Only logged, so if this method fails the user sees no result dialog.
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Form-encodes user text with UTF-8 (space becomes '+', '|' becomes %7C) so it can sit between
     * '|' separators.
     */
    private String urlEncode(String userInput) {
        try {
            // Null or empty input skips encoding and returns "" below.
            if (userInput != null && userInput.length() > 0) {
                String str = URLEncoder.encode(userInput, "UTF-8");
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Also returned when encoding throws, so callers always get a non-null string.
        return "";
    }

    /**
     * Validating amount
     */
    private boolean validateAmount() {
        // Checks only that the trimmed amount is not empty, so "0" or any other non-empty text
        // passes.
        try {
            if (amountinput.getText().toString().trim().length() < 1) {
                amounterror.setText(getString(R.string.err_msg_amount));
                amounterror.setVisibility(View.VISIBLE);
                // Moves focus to the amount field; on a button tap the keyboard-hiding lines in
                // onClick then override the visible mode.
                focusView(amountinput);
                return false;
            } else {
                amounterror.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Returned on success and also after a caught exception, so an exception counts as valid
        // input.
        return true;
    }

    /**
     * Validating pincode
     */
    private boolean validatePincode() {
        try {
            // Any non-empty trimmed text passes, so "1" is accepted as a pincode.
            if (pincodeinput.getText().toString().trim().length() < 1) {
                pincodeerror.setText(getString(R.string.err_msg_pincode));
                pincodeerror.setVisibility(View.VISIBLE);
                focusView(pincodeinput);
                return false;
            } else {
                pincodeerror.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // As in the other field validators, a caught exception falls through to true.
        return true;
    }

    /**
     * Validating address
     */
    private boolean validateAddress() {
        try {
            // Whitespace-only text trims to empty and fails.
            if (addressinput.getText().toString().trim().length() < 1) {
                addresserror.setText(getString(R.string.err_msg_address));
                addresserror.setVisibility(View.VISIBLE);
                focusView(addressinput);
                return false;
            } else {
                addresserror.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // A caught exception also returns true here.
        return true;
    }

    /**
     * Validating name
     */
    private boolean validateName() {
        try {
            // Only emptiness is checked; any non-blank name passes.
            if (nameinput.getText().toString().trim().length() < 1) {
                nameerror.setText(getString(R.string.err_msg_fullname));
                nameerror.setVisibility(View.VISIBLE);
                focusView(nameinput);
                return false;
            } else {
                nameerror.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }


    /**
     * Validating otp
     */
    private boolean validateOtp() {
        try {
            // Only emptiness is checked. After "S" locks the field and a result's OK clears it,
            // the field stays empty and this fails on every recharge tap.
            if (otpinput.getText().toString().trim().length() < 1) {
                otperror.setText(getString(R.string.err_msg_otp));
                otperror.setVisibility(View.VISIBLE);
                // focusView on the locked OTP field gets false from requestFocus, so only the
                // error text appears.
                focusView(otpinput);
                return false;
            } else {
                otperror.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Validating mobile
     */
    private boolean validateMobile() {
        try {
            // Checks run on trimmed length only, not on the characters themselves.
            if (mobileinput.getText().toString().trim().length() < 1) {
                mobileerror.setText(getString(R.string.err_msg_mobile));
                mobileerror.setVisibility(View.VISIBLE);
                focusView(mobileinput);
                return false;
            } else if (mobileinput.getText().toString().trim().length() <= 9) {
                mobileerror.setText(getString(R.string.err_msg_vmobile));
                mobileerror.setVisibility(View.VISIBLE);
                focusView(mobileinput);
                return false;
            } else {
                mobileerror.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // A caught exception also leads here and counts as valid.
        return true;
    }

    /**
     * Validating Operator
     */
    private boolean validateOperator() {
        try {
            // Checks the operator constant in AppConstants rather than a field, so the result is
            // the same on every call; it runs first in the recharge chain.
            if ((AppConstants.jioPhoneOperator == null) || (AppConstants.jioPhoneOperator.length() < 1)) {
                SweetAlertDialog msgdialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                msgdialog.setTitleText(context.getResources().getString(R.string.oops));
                msgdialog.setContentText(context.getResources().getString(R.string.select_op_again));
                msgdialog.show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            // Unlike the field validators, an exception here returns false and blocks the
            // recharge.
            return false;
        }
        return true;
    }

    /**
     * Gives the view focus and asks for the keyboard, used by onCreate and by every field
     * validator on failure.
     */
    private void focusView(View view) {
        // requestFocus returns false for a view that cannot take focus, such as the OTP field
        // after it is locked, and then the keyboard mode is left unchanged.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Revalidates its own field on each edit, so error messages update while typing.
     */
    private class InputWatcher implements TextWatcher {

        /**
         * The field this watcher was created for; its id picks the case in onTextChanged.
         */
        private View view;

        InputWatcher(View view) {
            this.view = view;
        }

        /**
         * Nothing is needed before a change; validation runs in onTextChanged.
         */
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Dispatches on the stored view's id, not on the CharSequence, and reads the text back
            // from the field itself.
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        // Only non-empty text is validated; emptying a field hides its error, so
                        // "required" messages come only from button taps.
                        if (!mobileinput.getText().toString().trim().isEmpty()) {
                            // While typing a number, the first nine characters each show the
                            // invalid-number error and the tenth clears it; each failure also
                            // calls focusView, which sets the keyboard mode to ALWAYS_VISIBLE.
                            validateMobile();
                        } else {
                            mobileerror.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_otp:
                    try {
                        // Because of the non-empty check, this can only clear the OTP error, never
                        // raise it.
                        if (!otpinput.getText().toString().trim().isEmpty()) {
                            validateOtp();
                        } else {
                            otperror.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_name:
                    try {
                        // Same pattern as the OTP case: typing hides the name error, emptying
                        // hides it too.
                        if (!nameinput.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            nameerror.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_address:
                    try {
                        // Same pattern: any non-blank address hides its error.
                        if (!addressinput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addresserror.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_pincode:
                    try {
                        // Same pattern: any non-blank pincode hides its error.
                        if (!pincodeinput.getText().toString().trim().isEmpty()) {
                            validatePincode();
                        } else {
                            pincodeerror.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_amount:
                    // The amount case has no try of its own; validateAmount catches its own
                    // exceptions.
                    if (!amountinput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                    } else {
                        amounterror.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        /**
         * Nothing is needed after a change; onTextChanged already did the work.
         */
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Keeps navigation inside the embedded WebView and drives the shared progress dialog from page
     * loads.
     */
    private class PageLoadClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start, including links opened from the terms page, shows the
            // non-cancelable progress dialog over the form.
            progressDialog.setMessage(AppConstants.pleaseWaitMessage);
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The spinner clears when the page finishes, through the same isShowing guard used for
            // network replies.
            hideProgress();
        }
    }
}

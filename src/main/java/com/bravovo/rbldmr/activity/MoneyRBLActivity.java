/*
 * Drives a screen where the user enters a customer mobile number and sees their wallet balance.
 * onCreate registers the activity as AppConstants.rblBalanceListener and publishes two fresh empty
 * lists through AppStore. Typing exactly ten characters calls requestBalance. Pressing validate
 * checks the input, stores the number in the session and queries the registration endpoint. Both
 * requests report back to onConfirm, which maps each status code to one outcome: a coloured
 * message, a dialog, or opening RBLTabsActivity or RBLCreateSenderActivity. A status of "0" makes
 * the validate button visible. Balance pushes arrive through onBalanceUpdated, and the static
 * accessors at the end let the inner text watcher reach the activity's views.
 */
package com.bravovo.rbldmr.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.appcompat.app.AppCompatDelegate;

import app.bank.request.CustomerDetailsRequest;
import app.beneficiary.model.BeneficiaryRequest;
import app.beneficiary.model.TransactionResponse2;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.bank.store.AppStore;
import app.core.listener.AccountListener;
import app.core.listener.ConfirmListener;
import app.core.model.AccountInfo;
import app.core.rbl.request.BalanceRequest;
import app.core.session.UserSession;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MoneyRBLActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener,
        AccountListener {

    /**
     * Used as the Crashlytics log message for every exception this screen records.
     */
    public static final String TAG = MoneyRBLActivity.class.getSimpleName();
    public Context context;
    public AccountListener responseListener;
    /**
     * Both listener fields point to this activity. Balance and registration replies share
     * onConfirm and are told apart only by their status codes.
     */
    public ConfirmListener callbackListener;
    public UserSession session;

    public Toolbar toolbar;
    public ProgressDialog progressDialog;

    /**
     * validateButton is a TextView that acts as the button. Its visibility is toggled by onConfirm
     * and by the text watcher.
     */
    public TextView marqueeView, rblMessageView, responseMessageView, validateButton, balanceView;
    public EditText customerNumberField;

    static {
        // Runs once when the class loads, before any instance's onCreate. It lets compat widgets
        // inflate vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public TextInputLayout inputLayout;

    /**
     * Each of coin0 to coin12 is bound in onCreate and animated in startCoinAnimations.
     */
    public ImageView coinImage0, coinImage1, coinImage2, coinImage3, coinImage4,
            coinImage5, coinImage6, coinImage7, coinImage8, coinImage9, coinImage10;


    /**
     * Both lists start empty and the same references are stored in AppStore. Items added there
     * through AppStore.pendingItems or pendingRequests show up here too.
     */
    public List<TransactionResponse2> transactionList;
    public List<BeneficiaryRequest> senderList;
    public ImageView coinImage11;
    public ImageView coinImage12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.fragment_threemoney);
        context = this;
        callbackListener = this;
        responseListener = this;
        // The static field keeps pointing at this activity after the screen closes, until another
        // assignment replaces it.
        AppConstants.rblBalanceListener = responseListener;
        session = new UserSession(context);
        new UserSession(context);
        transactionList = new ArrayList<>();
        senderList = new ArrayList<>();
        // Each onCreate replaces the AppStore lists with new empty ones, so entries from an
        // earlier visit are dropped.
        AppStore.pendingItems = senderList;
        AppStore.pendingRequests = transactionList;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_rbl));
        setSupportActionBar(toolbar);
        // The back arrow calls onBackPressed, so it behaves the same as the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coinImage0 = (ImageView) findViewById(R.id.coin0);
        coinImage1 = (ImageView) findViewById(R.id.coin1);
        coinImage2 = (ImageView) findViewById(R.id.coin2);
        coinImage3 = (ImageView) findViewById(R.id.coin3);
        coinImage4 = (ImageView) findViewById(R.id.coin4);
        coinImage5 = (ImageView) findViewById(R.id.coin5);
        coinImage6 = (ImageView) findViewById(R.id.coin6);
        coinImage7 = (ImageView) findViewById(R.id.coin7);
        coinImage8 = (ImageView) findViewById(R.id.coin8);
        coinImage9 = (ImageView) findViewById(R.id.coin9);
        coinImage10 = (ImageView) findViewById(R.id.coin10);
        coinImage11 = (ImageView) findViewById(R.id.coin11);
        coinImage12 = (ImageView) findViewById(R.id.coin12);

        rblMessageView = (TextView) findViewById(R.id.rblmsg);
        responseMessageView = (TextView) findViewById(R.id.responsemsg);
        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
        customerNumberField = (EditText) findViewById(R.id.customer_no);
        validateButton = (TextView) findViewById(R.id.validate);
        balanceView = (TextView) findViewById(R.id.dmr);
        marqueeView = (TextView) findViewById(R.id.marqueetext);
        // A TextView marquee scrolls only on a single line and only while the view is selected, so
        // both settings are needed for the notices to move.
        marqueeView.setSingleLine(true);
        marqueeView.setText(Html.fromHtml(session.getNoticesHtml()));
        marqueeView.setSelected(true);


        // Only the exact string "true" selects the separate DMR balance. Double.valueOf reformats
        // the stored value, so "250" is shown as CURRENCY followed by "250.0".
        if(!session.getSeparateDmrBalance().equals("true")) {
            balanceView.setText(AppConstants.CURRENCY + Double.valueOf(session.getUserBalanceValue()).toString());
        } else {
            balanceView.setText(AppConstants.CURRENCY + Double.valueOf(session.getDmrUserBalance()).toString());
        }

        // AppStore.settings must already be set when this screen opens, because this line has no
        // null guard.
        rblMessageView.setText(AppStore.settings.getMessage());
        findViewById(R.id.validate).setOnClickListener(this);

        startCoinAnimations();
        customerNumberField.addTextChangedListener(new CustomerNumberWatcher(customerNumberField));


    }


    /**
     * For each coin, clearing the image drawable lets the background show, and the background
     * resource must be an animation list so the cast to AnimationDrawable works. One try wraps all
     * thirteen coins. If coin3 is not an animation, coins 0 to 2 animate and coins 3 to 12 never
     * start.
     */
    public final void startCoinAnimations() {
        try {
            coinImage0.setImageDrawable(null);
            coinImage0.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable coinAnimation0 = (AnimationDrawable) coinImage0.getBackground();
            coinAnimation0.start();


            coinImage1.setImageDrawable(null);
            coinImage1.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable coinAnimation1 = (AnimationDrawable) coinImage1.getBackground();
            coinAnimation1.start();


            coinImage2.setImageDrawable(null);
            coinImage2.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable coinAnimation2 = (AnimationDrawable) coinImage2.getBackground();
            coinAnimation2.start();


            coinImage3.setImageDrawable(null);
            coinImage3.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable coinAnimation3 = (AnimationDrawable) coinImage3.getBackground();
            coinAnimation3.start();


            coinImage4.setImageDrawable(null);
            coinImage4.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable coinAnimation4 = (AnimationDrawable) coinImage4.getBackground();
            coinAnimation4.start();

            coinImage5.setImageDrawable(null);
            coinImage5.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable coinAnimation5 = (AnimationDrawable) coinImage5.getBackground();
            coinAnimation5.start();

            coinImage6.setImageDrawable(null);
            coinImage6.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable coinAnimation6 = (AnimationDrawable) coinImage6.getBackground();
            coinAnimation6.start();

            coinImage7.setImageDrawable(null);
            coinImage7.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable coinAnimation7 = (AnimationDrawable) coinImage7.getBackground();
            coinAnimation7.start();

            coinImage8.setImageDrawable(null);
            coinImage8.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable coinAnimation8 = (AnimationDrawable) coinImage8.getBackground();
            coinAnimation8.start();

            coinImage9.setImageDrawable(null);
            coinImage9.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable coinAnimation9 = (AnimationDrawable) coinImage9.getBackground();
            coinAnimation9.start();

            coinImage10.setImageDrawable(null);
            coinImage10.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable coinAnimation10 = (AnimationDrawable) coinImage10.getBackground();
            coinAnimation10.start();

            coinImage11.setImageDrawable(null);
            coinImage11.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable coinAnimation11 = (AnimationDrawable) coinImage11.getBackground();
            coinAnimation11.start();

            coinImage12.setImageDrawable(null);
            coinImage12.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable coinAnimation12 = (AnimationDrawable) coinImage12.getBackground();
            coinAnimation12.start();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing check makes this safe to call from onConfirm even when no dialog was shown, as
     * after requestBalance.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.validate) {
                try {
                    if (validateInput()) {
                        // The number is saved to the session before the request starts, so it
                        // stays stored even if the device is offline or the query fails.
                        session.setRblCustomer(customerNumberField.getText().toString().trim());
                        submitCustomerNumber(customerNumberField.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the session's RBL session id and API token. The reply arrives in onConfirm. No
     * progress dialog is shown for this request.
     */
    public final void requestBalance() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put("SessionID", session.getRblSession());
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                BalanceRequest.getInstance(context).sendRequest(callbackListener, AppConstants.rblBalanceUrl, params);
            } else {
                SweetAlertDialog message_dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                message_dialog.setTitleText(getString(R.string.oops));
                message_dialog.setContentText(getString(R.string.network_conn));
                message_dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The guard keeps a second showProgress call from stacking another show on an open dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The decision rests on the trimmed length. A length of 0 shows the empty-number error, 1 to 9
     * shows the second error, and 10 or more clears the error and passes. For example, "  98765  "
     * trims to 5 characters and fails. Any exception returns false.
     */
    public final boolean validateInput() {
        try {
            if (customerNumberField.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_cust_number));
                requestFocusWithKeyboard(customerNumberField);
                return false;
            } else if (customerNumberField.getText().toString().trim().length() > 9) {
                inputLayout.setErrorEnabled(false);
                return true;
            } else {
                inputLayout.setError(getString(R.string.err_msg_cust_numberp));
                requestFocusWithKeyboard(customerNumberField);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The window keeps the always-visible input mode for the rest of this screen. It is changed
     * only when the view actually took focus.
     */
    public final void requestFocusWithKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The progress dialog is shown before the request and closed by dismissProgress at the start
     * of onConfirm. When offline, only the warning dialog appears.
     */
    public final void submitCustomerNumber(String number) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put("SessionID", session.getRblSession());
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("Mobile", number);
                // Asks the registration endpoint to reply in the format named by jsonKey.
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                CustomerDetailsRequest.getInstance(context).fetchCustomerDetails(callbackListener, AppConstants.rblQueryRegistrationUrl, params);
            } else {

                SweetAlertDialog message_dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                message_dialog.setTitleText(getString(R.string.oops));
                message_dialog.setContentText(getString(R.string.network_conn));
                message_dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * dismissProgress runs first so that every outcome closes the dialog. The status must be
     * non-null, or equals throws and the catch only reports it. "0" shows the message in green and
     * reveals validate. "RM" and "RM1" show it in red and hide validate. "QR0" and "QR1" open the
     * next screens. Any other code shows a warning dialog with the server message.
     */
    @Override
    public void onConfirm(String status, String message) {
        try {
            dismissProgress();
            if (status.equals("0")) {
                responseMessageView.setText(message);
                responseMessageView.setTextColor(Color.parseColor("#4CAF50"));
                validateButton.setVisibility(View.VISIBLE);
            } else if (status.equals("RM")) {
                responseMessageView.setText(message);
                responseMessageView.setTextColor(Color.parseColor("#F44336"));
                validateButton.setVisibility(View.INVISIBLE);
            } else if (status.equals("RM1")) {
                responseMessageView.setText(message);
                responseMessageView.setTextColor(Color.parseColor("#F44336"));
                validateButton.setVisibility(View.INVISIBLE);
            } else if (status.equals("QR0")) {
                // Clearing the field fires the text watcher with length 0, which also blanks the
                // response message before the next screen opens.
                customerNumberField.setText("");
                validateButton.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(context, RBLTabsActivity.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("QR1")) {
                customerNumberField.setText("");
                validateButton.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(context, RBLCreateSenderActivity.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("ERROR")) {
                SweetAlertDialog message_dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                message_dialog.setTitleText(getString(R.string.oops));
                message_dialog.setContentText(message);
                message_dialog.show();
            } else {
                SweetAlertDialog message_dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                message_dialog.setTitleText(getString(R.string.oops));
                message_dialog.setContentText(message);
                message_dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The pushed session is used only when both it and accountInfo are non-null. Otherwise the
     * balance is read from this activity's own session. status and message are not used.
     */
    @Override
    public void onBalanceUpdated(UserSession newSession, AccountInfo accountInfo, String status, String message) {
        try {
            if (newSession != null && accountInfo != null) {
                if (!newSession.getSeparateDmrBalance().equals("true")) {
                    balanceView.setText(AppConstants.CURRENCY + Double.valueOf(newSession.getUserBalanceValue()).toString());
                } else {
                    balanceView.setText(AppConstants.CURRENCY + Double.valueOf(newSession.getDmrUserBalance()).toString());
                }
            } else {
                if (!session.getSeparateDmrBalance().equals("true")) {
                    balanceView.setText(AppConstants.CURRENCY + Double.valueOf(session.getUserBalanceValue()).toString());
                } else {
                    balanceView.setText(AppConstants.CURRENCY + Double.valueOf(session.getDmrUserBalance()).toString());
                }
            }

            // ImageLoader is a process-wide singleton. The isInited check makes this first caller
            // set it up once with default configuration and leaves later calls alone.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited())
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Works on the activity's fields through the static accessors below. It reacts only when
     * attached to the customer_no field.
     */
    public class CustomerNumberWatcher implements TextWatcher {

        public View view;

        public CustomerNumberWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // A ten-character number requests the balance and hides the keyboard
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (view.getId() == R.id.customer_no) {
                try {
                    // The trigger is an exact length of 10. Typing the tenth digit requests the
                    // balance. Deleting one, or pasting an eleventh, takes the else branch, which
                    // clears the message and hides validate.
                    if (getCustomerNumberField(MoneyRBLActivity.this).getText().toString().toLowerCase(Locale.getDefault()).length() == 10) {
                        requestBalanceFor(MoneyRBLActivity.this);
                        View moneyRbl = getCustomerNumberField(MoneyRBLActivity.this);
                        if (moneyRbl != null) {
                            // The field's window token is used to dismiss the soft keyboard after
                            // the tenth character.
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(moneyRbl.getWindowToken(), 0);
                        }

                    } else {
                        getResponseMessageView(MoneyRBLActivity.this).setText("");
                        getValidateButton(MoneyRBLActivity.this).setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(getLogTag());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * These static accessors give the text watcher access to the activity's fields and methods.
     */
    public static EditText getCustomerNumberField(MoneyRBLActivity moneyRBLActivity) {
        return moneyRBLActivity.customerNumberField;
    }

    public static void requestBalanceFor(MoneyRBLActivity moneyRBLActivity) {
        moneyRBLActivity.requestBalance();
    }

    public static TextView getResponseMessageView(MoneyRBLActivity moneyRBLActivity) {
        return moneyRBLActivity.responseMessageView;
    }

    public static TextView getValidateButton(MoneyRBLActivity moneyRBLActivity) {
        return moneyRBLActivity.validateButton;
    }

    public static String getLogTag() {
        return TAG;
    }

}

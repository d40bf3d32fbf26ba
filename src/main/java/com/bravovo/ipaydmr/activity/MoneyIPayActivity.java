/*
 * Lets the user enter a remitter's mobile number, check it, and look it up before moving on to a
 * money-transfer screen. onCreate wires the views, shows the balance, starts the coin animations
 * and attaches a text watcher. The watcher shows the validate button only at exactly 10
 * characters. A click runs validateInput, stores the number in userSession, then sends the lookup
 * with a blocking progress dialog. onConfirm closes that dialog and opens one of three screens or
 * shows a warning, while onResult refreshes the balance text from a session.
 */
package com.bravovo.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.ipay.net.RemitterLookupRequest;
import app.bank.store.BankStore;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the click, confirm and result listener roles so the activity can pass itself as the
 * callback for the lookup request.
 */
public class MoneyIPayActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, ResultListener {

    /**
     * Used as the Crashlytics log message in every catch block of this class.
     */
    public static final String TAG = MoneyIPayActivity.class.getSimpleName();

    /**
     * context, responseListener and activityCallback are all set to this activity in onCreate.
     */
    public Context context;
    public UserSession userSession;
    public ProgressDialog progressDialog;
    public ConfirmListener responseListener;
    public ResultListener activityCallback;
    public Toolbar toolbar;

    /**
     * Thirteen coin views, each given a frame-animation background that animateCoins starts.
     */
    public ImageView coin0Image, coin1Image, coin2Image, coin3Image, coin4Image, coin5Image, coin6Image, coin7Image,
            coin8Image, coin9Image, coin10Image, coin11Image, coin12Image;

    /**
     * validateButton is a TextView used as a button; the text watcher and onConfirm switch its
     * visibility.
     */
    public TextView ipayMessageText, validateButton, dmrBalanceText, marqueeText;
    public TextInputLayout customerNumberLayout;
    public EditText customerNoInput;

    static {
        // Runs once when the class loads, before any layout is inflated, so vector drawables in
        // resources can be used on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusInput switches the mode to always visible when
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_ipay_money);

        context = this;
        responseListener = this;
        activityCallback = this;

        // Publishes this activity through a static field that other code can reach.
        AppConstants.currentActivity = this;

        userSession = new UserSession(context);
        AppConstants.zeroCounter = 0;
        // Replaces the session built two lines above, so the one kept is built on the application
        // context.
        userSession = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while a lookup is pending; hideProgress in
        // onConfirm closes it.
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        // Setting up toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Reads the static BankStore.transferSettings, which must already hold settings when this
        // screen is created.
        toolbar.setTitle(BankStore.transferSettings.getTransferMode());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        /**
         * Adding ImageViews
         */
        coin0Image = (ImageView) findViewById(R.id.coin0);
        coin1Image = (ImageView) findViewById(R.id.coin1);
        coin2Image = (ImageView) findViewById(R.id.coin2);
        coin3Image = (ImageView) findViewById(R.id.coin3);
        coin4Image = (ImageView) findViewById(R.id.coin4);
        coin5Image = (ImageView) findViewById(R.id.coin5);
        coin6Image = (ImageView) findViewById(R.id.coin6);
        coin7Image = (ImageView) findViewById(R.id.coin7);
        coin8Image = (ImageView) findViewById(R.id.coin8);
        coin9Image = (ImageView) findViewById(R.id.coin9);
        coin10Image = (ImageView) findViewById(R.id.coin10);
        coin11Image = (ImageView) findViewById(R.id.coin11);
        coin12Image = (ImageView) findViewById(R.id.coin12);

        ipayMessageText = (TextView) findViewById(R.id.ipaymsg);
        customerNumberLayout = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
        customerNoInput = (EditText) findViewById(R.id.customer_no);
        validateButton = (TextView) findViewById(R.id.validate);
        dmrBalanceText = (TextView) findViewById(R.id.dmr);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setText(Html.fromHtml(userSession.getNoticesHtml()));
        // A TextView only scrolls as a marquee while it is selected or focused, so selecting it
        // starts the notice ticker.
        marqueeText.setSelected(true);

        // The session flag is the string "true", not a boolean. If it is set, the DMR balance is
        // shown; otherwise the main balance is. A stored "250" is parsed to 250.0 and printed as
        // "250.0" after the two prefixes.
        if (userSession.getSeparateDmrBalance().equals("true"))
            dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(userSession.getDmrUserBalance()).toString());
        else
            dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(userSession.getUserBalanceValue()).toString());

        ipayMessageText.setText(BankStore.transferSettings.getRemark());

        // Routes validate clicks to onClick below.
        findViewById(R.id.validate).setOnClickListener(this);

        animateCoins();

        customerNoInput.addTextChangedListener(new CustomerNumberWatcher(customerNoInput));
    }

    @Override
    public void onResult(UserSession session, PaymentRequest paymentRequest, String key, String message) {
        try {
            if (session != null && paymentRequest != null) {
                if (session.getSeparateDmrBalance().equals("true"))
                    dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
                else
                    dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());
            } else {
                if (userSession.getSeparateDmrBalance().equals("true"))
                    dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(userSession.getDmrUserBalance()).toString());
                else
                    dmrBalanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(userSession.getUserBalanceValue()).toString());
            }

            ImageLoader imageLoader = ImageLoader.getInstance();
            // The isInited check means the default ImageLoader configuration is applied only the
            // first time; later calls keep whatever was set.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onConfirm(String result, String message) {
        try {
            hideProgress();

            if (result.equals("TXN")) {
                // Clearing the field also fires the watcher with length 0, which hides the button
                // too.
                customerNoInput.setText("");
                validateButton.setVisibility(View.INVISIBLE);

                Activity activity;
                if (userSession.getIpayIsVerified().equals("0")) {
                    startActivity(new Intent(context, IPayCreateSenderIsVerifiedActivity.class));
                    activity = (Activity) context;
                } else {
                    startActivity(new Intent(context, IPayTabsActivity.class));
                    activity = (Activity) context;
                }
                // The transition override has to come right after startActivity to apply to that
                // launch.
                activity.overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
            else if (result.equals("RNF")) {
                customerNoInput.setText("");
                validateButton.setVisibility(View.INVISIBLE);

                startActivity(new Intent(context, IPayCreateSenderActivity.class));
                Activity activity = (Activity) context;
                activity.overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
            else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.validate:
                    try {
                        if (validateInput()) {
                            // The trimmed number is saved to the session before the request is
                            // sent, so later screens can read it even before the reply arrives.
                            userSession.setIpayCustomer(customerNoInput.getText().toString().trim());
                            checkCustomerNumber(customerNoInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a lookup for the given number with the user's API token, the number under "mobile" and
     * a JSON format flag. The progress dialog is shown only when a connection exists. Without a
     * connection, a warning dialog appears and no request or progress is started.
     */
    public final void checkCustomerNumber(String customerNumber) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                params.put("mobile", customerNumber);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // This activity is passed as the ConfirmListener, and onConfirm handles the
                // outcome.
                RemitterLookupRequest.getInstance(context).sendRequest(responseListener, AppConstants.ipayRemitterDetailsUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each coin clears its foreground image so the background animation is visible, loads its
     * drawable, and starts it. The cast needs each coinN resource to be an animation drawable. All
     * thirteen share one try block, so a failure on one coin skips every coin after it.
     */
    public final void animateCoins() {
        try {
            // With a foreground image still set, it would cover the animated background.
            coin0Image.setImageDrawable(null);
            coin0Image.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable setSuccessAnimation0 = (AnimationDrawable) coin0Image.getBackground();
            setSuccessAnimation0.start();

            coin1Image.setImageDrawable(null);
            coin1Image.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable setSuccessAnimation1 = (AnimationDrawable) coin1Image.getBackground();
            setSuccessAnimation1.start();

            coin2Image.setImageDrawable(null);
            coin2Image.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable setSuccessAnimation2 = (AnimationDrawable) coin2Image.getBackground();
            setSuccessAnimation2.start();

            coin3Image.setImageDrawable(null);
            coin3Image.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable setSuccessAnimation3 = (AnimationDrawable) coin3Image.getBackground();
            setSuccessAnimation3.start();

            coin4Image.setImageDrawable(null);
            coin4Image.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable setSuccessAnimation4 = (AnimationDrawable) coin4Image.getBackground();
            setSuccessAnimation4.start();

            coin5Image.setImageDrawable(null);
            coin5Image.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable setSuccessAnimation5 = (AnimationDrawable) coin5Image.getBackground();
            setSuccessAnimation5.start();

            coin6Image.setImageDrawable(null);
            coin6Image.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable setSuccessAnimation6 = (AnimationDrawable) coin6Image.getBackground();
            setSuccessAnimation6.start();

            coin7Image.setImageDrawable(null);
            coin7Image.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable setSuccessAnimation7 = (AnimationDrawable) coin7Image.getBackground();
            setSuccessAnimation7.start();

            coin8Image.setImageDrawable(null);
            coin8Image.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable setSuccessAnimation8 = (AnimationDrawable) coin8Image.getBackground();
            setSuccessAnimation8.start();

            coin9Image.setImageDrawable(null);
            coin9Image.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable setSuccessAnimation9 = (AnimationDrawable) coin9Image.getBackground();
            setSuccessAnimation9.start();

            coin10Image.setImageDrawable(null);
            coin10Image.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable setSuccessAnimation10 = (AnimationDrawable) coin10Image.getBackground();
            setSuccessAnimation10.start();

            coin11Image.setImageDrawable(null);
            coin11Image.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable setSuccessAnimation11 = (AnimationDrawable) coin11Image.getBackground();
            setSuccessAnimation11.start();

            coin12Image.setImageDrawable(null);
            coin12Image.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable setSuccessAnimation12 = (AnimationDrawable) coin12Image.getBackground();
            setSuccessAnimation12.start();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void hideProgress() {
        // Checking isShowing keeps hideProgress from dismissing a closed dialog and showProgress
        // from showing it twice.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Returns true only for a trimmed length of 10 or more. An empty value gets one error message.
     * Lengths 1 to 9, such as "98765", get a second message and focus moves back to the field. Any
     * exception also gives false, so no lookup is sent.
     */
    public final boolean validateInput() {
        try {
            if (customerNoInput.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusInput(customerNoInput);
                return false;
            } else if (customerNoInput.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusInput(customerNoInput);
                return false;
            } else
                customerNumberLayout.setErrorEnabled(false);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Only when the view actually takes focus is the keyboard mode switched to always visible,
     * reversing the hidden mode set in onCreate.
     */
    public final void focusInput(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Holds the watched view so onTextChanged can branch on its id; only the customer number field
     * is handled.
     */
    public class CustomerNumberWatcher implements TextWatcher {

        public View view;

        public CustomerNumberWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {
                case R.id.customer_no:
                    try {
                        // Show the validate button and hide the keyboard once a full 10-digit number is entered
                        if (customerNoInput.getText().toString().toLowerCase(Locale.getDefault()).length() == 10) {
                            validateButton.setVisibility(View.VISIBLE);

                            View focus = customerNoInput;
                            if (focus != null) {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                                        Activity.INPUT_METHOD_SERVICE);
                                // Uses the field's window token to close the keyboard, with no
                                // extra flags.
                                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                            }
                        } else
                            validateButton.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

    }

}

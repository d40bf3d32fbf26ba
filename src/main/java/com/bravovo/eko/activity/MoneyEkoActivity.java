/*
 * Shows a customer-number entry screen with the current balance, a scrolling marquee and thirteen
 * animated coin images, and sends the entered number to the server. onCreate wires the views,
 * registers this activity as the shared AccountListener so onBalanceResponse can refresh the
 * balance, and starts the coin animations. Tapping the validate view runs validateCustomerNumber,
 * stores the trimmed number in the session and posts it with partner id and token through
 * PostRequestSender. The reply arrives in onResponse, which hides the progress dialog and, by
 * response code, opens CreateCustomerActivity, OTCActivity with a reference id, or AddBeneMain, or
 * shows the returned message.
 */
package com.bravovo.eko.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import b.a.k.e_2;
import b.a.k.g_2;

import com.bravovo.R;

import d.d.a.a_2;
import d.e.d.SessionManager;
import d.e.f.AppConstants;
import d.e.f.NetworkUtils;
import d.e.f.SessionInitializer;
import d.e.j.d.PostRequestSender;
import d.e.j.f.AppLabels;
import d.e.m.AccountListener;
import d.e.m.ResponseListener;
import d.e.n.AccountInfo;
import m.c_2;

import java.util.HashMap;
import java.util.Map;

public class MoneyEkoActivity extends e_2 implements View.OnClickListener, ResponseListener, AccountListener {
    /**
     * dmrBalanceText shows either the DMR balance or the wallet balance, chosen by the session's
     * DMR flag both in onCreate and in onBalanceResponse.
     */
    public TextView dmrBalanceText, ekoMessageText, customerNumberError, marqueeText;
    public SessionManager session;
    public Context context;
    public Toolbar toolbar;
    /**
     * Each coin view is looked up in onCreate and then given its own animated background by
     * animateCoins.
     */
    public ImageView  coin0View,coin1View,coin2View,coin3View,coin4View,coin5View,coin6View,coin7View,coin8View,coin9View,coin10View,coin11View,coin12View;
    public static final String TAG = MoneyEkoActivity.class.getSimpleName();

    public ProgressDialog progressDialog;
    /**
     * Both listener fields point at this activity once onCreate runs; responseListener is handed
     * to PostRequestSender so the server reply comes back to onResponse.
     */
    public ResponseListener responseListener;
    public EditText customerNumberField;
    public AccountListener listener;
    static {
        // Runs once when the class is first loaded, before any instance is created.
        g_2.a(true);
    }


    /**
     * For each coin the foreground image is cleared so the background is visible, the matching
     * coinN drawable is set as background and started. The cast assumes each coinN resource is an
     * animation list; if one is not, the ClassCastException jumps to the catch and every coin
     * after it is left unstarted.
     */
    public final void animateCoins() {
        try {
            coin0View.setImageDrawable(null);
            coin0View.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable drawable = (AnimationDrawable) coin0View.getBackground();
            drawable.start();
            coin1View.setImageDrawable(null);
            coin1View.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable drawable1 = (AnimationDrawable) coin1View.getBackground();
            drawable1.start();
            coin2View.setImageDrawable(null);
            coin2View.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable drawable2 = (AnimationDrawable) coin2View.getBackground();
            drawable2.start();
            coin3View.setImageDrawable(null);
            coin3View.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable drawable3 = (AnimationDrawable) coin3View.getBackground();
            drawable3.start();
            coin4View.setImageDrawable(null);
            coin4View.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable drawable4 = (AnimationDrawable) coin4View.getBackground();
            drawable4.start();
            coin5View.setImageDrawable(null);
            coin5View.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable drawable5 = (AnimationDrawable) coin5View.getBackground();
            drawable5.start();
            coin6View.setImageDrawable(null);
            coin6View.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable drawable6 = (AnimationDrawable) coin6View.getBackground();
            drawable6.start();
            coin7View.setImageDrawable(null);
            coin7View.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable drawable7 = (AnimationDrawable) coin7View.getBackground();
            drawable7.start();
            coin8View.setImageDrawable(null);
            coin8View.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable drawable8 = (AnimationDrawable) coin8View.getBackground();
            drawable8.start();
            coin9View.setImageDrawable(null);
            coin9View.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable drawable9 = (AnimationDrawable) coin9View.getBackground();
            drawable9.start();
            coin10View.setImageDrawable(null);
            coin10View.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable drawable10 = (AnimationDrawable) coin10View.getBackground();
            drawable10.start();
            coin11View.setImageDrawable(null);
            coin11View.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable drawable11 = (AnimationDrawable) coin11View.getBackground();
            drawable11.start();
            coin12View.setImageDrawable(null);
            coin12View.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable drawable12 = (AnimationDrawable) coin12View.getBackground();
            drawable12.start();

        } catch (Exception e) {
            e.printStackTrace();
            a_2.a(TAG);
            a_2.a(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens; the user has to tap the field to
        // bring it up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.fragment_twomoney);
        context = this;
        listener = this;
        responseListener = this;
        // Receive balance updates in this screen
        AppConstants.accountListener=listener;
        // The session supplies every key, value and URL part that submitCustomerNumber sends, plus
        // the balances and marquee text shown here.
        session = new SessionManager(context);
        // The created object is not kept; only its construction is needed here.
        new SessionInitializer(context);
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; onResponse
        // is what closes it.
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppLabels.LabelProvider.getTitle());
        a(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        coin0View = (ImageView) findViewById(R.id.coin0);
        coin1View = (ImageView) findViewById(R.id.coin1);
        coin2View = (ImageView) findViewById(R.id.coin2);
        coin3View = (ImageView) findViewById(R.id.coin3);
        coin4View = (ImageView) findViewById(R.id.coin4);
        coin5View = (ImageView) findViewById(R.id.coin5);
        coin6View = (ImageView) findViewById(R.id.coin6);
        coin7View = (ImageView) findViewById(R.id.coin7);
        coin8View = (ImageView) findViewById(R.id.coin8);
        coin9View = (ImageView) findViewById(R.id.coin9);
        coin10View = (ImageView) findViewById(R.id.coin10);
        coin11View = (ImageView) findViewById(R.id.coin11);
        coin12View = (ImageView) findViewById(R.id.coin12);

        ekoMessageText = (TextView) findViewById(R.id.ekomsg);
        TextView responseMessageText = (TextView) findViewById(R.id.responsemsg);
        customerNumberError = (TextView) findViewById(R.id.error_customernumber);
        customerNumberField = (EditText) findViewById(R.id.customer_no);
        TextView validateButton = (TextView) findViewById(R.id.validate);
        dmrBalanceText = (TextView) findViewById(R.id.dmr);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // A marquee only scrolls when the text is on a single line and the view is selected, so
        // both are set around the text.
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
        marqueeText.setSelected(true);
        // Picks which balance to show. For example, with the flag "true" and a DMR balance of 250,
        // the text becomes CURRENCY followed by "250.0", because Double.toString always adds a
        // decimal part.
        if (session.getDmrFlag().equals("true")){
            dmrBalanceText.setText(AppConstants.CURRENCY + new Double(session.getDmrBalance()).toString());

        }
        else {
            dmrBalanceText.setText(AppConstants.CURRENCY + new Double(session.getWalletBalance()).toString());
        }
        ekoMessageText.setText(AppLabels.LabelProvider.getEkoMessage());
        // Clicks on the validate view are routed to onClick, which switches on its id.
        findViewById(R.id.validate).setOnClickListener(this);
        animateCoins();
        // The watcher revalidates on each keystroke, so errors appear while typing rather than
        // only on submit.
        customerNumberField.addTextChangedListener(new CustomerNoWatcher(customerNumberField));
    }

    /**
     * The isShowing check keeps repeated calls from showing the dialog a second time.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing; onResponse calls it for every reply.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only the validate id is handled; clicks from any other view fall through the switch and do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.validate:
                    try {
                        if(validateCustomerNumber()) {
                            // The number is saved in the session before sending because
                            // OTCActivity later reads it back through getCustomerNumber for verify
                            // and resend.
                            session.setCustomerNumber(customerNumberField.getText().toString().trim());
                            submitCustomerNumber(customerNumberField.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        a_2.a(TAG);
                        a_2.a(e);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            a_2.a(TAG);
            a_2.a(e);
        }
    }

    /**
     * Sends the number only when a connection is present; offline, it shows the oops dialog with
     * the network message and no request or progress dialog is started. Parameter names come from
     * the session, so if two getters returned the same key, the later put would overwrite the
     * earlier value in the HashMap. The URL is base URL, API version and request path joined with
     * no separator.
     */
    public final void submitCustomerNumber(String phoneNumber) {
        try {
            if (NetworkUtils.Connectivity.isConnected(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(session.getPartnerIdKey(), session.getPartnerIdValue());
                params.put(session.getCustomerNumberKey(), phoneNumber);
                params.put(session.getTokenKey(), session.getTokenValue());
                PostRequestSender.getInstance(context)
                        .send(responseListener, session.getBaseUrl() + session.getApiVersion() + session.getRequestPath(),
                                params);
            } else {
                c_2 dialog = new c_2(context, 3);
                dialog.d(getString(R.string.oops));
                dialog.c( getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            a_2.a(TAG);
            a_2.a(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks only the trimmed length, not the characters. Empty gives the err_msg_cust_number
     * error; 1 to 9 characters gives the err_msg_cust_numberp error; 10 or more passes. For
     * example "98765" (length 5) fails, while "98765 4321" (length 10, counting the inner space)
     * passes and hides the error. Any exception leaves the result false.
     */
    public final boolean validateCustomerNumber() {
        boolean isValid = false;
        try {
            if (customerNumberField.getText().toString().trim().length() < 1) {
                customerNumberError.setText(getString(R.string.err_msg_cust_number));
                customerNumberError.setVisibility(View.VISIBLE);
            } else if (customerNumberField.getText().toString().trim().length() <= 9) {
                customerNumberError.setText(getString(R.string.err_msg_cust_numberp));
                customerNumberError.setVisibility(View.VISIBLE);
            } else {
                customerNumberError.setVisibility(View.GONE);
                isValid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            a_2.a(TAG);
            a_2.a(e);
        }
        return isValid;
    }

    /**
     * Branches on the code delivered by PostRequestSender: "463" opens CreateCustomerActivity and
     * "00" opens AddBeneMain, both leaving this screen on the back stack, while "01" opens
     * OTCActivity and finishes this one. Every other code, including "ERROR", shows the message
     * text. A null code throws inside the try, after the progress dialog has already been
     * dismissed.
     */
    @Override
    public void onResponse(String responseCode, String message) {
        try {
            dismissProgress();
            if (responseCode.equals("463")) {
                startActivity(new Intent(context, CreateCustomerActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
            else if (responseCode.equals("01")){
                Intent intent = new Intent(MoneyEkoActivity.this, OTCActivity.class);
                // For code "01" the message carries the reference id, which OTCActivity reads from
                // its extras in onCreate and later sends with a resend request.
                intent.putExtra(AppConstants.REFERENCE_ID_EXTRA, message);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
            else if (responseCode.equals("00")){
                startActivity(new Intent(context, AddBeneMain.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
            else if (responseCode.equals("ERROR")) {
                c_2 dialog = new c_2(context, 3);
                dialog.d(getString(R.string.oops));
                dialog.c(message);
                dialog.show();
            }
            else {
                c_2 dialog = new c_2(context, 3);
                dialog.d(getString(R.string.oops));
                dialog.c(message);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            a_2.a(TAG);
            a_2.a(e);
        }
    }

    /**
     * Holds the view it was attached to and acts only when that view's id is customer_no.
     */
    public class CustomerNoWatcher implements TextWatcher {

        public View view;

        public CustomerNoWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Non-empty input is validated live; clearing the field hides the error, so an empty field
         * shows no message until the validate view is tapped.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.customer_no:
                    if (!customerNumberField.getText().toString().trim().isEmpty()) {
                        validateCustomerNumber();
                    } else {

                        customerNumberError.setVisibility(View.GONE);
                    }
                    break;

            }
        }

        public void afterTextChanged(Editable s) {

        }
    }



    /**
     * Called through the listener registered in onCreate. When both the passed session and account
     * info are present, the balance is read from the passed session; otherwise it falls back to
     * this screen's own session.
     */
    @Override
    public void onBalanceResponse(SessionManager sessionManager, AccountInfo accountInfo, String status, String message) {
        try {
            if (sessionManager != null && accountInfo != null){
                if (sessionManager.getDmrFlag().equals("true")){
                    dmrBalanceText.setText(AppConstants.CURRENCY + new Double(sessionManager.getDmrBalance()).toString());
                }
                else {
                    dmrBalanceText.setText(AppConstants.CURRENCY + new Double(sessionManager.getWalletBalance()).toString());
                }
            }
            else {
                if (session.getDmrFlag().equals("true")){
                    dmrBalanceText.setText(AppConstants.CURRENCY + new Double(session.getDmrBalance()).toString());
                }
                else {
                    dmrBalanceText.setText(AppConstants.CURRENCY + new Double(session.getWalletBalance()).toString());
                }
            }
            // Set up the image loader if it has not been set up yet
            d.i.a.b.d_2 imageLoader = d.i.a.b.d_2.e();
            if(!imageLoader.d()){
                imageLoader.a(d.i.a.b.e_2.a(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
            a_2.a(TAG);
            a_2.a(e);
        }
    }
}

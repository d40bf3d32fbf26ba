/*
 * Shows a screen of PAN card application information and turns taps on four views into dialogs or
 * navigation. onCreate builds the toolbar, a scrolling notice line and a fee note from session
 * values, then makes this activity the click listener for those views. onClick then opens one of
 * four things: a dialog of document instructions, a token purchase notice, the login screen with a
 * slide transition, or a dialog showing the stored login name and password. Each branch catches
 * its own exceptions and reports them to Crashlytics, so a failing dialog leaves the screen open.
 * onCreate must run before any tap, because it sets the context and sessionManager fields that the
 * click paths read.
 */
package com.bravovo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.config.AppConstants;
import app.core.session.UserSession;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovo.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The activity serves as its own click listener; its fields stay null until onCreate assigns them.
 */
public class PancardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used as the log label for every Crashlytics report from this screen.
     */
    public static final String TAG = PancardActivity.class.getSimpleName();
    /**
     * Holds this activity; the login branch casts it back to Activity, so it must never hold a
     * non-Activity context.
     */
    public Context context;
    public UserSession sessionManager;
    public Toolbar toolbar;
    public TextView marqueeText;
    public TextView impText;
    public ProgressDialog progressDialog;


    /**
     * Builds an untitled dialog from the terms_pan layout and fills its content view with HTML
     * instructions.
     */
    public final void showTerms() {
        try {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, or Android throws when the
            // feature is requested.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.terms_pan);

            TextView content = dialog.findViewById(R.id.content);
            String termsData = "<p>You may download any one of the following app (from google store) in your Smart Phone at your own discretion. Apps are suggested but not endorsed by InstantPay.<br />Cam Scanner<br />Smart Docs Scanner<br />Convert JPG to PDF &amp; Scanner</p>\n" +
                    "<p>To merge Two or More .PDF pages use following links<br />https://www.pdfmerge.com<br />http://pdfjoiner.com</p>\n" +
                    "<p>Click the photo of following customer documents, using above app and send it to your own email in .PDF format<br />PAN Application form, signed by customer with his photograph<br />ID proof<br />Address Proof<br />Date of Birth document</p>\n" +
                    "<p>Click photo of following documents in .JPEG/.JPG format with defined specification and send it to your email address<br />Photo Scanning 300 dpi,Colour,213 X 213 px (Size:less than 30 kb)<br />Signature scanning 600 dpi black and white (Size:less than 60 kb)</p>\n" +
                    "<p>To convert the scanned image as per above specification you may use following links or any software like photoshop etc or link as per your wish<br />https://online-converting.com/image<br />https://www.imgonline.com.ua/eng/resize-image.php</p>\n" +
                    "<p>Save all of the above documents in your computer and Upload on UTIISL website';</p>";


            // fromHtml turns the paragraph and break tags into line breaks and decodes the escaped
            // ampersand.
            content.setText(Html.fromHtml(termsData));

            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the tapped view's id; any id not listed falls through the switch and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.terms:
                    try {
                        showTerms();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.purchase_token:
                    try {
                        final SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                        messageDialog.setTitleText("Please Note");
                        messageDialog.setContentText("<ul><li>&nbsp; 1 Token = 1 PAN Application</li><li>&nbsp; 1 Token = ₹107 (inclusive of GST)</li><li>&nbsp; Token will be credited to your UTI PSA \\naccount in 4 working hours after purchase</li></ul>");
                        messageDialog.setCancelText("CANCEL");
                        messageDialog.setConfirmText("PURCHASE");
                        messageDialog.showCancelButton(true);
                        // Both buttons only dismiss the dialog with its closing animation.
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
                            }
                        });
                        messageDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.login_to_uti:
                    try {
                        // overridePendingTransition is called right after startActivity so the
                        // given enter and exit animations apply to this transition.
                        startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.view_credentials:
                    try {
                        final SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                        messageDialog.setTitleText("Login Credentials");
                        // The name and password are read from the session on every tap, so the
                        // dialog shows whatever is stored at that moment.
                        messageDialog.setContentText("<p>Login : " + sessionManager.getUserName() + "</p><p>Password : " + sessionManager.getUserPass() + "</p>");
                        messageDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens; the mode is set before
        // super.onCreate.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pancard);
        // context must be set before UserSession is built from it and before any click can arrive.
        context = this;
        sessionManager = new UserSession(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorjiobooking);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.panCardTitle);
        // getSupportActionBar returns the toolbar's bar only after setSupportActionBar, which is
        // why the up arrow is enabled after this call.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = findViewById(R.id.marqueetext);
        // A TextView only runs a marquee when it is single-line and selected, hence both calls
        // around setting the text.
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(sessionManager.getNoticesHtml()));
        marqueeText.setSelected(true);

        // The fee is inserted as the session returns it, so a fee of 107 reads as "₹ 107 inclusive
        // of GST."
        String impHtml = "<ul><li>&nbsp;The fee for processing PAN application is ₹ " + sessionManager.getPanFee() + " inclusive of GST.</li>" +
                "<li>&nbsp;PAN card application can be processed using eKYC or physical documents.</li></ul>";
        impText = findViewById(R.id.imp_text);
        impText.setText(Html.fromHtml(impHtml));


        // These four registrations are the only way taps reach onClick.
        findViewById(R.id.terms).setOnClickListener(this);
        findViewById(R.id.login_to_uti).setOnClickListener(this);
        findViewById(R.id.purchase_token).setOnClickListener(this);
        findViewById(R.id.view_credentials).setOnClickListener(this);


    }
}

/*
 * Lets the user enter the one-time code sent for the customer number stored in the session, or ask
 * for it to be sent again. onCreate reads the reference id from the intent extras; the OTC button
 * runs validateOtcInput then verifyOtc, and the resend button runs resendOtc. Each request sends
 * partner id, customer number and token plus its own extra field to a path taken from
 * SessionManager, with this activity as the listener. onResponse dismisses the progress dialog and
 * branches on the returned code: "00" moves on to AddBeneMain and finishes, "0" offers to resubmit
 * the customer number, and other codes show the message.
 */
package com.bravovo.eko.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import b.a.k.e_2;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;

import d.d.a.a_2;
import d.e.d.SessionManager;
import d.e.f.AppConstants;
import d.e.f.NetworkUtils;
import d.e.j.d.OtcResendRequester;
import d.e.j.d.OtcVerifyRequester;
import d.e.j.d.PostRequestSender;
import d.e.m.ResponseListener;
import m.c_2;

import java.util.HashMap;
import java.util.Map;

public class OTCActivity extends e_2 implements View.OnClickListener,
    ResponseListener {

  public static final String TAG = OTCActivity.class.getSimpleName();
  public Context context;
  /**
   * Set from the intent extras in onCreate; stays null when the screen is started without them,
   * and resendOtc then sends that null value.
   */
  public String referenceId;
  public EditText otcField;
  public TextInputLayout otcInputLayout;

  public ProgressDialog progressDialog;
  public SessionManager session;
  public Toolbar toolbar;
  public ResponseListener responseListener;

  /**
   * Sends the same partner, customer and token map to the same request path as
   * MoneyEkoActivity.submitCustomerNumber, but the reply comes back to this activity's onResponse.
   * It is called from the confirm action of the code "0" dialog.
   */
  public final void submitRequest(String phoneNumber) {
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
   * The customer number comes from the session, where the previous screen stored it, not from this
   * screen's input; only the code itself is taken from the field.
   */
  public final void verifyOtc(String otc) {
    try {
      if (NetworkUtils.Connectivity.isConnected(getApplicationContext())) {
        progressDialog.setMessage("Otc verification...");
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put(session.getPartnerIdKey(), session.getPartnerIdValue());
        params.put(session.getCustomerNumberKey(), session.getCustomerNumber());
        params.put(session.getOtcKey(), otc);
        params.put(session.getTokenKey(), session.getTokenValue());
        OtcVerifyRequester.getInstance(getApplicationContext())
                          .send(responseListener, session.getBaseUrl() + session.getApiVersion() + session.getVerifyPath(),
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
    }

  }

  public final void showProgress() {
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  public final void dismissProgress() {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * Unlike verifyOtc, the request carries the reference id received from the previous screen, sent
   * under the session's reference key.
   */
  public final void resendOtc() {
    try {
      if (NetworkUtils.Connectivity.isConnected(getApplicationContext())) {
        progressDialog.setMessage("Please wait....");
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put(session.getPartnerIdKey(), session.getPartnerIdValue());
        params.put(session.getCustomerNumberKey(), session.getCustomerNumber());
        params.put(session.getReferenceKey(), referenceId);
        params.put(session.getTokenKey(), session.getTokenValue());
        OtcResendRequester.getInstance(context)
                          .send(responseListener, session.getBaseUrl() + session.getApiVersion() + session.getResendPath(),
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
    }

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * The verify button checks the input first; the resend button sends at once without any input
   * check.
   */
  @Override
  public void onClick(View view) {
    try {
      switch (view.getId()) {
        case R.id.btn_otc:
          if (validateOtcInput()) {
            verifyOtc(otcField.getText().toString().trim());
          }
          break;

        case R.id.re_otc:
          resendOtc();
          break;

      }
    } catch (Exception e) {
      e.printStackTrace();
      a_2.a(TAG);
      a_2.a(e);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_otc);
    context = this;
    responseListener = this;
    // The session is built on the application context rather than the activity.
    session = new SessionManager(getApplicationContext());
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(false);
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(getString(R.string.otc));
    a(toolbar);
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
    (toolbar).setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
    otcInputLayout = (TextInputLayout) findViewById(R.id.input_layout_otc);
    otcField = (EditText) findViewById(R.id.input_otc);

    try {
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        referenceId = (String) bundle.get(AppConstants.REFERENCE_ID_EXTRA);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // context was set to this above, so the cast always succeeds and both buttons report to
    // onClick.
    findViewById(R.id.btn_otc).setOnClickListener((OTCActivity) context);
    findViewById(R.id.re_otc).setOnClickListener((OTCActivity) context);
  }

  /**
   * Only emptiness after trimming is checked; for example "  " fails, sets the hint text as the
   * error and focuses the field, while "1234" clears the error. An exception also returns false.
   */
  public final boolean validateOtcInput() {
    try {
      if (otcField.getText().toString().trim().length() < 1) {
        otcInputLayout.setError(getString(R.string.hint_otc));
        focusField(otcField);
        return false;
      } else {
        otcInputLayout.setErrorEnabled(false);
      }
    } catch (Exception e) {
      a_2.a(TAG);
      a_2.a(e);
      return false;
    }
    return true;
  }

  /**
   * Switches the window to keep the keyboard visible only when the field actually takes focus,
   * overriding the hidden mode set in onCreate.
   */
  public final void focusField(View view) {
    if (view.requestFocus()) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  /**
   * "0" shows a success dialog whose confirm button dismisses it and resubmits the stored customer
   * number, "00" opens AddBeneMain, and "OTP" shows a success dialog with no follow-up action. Any
   * other code, including "ERROR", shows the message with the oops title.
   */
  @Override
  public void onResponse(String responseCode, String message) {
    try {
      dismissProgress();
      if (responseCode.equals("0")) {
        c_2 dialog = new c_2(context, 2);
        dialog.d(context.getResources().getString(R.string.success));
        dialog.c(message);
        dialog.b(context.getResources().getString(R.string.ok));
        dialog.b(new c_2.c_3()
        {
          @Override
          public void a(c_2 dialog) {
            dialog.dismiss();
            // Send the customer number again once the user confirms
            submitRequest(session.getCustomerNumber());
          }
        });
        dialog.show();
      } else if (responseCode.equals("00")) {
        // This screen is finished after starting AddBeneMain, so going back from there does not
        // return to code entry.
        startActivity(new Intent(context, AddBeneMain.class));
        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        ((Activity) context).finish();
      }
      else if (responseCode.equals("OTP")) {
        c_2 dialog = new c_2(context, 2);
        dialog.d(getString(R.string.success));
        dialog.c(message);
        dialog.show();
      } else if (responseCode.equals("ERROR")) {
        c_2 dialog = new c_2(context, 3);
        dialog.d(getString(R.string.oops));
        dialog.c(message);
        dialog.show();
      } else {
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
}

/*
 * Screen that lets a user change the stored PIN and switch the PIN lock on or off, all through
 * UserSession. onCreate binds the views, paints the enable and disable buttons from the stored Enp
 * flag and makes this activity the click listener for both toggle buttons and the change button.
 * onClick routes by view id: changing the PIN needs validateCurrentPin and then validateNewPin to
 * pass, and turning the lock off needs validateOldPin to pass, while turning it on needs no check.
 * Each validator writes its own error label and moves focus to the failing field.
 */
package com.bravovo.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bravovo.R;

import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ForgotMpinActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Each validator sets its label's text and makes it VISIBLE on failure, and sets it GONE on
   * success.
   */
  public TextView  newPinError,pinError,oldPinError;
  public EditText pinInput,newPinInput,oldPinInput;
  public Context context;
public static final String TAG = ForgotMpinActivity.class.getSimpleName();

  public Toolbar toolbar;
  public ProgressDialog progressDialog;
  /**
   * Holds the PIN (getP/setP) and the lock flag (getEnp/setEnp); it is created in onCreate, so
   * onClick and the validators must not run before that.
   */
  public UserSession pinPrefs;
  public Button enableButton,disableButton;
  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  public void onClick(View v) {
    try {
      int id = v.getId();

      if (id==R.id.btn_forgot){
        // The new PIN is only checked once the current PIN matches the stored one, so a wrong
        // current PIN leaves the new-PIN label untouched.
        if (validateCurrentPin()) {
          if (validateNewPin()) {
            // The toast shows before setP writes; the saved value is the trimmed text, so " 1234 "
            // is stored as "1234".
            Toast.makeText(this, "Pin Change Successfully", Toast.LENGTH_SHORT).show();
            pinPrefs.setP(newPinInput.getText().toString().trim());
            pinInput.setText("");
            newPinInput.setText("");
          }
        }
      }
      else if (id==R.id.enable){
        try {
          // Enabling needs no PIN; the flag is kept as the string "true", which onCreate here and
          // PinActivity compare against.
          pinPrefs.setEnp("true");
          // The active button gets white text on the selected drawable and the other black text on
          // the plain drawable, the same pairing onCreate uses.
          enableButton.setTextColor(Color.WHITE);
          findViewById(R.id.enable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
          disableButton.setTextColor(Color.BLACK);
          findViewById(R.id.disable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

        } catch (Exception e) {
          e.printStackTrace();
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      }
      else  if (id==R.id.disable){
        try {
          // On a mismatch nothing is written and both buttons keep their current look.
          if (validateOldPin()) {
            pinPrefs.setEnp("false");
            enableButton.setTextColor(Color.BLACK);
            findViewById(R.id.enable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
            disableButton.setTextColor(Color.WHITE);
            findViewById(R.id.disable).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
            oldPinInput.setText("");
          }
        } catch (Exception e) {
          e.printStackTrace();
          FirebaseCrashlytics.getInstance().recordException(e);
        }

      }
    } catch (Exception e) {
      // The TAG log line is written first so Crashlytics attaches it to the recorded exception.
      FirebaseCrashlytics.getInstance().log(TAG);
      FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the keyboard hidden on entry; focusView switches the mode to ALWAYS_VISIBLE when a
    // field takes focus after a failed check.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_mpinforgot);
    context = this;
    pinPrefs = new UserSession(getApplicationContext());
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(false);
    CoordinatorLayout coordinator = findViewById(R.id.coordinator);
    toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(getString(R.string.enable_disable));
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    oldPinInput = findViewById(R.id.input_oldpin);
    oldPinError = findViewById(R.id.errorinputoldpin);
    LinearLayout pinView = findViewById(R.id.pin_view);
enableButton= findViewById(R.id.enable);
 disableButton= findViewById(R.id.disable);
    // Any stored value other than "true" paints the disabled state.
    if (pinPrefs.getEnp().equals("true")){
     enableButton.setTextColor(Color.WHITE);
      enableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
      disableButton.setTextColor(Color.BLACK);
      disableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
    }else {
      enableButton.setTextColor(Color.BLACK);
      enableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
      disableButton.setTextColor(Color.WHITE);
      disableButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
    }
    pinInput = findViewById(R.id.input_pin);
    pinError = findViewById(R.id.errorinputpin);
    newPinInput = findViewById(R.id.input_newpin);
    newPinError = findViewById(R.id.errorinputnewpin);
    findViewById(R.id.enable).setOnClickListener(this);
    findViewById(R.id.disable).setOnClickListener(this);
    findViewById(R.id.btn_forgot).setOnClickListener(this);
  }

  /**
   * Accepts a trimmed new PIN of four or more characters; both failing branches show the same
   * enter_new_pin text. Example: "123" has length 3 and fails the <= 3 test, while "1234" passes.
   * Any exception counts as a failure.
   */
  public final boolean validateNewPin() {
    try {
      if (newPinInput.getText().toString().trim().length() < 1) {
        newPinError.setText(getString(R.string.enter_new_pin));
        newPinError.setVisibility(View.VISIBLE);
        focusView(newPinInput);
        return false;
      } else if (newPinInput.getText().toString().trim().length() <= 3) {
        newPinError.setText(getString(R.string.enter_new_pin));
        newPinError.setVisibility(View.VISIBLE);
        focusView(newPinInput);
        return false;
      } else {
        newPinError.setVisibility(View.GONE);
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().log(TAG);
      FirebaseCrashlytics.getInstance().recordException(e);
      return false;
    }
  }

  /**
   * Only when the view actually takes focus does the keyboard mode change, undoing the hidden mode
   * set in onCreate.
   */
  public final void focusView(View v) {
    if (v.requestFocus()) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  /**
   * Checks the field used to turn the lock off: empty gives enter_pin, and a trimmed value not
   * equal to getP gives enter_pin_wrong. Equality is exact string comparison, so "01234" does not
   * match "1234".
   */
  public final boolean validateOldPin() {
    try {
      if (oldPinInput.getText().toString().trim().length() < 1) {
        oldPinError.setText(getString(R.string.enter_pin));
        oldPinError.setVisibility(View.VISIBLE);
        focusView(oldPinInput);
        return false;
      }
      else if (!pinPrefs.getP().equals(oldPinInput.getText().toString().trim())){
        oldPinError.setText(getString(R.string.enter_pin_wrong));
        oldPinError.setVisibility(View.VISIBLE);
        focusView(oldPinInput);
        return false;
      }
      else {
        oldPinError.setVisibility(View.GONE);
        return true;
      }

    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().log(TAG);
      FirebaseCrashlytics.getInstance().recordException(e);
      return false;
    }
  }

  /**
   * Same checks as validateOldPin, but on the change-PIN field and with enter_old_pin as the
   * empty-field message.
   */
  public final boolean validateCurrentPin() {
    try {
      if (pinInput.getText().toString().trim().length() < 1) {
        pinError.setText(getString(R.string.enter_old_pin));
        pinError.setVisibility(View.VISIBLE);
        focusView(pinInput);
        return false;
      } else if (!pinPrefs.getP().equals(pinInput.getText().toString().trim())) {
        pinError.setText(getString(R.string.enter_pin_wrong));
        pinError.setVisibility(View.VISIBLE);
        focusView(pinInput);
        return false;
      } else {
        pinError.setVisibility(View.GONE);
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().log(TAG);
      FirebaseCrashlytics.getInstance().recordException(e);

      return false;
    }
  }
}

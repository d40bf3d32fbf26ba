/*
 * Lock screen that stands between launch and SplashActivity. When the stored Enp flag is "false",
 * onCreate goes straight to the splash; otherwise it shows a digit keypad feeding PinPFCodeView, a
 * delete key, a done button and a fingerprint button. While no stored PIN longer than three
 * characters exists, the first code of four or more digits is saved as the PIN; after that, a
 * matching code or a successful Goldfinger fingerprint result calls onAuthenticated, which
 * finishes this activity and opens the splash. A fingerprint prompt also starts on its own at
 * creation when the device can authenticate.
 */
package com.bravovo.secure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravovo.R;
import com.bravovo.activity.AboutUsActivity;
import com.bravovo.splash.SplashActivity;

import androidx.appcompat.app.AppCompatActivity;

import co.infinum.goldfinger.Goldfinger;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.session.UserSession;

public class PinActivity extends AppCompatActivity implements View.OnClickListener {

  public PinPFCodeView codeView;
  public Context context;
  public View deleteButton;
  public UserSession pinPrefs;
  public Goldfinger fingerprintManager;
  public TextView titleView;
  /**
   * Only single-character labels are appended, so a TextView with longer text is ignored. Once the
   * code passes three characters it is checked on every tap, so a four-digit PIN unlocks without
   * pressing done. Example: with "1234" stored, taps 1, 2, 3, 4 reach length 4 and match, calling
   * onAuthenticated; with no stored PIN, the same taps save "1234", switch the title and clear the
   * code. With a six-digit stored PIN, each tap from the fourth on shows the error toast until the
   * codes match.
   */
  public final View.OnClickListener keypadListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v instanceof TextView) {
        String text = ((TextView) v).getText().toString();
        if (text.length() != 1) {
          return;
        }
        int length = getCodeView().appendDigit(text);
        refreshDeleteButton(length);
      }
      if (getCodeView().getCode().length() > 3) {
        if (getPinPrefs().getP().length() > 3) {
          if (getCodeView().getCode().equals(getPinPrefs().getP())) {
            onAuthenticated();
          } else {
            Toast.makeText(PinActivity.this, "Pin validation error", Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(PinActivity.this, "Pin Generated Successfully", Toast.LENGTH_SHORT).show();
          getPinPrefs().setP(getCodeView().getCode());
          getTitleView().setText(getString(R.string.lock_screen_title_pin));
          getCodeView().clearCode();
        }
      }
    }
  };
  public final View.OnClickListener deleteListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // deleteDigit returns the new length, which decides whether the delete key stays visible.
      int length = getCodeView().deleteDigit();
      refreshDeleteButton(length);
    }
  };
  public final View.OnLongClickListener clearListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      // Returning true consumes the long press, so the delete click listener does not also fire.
      getCodeView().clearCode();
      refreshDeleteButton(0);
      return true;
    }
  };
  public static final String TAG = AboutUsActivity.class.getSimpleName();
  @Override
  public void onClick(View v) {
    try {
      if (v.getId() == R.id.button_done) {
        if (codeView.getCode().length() > 3) {
          if (getPinPrefs().getP().length() > 3) {
            if (codeView.getCode().equals(getPinPrefs().getP())) {
              onAuthenticated();
            } else {
              Toast.makeText(PinActivity.this, "Pin validation error", Toast.LENGTH_SHORT).show();
            }
          } else {
            Toast.makeText(PinActivity.this, "Pin Generated Successfully", Toast.LENGTH_SHORT).show();
            getPinPrefs().setP(codeView.getCode());
            titleView.setText(getString(R.string.lock_screen_title_pin));
            codeView.clearCode();
          }
        } else {
          Toast.makeText(PinActivity.this, "Enter Pin", Toast.LENGTH_SHORT).show();
        }
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().log(TAG);
      FirebaseCrashlytics.getInstance().recordException(e);

      e.printStackTrace();
    }
  }
  private PinPFCodeView getCodeView() {
    return this.codeView;
  }
  private TextView getTitleView() {
    return this.titleView;
  }
  private void onAuthenticated() {
    openSplash();
  }

  private void refreshDeleteButton(int codeLength) {
    this.updateDeleteButton(codeLength);
  }

  private UserSession getPinPrefs() {
    return this.pinPrefs;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The flag is read before super.onCreate so a disabled lock redirects without inflating a
    // layout; super.onCreate is still called before returning, as the activity lifecycle requires.
    this.context = this;
    this.pinPrefs = new UserSession(getApplicationContext());
    if (getPinPrefs().getEnp().equals("false")) {
      openSplash();
      super.onCreate(savedInstanceState);
      return;
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pin);
    this.codeView = (PinPFCodeView) findViewById(R.id.code_view);
    bindKeypad();
    this.titleView = (TextView) findViewById(R.id.title_text_view);
    // The title tells the user whether they are creating a PIN or entering an existing one.
    if (getPinPrefs().getP().length() > 3) {
      this.titleView.setText(getString(R.string.lock_screen_title_pin));
    } else {
      this.titleView.setText(getString(R.string.lock_screen_title_pin_cr));
    }
    this.deleteButton = findViewById(R.id.button_delete);
    this.deleteButton.setOnClickListener(this.deleteListener);
    this.deleteButton.setOnLongClickListener(this.clearListener);
    findViewById(R.id.button_done).setOnClickListener(this);
    try {
      // Logging is turned off; any exception from here on is swallowed by the catch below, which
      // also skips binding the fingerprint button if it occurs first.
      fingerprintManager = new Goldfinger.Builder(context)
          .logEnabled(false)
          .build();
      // buildFingerprintDialog runs twice, once for the null check and once for the prompt, so two
      // separate PromptParams are built.
      if (getFingerprintManager().canAuthenticate() && buildFingerprintDialog() != null) {
        getFingerprintManager().authenticate(buildFingerprintDialog(), new Goldfinger.Callback() {
          @Override
          public void onError(Exception e) {

          }

          @Override
          public void onResult(Goldfinger.Result result) {
            // Success is judged by comparing the enum names as strings: reason must be
            // AUTHENTICATION_SUCCESS and type must be SUCCESS.
            if (String.valueOf(result.reason()).equals("AUTHENTICATION_SUCCESS") && String.valueOf(result.type()).equals("SUCCESS")) {
              onAuthenticated();
            }
          }

          });
      }
      // Lets the user restart the fingerprint prompt, for example after leaving it through the
      // "Use Pin" button.
      findViewById(R.id.button_finger_print).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (getFingerprintManager().canAuthenticate() && buildFingerprintDialog() != null) {
            getFingerprintManager().authenticate(buildFingerprintDialog(), new Goldfinger.Callback() {
              @Override
              public void onError(Exception e) {

              }

              @Override
              public void onResult(Goldfinger.Result result) {
                if (String.valueOf(result.reason()).equals("AUTHENTICATION_SUCCESS") && String.valueOf(result.type()).equals("SUCCESS")) {
                  onAuthenticated();
                }
              }
            });
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null if building fails; both callers treat null as no fingerprint prompt.
   */
  public Goldfinger.PromptParams buildFingerprintDialog() {
    try {
      Goldfinger.PromptParams.Builder builder = new Goldfinger.PromptParams.Builder(this);
      builder.title("Using Fingerprint");
      builder.description("Place your Finger on the fingerprint scanner to process");
      builder.negativeButtonText("Use Pin");
      return builder.build();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private Goldfinger getFingerprintManager() {
    return fingerprintManager;
  }

  /**
   * The key is shown and enabled for one or more digits and hidden at zero.
   */
  public final void updateDeleteButton(int codeLength) {
    try {
      if (codeLength > 0) {
        deleteButton.setVisibility(View.VISIBLE);
      } else {
        deleteButton.setVisibility(View.GONE);
      }
      if (codeLength > 0) {
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * All ten digit buttons share one listener, which reads the digit from each button's text.
   */
  public final void bindKeypad() {
    findViewById(R.id.button_0).setOnClickListener(keypadListener);
    findViewById(R.id.button_1).setOnClickListener(keypadListener);
    findViewById(R.id.button_2).setOnClickListener(keypadListener);
    findViewById(R.id.button_3).setOnClickListener(keypadListener);
    findViewById(R.id.button_4).setOnClickListener(keypadListener);
    findViewById(R.id.button_5).setOnClickListener(keypadListener);
    findViewById(R.id.button_6).setOnClickListener(keypadListener);
    findViewById(R.id.button_7).setOnClickListener(keypadListener);
    findViewById(R.id.button_8).setOnClickListener(keypadListener);
    findViewById(R.id.button_9).setOnClickListener(keypadListener);
  }

  public final void openSplash() {
    try {
      // finish runs before the splash starts, so back from the splash does not return to this lock
      // screen.
      finish();
      PinActivity.this.startActivity(new Intent(PinActivity.this.getApplicationContext(), SplashActivity.class));
      PinActivity.this.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    } catch (Exception ex) {
      FirebaseCrashlytics.getInstance().recordException(ex);

      ex.printStackTrace();
    }
  }
}

/*
 * Starts a payment to another user, found either by scanning a QR code or by typing a 10-character
 * number, and both paths end in a server lookup by username. Scanning goes onClick →
 * checkPermissions → QrCodeActivity for result 101 → onActivityResult, which decrypts the payload
 * with the session secret key and reads "username". Typing goes through InputTextWatcher on every
 * edit. Both paths call lookupUser, which shows the shared progressDialog and sends the request
 * with this activity as the ConfirmListener. onConfirm then hides the dialog and, on "200", opens
 * QRScannerActivity. A username equal to the user's own is never passed to lookupUser.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bravovo.R;
import com.bravovo.qrcodescanner.QrCodeActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.ui.dialog.IconVisibility;
import app.ui.dialog.PopupDialog;

import app.api.LoginRequest;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import app.core.config.CryptoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click handler and as the listener for network responses, so the request, the
 * response and the UI all stay inside this one activity.
 */
public class ScanPayActivity extends AppCompatActivity implements OnClickListener, ConfirmListener {
    /**
     * Set to this in onCreate and passed to LoginRequest, so lookup results come back through
     * onConfirm.
     */
    public ConfirmListener responseListener;
    public Context context;
    /**
     * Shown by lookupUser and dismissed only at the start of onConfirm. It is made non-cancelable
     * in onCreate, so it stays up until a response arrives.
     */
    public ProgressDialog progressDialog;
    /**
     * Supplies the secret key used to decrypt QR payloads, the user's own username for the
     * self-payment check, and the API token sent with lookups.
     */
    public UserSession userSession;
    public Toolbar toolbar;
    public EditText numberInput;
    /**
     * Receives the messages set by isNumberValid and is hidden when the input is empty or long
     * enough.
     */
    public TextView errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context, responseListener and userSession are assigned before any listener is attached,
        // because clicks and text changes reach lookupUser, which needs all three.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        context = this;
        responseListener = this;
        userSession = new UserSession(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        numberInput = findViewById(R.id.input_number);
        // focusInput may switch the keyboard to always visible, but the ALWAYS_HIDDEN mode set at
        // the end of onCreate runs later, so the screen opens with the keyboard hidden.
        focusInput(numberInput);
        errorView = findViewById(R.id.errorNumber);
        findViewById(R.id.QRCODE_IMG).setOnClickListener(this);
        findViewById(R.id.my_QRCode).setOnClickListener(this);

        // Attached after errorView is assigned, because onTextChanged reads errorView through
        // isNumberValid.
        numberInput.addTextChangedListener(new InputTextWatcher(numberInput));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The isShowing guard lets lookupUser call this repeatedly without showing the dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        } // end if
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one checkPermissions passes when it asks for storage and camera
        // access.
        switch (requestCode) {
            case 1: {
                try {
                    // Starts both permissions as granted, then overwrites each entry with the
                    // result the system returned for it. An exception, such as the two arrays
                    // having different lengths, is logged and reported.
                    Map<String, Integer> perms = new HashMap<>();
                    // Initial
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                    // This loop reads grantResults[i] for every index of permissions, so it relies
                    // on both arrays having the same length.
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
            break;
        }
    }

    /**
     * Returns true below API 23, or when both permissions are already granted. If storage is
     * missing, the camera is not checked separately, because a single request asks for both
     * together. Each false return has already shown a toast and started the system request, so the
     * caller simply skips launching the scanner. Any exception also yields false.
     */
    public final boolean checkPermissions() {
        boolean permission = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int readExtFile = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readExtFile != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(ScanPayActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                }
                int camera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                if (camera != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(ScanPayActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            permission = false;
        }
        return permission;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result ends here whatever the request code. With no data it returns silently;
        // with the "error_decoding_image" extra it shows a warning popup.
        if (resultCode != Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            if (data.getStringExtra("error_decoding_image") != null) {
                PopupDialog.Builder alert = new PopupDialog.Builder(context);
                alert.setHeaderColor(Color.parseColor(AppConstants.amberColor));
                alert.setTitle(getString(R.string.oops));
                alert.setMessage(getString(R.string.qc_code_error));
                alert.setNegativeText(getResources().getString(R.string.cancel));
                alert.setNegativeColor(Color.parseColor(AppConstants.greyColor));
                alert.setPositiveText(getResources().getString(R.string.ok));
                alert.setPositiveColor(Color.parseColor(AppConstants.amberColor));
                alert.setType(DialogType.POP);
                alert.setCancelable(false);
                alert.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible);
                // Both buttons have empty listeners, so the popup only informs the user and
                // triggers no further action.
                alert.setNegativeListener(new DialogListener() {
                    @Override
                    public void onAction() {

                    }
                });
                alert.setPositiveListener(new DialogListener() {
                    @Override
                    public void onAction() {

                    }
                });
                alert.show();
            }
            return;
        }
        // 101 is the request code used when onClick starts QrCodeActivity.
        if (requestCode == 101) {
            if (data == null) {
                return;
            }
            String got_qr_scan_relult = data.getStringExtra("got_qr_scan_relult");
            try {


                Toast qrToast;
                if (got_qr_scan_relult != null) {
                    // If decryption returns null, the raw scanned text is shown as a toast instead
                    // of being parsed.
                    String decryptedData = CryptoUtil.decrypt(userSession.getSecretKey(), got_qr_scan_relult);
                    if (decryptedData != null) {
                        JSONObject qrObject = new JSONObject(decryptedData);
                        String username;
                        // A payload without "username" becomes "0". Unless that equals the user's
                        // own name, "0" is still sent to lookupUser.
                        if (qrObject.has("username")) {
                            username = qrObject.getString("username");
                        } else
                            username = "0";
                        // For example, a payload {"username":"X"} where X is someone else calls
                        // lookupUser("X") and returns before any toast. If X is the user's own
                        // name, the raw scanned string is toasted instead.
                        if (!username.equals(userSession.getUserName())) {
                            lookupUser(username);
                            return;
                        } else {
                            qrToast = Toast.makeText(context, got_qr_scan_relult, Toast.LENGTH_LONG);
                        }//else
                    } else {
                        qrToast = Toast.makeText(context, got_qr_scan_relult, Toast.LENGTH_LONG);
                    }//else
                } else
                    qrToast = Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG);
                // qrToast is assigned on every branch that does not return, so it is set whenever
                // this line runs.
                qrToast.show();
            } catch (Exception e) {
                Toast qrToast = Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG);
                qrToast.show();
            }

        } // RQS_QRCODE

    }

    @Override
    public void onClick(View v) {
        try {
            // The outer try catches failures outside the per-case handlers, such as in v.getId().
            // Each one is logged with the same breadcrumb.
            switch (v.getId()) {

                case R.id.QRCODE_IMG:
                    try {
                        // If permissions are missing, checkPermissions has already requested them.
                        // The scanner does not open until the user taps again after granting.
                        boolean permission = checkPermissions();
                        if (permission) {
                            Intent qrIntent = new Intent(ScanPayActivity.this, QrCodeActivity.class);
                            startActivityForResult(qrIntent, 101);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log("QRCScanner-MainActivity");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.my_QRCode:
                    try {

                        // QRCodeActivity is a different class from the scanner QrCodeActivity. It
                        // opens with a custom transition, and no result is expected back.
                        Intent qrCodeIntent = new Intent(context, QRCodeActivity.class);
                        startActivity(qrCodeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            } // switch statement
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("QRCScanner-MainActivity");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Does nothing on the network when offline; it shows a warning instead and leaves the progress
     * dialog untouched. When online, it sends the API token, the username under uidKey and the
     * JSON format flag. The response arrives through responseListener.onConfirm, which dismisses
     * the dialog shown here.
     */
    public final void lookupUser(String username) {
        try {
            if (ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> nameParams = new HashMap<>();
                nameParams.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
                nameParams.put(AppConstants.uidKey, username);
                nameParams.put(AppConstants.formatKey, AppConstants.jsonKey);
                LoginRequest.getInstance(context).send(responseListener, AppConstants.nameByUsernameUrl, nameParams);
            } else {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(getString(R.string.network_conn));
                alert.show();
            } // end else
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Keeps the watched view so onTextChanged can switch on its id; only input_number is handled.
     */
    public class InputTextWatcher implements TextWatcher {
        public View view;

        public InputTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {

                case R.id.input_number:

                    try {

                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            // Its boolean result is not used here; whether a lookup starts depends
                            // only on the exact-length check that follows.
                            isNumberValid();
                            if (numberInput.getText().toString().trim().length() == 10) {
                                // Entering the user's own username shows the generic toast instead
                                // of a lookup.
                                if (!numberInput.getText().toString().trim().equals(userSession.getUserName())) {
                                    lookupUser(numberInput.getText().toString().trim());
                                } else {
                                    Toast qrToast = Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG);
                                    qrToast.show();
                                }//else
                            } else {

                                focusInput(numberInput);
                            }//else

                        }
                        else {
                            // Clearing the field hides any earlier validation message.
                            errorView.setVisibility(View.GONE);
                        }//else


                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log("QRCScanner-MainActivity");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;

            } // end switch


        } // end method onTextChanged

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Works on the trimmed text. Length 0 shows err_msg_number; lengths 1 to 9 show
     * err_v_msg_number; 10 or more hides the error and returns true. Both failing cases also
     * refocus the input. An exception is logged and treated as valid. The empty case is not
     * reached from onTextChanged, which checks for empty text first.
     */
    public final boolean isNumberValid() {


        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.err_msg_number));
                errorView.setVisibility(View.VISIBLE);
                focusInput(numberInput);
                return false;
            }//end if
            else if (numberInput.getText().toString().trim().length() > 9) {
                errorView.setVisibility(View.GONE);
                return true;
            }//else if
            else {
                errorView.setText(getString(R.string.err_v_msg_number));
                errorView.setVisibility(View.VISIBLE);
                focusInput(numberInput);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("QRCScanner-MainActivity");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The isShowing guard lets onConfirm call this even when no dialog is showing.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    /**
     * The keyboard mode switches to always visible only when the view actually accepts focus.
     */
    public final void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onConfirm(String str, String string) {

        try {
            hideProgress();
            SweetAlertDialog alert;

            // On "200", the response text is passed on under opCodeKey, and typeKey is sent as the
            // string "false", not a boolean.
            if (str.equals("200")) {
                Intent paymentIntent = new Intent(context, QRScannerActivity.class);
                paymentIntent.putExtra(AppConstants.opCodeKey, string);
                paymentIntent.putExtra(AppConstants.typeKey, "false");
                ((Activity) context).startActivity(paymentIntent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } // end if
            else if (str.equals("201")) {
                alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(string);
                alert.show();

            } // end else if
            else if (str.equals("FAILED")) {
                alert = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(string);
                alert.show();

            } // end else if
            else if (str.equals("ERROR")) {
                alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(string);
                alert.show();
            } // end else if
            else {
                alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(string);
                alert.show();

            } // end else if

        } catch (Exception e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }

    } // end method onConfirm


}

/*
 * Shows the user's KYC status from the stored session and lets them enter an Aadhaar number and
 * PAN, pick four cropped images, and upload them. onCreate binds the views, draws the stored
 * status with updateKycView, then calls sendKycRequest, which repeats a login request using the
 * session credentials. The activity is its own ConfirmListener, so both the login reply and the
 * upload reply come back through onConfirm. Picked images return through onActivityResult under
 * request codes 101 to 104 and are kept in bitmap fields. The upload click validates those fields
 * and sends them as base64 JPEG strings.
 */
package com.bravovo.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravovo.R;
import com.bravovo.cropper.CropImageView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.LoginService;
import app.api.UpdateRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.crop.ImagePicker;
import app.core.config.ImageDisplay;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import app.core.validation.PanValidator;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every tappable view registered in onCreate. It is also the
 * ConfirmListener that the network helpers call back.
 */
public class KycActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    /**
     * Used as the Crashlytics log label written just before each recorded exception.
     */
    public static final String TAG = KycActivity.class.getSimpleName();
    public Context context;
    /**
     * Set to this in onCreate and passed to LoginService and UpdateRequest, so their replies reach
     * onConfirm.
     */
    public ConfirmListener callback;
    public TextInputLayout aadhaarLayout, panLayout;
    public EditText aadhaarInput, panInput;
    public ImageView aadhaarFrontImage, aadhaarBackImage, profileImage, shopImage;
    public TextView statusText, reasonText;
    public UserSession session;
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    /**
     * Taken from AppConstants.tertiaryHelper in onCreate and may be null, which onConfirm checks
     * before use.
     */
    public ResultListener apiHelper;
    public ImageView thumbImage;

    /**
     * Filled only by successful picks in onActivityResult; the check methods block upload while
     * any of them is still null. Images shown from the server by updateKycView do not set these
     * fields.
     */
    public Bitmap frontBitmap = null, backBitmap = null, profileBitmap = null, shopBitmap = null;

    static {
        // Runs once when the class loads, before any instance exists, so compat views can load
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The keyboard is forced visible only when requestFocus succeeds. The validators use this to
     * move the user to the field that failed.
     */
    public final void focusWithSoftInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless. hideProgress has the matching guard for
     * dismiss.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends a login form built from the stored user name, password, device id, location,
     * registration id and a format flag. The reply arrives in onConfirm through callback. Without
     * a connection it only shows a warning dialog and sends nothing. Any exception is recorded in
     * Crashlytics and not rethrown. No progress dialog is shown for this request.
     */
    public final void sendKycRequest() {
        Map<String, String> params;

        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                params = new HashMap<String, String>();
                params.put(AppConstants.uidKey, session.getUserName());
                params.put(AppConstants.pwdKey, session.getUserPass());
                params.put(AppConstants.ipKey, session.getDeviceId());
                params.put(AppConstants.locationKey, session.getDeviceLoc());
                params.put(AppConstants.regIdKey, session.getReg());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                LoginService.getInstance(context).requestLogin(callback, session.getUserName(), session.getUserPass(), true, AppConstants.loginUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the progress dialog, encodes all four bitmaps, and posts them with both numbers and
     * the session API token. The dialog stays up until onConfirm calls hideProgress for the reply.
     * Without a connection it shows a warning dialog instead and sends nothing.
     */
    public final void uploadKyc(final String aadhar, final String pan, final Bitmap frontBitmap, final Bitmap backBitmap,
                                final Bitmap profileBitmap, final Bitmap shopBitmap) {
        String frontImage, backImage, profileImage, shopImage;
        Map<String, String> params;
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                // The message is set before show, so the dialog appears with its text already in
                // place.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);

                showProgress();

                // Each bitmap is compressed and base64 encoded here, on the calling thread, before
                // the request is built. When called from onClick, that thread is the UI thread. A
                // null bitmap becomes an empty string.
                frontImage = encodeBitmap(frontBitmap);
                backImage = encodeBitmap(backBitmap);
                profileImage = encodeBitmap(profileBitmap);
                shopImage = encodeBitmap(shopBitmap);

                params = new HashMap<String, String>();
                // This request authenticates with the session's API token, not with the user name
                // and password used by sendKycRequest.
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.dmtAadhaarNumberKey, aadhar);
                params.put(AppConstants.aadhaarCopyFrontKey, frontImage);
                params.put(AppConstants.aadhaarCopyBackKey, backImage);
                params.put(AppConstants.dmtProfileImageKey, profileImage);
                params.put(AppConstants.shopImageKey, shopImage);
                params.put(AppConstants.dmtPanCardKey, pan);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                UpdateRequest.getInstance(getApplicationContext()).send(callback, AppConstants.updateKycUrl, params);
            } else {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only the trimmed length is checked. For example, "" gives the required-field message,
     * "12345" (5 characters) gives the valid-number message, and any 12 or more characters pass.
     * On failure it also moves focus and the keyboard to the field.
     */
    public final boolean validateAadhaar() {
        String number = aadhaarInput.getText().toString().trim();
        if (number.length() < 1) {
            aadhaarLayout.setError(getString(R.string.err_msg_kyc_aadhaar));
            focusWithSoftInput(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarLayout.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
            focusWithSoftInput(aadhaarInput);
            return false;
        } else {
            // Clears any earlier error text and the space the layout reserved for it.
            aadhaarLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Has the same shape as validateAadhaar, but the format rule is left to
     * PanValidator.isValidPan on the trimmed text.
     */
    public final boolean validatePan() {
        String number = panInput.getText().toString().trim();
        if (number.length() < 1) {
            panLayout.setError(getString(R.string.err_msg_kyc_pan));
            focusWithSoftInput(panInput);
            return false;
        } else if (!PanValidator.isValidPan(panInput.getText().toString().trim())) {
            panLayout.setError(getString(R.string.err_msg_kyc_valid_pan));
            focusWithSoftInput(panInput);
            return false;
        } else {
            panLayout.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * Returns false with a long toast while no front image has been picked. The next three methods
     * do the same for their own bitmap field.
     */
    public final boolean checkFrontImage() {
        if (frontBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_front_img), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Passes only after a successful pick under request code 102.
     */
    public final boolean checkBackImage() {
        if (backBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_back_img), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Passes only after a successful pick under request code 103.
     */
    public final boolean checkProfileImage() {
        if (profileBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_profile_img), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Passes only after a successful pick under request code 104.
     */
    public final boolean checkShopImage() {
        if (shopBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_pancard_img), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Receives every reply from the login and upload requests and hides the progress dialog first,
     * whatever the status. "UPDATE" repeats sendKycRequest and shows a success dialog. "SUCCESS"
     * notifies apiHelper and redraws the status view without any dialog. "FAILED" shows an error
     * dialog. "ERROR" and any unknown status show a warning. Each dialog carries the server
     * message.
     */
    @Override
    public void onConfirm(String status, String message) {
        SweetAlertDialog messageDialog;
        try {
            // Dismiss progress dialog
            hideProgress();
            // A null status throws here; the catch below records it, and no dialog is shown.
            if (status.equals("UPDATE")) {
                sendKycRequest();
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(getString(R.string.success));
                messageDialog.setContentText(message);

            } else if (status.equals("SUCCESS")) {
                if (apiHelper != null) {
                    // Passes the session and the fixed arguments "1" and "2"; what they mean is
                    // decided by the listener.
                    apiHelper.onResult(session, null, "1", "2");
                }
                updateKycView();
                // The early return skips show below. messageDialog is never assigned in this
                // branch, so without the return that call would not compile.
                return;
            } else if (status.equals("FAILED")) {
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
            } else if (status.equals("ERROR")) {
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
            } else {
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
            }

            messageDialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Request codes 101 to 104 are the ones started in onClick, for front, back, profile and shop.
     * On RESULT_OK the cropped URI is set on the view, the placeholder is hidden, and the bitmap
     * is read back from the view's drawable, so setImageURI must come first. A result code of 204
     * shows the crop error. Any other result, such as a cancel, leaves the field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            // Read before checking resultCode, because both the success branch and the error
            // branch use it.
            CropImageView.CropResult result = ImagePicker.getResult(data);
            if (resultCode == RESULT_OK) {
                aadhaarFrontImage.setImageURI(result.getUri());
                findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                frontBitmap = ((BitmapDrawable) aadhaarFrontImage.getDrawable()).getBitmap();
            } else if (resultCode == 204) {
                Toast.makeText(this, getResources().getString(R.string.something) + result.getError(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 102) {
            CropImageView.CropResult result = ImagePicker.getResult(data);
            if (resultCode == RESULT_OK) {
                aadhaarBackImage.setImageURI(result.getUri());
                findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                backBitmap = ((BitmapDrawable) aadhaarBackImage.getDrawable()).getBitmap();
            } else if (resultCode == 204) {
                Toast.makeText(this, getResources().getString(R.string.something) + result.getError(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 103) {
            CropImageView.CropResult result = ImagePicker.getResult(data);
            if (resultCode == RESULT_OK) {
                profileImage.setImageURI(result.getUri());
                findViewById(R.id.profile_hide).setVisibility(View.GONE);
                profileBitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
            } else if (resultCode == 204) {
                Toast.makeText(this, getResources().getString(R.string.something) + result.getError(), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 104) {
            CropImageView.CropResult result = ImagePicker.getResult(data);
            if (resultCode == RESULT_OK) {
                shopImage.setImageURI(result.getUri());
                findViewById(R.id.shop_hide).setVisibility(View.GONE);
                shopBitmap = ((BitmapDrawable) shopImage.getDrawable()).getBitmap();
            } else if (resultCode == 204) {
                Toast.makeText(this, getResources().getString(R.string.something) + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Closes the screen directly. The toolbar's navigation icon also routes here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each of the four picture buttons starts the cropper with guidelines on, under its own
     * request code. It does this only if checkPermissions passes; otherwise a permission request
     * has started and the user has to tap again. Exceptions from any branch are recorded, not
     * rethrown.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.aadhaar_front_click:
                    if (checkPermissions()) {
                        ImagePicker.Builder builder = ImagePicker.create(null);
                        builder.setGuidelines(CropImageView.Guidelines.ON);
                        // This request code must match the branch in onActivityResult that stores
                        // the front image.
                        builder.start(this, 101);
                    }
                    break;

                case R.id.aadhaar_back_click:
                    if (checkPermissions()) {
                        ImagePicker.Builder builder = ImagePicker.create(null);
                        builder.setGuidelines(CropImageView.Guidelines.ON);
                        builder.start(this, 102);
                    }
                    break;

                case R.id.profile_click:
                    if (checkPermissions()) {
                        ImagePicker.Builder builder = ImagePicker.create(null);
                        builder.setGuidelines(CropImageView.Guidelines.ON);
                        builder.start(this, 103);
                    }
                    break;

                case R.id.shop_click:
                    if (checkPermissions()) {
                        ImagePicker.Builder builder = ImagePicker.create(null);
                        builder.setGuidelines(CropImageView.Guidelines.ON);
                        builder.start(this, 104);
                    }
                    break;

                case R.id.btn_upload:
                    // The && chain stops at the first failure, so only one message appears per
                    // tap. The order is Aadhaar, PAN, front, back, profile, shop. For example,
                    // with an empty PAN and no images, only the PAN error shows.
                    boolean valid = validateAadhaar() && validatePan() && checkFrontImage() && checkBackImage() &&
                            checkProfileImage() && checkShopImage();
                    if (valid) {
                        // The same trimmed text that passed validation is sent.
                        uploadKyc(aadhaarInput.getText().toString().trim(), panInput.getText().toString().trim(),
                                frontBitmap, backBitmap, profileBitmap, shopBitmap);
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
     * The order matters. setContentView runs before any findViewById, and context and callback are
     * set before anything uses them. The progress dialog is created before any showProgress call.
     * The stored status is drawn before sendKycRequest, whose reply arrives later through
     * onConfirm.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusWithSoftInput later switches the
        // window to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kyc);
        context = this;
        callback = this;
        apiHelper = AppConstants.tertiaryHelper;
        session = new UserSession(getApplicationContext());
        getApplicationContext();
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only
        // hideProgress removes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_kyc));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        thumbImage = (ImageView) findViewById(R.id.thumb);
        statusText = (TextView) findViewById(R.id.kyc_status);
        reasonText = (TextView) findViewById(R.id.kyc_reason);

        aadhaarLayout = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
        aadhaarInput = (EditText) findViewById(R.id.input_aadhaarnumber);

        panLayout = (TextInputLayout) findViewById(R.id.input_layout_pan);
        panInput = (EditText) findViewById(R.id.input_pan);

        aadhaarFrontImage = (ImageView) findViewById(R.id.aadhaar_front_img);
        aadhaarBackImage = (ImageView) findViewById(R.id.aadhaar_back_img);
        profileImage = (ImageView) findViewById(R.id.profile_img);
        shopImage = (ImageView) findViewById(R.id.shop_img);

        findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
        findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
        findViewById(R.id.profile_click).setOnClickListener(this);
        findViewById(R.id.shop_click).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);

        // Each watcher keeps its own field, so one class can serve both inputs and validate as the
        // user types.
        aadhaarInput.addTextChangedListener(new KycTextWatcher(aadhaarInput));
        panInput.addTextChangedListener(new KycTextWatcher(panInput));

        // Fills the screen from the session at once, without waiting for the network.
        updateKycView();

        sendKycRequest();
    }

    /**
     * Request code 1 matches the requests made in checkPermissions. Both permissions start at 0,
     * which is PackageManager.PERMISSION_GRANTED. So a permission missing from the result arrays
     * counts as granted, and empty arrays from an interrupted request show nothing. If either
     * permission ends up non-zero, an indefinite snackbar offers to open the app's settings. A
     * grant does not restart the picker; the user taps again.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == 1) {
            try {
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.CAMERA, 0);
                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    // permissions and grantResults are parallel arrays, so index i of one matches
                    // index i of the other.
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != 0
                        || perms.get(Manifest.permission.CAMERA) != 0) {

                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Show", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system details screen for this app's own package, where
                            // the user can grant the permissions by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });
                    snackbar.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * On API 23 and above, a missing storage or camera permission shows a toast, requests both
     * permissions under code 1, and returns false. Storage is checked first. Below API 23 it
     * returns true, since permissions are granted at install time. An exception also returns
     * false, so no picker starts.
     */
    public final boolean checkPermissions() {
        try {

            if (Build.VERSION.SDK_INT >= 23) {

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,}, 1);
                    return false;
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 1);
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Compresses to JPEG at quality 80 and base64 encodes with NO_WRAP, so the string has no line
     * breaks and travels as a single form value. Both a null bitmap and a failure return an empty
     * string.
     */
    public String encodeBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes = baos.toByteArray();
                return Base64.encodeToString(imageBytes, Base64.NO_WRAP).toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * A non-static inner class, so it can reach the activity's input and layout fields. It holds
     * the view it was attached to and dispatches on that view's id.
     */
    public class KycTextWatcher implements TextWatcher {

        public View view;

        public KycTextWatcher(View v) {
            view = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                switch (view.getId()) {
                    case R.id.input_aadhaarnumber:
                        // Emptying a field clears its error instead of showing the required-field
                        // message. So while typing, errors appear only for non-empty invalid text;
                        // the upload tap still reports an empty field.
                        if (aadhaarInput.getText().toString().trim().length() == 0)
                            aadhaarLayout.setErrorEnabled(false);
                        else
                            validateAadhaar();
                        break;

                    case R.id.input_pan:
                        if (panInput.getText().toString().trim().length() == 0)
                            panLayout.setErrorEnabled(false);
                        else
                            validatePan();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Chooses a layout from session.getKycStatus(): "REQUIRED", "SCREENING", "REJECTED" or
     * "APPROVED". Any other value changes nothing, and a null status throws into the catch below.
     * "SCREENING" and "APPROVED" lock both inputs and the picture buttons and hide upload.
     * "REJECTED" fills the fields but leaves them editable and the pictures replaceable.
     * "REQUIRED" sets only the status and remark, and shows upload.
     */
    public final void updateKycView() {
        try {
            if (session.getKycStatus().equals("REQUIRED")) {

                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_black));
                // The shown text is the localized prefix, a space, then the raw status value from
                // the session.
                statusText.setText(context.getResources().getString(R.string.your_kyc)
                        + " " + session.getKycStatus());
                reasonText.setText(session.getKycRemark());

                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);

            } else if (session.getKycStatus().equals("SCREENING")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
                statusText.setText(context.getResources().getString(R.string.your_kyc)
                        + " " + session.getKycStatus());
                statusText.setTextColor(Color.parseColor("#FF9900"));
                reasonText.setText(session.getKycRemark());

                aadhaarInput.setText(session.getKycAadhaarNumber());
                // Puts the cursor after the filled-in text.
                aadhaarInput.setSelection(aadhaarInput.length());
                // Together these calls make the field read-only. It cannot take focus, it is
                // disabled, it has no cursor, the null key listener drops typed input, and the
                // background is cleared so it reads as plain text.
                aadhaarInput.setFocusable(false);
                aadhaarInput.setEnabled(false);
                aadhaarInput.setCursorVisible(false);
                aadhaarInput.setKeyListener(null);
                aadhaarInput.setBackgroundColor(Color.TRANSPARENT);

                panInput.setText(session.getKycPanCard());
                panInput.setFocusable(false);
                panInput.setEnabled(false);
                panInput.setCursorVisible(false);
                panInput.setKeyListener(null);
                panInput.setBackgroundColor(Color.TRANSPARENT);

                // A stored image path is shown only when non-empty. Its URL is
                // AppConstants.siteUrl followed directly by the stored path, with nothing added
                // between them.
                if (session.getKycAadhaarFront().length() > 0) {
                    // Turning off the click area stops onClick from starting a new pick for this
                    // image.
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(aadhaarFrontImage, AppConstants.siteUrl + session.getKycAadhaarFront(), null);
                }

                if (session.getKycAadhaarBack().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(aadhaarBackImage, AppConstants.siteUrl + session.getKycAadhaarBack(), null);
                }

                if (session.getKycProfilePicture().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(profileImage, AppConstants.siteUrl + session.getKycProfilePicture(), null);
                }

                if (session.getKycShopPicture().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(shopImage, AppConstants.siteUrl + session.getKycShopPicture(), null);
                }

                // INVISIBLE, not GONE, so the button still takes its space and the layout does not
                // shift.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);

            } else if (session.getKycStatus().equals("REJECTED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
                statusText.setText(context.getResources().getString(R.string.your_kyc)
                        + " " + session.getKycStatus());
                statusText.setTextColor(Color.parseColor(AppConstants.redColor));
                reasonText.setText(session.getKycRemark());

                aadhaarInput.setText(session.getKycAadhaarNumber());
                aadhaarInput.setSelection(aadhaarInput.length());
                // Unlike "SCREENING", the inputs stay focusable and enabled with their key
                // listeners, so the user can correct the rejected values.
                aadhaarInput.setCursorVisible(false);

                panInput.setText(session.getKycPanCard());
                panInput.setSelection(panInput.length());
                panInput.setCursorVisible(false);

                if (session.getKycAadhaarFront().length() > 0) {
                    // Left clickable so the user can replace the image. The server image does not
                    // fill frontBitmap, so upload still needs a new pick for each of the four
                    // images.
                    findViewById(R.id.aadhaar_front_click).setClickable(true);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(aadhaarFrontImage, AppConstants.siteUrl + session.getKycAadhaarFront(), null);
                }

                if (session.getKycAadhaarBack().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(true);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(aadhaarBackImage, AppConstants.siteUrl + session.getKycAadhaarBack(), null);
                }

                if (session.getKycProfilePicture().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(true);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(profileImage, AppConstants.siteUrl + session.getKycProfilePicture(), null);
                }

                if (session.getKycShopPicture().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(true);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(shopImage, AppConstants.siteUrl + session.getKycShopPicture(), null);
                }

                // Upload is shown again so the corrected form can be resubmitted.
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);

            } else if (session.getKycStatus().equals("APPROVED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                statusText.setText(context.getResources().getString(R.string.your_kyc)
                        + " " + session.getKycStatus());
                statusText.setTextColor(Color.parseColor(AppConstants.greenColor));
                reasonText.setText(session.getKycRemark());

                // Locks both inputs in the same way as "SCREENING", except that no cursor position
                // is set.
                aadhaarInput.setText(session.getKycAadhaarNumber());
                aadhaarInput.setFocusable(false);
                aadhaarInput.setEnabled(false);
                aadhaarInput.setCursorVisible(false);
                aadhaarInput.setKeyListener(null);
                aadhaarInput.setBackgroundColor(Color.TRANSPARENT);

                panInput.setText(session.getKycPanCard());
                panInput.setFocusable(false);
                panInput.setEnabled(false);
                panInput.setCursorVisible(false);
                panInput.setKeyListener(null);
                panInput.setBackgroundColor(Color.TRANSPARENT);

                if (session.getKycAadhaarFront().length() > 0) {
                    findViewById(R.id.aadhaar_front_click).setClickable(false);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(aadhaarFrontImage, AppConstants.siteUrl + session.getKycAadhaarFront(), null);
                }

                if (session.getKycAadhaarBack().length() > 0) {
                    findViewById(R.id.aadhaar_back_click).setClickable(false);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(aadhaarBackImage, AppConstants.siteUrl + session.getKycAadhaarBack(), null);
                }

                if (session.getKycProfilePicture().length() > 0) {
                    findViewById(R.id.profile_click).setClickable(false);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(profileImage, AppConstants.siteUrl + session.getKycProfilePicture(), null);
                }

                if (session.getKycShopPicture().length() > 0) {
                    findViewById(R.id.shop_click).setClickable(false);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    ImageDisplay.displayImageFresh(shopImage, AppConstants.siteUrl + session.getKycShopPicture(), null);
                }

                // As in "SCREENING", hiding upload here keeps its space in the layout.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}

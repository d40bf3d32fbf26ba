/*
 * Runs a two-step KYC screen for the user held in UserSession. First it checks the username and
 * Aadhaar fields and sends an OTP request. Then it shows the OTP, image and submit controls and
 * sends the Aadhaar number, OTP and a Base64 JPEG of a captured or picked photo. Both network
 * calls report back through onConfirm, which hides the progress dialog and reveals the next step
 * or shows a message. fileUri is set when a camera or gallery intent is built and is kept across
 * recreation so onActivityResult can read the camera output. bitmap, set by onActivityResult, is
 * what submitKyc uploads.
 */
package com.bravovo.ipaydmr.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import androidx.core.content.FileProvider;

import com.bravovo.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.ipay.net.KycRequest;
import app.ipay.net.StatusRequester;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IPayKycActivity extends AppCompatActivity implements OnClickListener, ConfirmListener {
    private static final String TAG = IPayKycActivity.class.getSimpleName();

    /**
     * Session store read for the toolbar title, the prefilled username, the API token and the
     * customer value sent as the mobile number parameter.
     */
    private UserSession prefs;
    private Context context;
    /**
     * Always this activity; handed to the request singletons so their results come back through
     * onConfirm.
     */
    private ConfirmListener callback;
    /**
     * Non-cancelable, so once shown it stays up until hideProgress runs, and in this class that
     * happens only at the start of onConfirm.
     */
    private ProgressDialog progressDialog;

    private EditText usernameInput, aadhaarInput, otpInput;
    private TextView usernameError, aadhaarError, otpError;
    private ImageView imageView;

    /**
     * Stays null until onActivityResult decodes an image; hasAadhaarImage blocks submission while
     * it is null.
     */
    private Bitmap bitmap = null;
    /**
     * Content URI of the file the camera should write into; it is assigned each time a camera or
     * gallery intent is built and read back in onActivityResult.
     */
    private Uri fileUri;
    private Toolbar toolbar;

    static {
        // Lets AppCompat load vector drawables from resources; it runs once when the class loads,
        // before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Sets up the first step: only the continue button and the username and Aadhaar inputs are
     * active, while the OTP section, image section and submit button stay hidden until onConfirm
     * reveals them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; focusView later switches it to always visible when a
        // validation failure moves focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_kyc);

        context = IPayKycActivity.this;
        callback = IPayKycActivity.this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        prefs = new UserSession(getApplicationContext());
        toolbar.setTitle(prefs.getIpayName()+" ( KYC )");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        usernameInput = (EditText) findViewById(R.id.input_username);
        // Prefills the username with the stored customer value, which fires the username watcher
        // and validates it straight away.
        usernameInput.setText(prefs.getIpayCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);

        aadhaarInput = (EditText) findViewById(R.id.input_aadhaar);
        aadhaarError = (TextView) findViewById(R.id.errorinputaadhaar);

        otpInput = (EditText) findViewById(R.id.input_otp);
        findViewById(R.id.layout_otp).setVisibility(View.GONE);
        otpError = (TextView) findViewById(R.id.errorinputotp);

        findViewById(R.id.layout_aadhar_img).setVisibility(View.GONE);

        imageView = (ImageView) findViewById(R.id.aadhaar_front_photo);

        // Each watcher keeps its own field so that one class can route edits to the matching
        // validator.
        usernameInput.addTextChangedListener(new InputWatcher(usernameInput));
        aadhaarInput.addTextChangedListener(new InputWatcher(aadhaarInput));
        otpInput.addTextChangedListener(new InputWatcher(otpInput));

        // Both image buttons and both action buttons share onClick, which tells them apart by view
        // id.
        findViewById(R.id.camera2).setOnClickListener(this);
        findViewById(R.id.gallery2).setOnClickListener(this);

        findViewById(R.id.btn_continue).setOnClickListener(this);
        findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
    }

    /**
     * Android calls this only when saved state exists, so the bundle is non-null here; restoring
     * fileUri lets a camera result that arrives after recreation still find its output file.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Stores the pending camera URI under the same key that onRestoreInstanceState reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }


    /**
     * Revalidates its field after every edit, so errors appear and clear while the user types
     * instead of only on a button press.
     */
    private class InputWatcher implements TextWatcher {
        View view;

        public InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_aadhaar:
                        // Clearing the field only hides the error; the empty-field message is
                        // shown only when a button press runs the validator.
                        if (!aadhaarInput.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        } else {
                            aadhaarError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_otp:
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            validateOtp();
                        } else {
                            otpError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The isShowing guards make both helpers idempotent, so repeated calls never dismiss or show
     * the dialog twice.
     */
    private void hideProgress(){
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress(){
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Changes the keyboard mode only when the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Accepts a trimmed username of ten or more characters, for example "9876543210", which has
     * 10. A blank value gets the first message and any length from 1 to 9 gets the second; each
     * failure moves focus to the field.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_number));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            }
            else {
                usernameError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Requires at least 12 trimmed characters: an 11-character entry shows the second message and
     * returns false, while 12 passes. There is no upper bound and no digit check.
     */
    private boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarError.setText(getString(R.string.err_msg_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusView(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarError.setText(getString(R.string.err_msg_v_aadhaar));
            aadhaarError.setVisibility(View.VISIBLE);
            focusView(aadhaarInput);
            return false;
        } else {
            aadhaarError.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Only checks that the OTP is not blank; length and content are left to the server.
     */
    private boolean validateOtp() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                otpError.setText(getString(R.string.err_msg_otp));
                otpError.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;
            } else {
                otpError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Signals a missing image with a long toast instead of an inline error, since the image
     * section has no error view.
     */
    private boolean hasAadhaarImage() {
        if (bitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_aadhaar_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * On API 23 and above it needs both storage read and camera permission. If either is missing
     * it shows a toast, asks for both under request code 1 and returns false, so the current tap
     * launches nothing and the user has to tap again after granting. Below API 23 it returns true
     * at once.
     */
    private boolean checkPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(IPayKycActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                }
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(IPayKycActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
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
     * Returns a timestamped JPEG path under the .recharge/Images folder of external storage and
     * creates the folder if needed. It returns null if the folder cannot be made, if anything
     * throws, or for any type other than 1, because only type 1 builds a file. The file is only
     * named here; the camera creates it.
     */
    private static File createImageFile(int type) {
        File imageFile = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getPath(), ".recharge/Images");
            if (!file.exists() && !file.mkdirs()) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(AppConstants.uploadDirErrorMessage));
                if (AppConstants.initDone)
                    Log.d(TAG, AppConstants.uploadDirErrorMessage);
                return null;
            }

            // The yyyyMMdd_HHmmss stamp gives names that are unique per second; two calls within
            // the same second produce the same path.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            if (type == 1) {
                imageFile = new File(file.getPath() + File.separator + timeStamp + AppConstants.jpgExtension);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return imageFile;
    }

    /**
     * Wraps the new file in a content URI from the app's FileProvider, whose authority is the
     * package name plus ".fileprovider", so the camera app can be granted write access to it.
     */
    private Uri getOutputUri(int type) {
        Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", createImageFile(type));
        return photoUri;
    }

    /**
     * Creates one copy of the capture intent for each app that can handle it, each pinned to its
     * package with EXTRA_OUTPUT set to the new fileUri. The last copy becomes the chooser's main
     * intent and the rest go in as extra initial intents. With three camera apps, the third wraps
     * the chooser and the first two are listed beside it. It returns null if no app resolves or a
     * step throws.
     */
    public Intent createCameraIntent(Context context) {
        Intent cameraIntent = null;
        try {
            // Assigned before the chooser exists, so fileUri always points at the newest output
            // file even if no camera app is found.
            fileUri = getOutputUri(1);
            List<Intent> cameraIntents = new ArrayList<>();
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra("return-data", true);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            cameraIntents = addResolvedIntents(context, cameraIntents, captureIntent);
            if (cameraIntents.size() > 0) {
                Intent mainIntent = cameraIntents.remove(cameraIntents.size() - 1);
                cameraIntent = Intent.createChooser(mainIntent, context.getString(R.string.app_name));
                cameraIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return cameraIntent;
    }

    /**
     * Uses the same chooser pattern as createCameraIntent but with an ACTION_PICK intent on
     * external images. It also assigns a fresh fileUri, which onActivityResult falls back to only
     * when a successful result carries no data URI.
     */
    public Intent createGalleryIntent(Context context) {
        Intent galleryIntent = null;
        try {
            fileUri = getOutputUri(1);
            List<Intent> galleryIntents = new ArrayList<>();
            Intent captureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntents = addResolvedIntents(context, galleryIntents, captureIntent);
            if (galleryIntents.size() > 0) {
                Intent mainIntent = galleryIntents.remove(galleryIntents.size() - 1);
                galleryIntent = Intent.createChooser(mainIntent, context.getString(R.string.app_name));
                galleryIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toArray(new Parcelable[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return galleryIntent;
    }

    /**
     * Adds one intent to the given list for each activity that resolves captureIntent, each a copy
     * pinned to that activity's package, and returns the same list.
     */
    private List<Intent> addResolvedIntents(Context context, List<Intent> galleryIntents, Intent captureIntent) {
        List<ResolveInfo> resolvedIntentActivities = context.getPackageManager().queryIntentActivities(captureIntent, 0);
        try {
            for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                String packageName = resolvedIntentInfo.activityInfo.packageName;
                // Copying before setPackage keeps the shared template unpinned for the next
                // resolved app.
                Intent intent = new Intent(captureIntent);
                intent.setPackage(packageName);
                galleryIntents.add(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return galleryIntents;
    }

    /**
     * Decides whether the image buttons use the chooser helpers or a plain ACTION_PICK intent.
     */
    private boolean hasCamera() {
        try {
            return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Turns the image into a single-line Base64 string of JPEG bytes at quality 80, with NO_WRAP
     * so no line breaks end up in the request parameter. A null bitmap or any failure yields an
     * empty string, which submitKyc sends as is.
     */
    public String encodeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes = baos.toByteArray();
                String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP).toString();
                return encodedImage;
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                return "";
            }
        }
        return "";
    }

    /**
     * Receives the result of both network requests. A SEND type shows the OTP, image and submit
     * controls, hides continue and shows a success dialog. A KYC type does the same but adds a
     * confirm action that opens IPayTabsActivity and closes this screen. Any other type shows a
     * warning with the given message.
     */
    @Override
    public void onConfirm(String type, String message) {
        SweetAlertDialog messageDialog;
        try {
            hideProgress();
            // equals is called on type, so a null type throws and is caught below, in which case
            // no dialog is shown.
            if (type.equals("SEND")) {
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(context.getResources().getString(R.string.success));
                messageDialog.setContentText(message);
            } else if (type.equals("KYC")) {
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setTitleText(context.getResources().getString(R.string.success));
                messageDialog.setContentText(message);
                // Moving on only from the dialog's confirm button keeps the user on this screen
                // until they have seen the result.
                messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity) context).finish();
                    }
                });
            } else {
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setContentText(message);
            }
            messageDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles only request code 102, which both image buttons use. A result with a data URI is
     * taken as a gallery pick. A successful result without one is taken as a camera capture and
     * read from fileUri. Any other code or an unsuccessful result shows a retry toast. Either way
     * the image is stretched to exactly 700 by 500 pixels, with no regard for aspect ratio, and
     * shown in imageView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case 102:
                    if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                        Uri contentURI = data.getData();
                        try {
                            // Loads the picked image at full size before it is scaled down.
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                            bitmap = Bitmap.createScaledBitmap(bitmap, 700, 500, false);

                            if (bitmap != null) {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageBitmap(bitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else if (resultCode == Activity.RESULT_OK) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // A sample size of 8 decodes one eighth of each side, so a 4000 by
                            // 3000 capture is read as about 500 by 375 before being scaled to 700
                            // by 500.
                            options.inSampleSize = 8;
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri), null, options);
                            bitmap = Bitmap.createScaledBitmap(bitmap, 700, 500, false);
                            if (bitmap != null) {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageBitmap(bitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), (getResources().getString(R.string.something_try)), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    Toast.makeText(getApplicationContext(), (getResources().getString(R.string.something_try)), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Routes taps for the toolbar-independent buttons. Both image buttons first pass
     * checkPermissions, then use the chooser helpers when the device reports a camera and a plain
     * gallery pick when it does not. Both start the result under code 102.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        try {
            switch (v.getId()) {
                // The camera button opens the system gallery directly on a device without a
                // camera.
                case R.id.camera2:
                    if (checkPermissions()) {
                        if (hasCamera()) {
                            intent = createCameraIntent(context);
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, 102);
                    }
                    break;
                case R.id.gallery2:
                    if (checkPermissions()) {
                        if (hasCamera()) {
                            intent = createGalleryIntent(context);
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, 102);
                    }
                    break;
                // The && chain stops at the first failing check, so only that field's error shows
                // and takes focus; username is checked before Aadhaar.
                case R.id.btn_continue:
                    try {
                        if (validateUsername() && validateAadhaar()) {
                            requestOtp(aadhaarInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_submit:
                    try {
                        // All four checks must pass in this order; the image check runs last, so
                        // its toast appears only once every text field is valid.
                        if (validateUsername() && validateAadhaar() && validateOtp() && hasAadhaarImage()) {
                            submitKyc(aadhaarInput.getText().toString().trim(), otpInput.getText().toString().trim(), bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * When connected, it shows the progress dialog, Base64-encodes the image and posts the session
     * token, customer number, Aadhaar number, OTP, encoded image, a generated file name and the
     * format key through the KycRequest singleton. When offline, it shows a warning and sends
     * nothing, and no progress dialog appears.
     */
    private void submitKyc(String aadhaar, String otp, Bitmap bitmap){
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                String encodedImage = encodeBitmap(bitmap);
                // Builds the file name from the session name, an underscore and the customer
                // number, followed by the extension constant.
                String fileName = prefs.getIpayName()+"_"+prefs.getIpayCustomer()+AppConstants.pngExtension;
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, prefs.getUserApiToken());
                params.put(AppConstants.mobileNumberSnakeKey, prefs.getIpayCustomer());
                params.put(AppConstants.aadhaarNumberSnakeKey, aadhaar);
                params.put("otp", otp);
                params.put(AppConstants.aadhaarCardKey, encodedImage);
                params.put(AppConstants.fileNameKey, fileName);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The reply arrives later through onConfirm via callback; this method returns at
                // once with the dialog still shown.
                KycRequest.getInstance(context).sendRequest(callback, AppConstants.ipayKycRemitterValidateUrl, params);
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
     * Starts the first step: when connected, it posts the token, customer number, Aadhaar number
     * and format key through the StatusRequester singleton, and onConfirm later handles the reply.
     * When offline, it shows the same network warning as submitKyc.
     */
    private void requestOtp(String aadhaar){
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, prefs.getUserApiToken());
                params.put(AppConstants.mobileNumberSnakeKey, prefs.getIpayCustomer());
                params.put(AppConstants.aadhaarNumberSnakeKey, aadhaar);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                StatusRequester.getInstance(context).sendRequest(callback, AppConstants.ipayKycRemitterUrl, params);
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
}

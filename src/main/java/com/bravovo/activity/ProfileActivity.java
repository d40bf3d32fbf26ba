/*
 * Profile form that loads the signed-in user's stored details from a UserSession, lets the user
 * attach photos of the aadhaar and pan documents, validates the form and posts it to the profile
 * update URL. onCreate fills the fields and locks any field the session marks verified. Tapping
 * the trailing icon of the aadhaar or pan field validates its text and opens a camera or gallery
 * chooser, and onActivityResult decodes the result into aadhaarImage or panImage. The register
 * button runs a set of validators chosen by which fields are still editable and by the session's
 * profile-required flag, then submitRegistration sends the values with the images as base64.
 * Replies from both the login request and the update request arrive in onConfirm; fileUri links
 * chooser creation to result handling and is kept across activity recreation.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bravovo.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.LoginService;
import app.api.ResultRequest;
import app.config.AppConstants;
import app.config.DataHelper;
import app.config.NetworkUtils;
import app.core.config.ImageDisplay;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;
import app.core.validation.PanValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener
{
    /**
     * Used as the logcat tag and as the message logged to Crashlytics before exceptions are
     * recorded.
     */
    public static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and handed to LoginService and ResultRequest, so the
     * replies to both the profile request and the update request come back through onConfirm.
     */
    public ConfirmListener listener;
    /**
     * Session store that supplies each field's initial text, the verified and required flags, the
     * stored document paths, and the credentials and API token sent with requests.
     */
    public UserSession profileData;
    public CoordinatorLayout coordinatorLayout;
    public Context context;
    public Toolbar toolbar;
    public EditText aadhaarInput, panInput, gstinInput, usernameInput, numberInput, emailInput, firstNameInput, lastNameInput, dobInput;
    public TextInputLayout aadhaarLayout, panLayout, emailLayout, firstNameLayout, lastNameLayout, dobLayout;
    /**
     * Scaled 700x500 bitmaps chosen in onActivityResult. They stay null until a picture is picked
     * in this activity. The image validators test them, and the attachment clicks use them to
     * choose between showing the local bitmap and loading the server copy.
     */
    public Bitmap aadhaarImage = null, panImage = null;
    public TextView aadhaarAttachmentView, panAttachmentView, skipButton;
    public DataHelper dateValidator;
    public ProgressDialog progressDialog;
    /**
     * Read from the intent extras in onCreate. When true, onCreate skips the initial profile
     * request and leaves the skip button's visibility to the session flag. An UPDATE reply shows
     * no success dialog, and a SUCCESS reply moves on to CustomActivity and finishes this screen.
     */
    public boolean fromSetup = false;
    /**
     * Taken from AppConstants.secondaryHelper in onCreate and may be null, which is why onConfirm
     * checks it before calling onResult.
     */
    public ResultListener presenter;
    /**
     * Content URI the camera app is told to write its photo into. createImageChooserIntent sets it
     * on every call, onActivityResult reads it when the result carries no data URI, and it is
     * saved and restored under "file_uri" so it survives recreation while the camera is open.
     */
    public Uri fileUri;
    /**
     * Reassigned each time an image dialog is built; it only ever refers to the view of the most
     * recent dialog.
     */
    public ImageView dialogImage;

    static {
        // Runs once when the class loads, so AppCompat can resolve vector drawables referenced
        // from resources, including those set as compound drawables below.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * method to show image from URL for attachments
     **/
    public final void showImageFromUrl(String imageUrl) {
        // Used by onClick when no bitmap was picked in this session; the URL is siteUrl joined
        // with the file path stored in the session. A new dialog is built and shown on every call.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The parent is null because the AlertDialog supplies its own container once setView is
        // called, which is why the inflate lint warning is suppressed.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog_img, null);
        dialogImage = dialogView.findViewById(R.id.dialog_imageview);
        ImageDisplay.displayImage(dialogImage, imageUrl, null);
        builder.setView(dialogView);
        builder.show();
    }

    /**
     * method to show a bitmap image in a dialog
     **/
    public final void showImageBitmap(Bitmap imageBitmap) {
        // Same layout as showImageFromUrl, but the bitmap already held in memory is set directly,
        // so nothing is loaded.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog_img, null);
        dialogImage = dialogView.findViewById(R.id.dialog_imageview);
        dialogImage.setImageBitmap(imageBitmap);
        builder.setView(dialogView);
        builder.show();
    }

    /**
     * method to ask storage permission if not present
     **/
    public final boolean hasStoragePermission() {
        // Returns true only when READ_EXTERNAL_STORAGE and CAMERA are both granted, or always on
        // API levels below 23. If either is missing it shows a toast, requests both under request
        // code 1 (answered in onRequestPermissionsResult) and returns false, so the caller does
        // not launch a picker on that tap and the user has to tap the icon again after granting.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 1);
                    return false;
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, getString(R.string.sd), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 1);
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exception);
            return false;
        }
    }

    /**
     * method to check the format of an email address
     **/
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * method to show on screen or open keyboard
     **/
    public final void focusAndShowKeyboard(View view)
    {
        // The keyboard is forced visible only when the view actually takes focus. Validators call
        // this on failure, and because they are chained with && the first failing field is the one
        // that ends up focused.
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * method to create image file
     **/
    public static File createImageFile(int type) {
        // Builds, without creating the file itself, a path of the form yyyyMMdd_HHmmss plus
        // jpgExtension inside ".recharge/Images" on external storage, and creates that directory
        // first when it is missing. Only type 1 yields a path. The result is null when the
        // directory cannot be made, when type is any other value, or when an exception is caught.
        File image = null;
        File mediaStorageDir = null;
        try {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath(), ".recharge/Images");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    // A failed directory creation is always reported to Crashlytics, but it is
                    // only written to logcat once AppConstants.initDone is set.
                    FirebaseCrashlytics.getInstance().recordException(new Exception(AppConstants.uploadDirErrorMessage));
                    if (AppConstants.initDone)
                    {
                        Log.d(TAG, AppConstants.uploadDirErrorMessage);
                    }
                    image = null;
                } else {
                    // The timestamp has one-second resolution, so two calls in the same second
                    // produce the same file name.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    switch (type) {
                        case 1:
                            image = new File(mediaStorageDir.getPath() + File.separator + timeStamp + AppConstants.jpgExtension);
                            break;
                    }
                }
            } else {
                // Same naming as the branch that creates the directory, used when the directory
                // already exists.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                switch (type) {
                    case 1:
                        image = new File(mediaStorageDir.getPath() + File.separator + timeStamp + AppConstants.jpgExtension);
                        break;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            image = null;
        }
        return image;
    }

    /**
     * Turns the path from createImageFile into a content URI through the FileProvider whose
     * authority is the package name plus ".fileprovider". That authority must match the provider
     * declared for the app, and the URI form lets another app such as the camera write to the
     * file.
     */
    public Uri createImageUri(int type) {
        Uri uri = null;
        uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", createImageFile(type));
        return uri;
    }

    /**
     * Collects one package-pinned copy of the gallery pick intent and one of the camera capture
     * intent for every app that handles them. It then removes the last one collected to be the
     * chooser's main intent and passes the rest as EXTRA_INITIAL_INTENTS. Because capture copies
     * are added after pick copies, the main intent is a camera intent whenever any camera app
     * exists. Returns null when no app matches either intent.
     */
    public Intent createImageChooserIntent(Context context)
    {
        Intent listIntent = null;
        // Refreshed on every call, so onActivityResult always reads the file path that belongs to
        // the chooser most recently launched.
        fileUri = createImageUri(1);
        List<Intent> captureIntents = new ArrayList<Intent>();
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra("return-data", true);
        // EXTRA_OUTPUT makes the camera write the full-size photo to fileUri; onActivityResult
        // falls back to decoding that URI when the result has no data URI.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        addIntentsForPackages(context, captureIntents, pickIntent);
        addIntentsForPackages(context, captureIntents, captureIntent);
        if (captureIntents.size() > 0)
        {
            // Removing it from the list keeps the main intent from appearing a second time among
            // the initial intents.
            Intent mainCaptureIntent = captureIntents.remove((captureIntents.size() - 1));
            listIntent = Intent.createChooser(mainCaptureIntent, context.getString(R.string.app_name));
            listIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntents.toArray(new Parcelable[]{}));
        }
        return listIntent;
    }

    /**
     * Appends to the given list, and returns that same list, one copy of the intent pinned to the
     * package of each activity that resolves it. With two camera apps installed, for example, two
     * capture entries are added.
     */
    public final List<Intent> addIntentsForPackages(Context context, List<Intent> intentList, Intent intent)
    {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo)
        {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent targetIntent = new Intent(intent);
            targetIntent.setPackage(packageName);
            intentList.add(targetIntent);
            Log.d(TAG, "Intent: " + intent.getAction() + " package: " + packageName);
        }
        return intentList;
    }

    // Method to handle encoding of bitmap to string format
    public String encodeBitmap(Bitmap bitmap) {
        // Compresses the bitmap to JPEG at quality 80 and encodes the bytes as base64 using
        // DEFAULT flags, which break the output into lines. A null bitmap or any failure gives an
        // empty string, so submitRegistration still sends the image key, just with "" as its
        // value.
        String encodedImage = "";
        if (bitmap != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                encodedImage = "";
            }
        } else {
            encodedImage = "";
        }
        return encodedImage;
    }

    /**
     * Method to dismiss the progress dialog
     **/
    public final void dismissProgress() {
        // Requires the progressDialog built in onCreate; the isShowing check makes a call with the
        // dialog already hidden do nothing, since onConfirm calls this for every reply.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Method to check availability of a camera
     **/
    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    public final boolean hasCamera() {
        // FEATURE_CAMERA_ANY counts a front, back or external camera. When it is false, the touch
        // handlers skip the chooser and open the gallery pick directly.
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Method to handle progress dialog
     **/
    public final void showProgress() {
        // Mirrors dismissProgress: it shows the dialog only if it is hidden, so a second submit
        // while one is pending does not show it twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Class to update the attachment icon of the pan and aadhaar fields as their text changes
     **/
    public class AttachmentWatcher implements TextWatcher
    {
        /**
         * The EditText this watcher is attached to; its id selects the branch in onTextChanged,
         * and any other id does nothing.
         */
        public View view;

        public AttachmentWatcher(View view)
        {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // do nothing
        }

        /**
         * Runs on every text change of the aadhaar or pan field. Empty text hides the field's
         * error. Otherwise the companion field's error is hidden if that field is empty, and this
         * field is validated: a valid value in an editable field gets the ic_attachment icon,
         * while anything else gets the transparent one. A failed validation sets the error and
         * refocuses, so a partly typed value shows its error while the user is typing.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            switch (view.getId())
            {
                case R.id.input_pancard:
                    try
                    {
                        if (panInput.getText().toString().trim().length() == 0)
                        {
                            panLayout.setErrorEnabled(false);
                        }
                        else
                        {
                            // Hides a leftover error on the pan field only when that field is
                            // blank, so its message does not linger while the user works on the
                            // pan number.
                            if (aadhaarInput.getText().toString().trim().length() == 0)
                            {
                                aadhaarLayout.setErrorEnabled(false);
                            }
                            if (validatePan())
                            {
                                // An editable field is one that is clickable, enabled and
                                // focusable in touch mode, which is the state onCreate and
                                // onConfirm give to unverified fields. Verified fields lose all
                                // three, so they never get the opaque icon here.
                                if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode())
                                {
                                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                                }
                                else
                                {
                                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                                }
                            }
                            else
                            {
                                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    break;
                case R.id.input_aadhaar:
                    try
                    {
                        if (aadhaarInput.getText().toString().trim().length() == 0)
                        {
                            aadhaarLayout.setErrorEnabled(false);
                        }
                        else
                        {
                            // Same as in the pan branch, with the two fields swapped.
                            if (panInput.getText().toString().trim().length() == 0)
                            {
                                panLayout.setErrorEnabled(false);
                            }
                            if (validateAadhaar())
                            {
                                // Same editability test as in the pan branch; the opaque icon is
                                // what the touch listener's right-edge hit area lines up with.
                                if (aadhaarInput.isClickable() && aadhaarInput.isEnabled() && aadhaarInput.isFocusableInTouchMode())
                                {
                                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                                }
                                else
                                {
                                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                                }
                            }
                            else
                            {
                                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // do nothing
        }
    }

    /**
     * method to handle requesting user orofile data in reference with login
     **/
    public final void requestProfile()
    {
        try
        {
            if (NetworkUtils.ConnectivityChecker.isConnected(context))
            {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.uidKey, profileData.getUserName());
                params.put(AppConstants.pwdKey, profileData.getUserPass());
                params.put(AppConstants.ipKey, profileData.getDeviceId());
                params.put(AppConstants.regIdKey, profileData.getReg());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The user name and password are passed both inside params and as separate
                // arguments to requestLogin.
                LoginService.getInstance(context).requestLogin(listener, profileData.getUserName(), profileData.getUserPass(), true, AppConstants.loginUrl, params);
            }
            else
            {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }
        catch (Exception exception)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * method to handle registration
     **/
    public final void submitRegistration(Bitmap aadhaarBitmap, Bitmap panBitmap)
    {
        // Posts the trimmed text of every form field, plus both images as base64, to
        // updateProfileUrl with the session's API token. The progress dialog shown here is
        // dismissed at the start of onConfirm. Null bitmaps are sent as empty strings. When
        // offline, a warning dialog appears and no progress is shown.
        try
        {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext()))
            {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                // These locals shadow the bitmap fields of the same names and hold the encoded
                // strings of the bitmaps passed in, which onClick always takes from those fields.
                String aadhaarImage = encodeBitmap(aadhaarBitmap);
                String panImage = encodeBitmap(panBitmap);
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, profileData.getUserApiToken());
                params.put(AppConstants.fNameKey, firstNameInput.getText().toString().trim());
                params.put(AppConstants.lNameKey, lastNameInput.getText().toString().trim());
                params.put(AppConstants.emailKey, emailInput.getText().toString().trim());
                params.put(AppConstants.dobKey, dobInput.getText().toString().trim());
                params.put(AppConstants.aadhaarNumberKey, aadhaarInput.getText().toString().trim());
                params.put(AppConstants.panCardKey, panInput.getText().toString().trim());
                params.put(AppConstants.gstinKey, gstinInput.getText().toString().trim());
                params.put(AppConstants.aadhaarCopyKey, aadhaarImage);
                params.put(AppConstants.panCopyKey, panImage);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                ResultRequest.getInstance(getApplicationContext()).send(listener, AppConstants.updateProfileUrl, params);
            }
            else
            {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }
        catch (Exception exception)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * method to handle find and validation format for aadhaar filed in the form
     **/
    public final boolean validateAadhaar()
    {
        // Returns false with err_msg_aadhaar when the trimmed text is empty. It returns false with
        // err_msg_v_aadhaar when PanValidator.isValidAadhaar rejects the text or it is shorter
        // than 12 characters; for example, "12345" fails there on length alone. Both failures move
        // focus to the field and open the keyboard. A 12-character value still has to pass
        // isValidAadhaar. On success the error is hidden.
        if (aadhaarInput.getText().toString().trim().length() < 1)
        {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar));
            focusAndShowKeyboard(aadhaarInput);
            return false;
        }
        else if (!(PanValidator.isValidAadhaar(aadhaarInput.getText().toString().trim())) || aadhaarInput.getText().toString().trim().length() < 12)
        {
            aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
            focusAndShowKeyboard(aadhaarInput);
            return false;
        }
        else
        {
            aadhaarLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * method to handle find and check availability of image for aadhaar
     **/
    public final boolean validateAadhaarImage()
    {
        // Only a bitmap picked in this activity counts; a document file already stored on the
        // server does not satisfy it. The error is shown on the aadhaar text layout because there
        // is no separate layout for the image.
        if (aadhaarImage == null)
        {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar_img));
            focusAndShowKeyboard(aadhaarInput);
            return false;
        }
        else
        {
            aadhaarLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * method to handle find and validation format for pan filed in the form
     **/
    public final boolean validatePan()
    {
        // Same three outcomes as validateAadhaar, but the format check is left entirely to
        // PanValidator.isValidPan, with no extra length test here.
        if (panInput.getText().toString().trim().length() < 1)
        {
            panLayout.setError(getString(R.string.err_msg_pan));
            focusAndShowKeyboard(panInput);
            return false;
        }
        else if (!(PanValidator.isValidPan(panInput.getText().toString().trim())))
        {
            panLayout.setError(getString(R.string.err_msg_v_pan));
            focusAndShowKeyboard(panInput);
            return false;
        }
        else
        {
            panLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * method to handle find and check availability of image for pan
     **/
    public final boolean validatePanImage()
    {
        // As with validateAadhaarImage, only a pan bitmap picked in this activity satisfies the
        // check; its error goes on the pan text layout.
        if (panImage == null)
        {
            panLayout.setError(getString(R.string.err_msg_pan_img));
            focusAndShowKeyboard(panInput);
            return false;
        }
        else
        {
            panLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * method to handle find and validation format for dob filed in the form
     **/
    public final boolean validateDob()
    {
        // An empty value gives err_msg_date. A value of 9 characters or fewer gives
        // err_msg_datedob without isValidDate being consulted, so an 8-character value fails on
        // length alone. A 10-character value passes the length test and then depends on
        // NetworkUtils.DateValidator.isValidDate.
        if (dobInput.getText().toString().trim().length() < 1)
        {
            dobLayout.setError(getString(R.string.err_msg_date));
            focusAndShowKeyboard(dobInput);
            return false;
        }
        else if ((dobInput.getText().toString().trim().length() <= 9) || !(NetworkUtils.DateValidator.isValidDate(dobInput.getText().toString().trim())))
        {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            focusAndShowKeyboard(dobInput);
            return false;
        }
        else
        {
            dobLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * method to handle find and validation format for email filed in the form
     **/
    public final boolean validateEmail()
    {
        // Empty and malformed addresses share a single error message; the address is trimmed
        // before isValidEmail sees it.
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email))
        {
            emailLayout.setError(getString(R.string.err_v_msg_email));
            focusAndShowKeyboard(emailInput);
            return false;
        }
        else
        {
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * method to handle find and validation format for first name filed in the form
     **/
    public final boolean validateFirstName()
    {
        // Only requires some non-blank text after trimming, so "   " fails but any single
        // character passes.
        if (firstNameInput.getText().toString().trim().length() < 1)
        {
            firstNameLayout.setError(getString(R.string.err_msg_firsttname));
            focusAndShowKeyboard(firstNameInput);
            return false;
        }
        else
        {
            firstNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * method to handle find and validation format for last name filed in the form
     **/
    public final boolean validateLastName()
    {
        // Same rule as validateFirstName: any non-blank text after trimming is accepted.
        if (lastNameInput.getText().toString().trim().length() < 1)
        {
            lastNameLayout.setError(getString(R.string.err_msg_lastname));
            focusAndShowKeyboard(lastNameInput);
            return false;
        }
        else
        {
            lastNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    // method to handle the returned response type and message
    @Override
    public void onConfirm(String successType, String message)
    {
        // Single callback for both login and profile-update replies, selected by exact,
        // case-sensitive matches on successType. The progress dialog is always dismissed first.
        // FAILED shows an error dialog. ERROR and any unrecognised value show a warning dialog,
        // each with the server's message. Exceptions are recorded and nothing else is shown.
        try
        {
            dismissProgress();
            SweetAlertDialog builder;
            if (successType.equals("UPDATE"))
            {
                // After a successful update the profile is requested again, and that request's
                // reply returns through this same method.
                requestProfile();
                if (!fromSetup)
                {
                    builder = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    builder.setTitle(getString(R.string.success));
                    builder.setContentText(message);
                    builder.show();
                }
            }
            else if (successType.equals("SUCCESS"))
            {
                // Rebuilds every field from profileData using the same locking rules as onCreate;
                // the two blocks must be kept in step when either changes.
                emailInput.setText(profileData.getUserEmail());
                firstNameInput.setText(profileData.getFirstName());
                lastNameInput.setText(profileData.getLastName());
                dobInput.setText(profileData.getDbo());
                // setText fires the AttachmentWatcher, which may validate and set an icon or an
                // error; the compound drawable set after it in each branch below decides the final
                // icon.
                aadhaarInput.setText(profileData.getAadhaarNumber());
                // Verification flags are compared with the exact string "true". A verified field
                // becomes read-only with ic_check, and its attachment link is shown only when the
                // stored server path is longer than one character.
                if (profileData.getAadhaarVerified().equals("true"))
                {
                    aadhaarInput.setFocusableInTouchMode(false);
                    aadhaarInput.setClickable(false);
                    aadhaarInput.setEnabled(false);
                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    if (profileData.getAadhaarFilePath().length() > 1)
                    {
                        aadhaarAttachmentView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        aadhaarAttachmentView.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    aadhaarInput.setFocusableInTouchMode(true);
                    aadhaarInput.setClickable(true);
                    aadhaarInput.setEnabled(true);
                    // For an unverified field, the link depends only on whether a bitmap has been
                    // picked in this activity.
                    if (aadhaarImage != null)
                    {
                        aadhaarAttachmentView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        aadhaarAttachmentView.setVisibility(View.INVISIBLE);
                    }
                    // A stored number of exactly 12 characters gets the opaque attachment icon;
                    // any other length, including empty, gets the transparent one.
                    if (profileData.getAadhaarNumber().length() == 12)
                    {
                        aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                    }
                    else
                    {
                        aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                    }
                }
                panInput.setText(profileData.getPanCard());
                if (profileData.getPanVerified().equals("true"))
                {
                    panInput.setFocusableInTouchMode(false);
                    panInput.setClickable(false);
                    panInput.setEnabled(false);
                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    if (profileData.getPanCardFilePath().length() > 1)
                    {
                        panAttachmentView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        panAttachmentView.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    panInput.setFocusableInTouchMode(true);
                    panInput.setClickable(true);
                    panInput.setEnabled(true);
                    if (panImage != null)
                    {
                        panAttachmentView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        panAttachmentView.setVisibility(View.INVISIBLE);
                    }
                    // Same rule as the aadhaar field, with 10 characters as the length that shows
                    // the opaque icon.
                    if (profileData.getPanCard().length() == 10)
                    {
                        panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                    }
                    else
                    {
                        panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                    }
                }
                gstinInput.setText(profileData.getGstin());
                // The gstin field has no attachment, so an unverified gstin always gets the
                // transparent icon.
                if (profileData.getGstinVerified().equals("true"))
                {
                    gstinInput.setFocusableInTouchMode(false);
                    gstinInput.setClickable(false);
                    gstinInput.setEnabled(false);
                    gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                }
                else
                {
                    gstinInput.setFocusableInTouchMode(true);
                    gstinInput.setClickable(true);
                    gstinInput.setEnabled(true);
                    gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                }
                // Passes the refreshed session to the presenter along with the fixed arguments
                // shown.
                if (presenter != null)
                {
                    presenter.onResult(profileData, null, "1", "2");
                }
                // When reached from setup, a successful profile load moves on to CustomActivity,
                // and finish removes this screen from the back stack.
                if (fromSetup)
                {
                    Intent intent = new Intent(this, CustomActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            else if (successType.equals("FAILED"))
            {
                // FAILED differs from ERROR and the fallback only in showing the error dialog type
                // instead of the warning type.
                builder = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                builder.setTitle(getString(R.string.oops));
                builder.setContentText(message);
                builder.show();
            }
            else if (successType.equals("ERROR"))
            {
                builder = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                builder.setTitle(getString(R.string.oops));
                builder.setContentText(message);
                builder.show();
            }
            else
            {
                builder = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                builder.setTitle(getString(R.string.oops));
                builder.setContentText(message);
                builder.show();
            }
        }
        catch (Exception exception)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Request codes 101 (aadhaar) and 102 (pan) run identical logic on different fields. A result
     * carrying a data URI is loaded through MediaStore. RESULT_OK without a data URI means the
     * camera wrote to fileUri, which is decoded at reduced size. Anything else shows a toast.
     * Either image is then scaled to 700x500 and its attachment link made visible. A picture that
     * fails to load leaves the link's visibility unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            // 101: aadhaar image, 102: pan image
            switch (requestCode)
            {
                case 101:
                    if (resultCode == RESULT_OK && data != null && data.getData() != null)
                    {
                        Uri selectedImage = data.getData();
                        try {
                            aadhaarImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            // The filter flag is false and the aspect ratio is not kept; a 500x375
                            // bitmap, for instance, is stretched to 700x500, widening by 1.4 and
                            // heightening by about 1.33.
                            aadhaarImage = Bitmap.createScaledBitmap(aadhaarImage, 700, 500, false);
                            if (aadhaarImage != null)
                            {
                                aadhaarAttachmentView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    else if (resultCode == RESULT_OK)
                    {
                        try
                        {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inSampleSize 8 decodes at one eighth of each dimension, so a
                            // 4000x3000 photo arrives as 500x375 before being scaled to 700x500,
                            // keeping memory use low.
                            options.inSampleSize = 8;
                            // If decoding yields null, aadhaarImage is already null when
                            // createScaledBitmap throws; the exception is recorded and the field
                            // stays null.
                            aadhaarImage = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri), null, options);
                            aadhaarImage = Bitmap.createScaledBitmap(aadhaarImage, 700, 500, false);
                            if (aadhaarImage != null)
                            {
                                aadhaarAttachmentView.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.bravovo.R.string.something_try), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 102:
                    if (resultCode == RESULT_OK && data != null && data.getData() != null)
                    {
                        Uri selectedImage = data.getData();
                        try {
                            panImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            panImage = Bitmap.createScaledBitmap(panImage, 700, 500, false);
                            if (panImage != null)
                            {
                                panAttachmentView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    else if (resultCode == RESULT_OK)
                    {
                        try
                        {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Same one-eighth subsampling as the aadhaar camera branch.
                            options.inSampleSize = 8;
                            panImage = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri), null, options);
                            panImage = Bitmap.createScaledBitmap(panImage, 700, 500, false);
                            if (panImage != null)
                            {
                                panAttachmentView.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.bravovo.R.string.something_try), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Finishes directly without calling super; the toolbar's navigation icon also routes here.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Handles the register button, the skip button and the two attachment links. Every exception
     * is logged and recorded, and the screen stays as it was.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.btn_reg:
                    Bitmap aImage, pImage;
                    // The validators run depend on which document fields are still editable
                    // (unverified) and on the profile-required flag. Each chain uses &&, so it
                    // stops at the first failure, and that field shows its error and takes focus.
                    // A locked field's validators are never run.
                    if (aadhaarInput.isClickable() && aadhaarInput.isEnabled() && aadhaarInput.isFocusableInTouchMode())
                    {
                        if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode())
                        {
                            // Both fields editable and the profile required: every document check
                            // runs, followed by the personal fields.
                            if (profileData.getProfileRequired().equals("true"))
                            {
                                if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob())
                                {
                                    aImage = aadhaarImage;
                                    pImage = panImage;
                                }
                                else
                                {
                                    return;
                                }
                            }
                            else if (profileData.getProfileRequired().equals("false"))
                            {
                                if (aadhaarInput.getText().toString().trim().length() > 0)
                                {
                                    if (panInput.getText().toString().trim().length() > 0)
                                    {
                                        if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob())
                                        {
                                            aImage = aadhaarImage;
                                            pImage = panImage;
                                        }
                                        else
                                        {
                                            return;
                                        }
                                    }
                                    else
                                    {
                                        // Aadhaar typed, pan blank: the pan checks are left out.
                                        if (validateAadhaar() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob())
                                        {
                                            aImage = aadhaarImage;
                                            pImage = panImage;
                                        }
                                        else
                                        {
                                            return;
                                        }
                                    }
                                }
                                else if (panInput.getText().toString().trim().length() > 0)
                                {
                                    if (validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob())
                                    {
                                        aImage = aadhaarImage;
                                        pImage = panImage;
                                    }
                                    else
                                    {
                                        return;
                                    }
                                }
                                else
                                {
                                    // Neither number typed: the full chain still runs, so it stops
                                    // at validateAadhaar's empty-field error.
                                    if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob())
                                    {
                                        aImage = aadhaarImage;
                                        pImage = panImage;
                                    }
                                    else
                                    {
                                        return;
                                    }
                                }
                            }
                            else
                            {
                                // Any flag value other than "true" or "false" is treated as
                                // required when both fields are editable.
                                if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob())
                                {
                                    aImage = aadhaarImage;
                                    pImage = panImage;
                                }
                                else
                                {
                                    return;
                                }
                            }
                        }
                        else
                        {
                            // Aadhaar editable but pan verified: in this branch any flag value
                            // other than "true" makes only the personal fields mandatory.
                            if (profileData.getProfileRequired().equals("true"))
                            {
                                if (validateAadhaar() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob())
                                {
                                    aImage = aadhaarImage;
                                    pImage = panImage;
                                }
                                else
                                {
                                    return;
                                }
                            }
                            else
                            {
                                if (validateFirstName() && validateLastName() && validateEmail() && validateDob())
                                {
                                    aImage = aadhaarImage;
                                    pImage = panImage;
                                }
                                else
                                {
                                    return;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Aadhaar verified, pan editable: mirrors the branch above, with pan in
                        // place of aadhaar.
                        if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode())
                        {
                            if (profileData.getProfileRequired().equals("true"))
                            {
                                if (validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob())
                                {
                                    aImage = aadhaarImage;
                                    pImage = panImage;
                                }
                                else
                                {
                                    return;
                                }
                            }
                            else
                            {
                                if (validateFirstName() && validateLastName() && validateEmail() && validateDob())
                                {
                                    aImage = aadhaarImage;
                                    pImage = panImage;
                                }
                                else
                                {
                                    return;
                                }
                            }
                        }
                        else
                        {
                            // Both documents verified: only the personal fields are checked,
                            // whatever the flag says.
                            if (validateFirstName() && validateLastName() && validateEmail() && validateDob())
                            {
                                aImage = aadhaarImage;
                                pImage = panImage;
                            }
                            else
                            {
                                return;
                            }
                        }
                    }
                    // Reached only after the chosen validators passed, since every failing path
                    // returns early. The bitmaps may still be null when their checks were skipped,
                    // and they are then sent as empty strings.
                    submitRegistration(aImage, pImage);
                    break;
                // The skip button is visible only when the session allows skipping and the screen
                // was opened from setup.
                case R.id.btn_skip:
                    Intent intent = new Intent(this, CustomActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                // A bitmap picked in this activity is preferred; otherwise the server copy is
                // loaded from siteUrl plus the stored path, even when that path is empty.
                case R.id.view_attachment_aadhaar:
                    if (aadhaarImage != null)
                    {
                        showImageBitmap(aadhaarImage);
                    }
                    else
                    {
                        showImageFromUrl(AppConstants.siteUrl + profileData.getAadhaarFilePath());
                    }
                    break;
                case R.id.view_attachment_pan:
                    if (panImage != null)
                    {
                        showImageBitmap(panImage);
                    }
                    else
                    {
                        showImageFromUrl(AppConstants.siteUrl + profileData.getPanCardFilePath());
                    }
                    break;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * The order here matters: listener and profileData are set before requestProfile can run; the
     * text watchers are added only after the fields receive their stored values, so loading does
     * not trigger validation; and every branch gives the aadhaar and pan fields a right compound
     * drawable, which the touch listeners read at index 2.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusAndShowKeyboard later switches the window to always
        // visible when a validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_profile);
        context = this;
        listener = this;
        presenter = AppConstants.secondaryHelper;
        profileData = new UserSession(getApplicationContext());
        dateValidator = new DataHelper(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so the user cannot dismiss it by tapping outside or pressing back before
        // onConfirm dismisses it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        super.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        aadhaarLayout = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
        panLayout = (TextInputLayout) findViewById(R.id.input_layout_pancard);
        TextInputLayout gstinLayout = (TextInputLayout) findViewById(R.id.input_layout_gstin);
        TextInputLayout userNameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        TextInputLayout numberLayout = (TextInputLayout) findViewById(R.id.input_layout_number);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_last);
        dobLayout = (TextInputLayout) findViewById(R.id.input_layout_dbo);
        aadhaarInput = (EditText) findViewById(R.id.input_aadhaar);
        panInput = (EditText) findViewById(R.id.input_pancard);
        gstinInput = (EditText) findViewById(R.id.input_gstin);
        aadhaarAttachmentView = (TextView) findViewById(R.id.view_attachment_aadhaar);
        panAttachmentView = (TextView) findViewById(R.id.view_attachment_pan);
        skipButton = (TextView) findViewById(R.id.btn_skip);
        // Initial visibility comes from the session flag; later in this method it is hidden again
        // when the screen was not opened from setup.
        if (profileData.getAllowGstSkip().equals("true"))
        {
            skipButton.setVisibility(View.VISIBLE);
        }
        else
        {
            skipButton.setVisibility(View.GONE);
        }

        // Field locking for aadhaar, pan and gstin mirrors the SUCCESS branch of onConfirm.
        aadhaarInput.setText(profileData.getAadhaarNumber());
        if (profileData.getAadhaarVerified().equals("true"))
        {
            aadhaarInput.setFocusableInTouchMode(false);
            aadhaarInput.setClickable(false);
            aadhaarInput.setEnabled(false);
            aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            if (profileData.getAadhaarFilePath().length() > 1)
            {
                aadhaarAttachmentView.setVisibility(View.VISIBLE);
            }
            else
            {
                aadhaarAttachmentView.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            aadhaarInput.setFocusableInTouchMode(true);
            aadhaarInput.setClickable(true);
            aadhaarInput.setEnabled(true);
            // In a newly created activity aadhaarImage is still null here, so the attachment link
            // starts hidden for an unverified field.
            if (aadhaarImage != null)
            {
                aadhaarAttachmentView.setVisibility(View.VISIBLE);
            }
            else
            {
                aadhaarAttachmentView.setVisibility(View.INVISIBLE);
            }
            if (profileData.getAadhaarNumber().length() == 12)
            {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            }
            else
            {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }
        panInput.setText(profileData.getPanCard());
        if (profileData.getPanVerified().equals("true"))
        {
            panInput.setFocusableInTouchMode(false);
            panInput.setClickable(false);
            panInput.setEnabled(false);
            panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            if (profileData.getPanCardFilePath().length() > 1)
            {
                panAttachmentView.setVisibility(View.VISIBLE);
            }
            else
            {
                panAttachmentView.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            panInput.setFocusableInTouchMode(true);
            panInput.setClickable(true);
            panInput.setEnabled(true);
            if (panImage != null)
            {
                panAttachmentView.setVisibility(View.VISIBLE);
            }
            else
            {
                panAttachmentView.setVisibility(View.INVISIBLE);
            }
            if (profileData.getPanCard().length() == 10)
            {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            }
            else
            {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }
        gstinInput.setText(profileData.getGstin());
        if (profileData.getGstinVerified().equals("true"))
        {
            gstinInput.setFocusableInTouchMode(false);
            gstinInput.setClickable(false);
            gstinInput.setEnabled(false);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
        }
        else
        {
            gstinInput.setFocusableInTouchMode(true);
            gstinInput.setClickable(true);
            gstinInput.setEnabled(true);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
        }
        // User name and number are display-only, and both are filled from getUserName.
        usernameInput = (EditText) findViewById(R.id.input_username);
        usernameInput.setEnabled(false);
        usernameInput.setCursorVisible(false);
        usernameInput.setText(profileData.getUserName());
        numberInput = (EditText) findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        numberInput.setText(profileData.getUserName());
        emailInput = (EditText) findViewById(R.id.input_email);
        emailInput.setText(profileData.getUserEmail());
        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameInput.setText(profileData.getFirstName());
        lastNameInput = (EditText) findViewById(R.id.input_last);
        lastNameInput.setText(profileData.getLastName());
        dobInput = (EditText) findViewById(R.id.input_dbo);
        dobInput.setText(profileData.getDbo());
        // The watchers are added after the stored values are set, so they first run on the user's
        // own edits (or on onConfirm's setText calls).
        aadhaarInput.addTextChangedListener(new AttachmentWatcher(aadhaarInput));
        panInput.addTextChangedListener(new AttachmentWatcher(panInput));
        try
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                // With no extras at all, fromSetup keeps its default of false.
                fromSetup = (Boolean) bundle.get(AppConstants.panCardKey);
            }
            // Outside setup, the latest profile is fetched straight away and skipping is not
            // offered.
            if (!fromSetup)
            {
                requestProfile();
                skipButton.setVisibility(View.GONE);
            }
            aadhaarInput.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // A release at or beyond the field's right edge minus the drawable's width
                    // counts as a tap on the icon; with getRight at 1000 and a 72-pixel icon, any
                    // rawX of at least 928 qualifies. The event is consumed (true) only when the
                    // number validates, even if permission is then requested instead of a picker
                    // opening. Otherwise false lets the EditText handle the touch normally.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // touch on the drawable at the end of the field
                        if (event.getRawX() >= (aadhaarInput.getRight() - aadhaarInput.getCompoundDrawables()[2].getBounds().width()))
                        {
                            if (validateAadhaar())
                            {
                                if (hasStoragePermission())
                                {
                                    if (hasCamera())
                                    {
                                        // The chooser's result returns to onActivityResult under
                                        // code 101, which picks the aadhaar branch.
                                        startActivityForResult(createImageChooserIntent(ProfileActivity.this), 101);
                                    }
                                    else
                                    {
                                        // With no camera, only the gallery is offered and fileUri
                                        // is left unchanged.
                                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(pickPhoto, 101);
                                    }
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            panInput.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // touch on the drawable at the end of the field
                        if (event.getRawX() >= (panInput.getRight() - panInput.getCompoundDrawables()[2].getBounds().width()))
                        {
                            // Same hit test and flow as the aadhaar field, with results returned
                            // under code 102.
                            if (validatePan())
                            {
                                if (hasStoragePermission())
                                {
                                    if (hasCamera())
                                    {
                                        startActivityForResult(createImageChooserIntent(ProfileActivity.this), 102);
                                    }
                                    else
                                    {
                                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(pickPhoto, 102);
                                    }
                                }
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        // These click listeners are registered outside the try block, so they are still attached
        // if the touch-listener setup throws.
        findViewById(R.id.view_attachment_aadhaar).setOnClickListener(this);
        findViewById(R.id.view_attachment_pan).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Both permissions start out as granted and are then overwritten with the actual results,
        // so one missing from this response counts as granted. If either was denied, an indefinite
        // snackbar offers a "Show" action that opens this app's details page in system settings.
        // The picker is not relaunched here; the user taps the icon again.
        if (requestCode == 1)
        {
            try
            {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Show", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            startActivity(settingsIntent);
                        }
                    });
                    snackbar.show();
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera output URI, so a photo taken while the activity was recreated can
        // still be decoded in onActivityResult.
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Pairs with onRestoreInstanceState under the same "file_uri" key.
        outState.putParcelable("file_uri", fileUri);
    }
}

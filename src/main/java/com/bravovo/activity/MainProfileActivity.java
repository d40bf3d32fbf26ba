/*
 * Shows the signed-in user's profile, lets them edit outlet, name, email and date fields, crop a
 * new picture and submit the changes. onCreate fills the inputs from UserSession and attaches a
 * ProfileTextWatcher to each editable field so it is checked while typing. The submit button runs
 * the validators in order and, if all pass, submitProfile posts the fields with a Base64 JPEG of
 * any cropped picture. Replies reach onConfirm because the activity passes itself as the
 * ConfirmListener. Tapping the picture checks permissions, starts the cropper, and keeps its
 * result in selectedBitmap until submit.
 */
package com.bravovo.activity;

import android.Manifest;
import android.app.Activity;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.LoginService;
import app.api.ResultRequest;
import app.config.AppConstants;
import app.config.DataHelper;
import app.config.NetworkUtils;
import app.core.crop.ImagePicker;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.ui.dialog.IconVisibility;
import app.ui.dialog.PopupDialog;
import app.core.config.ImageDisplay;
import app.core.listener.ConfirmListener;
import app.core.listener.ResultListener;
import app.core.session.UserSession;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click handler for the picture and submit button and the listener for
 * network replies, so every request outcome comes back through onConfirm on this instance.
 */
public class MainProfileActivity extends AppCompatActivity implements
		View.OnClickListener,ConfirmListener {

	/**
	 * Written to Crashlytics logs and Log.e so recorded exceptions can be traced to this screen.
	 */
	public static final String TAG = MainProfileActivity.class.getSimpleName();

	/**
	 * Username and number are disabled in onCreate and only display session values; the other five
	 * inputs are validated and their text is read by submitProfile.
	 */
	public EditText usernameInput, numberInput, outletNameInput, emailInput,
            firstNameInput, lastNameInput, dboInput;
	/**
	 * Validators set the text of these labels and make them visible on failure, and hide them
	 * again on success or when the field is cleared.
	 */
	public TextView outletErrorView, emailErrorView, firstNameErrorView,
            lastNameErrorView,dboErrorView;

	public DataHelper dateValidator;
	/**
	 * Always this activity; passed to LoginService and ResultRequest so their replies call
	 * onConfirm here.
	 */
	public ConfirmListener responseListener;
	/**
	 * Taken from AppConstants.tertiaryHelper and may be null, hence the null check before
	 * notifying it after a SUCCESS reply.
	 */
	public ResultListener updateListener;
	public ImageView profileImage;
	public CoordinatorLayout coordinatorLayout;
	/**
	 * Made non-cancelable in onCreate so the user cannot close it while a submit is pending;
	 * onConfirm dismisses it when a reply arrives.
	 */
	public ProgressDialog progressDialog;
	public Toolbar toolbar;
	public Context context;
	public UserSession userSession;
	static {
		// Runs once when the class loads, before any instance inflates its layout, so AppCompat
		// can render vector drawables referenced from resources.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	 /**
	  * Holds the cropped picture from onActivityResult; while it is null, submitProfile sends an
	  * empty image value.
	  */
	 public Bitmap selectedBitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens; focusView later switches the mode to
		// always visible when a field fails validation.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_mainprofile);
		context = this;
		responseListener = MainProfileActivity.this;
		updateListener = AppConstants.tertiaryHelper;
		userSession = new UserSession(getApplicationContext());
		dateValidator = new DataHelper(getApplicationContext());
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		coordinatorLayout = findViewById(R.id.coordinatorprofile);
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.profile));
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		TextView usernameErrorView = findViewById(R.id.errorinputUsername);
		TextView numberErrorView = findViewById(R.id.errorinputNumber);
		outletErrorView = findViewById(R.id.errorinputOutletname);
		emailErrorView = findViewById(R.id.errorinputEmail);
		firstNameErrorView = findViewById(R.id.errorinputFirst);
		lastNameErrorView = findViewById(R.id.errorinputLast);
		dboErrorView = findViewById(R.id.errorinputDBO);
		usernameInput = findViewById(R.id.input_username);
		// Disabling the field and hiding the cursor makes it display-only; neither username nor
		// number is validated on submit.
		usernameInput.setEnabled(false);
		usernameInput.setCursorVisible(false);
		usernameInput.setText(userSession.getUserName());
		numberInput = findViewById(R.id.input_number);
		numberInput.setCursorVisible(false);
		numberInput.setEnabled(false);
		numberInput.setText(userSession.getUserName());
		profileImage = findViewById(R.id.imageView);
		outletNameInput = findViewById(R.id.input_outletname);
		outletNameInput.setText(userSession.getOutlet());
		emailInput = findViewById(R.id.input_email);
		emailInput.setText(userSession.getUserEmail());
		firstNameInput = findViewById(R.id.input_first);
		firstNameInput.setText(userSession.getFirstName());
		lastNameInput = findViewById(R.id.input_last);
		lastNameInput.setText(userSession.getLastName());
		dboInput = findViewById(R.id.input_dbo);
		dboInput.setText(userSession.getDbo());
		// The outlet watcher's case is empty, so the outlet name is checked only when the submit
		// button runs validateOutlet.
		outletNameInput.addTextChangedListener(new ProfileTextWatcher(outletNameInput));
		firstNameInput.addTextChangedListener(new ProfileTextWatcher(firstNameInput));
		lastNameInput.addTextChangedListener(new ProfileTextWatcher(lastNameInput));
		emailInput.addTextChangedListener(new ProfileTextWatcher(emailInput));
		dboInput.addTextChangedListener(new ProfileTextWatcher(dboInput));
		// The picture is loaded only when the session holds a non-empty path, which is appended to
		// siteUrl; otherwise the layout's own image stays.
		if (userSession.getKycProfilePicture().length() > 0) {
			ImageDisplay.displayImageFresh(profileImage, AppConstants.siteUrl + userSession.getKycProfilePicture(),null);
		}
		// Both clicks go to onClick, which tells them apart by view id.
		findViewById(R.id.imageView).setOnClickListener(this);
		findViewById(R.id.btn_reg).setOnClickListener(this);

	}

	/**
	 * Returns true when storage and camera are both granted, or below M where no runtime check is
	 * made. If either is missing it shows a toast, requests both together under request code 1
	 * (handled by onRequestPermissionsResult) and returns false, so the picker does not open on
	 * this tap; the user taps again after granting. Any exception is recorded and counts as not
	 * granted.
	 */
	public final boolean checkPermissions() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(context,
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(context, getString(R.string.sd),
							Toast.LENGTH_LONG).show();
					ActivityCompat.requestPermissions(this,
							new String[] {
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.CAMERA }, 1);
					return false;
				} else if (ContextCompat.checkSelfPermission(context,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(context, getString(R.string.sd),
							Toast.LENGTH_LONG).show();
					ActivityCompat.requestPermissions(this,
							new String[] {
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.CAMERA }, 1);
					return false;
				} else
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
		// Reached only below M, where the runtime checks are skipped.
		return true;
	}

	/**
	 * Bound to one input; afterTextChanged picks the validator by that view's id. A field cleared
	 * to blank or whitespace hides its error instead of showing one, so while typing messages
	 * appear only for bad non-empty text; blank fields are still rejected when the submit button
	 * runs the validators.
	 */
	public class ProfileTextWatcher implements TextWatcher {
		public View view;

		public ProfileTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
									  int count) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Exceptions from the validators are recorded and swallowed so a failure never
			// interrupts text entry.
			try {
				switch (view.getId()) {
					case R.id.input_outletname:
						break;
					case R.id.input_first:
						if (firstNameInput.getText().toString().trim().isEmpty()){
							firstNameErrorView.setVisibility(View.GONE);
						}else{
							validateFirstName();
						}
						break;
					case R.id.input_last:
						if (lastNameInput.getText().toString().trim().isEmpty()){
							lastNameErrorView.setVisibility(View.GONE);
						}else{
							validateLastName();
						}
						break;
					case R.id.input_email:
						if (emailInput.getText().toString().trim().isEmpty()){
							emailErrorView.setVisibility(View.GONE);
						}else{
							validateEmail();
						}
						break;
					case R.id.input_dbo:
						if (dboInput.getText().toString().trim().isEmpty()){
							dboErrorView.setVisibility(View.GONE);
						}else{
							validateDate();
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
	 * Compresses the bitmap to JPEG at quality 80 and Base64-encodes the bytes with NO_WRAP so the
	 * value carries no line breaks when sent as a form parameter. Returns an empty string for a
	 * null bitmap or when compression or encoding throws, so callers always get a non-null value.
	 */
	public String encodeBitmap(Bitmap bitmap) {
		String encoded = "";
		try {
			if (bitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				byte[] imageBytes = baos.toByteArray();
				encoded = Base64.encodeToString(imageBytes, Base64.NO_WRAP)
						.toString();
				return encoded;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return encoded;
	}

	/**
	 * The isShowing check lets onConfirm call this for every reply, including replies that arrive
	 * when no dialog is showing.
	 */
	public final void dismissProgress() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Moves focus to the failing field and, only if focus was granted, overrides the
	 * hidden-keyboard mode set in onCreate so the keyboard opens there.
	 */
	public final void focusView(View v) {
		if (v.requestFocus()) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * TextUtils.isEmpty rejects both null and "" before the pattern is applied, so the matcher
	 * never receives null.
	 */
	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The check keeps a second submit from calling show on a dialog that is already visible.
	 */
	public final void showProgress() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * Sends a login request built from the username, password, device id and registration id
	 * stored in the session, asking for JSON, with this activity as listener so the reply reaches
	 * onConfirm. onConfirm calls this after an UPDATE reply. When offline it shows a
	 * non-cancelable warning dialog whose button listeners do nothing. Exceptions are recorded to
	 * Crashlytics without user feedback.
	 */
	public final void updateProfile() {
		try {
			if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.uidKey, userSession.getUserName());
				params.put(AppConstants.pwdKey, userSession.getUserPass());
				params.put(AppConstants.ipKey, userSession.getDeviceId());
				params.put(AppConstants.regIdKey, userSession.getReg());
				params.put(AppConstants.formatKey, AppConstants.jsonKey);
				LoginService.getInstance(context).requestLogin(responseListener,
						userSession.getUserName(),
						userSession.getUserPass(), true,
						AppConstants.loginUrl, params);
			} else {
				final PopupDialog.Builder alertDialog = new PopupDialog.Builder(context);
				alertDialog.setHeaderColor(Color
						.parseColor(AppConstants.amberColor));
				alertDialog.setTitle(getString(R.string.oops));
				alertDialog.setMessage(getString(R.string.no_network));
				alertDialog.setNegativeText(getResources().getString(
						R.string.cancel));
				alertDialog.setNegativeColor(Color.parseColor(AppConstants.greyColor));
				alertDialog.setPositiveText(getResources().getString(
						R.string.ok));
				alertDialog.setPositiveColor(Color
						.parseColor(AppConstants.amberColor));
				alertDialog.setType(DialogType.POP);
				alertDialog.setCancelable(false);
				alertDialog.setIcon(
						ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
						IconVisibility.Visible);
				alertDialog.setPositiveListener(new DialogListener() {
					@Override
					public void onAction() {
					}
				});
				alertDialog.setNegativeListener(new DialogListener() {

					@Override
					public void onAction() {
					}
				});
				alertDialog.show();
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Posts the API token, the trimmed first name, last name, email and date text, and the encoded
	 * picture to updateProfileUrl, with this activity as listener. The method does no field checks
	 * itself; onClick validates first. The progress dialog shown here stays up until onConfirm
	 * dismisses it on the reply. When offline no request is made and a warning dialog appears
	 * instead.
	 */
	public final void submitProfile(Bitmap eImage) {
		try {
			if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
				progressDialog.setMessage(getResources().getString(
						R.string.please_wait));
				showProgress();
				// An empty string means no new picture; encodeBitmap also returns an empty string
				// when it fails, so both cases send the same value.
				String encodedImage="";
				if (eImage!=null){
					encodedImage = encodeBitmap(eImage);
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.apiTokenKey,
						userSession.getUserApiToken());
				String firstName = firstNameInput.getText().toString().trim();
				params.put(AppConstants.fNameKey, firstName);

				String lastName = lastNameInput.getText().toString().trim();
				params.put(AppConstants.lNameKey, lastName);

				String emailText = emailInput.getText().toString().trim();
				params.put(AppConstants.emailKey, emailText);

				params.put(AppConstants.profileImageKey,encodedImage);

				String dboText = dboInput.getText().toString().trim();
				params.put(AppConstants.dobKey, dboText);

				params.put(AppConstants.formatKey, AppConstants.jsonKey);

				ResultRequest.getInstance(getApplicationContext()).send(
						responseListener, AppConstants.updateProfileUrl,
						params);

			} else {
				final PopupDialog.Builder alertDialog = new PopupDialog.Builder(context);
				alertDialog.setHeaderColor(Color
						.parseColor(AppConstants.amberColor));
				alertDialog.setTitle(getString(R.string.oops));
				alertDialog.setMessage(getString(R.string.no_network));
				alertDialog.setNegativeText(getResources().getString(
						R.string.cancel));
				alertDialog.setNegativeColor(Color.parseColor(AppConstants.greyColor));
				alertDialog.setPositiveText(getResources().getString(
						R.string.ok));
				alertDialog.setPositiveColor(Color
						.parseColor(AppConstants.amberColor));
				alertDialog.setType(DialogType.POP);
				alertDialog.setCancelable(false);
				alertDialog.setIcon(
						ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
						IconVisibility.Visible);
				alertDialog.setPositiveListener(new DialogListener() {
					@Override
					public void onAction() {
					}
				});
				alertDialog.setNegativeListener(new DialogListener() {

					@Override
					public void onAction() {
					}
				});
				alertDialog.show();
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			// Log.e runs only once AppConstants.initDone is set; Crashlytics records the exception
			// either way.
			if (AppConstants.initDone)
				Log.e(TAG, e.toString());
		}
	}

	/**
	 * Blank text gets the err_msg_date message. Otherwise the text must be longer than nine
	 * characters and pass NetworkUtils.DateValidator.isValidDate; anything else, including shorter
	 * text, falls through to the err_msg_datedob message. For example "1990-01-15" has ten
	 * characters and is passed to isValidDate, while "1990-1-5" has eight and is rejected without
	 * that call. Each failure also focuses the field.
	 */
	public final boolean validateDate() {
		String dboDate = dboInput
				.getText().toString().trim();
		if (dboDate.length() < 1) {
			dboErrorView
					.setText(getString(R.string.err_msg_date));
			dboErrorView.setVisibility(View.VISIBLE);
			focusView(dboInput);
			return false;
		} else if (dboInput.getText().toString().trim().length() > 9) {
			if (NetworkUtils.DateValidator.isValidDate(dboInput.getText().toString().trim())) {
				dboErrorView.setVisibility(View.GONE);
				return true;
			}
		}
		dboErrorView.setText(getString(R.string.err_msg_datedob));
		dboErrorView.setVisibility(View.VISIBLE);
		focusView(dboInput);
		return false;
	}

	/**
	 * Blank and malformed addresses share one message; a thrown exception is recorded and treated
	 * as invalid.
	 */
	public final boolean validateEmail() {
		try {

			String email = emailInput.getText().toString().trim();
			if (email.isEmpty()
					|| !isValidEmail(email)) {
				emailErrorView.setText(getString(R.string.err_v_msg_email));
				emailErrorView.setVisibility(View.VISIBLE);
				focusView(emailInput);
				return false;
			} else {
				emailErrorView.setVisibility(View.GONE);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}

	/**
	 * Passes for any text that is non-blank after trimming, so " A " is accepted while
	 * whitespace-only input counts as missing.
	 */
	public final boolean validateFirstName() {
		try {
			if (firstNameInput.getText().toString()
					.trim().length() < 1) {
				firstNameErrorView
						.setText(getString(R.string.err_msg_firsttname));
				firstNameErrorView.setVisibility(View.VISIBLE);
				focusView(firstNameInput);
				return false;

			} else {
				firstNameErrorView.setVisibility(View.GONE);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}
	/**
	 * Same rule as the first name: whitespace-only input fails, any other text passes.
	 */
	public final boolean validateLastName() {
		try {
			if (lastNameInput.getText().toString()
					.trim().length() < 1) {
				lastNameErrorView
						.setText(getString(R.string.err_msg_lastname));
				lastNameErrorView.setVisibility(View.VISIBLE);
				focusView(lastNameInput);
				return false;

			} else {
				lastNameErrorView.setVisibility(View.GONE);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}

	}

	/**
	 * Same non-blank rule; runs only from the submit handler because the outlet watcher case does
	 * nothing.
	 */
	public final boolean validateOutlet() {
		try {
			if (outletNameInput.getText().toString()
					.trim().length() < 1) {
				outletErrorView.setText(getString(R.string.error_outlet));
				outletErrorView.setVisibility(View.VISIBLE);
				focusView(outletNameInput);
				return false;

			} else {
				outletErrorView.setVisibility(View.GONE);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			return false;
		}
	}

	/**
	 * Receives replies from the login and profile requests and branches on the condition string
	 * after first dismissing the progress dialog. UPDATE starts updateProfile and then shows a
	 * green success dialog with the server message; SUCCESS refreshes the inputs from the session
	 * and notifies updateListener with no dialog; FAILED, ERROR and any other value show red or
	 * amber dialogs with the message. Comparisons are case-sensitive, and a null condition throws
	 * and is only recorded.
	 */
	@Override
	public void onConfirm(String condition, String message) {
		try {
			PopupDialog.Builder alertDialog;
			dismissProgress();
			// This branch builds its dialog but does not show it here; it falls out of the if
			// chain to the shared show call at the end.
			if (condition.equals("UPDATE")) {
				updateProfile();
				alertDialog = new PopupDialog.Builder(context);
				alertDialog.setHeaderColor(Color.parseColor(AppConstants.greenColor));
				alertDialog.setTitle(getString(R.string.success));
				alertDialog.setMessage(message);
				alertDialog.setNegativeText(getResources().getString(
						R.string.cancel));
				alertDialog.setNegativeColor(Color.parseColor(AppConstants.greyColor));
				alertDialog.setPositiveText(getResources().getString(
						R.string.ok));
				alertDialog.setPositiveColor(Color
						.parseColor(AppConstants.greenColor));
				alertDialog.setType(DialogType.POP);
				alertDialog.setCancelable(false);
				alertDialog.setIcon(
						ContextCompat.getDrawable(context, R.drawable.ic_success),
						IconVisibility.Visible);
				alertDialog.setPositiveListener(new DialogListener() {
					@Override
					public void onAction() {
					}
				});
				alertDialog.setNegativeListener(new DialogListener() {

					@Override
					public void onAction() {
					}
				});
			} else if (condition.equals("SUCCESS")) {
				// Setting the text fires the watchers, so the validators re-run on the refreshed
				// values.
				outletNameInput.setText(userSession.getOutlet());
				emailInput.setText(userSession.getUserEmail());
				firstNameInput.setText(userSession.getFirstName());
				lastNameInput.setText(userSession.getLastName());
				dboInput.setText(userSession.getDbo());
				if (updateListener!=null){
					// Notifies the listener from AppConstants.tertiaryHelper, when there is one,
					// passing the updated session.
					updateListener.onResult(userSession,null,"1","2");
				}

				// Returning skips the shared show call, since SUCCESS shows no dialog.
				return;
			} else if (condition.equals("FAILED")) {
				alertDialog = new PopupDialog.Builder(context);
				alertDialog.setHeaderColor(Color.parseColor(AppConstants.redColor));
				alertDialog.setTitle(condition);
				alertDialog.setMessage(message);
				alertDialog.setNegativeText(getResources().getString(
						R.string.cancel));
				alertDialog.setNegativeColor(Color.parseColor(AppConstants.greyColor));
				alertDialog.setPositiveText(getResources().getString(
						R.string.ok));
				alertDialog.setPositiveColor(Color.parseColor(AppConstants.redColor));
				alertDialog.setType(DialogType.POP);
				alertDialog.setCancelable(false);
				alertDialog.setIcon(
						ContextCompat.getDrawable(context, R.drawable.ic_failed),
						IconVisibility.Visible);
				alertDialog.setPositiveListener(new DialogListener() {
					@Override
					public void onAction() {
					}
				});
				alertDialog.setNegativeListener(new DialogListener() {

					@Override
					public void onAction() {
					}
				});
				alertDialog.show();
				// Returns after showing so the shared show call below does not open this dialog a
				// second time; the ERROR branch returns for the same reason.
				return;
			} else if (condition.equals("ERROR")) {
				alertDialog = new PopupDialog.Builder(context);
				alertDialog.setHeaderColor(Color
						.parseColor(AppConstants.amberColor));
				alertDialog.setTitle(getString(R.string.oops));
				alertDialog.setMessage(message);
				alertDialog.setNegativeText(getResources().getString(
						R.string.cancel));
				alertDialog.setNegativeColor(Color.parseColor(AppConstants.greyColor));
				alertDialog.setPositiveText(getResources().getString(
						R.string.ok));
				alertDialog.setPositiveColor(Color
						.parseColor(AppConstants.amberColor));
				alertDialog.setType(DialogType.POP);
				alertDialog.setCancelable(false);
				alertDialog.setIcon(
						ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
						IconVisibility.Visible);
				alertDialog.setPositiveListener(new DialogListener() {
					@Override
					public void onAction() {
					}
				});
				alertDialog.setNegativeListener(new DialogListener() {

					@Override
					public void onAction() {
					}
				});
				alertDialog.show();
				return;
			} else {
				// Any condition not matched above gets the same amber layout as ERROR but is shown
				// by the shared call below.
				alertDialog = new PopupDialog.Builder(context);
				alertDialog.setHeaderColor(Color
						.parseColor(AppConstants.amberColor));
				alertDialog.setTitle(getString(R.string.oops));
				alertDialog.setMessage(message);
				alertDialog.setNegativeText(getResources().getString(
						R.string.cancel));
				alertDialog.setNegativeColor(Color.parseColor(AppConstants.greyColor));
				alertDialog.setPositiveText(getResources().getString(
						R.string.ok));
				alertDialog.setPositiveColor(Color
						.parseColor(AppConstants.amberColor));
				alertDialog.setType(DialogType.POP);
				alertDialog.setCancelable(false);
				alertDialog.setIcon(
						ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
						IconVisibility.Visible);
				alertDialog.setPositiveListener(new DialogListener() {
					@Override
					public void onAction() {
					}
				});
				alertDialog.setNegativeListener(new DialogListener() {

					@Override
					public void onAction() {
					}
				});
			}
			// Shows the dialog built by the UPDATE branch or the fallback branch; every other
			// branch has already returned.
			alertDialog.show();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Only request code 101 is handled. On RESULT_OK the cropped image URI is set on the ImageView
	 * and the bitmap is then read back from its drawable into selectedBitmap, so nothing is
	 * uploaded until the submit button is pressed. Result code 204 shows a toast with the
	 * cropper's error appended.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used when starting the image cropper
		if (requestCode == 101) {
			CropImageView.CropResult result = ImagePicker.getResult(data);
			if (resultCode == Activity.RESULT_OK) {
				profileImage.setImageURI(result.getUri());
				// The cast requires setImageURI to have produced a BitmapDrawable; any other
				// drawable type throws here.
				selectedBitmap = ((BitmapDrawable) profileImage.getDrawable())
						.getBitmap();
			} else if (resultCode == 204) {
				Toast.makeText(
						this,
						getResources().getString(R.string.something)
								+ result.getError(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * For the submit button the validators run in the order outlet, first name, last name, email,
	 * date; the || chain stops at the first failure, so only that field shows an error and gets
	 * focus. For the picture, the cropper starts with guidelines on under request code 101, and
	 * only after checkPermissions returns true.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.btn_reg: {
					if (!validateOutlet() || !validateFirstName() ||
							!validateLastName() ||
							!validateEmail() ||
							!validateDate()){
						return;
					}
					submitProfile(selectedBitmap);
					break;
				}
				case R.id.imageView: {
					if (checkPermissions()) {
						ImagePicker.Builder builder = ImagePicker
								.create(null);
						builder.setGuidelines(CropImageView.Guidelines.ON);
						builder.start(this, 101);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Handles request code 1 from checkPermissions. Because the map starts with both permissions
	 * granted, one absent from the results counts as granted; an empty result set, for example,
	 * leads to no snackbar. If storage or camera ended up denied, an indefinite snackbar offers a
	 * Show action that opens this app's settings page. Nothing here reopens the picker; the user
	 * taps the picture again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		if (requestCode == 1) {
			try {
				Map<String, Integer> perms = new HashMap<String, Integer>();
				// Assume granted until the results say otherwise
				perms.put(Manifest.permission.READ_EXTERNAL_STORAGE,
						PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.CAMERA,
						PackageManager.PERMISSION_GRANTED);
				// Fill with results
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// Point to the app settings if storage or camera was denied
				if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						|| perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

					final Snackbar sometingwentwrong = Snackbar.make(
							coordinatorLayout,
							getString(R.string.deny), Snackbar.LENGTH_INDEFINITE);
					sometingwentwrong.setAction("Show",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Uri.fromParts("package", name, null) builds the package URI
									// that the details-settings action needs to open this app's
									// own page.
									startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
													Uri.fromParts("package", getPackageName(), null)));
								}
							});
					sometingwentwrong.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	}


}

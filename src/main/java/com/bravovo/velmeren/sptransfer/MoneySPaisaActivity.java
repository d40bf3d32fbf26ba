/*
 * Shows a screen where the user enters a customer number, checks it locally and sends it as a
 * beneficiary lookup request. The server's reply comes back through onConfirm, which opens the
 * registration screen, opens the beneficiary tabs screen or shows a warning dialog. The balance
 * label is built from the session: the separate DMR balance or the general balance, depending on a
 * session flag. The activity registers itself in AppConstants.spaBalanceListener, so outside
 * balance pushes arrive in onBalanceUpdated. The progress dialog is shown before a request and
 * hidden when onConfirm runs, and SpaHolder.spaDmrConfig must already be set when onCreate runs.
 */
package com.bravovo.velmeren.sptransfer;

import cn.pedant.SweetAlert.SweetAlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.AccountListener;
import app.core.listener.ConfirmListener;
import app.core.model.AccountInfo;
import app.core.session.UserSession;
import app.spa.store.SpaHolder;
import app.remittance.request.BeneficiaryFetcher;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class MoneySPaisaActivity extends AppCompatActivity
		implements
		View.OnClickListener, ConfirmListener, AccountListener {
	public static final String TAG = MoneySPaisaActivity.class.getSimpleName();

	static {
		// Runs once when the class is loaded, before any instance exists, so AppCompat can inflate
		// vector drawables from resources for this screen.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	public Context context;
	public Toolbar toolbar;
	public TextInputLayout customerNumberLayout;
	public EditText customerNumberEdit;
	public TextView balanceText;
	public TextView messageText;
	public TextView marqueeText;
	public UserSession userSession;
	/**
	 * Holds this activity and is passed to BeneficiaryFetcher, so the lookup reply is delivered to
	 * onConfirm.
	 */
	public ConfirmListener resultListener;
	public ProgressDialog progressDialog;
	/**
	 * Holds this activity and is published to AppConstants.spaBalanceListener in onCreate.
	 */
	public AccountListener serviceCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden; focusInput switches it to always visible only after a
		// validation error.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.fragment_onemoney);
		context = this;
		resultListener = this;
		serviceCallback = this;
		AppConstants.spaBalanceListener = serviceCallback;
		userSession = new UserSession(getApplicationContext());
		new UserSession(context);
		progressDialog = new ProgressDialog(context);
		// Not cancelable, so the user cannot dismiss it while a request is pending; only
		// hideProgress closes it.
		progressDialog.setCancelable(false);

		CoordinatorLayout coordinatorLayout = (CoordinatorLayout)
				findViewById(R.id.coordinator);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Dereferences the shared config, so SpaHolder.spaDmrConfig must be set before this
		// activity starts.
		toolbar.setTitle(SpaHolder.spaDmrConfig.getName());

		setSupportActionBar(toolbar);

		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		customerNumberLayout = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
		customerNumberEdit = (EditText) findViewById(R.id.customer_no);
		balanceText = (TextView) findViewById(R.id.dmr);

		marqueeText = (TextView) findViewById(R.id.marqueetext);
		marqueeText.setSingleLine(true);
		marqueeText.setText(Html.fromHtml(userSession.getNoticesHtml()));
		// A single-line TextView scrolls as a marquee only while it is selected.
		marqueeText.setSelected(true);

		// The flag is compared as the text "true". The stored balance is passed through
		// Double.valueOf, so a session value of "150" is shown as "150.0".
		if ((userSession.getSeparateDmrBalance()).equals("true")) {
			balanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix
					+ Double.valueOf(userSession.getDmrUserBalance())
					.toString());
		} else {
			balanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix + Double.valueOf(userSession.getUserBalanceValue()).toString());
		}

		messageText = (TextView) findViewById(R.id.spmsg);
		messageText.setText(SpaHolder.spaDmrConfig.getDisplayMessage());

		findViewById(R.id.validate).setOnClickListener(this);
	}


	/**
	 * Checks the trimmed text. An empty value gets the first error, 1 to 9 characters get the
	 * second, and 10 or more pass and clear the error. For example, "123456789" fails and "
	 * 9876543210 " passes. On failure the field is focused and the keyboard shown; any exception
	 * is logged and counts as invalid.
	 */
	public final boolean validateCustomerNumber() {
		try {
			if (customerNumberEdit.getText().toString().trim().length() < 1) {
				customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
				focusInput(customerNumberEdit);
				return false;
			} else if (customerNumberEdit.getText().toString().trim().length() <= 9) {
				customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
				focusInput(customerNumberEdit);
				return false;
			} else {
				customerNumberLayout.setErrorEnabled(false);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return false;
	}

	public final void focusInput(View v) {
		// Changes the keyboard mode only if the view actually took focus.
		if (v.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * When offline, it only shows a warning and no progress dialog is opened. When online, it
	 * shows progress and sends the token, a session value, the number and the format key to the
	 * beneficiary URL. The progress stays up until onConfirm hides it.
	 */
	public final void submitTransfer(String custno) {
		try {
			if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
				progressDialog.setMessage(AppConstants.pleaseWaitMessage);
				showProgress();
				Map<String, String> request = new HashMap<String, String>();
				request.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
				// Prefixing the current time in milliseconds gives each request its own session
				// value.
				request.put(AppConstants.sessionKey, "d"
						+ System.currentTimeMillis());
				request.put(AppConstants.numberKey, custno);
				request.put(AppConstants.formatKey, AppConstants.jsonKey);
				BeneficiaryFetcher.getInstance(context).sendRequest(resultListener,
						AppConstants.dmrGetBeneficiariesUrl, request);
			} else {
				SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				dialog.setTitleText(getString(R.string.oops));
				dialog.setContentText(getString(R.string.network_conn));
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public void onBalanceUpdated(UserSession user, AccountInfo accInfo, String responseCode, String responseMessage) {
		try {
			// The passed session is used only when both it and accInfo are non-null; otherwise the
			// balance is rebuilt from this activity's own session. accInfo is not otherwise read.
			if ((user != null) && (accInfo != null)) {
				if ((user.getSeparateDmrBalance())
						.equals("true")) {
					balanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix
							+ Double.valueOf(user.getDmrUserBalance())
							.toString());
				} else {

					balanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix
							+ Double.valueOf(user.getUserBalanceValue())
							.toString());

				}
			} else {
				if ((userSession.getSeparateDmrBalance())
						.equals("true")) {
					balanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix
							+ Double.valueOf(userSession.getDmrUserBalance())
							.toString());
				} else {

					balanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix
							+ Double.valueOf(userSession.getUserBalanceValue())
							.toString());

				}
			}
			final ImageLoader imageLoader = ImageLoader.getInstance();
			// Initialises the shared ImageLoader with default settings only if no other code has
			// done so yet.
			if (!imageLoader.isInited()) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}


	public final void hideProgress() {

		// The showing check makes repeated calls harmless, since both the request path and
		// onConfirm can reach here.
		if (progressDialog.isShowing()) {

			progressDialog.dismiss();
		}
	}

	public final void showProgress() {

		if (!progressDialog.isShowing()) {

			progressDialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				// The validate button is the only view registered with this listener.
				case R.id.validate:
					try {
						if (validateCustomerNumber()) {
							// The trimmed number is saved to the session before the request is
							// sent, and the same trimmed value is submitted.
							userSession.setCustomer(customerNumberEdit.getText().toString().trim());
							submitTransfer(customerNumberEdit.getText().toString().trim());
						}
					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(TAG);
						FirebaseCrashlytics.getInstance().recordException(e);
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public void onConfirm(String result, String msg) {
		try {
			hideProgress();
			if (result.equals("DMR")) {
				balanceText.setText(AppConstants.dmrPrefix + AppConstants.rupeePrefix
						+ Double.valueOf(userSession.getDmrUserBalance())
						.toString());

			} else if (result.equals("23")) {
				startActivity(new Intent(context, SPCustomerRegisterActivity.class));
				((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
				// The field is cleared so that returning to this screen starts with an empty
				// number.
				customerNumberEdit.setText("");
			} else if (result.equals("0")) {
				startActivity(new Intent(context, SPAddBeneAndBeneDataTabsActivity.class));
				((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
				customerNumberEdit.setText("");
			} else if (result.equals("ERROR")) {
				SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				dialog.setTitleText(getString(R.string.oops));
				dialog.setContentText(msg);
				dialog.show();
			} else {
				SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				dialog.setTitleText(getString(R.string.oops));
				dialog.setContentText(getString(R.string.server));
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
}

/*
 * Runs a transfer screen for one beneficiary whose bank details arrive in the launching intent.
 * onCreate shows those details and the sender's name and limit, then submits a session request.
 * Each edit of the amount goes through AmountTextWatcher to validateAmount. The transfer button
 * opens a confirmation dialog, and confirming calls performTransfer. The transfer result comes
 * back to onItemAction, which on SUCCESS or PENDING sends a customer query and a login refresh.
 * Those replies, and the session reply, arrive in onConfirm, which updates the labels or forwards
 * the session to helper listeners held in AppConstants.
 */
package com.bravovo.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.api.LoginService;
import app.bank.request.CustomerQueryRequest;
import app.bank.request.SessionRequest;
import app.bank.request.TransferHandler;
import app.core.bank.store.AppStore;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.ItemActionListener;
import app.core.listener.ResultListener;
import app.core.model.PaymentRequest;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click handler and its own listener for every request it sends. Transfer
 * replies arrive through ItemActionListener and all other replies through ConfirmListener.
 */
public class RBLTransferActivity  extends AppCompatActivity implements
		View.OnClickListener, ConfirmListener, ItemActionListener {

	private static final String TAG = RBLTransferActivity.class.getSimpleName();

	private TextView backView;
	private TextView bankNameView;
	private TextView accountNameView;
	private TextView accountNumberView;
	private TextView ifscView;
	private TextView senderNameView;
	private TextView limitView;
	private TextView errorView;
	private EditText amountInput;
	private ImageView avatarView;
	private UserSession session;
	private String bankName, accountName, accountNumber, ifscCode,
			beneficiaryId, beneficiaryCode, compositeId;
	private RadioGroup paymentTypeGroup;
	/**
	 * Sent as the remit mode. It stays "IMPS" unless the radio group selects NEFT.
	 */
	private String transferMode = "IMPS";
	private Context context;
	/**
	 * Both listener fields are set to this activity in onCreate. responseListener receives the
	 * login, query and session replies, and transactionListener receives the transfer reply.
	 */
	private ConfirmListener responseListener;
	private ItemActionListener transactionListener;
	private ProgressDialog progressDialog;
	/**
	 * The three helpers are copied from static AppConstants fields and may be null, so onConfirm
	 * checks each one before using it.
	 */
	private ResultListener serviceListener;
	private ResultListener fallbackListener;
	private ResultListener defaultListener;
	/**
	 * Compared with the session's gender value to choose the woman avatar.
	 */
	private String femaleGender = "FEMALE";
	
	static {		
		// Runs once when the class loads, before any instance is created, so AppCompat can inflate
		// vector drawables from resources.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard open so the amount can be typed at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.activity_rbltransfer);

		context = RBLTransferActivity.this;
		responseListener = this;
		// Cleared here and rebuilt only when the user confirms a transfer.
		compositeId = "";
		transactionListener = this;
		serviceListener = AppConstants.secondaryHelper;
		fallbackListener = AppConstants.tertiaryHelper;
		defaultListener = AppConstants.primaryHelper;
		session = new UserSession(getApplicationContext());
		progressDialog = new ProgressDialog(RBLTransferActivity.this);
		progressDialog.setCancelable(false);

		CoordinatorLayout coordinatorLayout = (CoordinatorLayout)
				findViewById(R.id.coordinator);


		backView = (TextView) findViewById(R.id.back);
		// Back navigation reopens RBLTabsActivity and finishes this screen, the same as
		// onBackPressed.
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, RBLTabsActivity.class));
				((Activity) context).finish();
			}
		});
		senderNameView = (TextView) findViewById(R.id.sendername);
		limitView = (TextView) findViewById(R.id.limit);
		amountInput = (EditText) findViewById(R.id.input_amt);
		errorView = (TextView) findViewById(R.id.errorinputAmt);

		bankNameView = (TextView) findViewById(R.id.bankname);
		accountNameView = (TextView) findViewById(R.id.acname);
		accountNumberView = (TextView) findViewById(R.id.acno);
		ifscView = (TextView) findViewById(R.id.ifsc);



		// Any exception in this block is only printed, and it skips the remaining steps. For
		// example, a non-numeric sender limit makes Double.valueOf throw, so fetchMonthlyLimit is
		// never called.
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// If the intent has no extras, these fields stay null and the transfer button does
				// nothing, because onClick needs both beneficiaryId and beneficiaryCode. A
				// non-String extra throws ClassCastException here.
				beneficiaryId = (String) extras.get(AppConstants.beneCodeParamKey);
				beneficiaryCode = (String) extras.get(AppConstants.orgAckNoKey);
				bankName = (String) extras.get(AppConstants.bankKey);
				accountName = (String) extras.get(AppConstants.accountNameKey);
				accountNumber = (String) extras.get(AppConstants.accountNoKey);
				ifscCode = (String) extras.get(AppConstants.ifscKey);


				bankNameView.setText(bankName);
				accountNameView.setText(accountName);
				accountNumberView.setText(accountNumber);
				ifscView.setText(ifscCode);
			}

			if (session.getGenderValue().equals(femaleGender) && avatarView != null) {
				avatarView.setImageDrawable(ContextCompat.getDrawable(RBLTransferActivity.this, R.drawable.ic_woman));
			}

			senderNameView.setText(session.getSenderName());
			// Double formatting adds a decimal, so a stored limit of "5000" shows as "5000.0".
			limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getSenderLimit()).toString());
			fetchMonthlyLimit();
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		paymentTypeGroup = (RadioGroup) findViewById(R.id.radiogroup);

		paymentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves transferMode unchanged.
				switch (checkedId) {
					case R.id.imps:
						transferMode = "IMPS";
						break;
					case R.id.neft:
						transferMode = "NEFT";
						break;
				}
			}

		});

		// Validation runs on every keystroke as well as when the button is clicked.
		amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
		View transferBtn = findViewById(R.id.btn_transfer);
		transferBtn.setOnClickListener(this);

	}

	/**
	 * Method to validate entered amount
	 */
	private boolean validateAmount() {
		try {
			// The limit, minimum and maximum must all parse as whole numbers. A value such as
			// "5000.50" throws, and the catch below returns false without touching errorView.
			int balance = Integer.parseInt(session.getSenderLimit());
			int min = Integer.parseInt(AppStore.settings.getCode());
			int max = Integer.parseInt(AppStore.settings.getCount());
			String input = amountInput.getText().toString().trim();
			// An empty field is replaced with "0" only so that parseInt does not throw. Emptiness
			// is still checked separately below.
			if (input.length() > 0) {
				input = amountInput.getText().toString().trim();
			} else {
				input = "0";
			}
			int entered = Integer.parseInt(input);

			if (amountInput.getText().toString().trim().length() < 1) {
				errorView.setText(getString(R.string.err_msg_rbl_amt));
				errorView.setVisibility(View.VISIBLE);
				focusView(amountInput);
				return false;
			} else {
				// Checks run in this order: minimum, maximum, then monthly limit. With min 100,
				// max 25000 and limit 5000, entering 50 or 30000 shows the same settings detail
				// text, 6000 shows the limit message, and 3000 hides the error and returns true.
				if (entered < min) {
					errorView.setText(AppStore.settings.getDetail());
					errorView.setVisibility(View.VISIBLE);
					focusView(amountInput);
					return false;

				} else if (entered > max) {
					errorView.setText(AppStore.settings.getDetail());
					errorView.setVisibility(View.VISIBLE);
					focusView(amountInput);
					return false;

				} else if (entered > balance) {
					String err = "Available Monthly Limit \u20b9 " + session.getSenderLimit();
					errorView.setText(err);
					errorView.setVisibility(View.VISIBLE);
					focusView(amountInput);
					return false;

				} else {
					errorView.setVisibility(View.GONE);
					return true;

				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(exp);
			return false;
		}
	}

	/**
	 * Method to set focus
	 */
	private void focusView(View view) {
		// The keyboard mode is reapplied only if the view actually took focus.
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override
	public void onItemAction(String type, String message, PaymentRequest paymentRequestObj) {
		try {
			// Dismisses the progress dialog that performTransfer showed before sending.
			hideProgress();
			if (type.equals("TRANSFER") && paymentRequestObj != null) {
				SweetAlertDialog messageDialog;
				// A null message throws here and is caught below. SUCCESS and PENDING follow the
				// same path: the query and login refresh are sent, zeroCounter is set to 1, a
				// success dialog is shown and the amount is cleared.
				if (paymentRequestObj.getMessage().equals("SUCCESS")) {
					requestStatusCheck();
					fetchCustomerDetails();
					AppConstants.zeroCounter = 1;
					messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
					messageDialog.setTitleText(paymentRequestObj.getMessage());
					messageDialog.setContentText(paymentRequestObj.getBeneficiaryId());
					messageDialog.show();
					amountInput.setText("");

				} else if (paymentRequestObj.getMessage().equals("PENDING")) {
					requestStatusCheck();
					fetchCustomerDetails();
					AppConstants.zeroCounter = 1;
					messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
					messageDialog.setTitleText(paymentRequestObj.getMessage());
					messageDialog.setContentText(paymentRequestObj.getBeneficiaryId());
					messageDialog.show();
					amountInput.setText("");

				} else if (paymentRequestObj.getMessage().equals("FAILED")) {
					// For FAILED or any other message, the amount is left in the field so the user
					// can retry. The dialog text is the reply's beneficiary id.
					messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
					messageDialog.setTitleText(paymentRequestObj.getMessage());
					messageDialog.setContentText(paymentRequestObj.getBeneficiaryId());
					messageDialog.show();

				} else {
					messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
					messageDialog.setTitleText(paymentRequestObj.getMessage());
					messageDialog.setContentText(paymentRequestObj.getBeneficiaryId());
					messageDialog.show();
				}

			} else if (type.equals("ERROR")) {
				// ERROR and every other type show the same warning with the listener's message.
				SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				messageDialog.setTitleText(getString(R.string.oops));
				messageDialog.setContentText(message);
				messageDialog.show();
			} else {
				SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				messageDialog.setTitleText(getString(R.string.oops));
				messageDialog.setContentText(message);
				messageDialog.show();
			}

		} catch (Exception exp) {
			exp.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(exp);
		}
	}

	@Override
	public void onConfirm(String type, String message) {
		try {
			// Replies from the query, login and session requests all end here. None of those
			// requests shows the progress dialog, so this is a no-op unless a transfer is still
			// pending.
			hideProgress();
			// SUCCESS and every type other than QR0 behave the same way. Each non-null helper
			// receives the session and fixed arguments, in the order default, service, fallback.
			// The early return ends the method just as falling through would.
			if (type.equals("SUCCESS")) {
				if (defaultListener != null) {
					defaultListener.onResult(session, null, "1", "2");
				}

				if (serviceListener != null) {
					serviceListener.onResult(session, null, "1", "2");
				}

				if (fallbackListener == null) {
					return;
				} else {
					fallbackListener.onResult(session, null, "1", "2");
				}

			} else if (type.equals("QR0")) {
				// QR0 only refreshes the sender labels from the session and calls no helper.
				senderNameView.setText(session.getSenderName());
				limitView.setText("Available Monthly Limit \u20b9 " + Double.valueOf(session.getSenderLimit()).toString());
			} else {
				if (defaultListener != null) {
					defaultListener.onResult(session, null, "1", "2");
				}

				if (serviceListener != null) {
					serviceListener.onResult(session, null, "1", "2");
				}

				if (fallbackListener == null) {
					return;
				} else {
					fallbackListener.onResult(session, null, "1", "2");
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(exp);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called. Back always reopens the tabs screen and finishes this
		// one.
		startActivity(new Intent(context, RBLTabsActivity.class));
		((Activity) context).finish();
	}

	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.btn_transfer) {
				try {
					// Validation runs first, so an invalid amount shows its error even when the
					// beneficiary ids are missing. If either id is null, nothing further happens.
					if (validateAmount() && beneficiaryId != null && beneficiaryCode != null) {
						SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
						messageDialog.setTitleText(accountNumber);
						String msg = accountName + " ( " + accountNumber + " ) " + AppConstants.lineBreakHtml +" Amount " + AppConstants.rupeePrefix + amountInput.getText().toString().trim();
						messageDialog.setContentText(msg);
						messageDialog.setCancelText(context.getString(R.string.cancel));
						messageDialog.setConfirmText(context.getString(R.string.confirm));
						messageDialog.showCancelButton(true);
						// Cancelling also clears the amount, so the user has to type it again.
						messageDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog dialog) {
								dialog.dismiss();
								amountInput.setText("");
							}
						});
						messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog dialog) {
								dialog.dismiss();
								// Joins the two intent values with an underscore, for example
								// "B12" and "A7" become "B12_A7".
								compositeId = beneficiaryId + "_" + beneficiaryCode;
								// The amount is read again from the field at confirm time rather
								// than taken from when the dialog opened.
								performTransfer(amountInput.getText().toString().trim(), compositeId, transferMode);
								if (amountInput != null) {
									InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									// The keyboard is hidden after the request has been sent.
									inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
								}
							}
						});
						messageDialog.show();
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(exp);
		}
	}

	/**
	 * AmountTextWatcher Listener
	 */
	class AmountTextWatcher implements TextWatcher {
		private View targetView;

		public AmountTextWatcher(View targetView) {
			this.targetView = targetView;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			//do nothing
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The watcher acts only when it is attached to the amount input.
			if (targetView.getId() == R.id.input_amt) {
				try {
					if (!amountInput.getText().toString().trim().isEmpty()) {
						// A lone "0" is cleared. That setText fires this callback again with empty
						// text, which hides the error. A value such as "05" is not cleared and
						// parses as 5.
						if (amountInput.getText().toString().trim().equals("0")) {
							amountInput.setText("");
						} else {
							validateAmount();
						}
					} else {
						errorView.setVisibility(View.GONE);
					}
				} catch (Exception exp) {
					exp.printStackTrace();
					FirebaseCrashlytics.getInstance().log(TAG);
					FirebaseCrashlytics.getInstance().recordException(exp);

				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			//do nothing

		}
	}

	/**
	 * Sends the money transfer request
	 */

	private void performTransfer(String amount, String recipientId, String remitMode) {

		try {
			// When offline, only a warning is shown, with no progress dialog and no request.
			if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {
				progressDialog.setMessage(AppConstants.pleaseWaitMessage);
				showProgress();
				// The amount goes as the trimmed string, extra field 1 holds the joined
				// beneficiary id and extra field 2 holds the mode. The operator value is a fixed
				// constant.
				Map<String, String> rechargeMap = new HashMap<String, String>();
				rechargeMap.put(AppConstants.apiTokenKey, session.getUserApiToken());
				rechargeMap.put(AppConstants.mobileNumberKey, session.getRblCustomer());
				rechargeMap.put(AppConstants.operatorKey, "89");
				rechargeMap.put(AppConstants.amountKey, amount);
				rechargeMap.put(AppConstants.extraField1Key, recipientId);
				rechargeMap.put(AppConstants.extraField2Key, remitMode);
				rechargeMap.put(AppConstants.formatKey, AppConstants.jsonKey);
				// The reply is delivered to onItemAction, which is where the progress dialog is
				// hidden.
				TransferHandler.getInstance(context).sendRequest(transactionListener, AppConstants.rechargeUrl, rechargeMap);
			} else {
				SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				messageDialog.setTitleText(getString(R.string.oops));
				messageDialog.setContentText(getString(R.string.network_conn));
				messageDialog.show();
			}

		} catch (Exception exp) {
			exp.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(exp);

		}

	}

	/**
	 * Method to display progress dialog
	 */

	private void showProgress() {
		// The isShowing checks keep repeated calls from showing or dismissing the same dialog
		// twice.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Method to hide progress dialog
	 */

	private void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}


	/**
	 * Refreshes the user's login details
	 */

	private void fetchCustomerDetails() {
		// Sends the stored user name, password, device id and registration id to the login URL.
		// The name and password are also passed as separate arguments, and the reply goes to
		// onConfirm.
		try {
			if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {
				Map<String, String> loginMap = new HashMap<String, String>();
				loginMap.put(AppConstants.uidKey, session.getUserName());
				loginMap.put(AppConstants.pwdKey, session.getUserPass());
				loginMap.put(AppConstants.ipKey, session.getDeviceId());
				loginMap.put(AppConstants.regIdKey, session.getReg());
				loginMap.put(AppConstants.formatKey, AppConstants.jsonKey);
				LoginService.getInstance(context).requestLogin(responseListener, session.getUserName(), session.getUserPass(), true,
						AppConstants.loginUrl, loginMap);
			} else {
				SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				messageDialog.setTitleText(getString(R.string.oops));
				messageDialog.setContentText(getString(R.string.network_conn));
				messageDialog.show();
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(exp);

		}

	}

	/**
	 * Method for new customer query
	 */

	private void requestStatusCheck() {

		try {
			// Queries the customer by stored session id and customer mobile, and the reply goes to
			// onConfirm. It is sent only after a SUCCESS or PENDING transfer.
			if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {
				Map<String, String> queryMap = new HashMap<String, String>();
				queryMap.put(AppConstants.apiTokenKey, session.getUserApiToken());
				queryMap.put("SessionID", session.getRblSession());
				queryMap.put("Mobile", session.getRblCustomer());
				queryMap.put(AppConstants.formatKey, AppConstants.jsonKey);
				CustomerQueryRequest.getInstance(context).sendRequest(responseListener, AppConstants.rblQueryRegistrationUrl, queryMap);

			} else {
				SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				messageDialog.setTitleText(getString(R.string.oops));
				messageDialog.setContentText(getString(R.string.network_conn));
				messageDialog.show();
			}

		} catch (Exception exp) {
			exp.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(exp);
		}

	}

	/**
	 * Sends the RBL session keep-alive request
	 */

	private void fetchMonthlyLimit() {
		try {
			// Despite the method name, this submits the stored session id to the keep-alive URL.
			// The reply goes to onConfirm, and no progress dialog is shown.
			if (NetworkUtils.ConnectivityChecker.isNetworkAvailable(context)) {
				Map<String, String> sessionMap = new HashMap<String, String>();
				sessionMap.put(AppConstants.apiTokenKey, session.getUserApiToken());
				sessionMap.put("SessionID", session.getRblSession());
				sessionMap.put(AppConstants.formatKey, AppConstants.jsonKey);
				SessionRequest.getInstance(context).submitSession(responseListener, AppConstants.rblKeepAliveUrl, sessionMap);

			} else {
				SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				messageDialog.setTitleText(getString(R.string.oops));
				messageDialog.setContentText(getString(R.string.network_conn));
				messageDialog.show();
			}
		} catch (Exception exp) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(exp);
			exp.printStackTrace();
		}

	}
}

package com.bravovo.velmeren.sptransfer;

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

import b.a.k.AppCompatActivity;
import b.a.k.AppCompatDelegate;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;

import app.core.config.AppConstants;
import app.core.config.NetworkUtils;
import app.core.config.SessionInitializer;
import app.core.listener.AccountListener;
import app.core.listener.ResponseListener;
import app.core.model.AccountInfo;
import app.core.session.SessionManager;
import app.core.transfer.data.ServiceData;
import app.core.transfer.request.CustomerRequest;
import d.d.a.Crashlytics;
import d.i.a.b.ImageLoader;
import d.i.a.b.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class MoneySPaisaActivity extends AppCompatActivity
		implements
		View.OnClickListener, ResponseListener, AccountListener {
	public static final String TAG = MoneySPaisaActivity.class.getSimpleName();

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	public Context context;
	public Toolbar toolbar;
	public TextInputLayout customerNumberLayout;
	public EditText customerNumberEdit;
	public TextView balanceText;
	public TextView messageText;
	public TextView marqueeText;
	public SessionManager userSession;
	public ResponseListener resultListener;
	public ProgressDialog progressDialog;
	public AccountListener serviceCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.fragment_onemoney);
		context = this;
		resultListener = this;
		serviceCallback = this;
		AppConstants.ACCOUNT_LISTENER = serviceCallback;
		userSession = new SessionManager(getApplicationContext());
		new SessionInitializer(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);

		CoordinatorLayout coordinatorLayout = (CoordinatorLayout)
				findViewById(R.id.coordinator);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(ServiceData.selected.getTitle());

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
		marqueeText.setText(Html.fromHtml(userSession.getNewsHtml()));
		marqueeText.setSelected(true);

		if ((userSession.getDmrBalanceFlag()).equals("true")) {
			balanceText.setText(AppConstants.BALANCE_PREFIX
					+ Double.valueOf(userSession.getDmrBalance())
					.toString());
		} else {
			balanceText.setText(AppConstants.BALANCE_PREFIX + Double.valueOf(userSession.getMainBalance()).toString());
		}

		messageText = (TextView) findViewById(R.id.spmsg);
		messageText.setText(ServiceData.selected.getMessage());

		findViewById(R.id.validate).setOnClickListener(this);
	}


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
			Crashlytics.log(TAG);
			Crashlytics.logException(e);
		}
		return false;
	}

	public final void focusInput(View v) {
		if (v.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	public final void submitTransfer(String custno) {
		try {
			if (NetworkUtils.Connectivity.isConnected(context)) {
				progressDialog.setMessage(AppConstants.PROGRESS_MESSAGE);
				showProgress();
				Map<String, String> request = new HashMap<String, String>();
				request.put(userSession.getAuthParamName(), userSession.getAuthParamValue());
				request.put(userSession.getRequestIdParamName(), "d"
						+ System.currentTimeMillis());

				request.put(userSession.getCustomerNumberParamName(), custno);
				request.put(userSession.getClientParamName(), userSession.getClientParamValue());

				CustomerRequest.getInstance(context).sendRequest(resultListener,
						userSession.getBaseUrl()
								+ userSession.getServicePath()
								+ userSession.getCustomerLookupPath(), request);
			} else {
				m.c_2 dialog = new m.c_2(context, 3);
				dialog.d(getString(R.string.oops));
				dialog.c(getString(R.string.network_conn));
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.log(TAG);
			Crashlytics.logException(e);
		}
	}

	@Override
	public void refreshBalance(SessionManager user, AccountInfo accInfo, String responseCode, String responseMessage) {
		try {
			if ((user != null) && (accInfo != null)) {
				if ((user.getDmrBalanceFlag())
						.equals("true")) {
					balanceText.setText(AppConstants.BALANCE_PREFIX
							+ Double.valueOf(user.getDmrBalance())
							.toString());
				} else {

					balanceText.setText(AppConstants.BALANCE_PREFIX
							+ Double.valueOf(user.getMainBalance())
							.toString());

				}
			} else {
				if ((userSession.getDmrBalanceFlag())
						.equals("true")) {
					balanceText.setText(AppConstants.BALANCE_PREFIX
							+ Double.valueOf(userSession.getDmrBalance())
							.toString());
				} else {

					balanceText.setText(AppConstants.BALANCE_PREFIX
							+ Double.valueOf(userSession.getMainBalance())
							.toString());

				}
			}
			final ImageLoader imageLoader = ImageLoader.getInstance();
			if (!imageLoader.isInited()) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.log(TAG);
			Crashlytics.logException(e);
		}
	}


	public final void hideProgress() {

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
				case R.id.validate:
					try {
						if (validateCustomerNumber()) {
							userSession.setCustomerNumber(customerNumberEdit.getText().toString().trim());
							submitTransfer(customerNumberEdit.getText().toString().trim());
						}
					} catch (Exception e) {
						e.printStackTrace();
						Crashlytics.log(TAG);
						Crashlytics.logException(e);
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.log(TAG);
			Crashlytics.logException(e);
		}
	}

	@Override
	public void onResponse(String result, String msg) {
		try {
			hideProgress();
			if (result.equals("DMR")) {
				balanceText.setText(AppConstants.BALANCE_PREFIX
						+ Double.valueOf(userSession.getDmrBalance())
						.toString());

			} else if (result.equals("23")) {
				startActivity(new Intent(context, SPCustomerRegisterActivity.class));
				((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
				customerNumberEdit.setText("");
			} else if (result.equals("0")) {
				startActivity(new Intent(context, SPAddBeneAndBeneDataTabsActivity.class));
				((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
				customerNumberEdit.setText("");
			} else if (result.equals("ERROR")) {
				m.c_2 dialog = new m.c_2(context, 3);
				dialog.d(getString(R.string.oops));
				dialog.c(msg);
				dialog.show();
			} else {
				m.c_2 dialog = new m.c_2(context, 3);
				dialog.d(getString(R.string.oops));
				dialog.c(getString(R.string.server));
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.log(TAG);
			Crashlytics.logException(e);
		}
	}
}

/*
 * Activity that loads statement entries for a date range and shows them in a list that can be
 * searched. onCreate sets both date fields to today, wires the click handlers and sends the first
 * request through AccountStatementHandler, passing itself as the ConfirmListener. Results come
 * back through onConfirm, which rebuilds the list from DataStore.statementList on "PAYMENT" or
 * shows a warning dialog otherwise. Date pickers and text watchers keep both date fields checked,
 * and swipe-refresh and the search icon request again only when both dates pass validation.
 */
package com.bravovo.activity;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;


import app.api.AccountStatementHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.adapter.AccountAdapter;
import app.core.listener.ConfirmListener;
import app.core.listener.RecyclerTouchHandler;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DMRAccountFillsActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

	/**
	 * Used as the Crashlytics log message in every catch block below.
	 */
	public static final String TAG = DMRAccountFillsActivity.class.getSimpleName();

	/**
	 * Both context and callback are set to this activity in onCreate; callback is the listener
	 * handed to the request handler, so replies arrive in onConfirm.
	 */
	public Context        context;
	public ConfirmListener callback;

	public UserSession         sessionManager;
	public Calendar            calendar;
	public Toolbar             toolbar;
	public SwipeRefreshLayout  swipeRefresh;
	public ProgressDialog      progressDialog;
	public DatePickerDialog    fromDatePicker, toDatePicker;
	public EditText            fromDateField, toDateField, searchField;
	public AccountAdapter adapter;
	public LinearLayout        searchBar;

	/**
	 * Months here are zero-based, as DatePickerDialog expects. onCreate overwrites all six with
	 * today's values, so these initial values apply only until onCreate runs.
	 */
	public int fromYear  = 2018, fromMonth = 1, fromDay = 1, toYear = 2018, toMonth = 1, toDay = 1;

	static {
		// Runs once when the class loads, so AppCompat can load vector drawables from resources
		// before any layout of this activity is inflated.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Puts the token, both date texts as typed, offset (under offsetKey), currentPage (under
	 * rowsKey) and the JSON format flag into the request map. The spinner is turned on here and
	 * turned off again in onConfirm when the handler reports back.
	 */
	public final void fetchAccountFills(String offset, String currentPage, String from, String to) {
		try {
			// When offline, no request is sent; the spinner is stopped at once and a network
			// warning is shown.
			if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
				swipeRefresh.setRefreshing(true);
				Map<String, String> params = new HashMap<>();
				// The token is read from the session on every call, not cached.
				params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
				params.put(AppConstants.dateFromKey, from);
				params.put(AppConstants.dateToKey, to);
				params.put(AppConstants.offsetKey, offset);
				params.put(AppConstants.rowsKey, currentPage);
				params.put(AppConstants.formatKey, AppConstants.jsonKey);
				AccountStatementHandler.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.myStatementDmrUrl, params);
			} else {
				swipeRefresh.setRefreshing(false);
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
	 * The soft input mode is changed only when the view actually took focus; the validators use
	 * this to put the cursor on the rejected date field.
	 */
	public final void requestFocusAndShow(View view) {
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * Called from onConfirm on a "PAYMENT" reply. Each call builds a new adapter from the shared
	 * DataStore.statementList and the current texts of both date fields.
	 */
	public void setupList() {
		try {
			AppConstants.enabledToggle = true;
			RecyclerView recyclerView = findViewById(R.id.activity_listview);

			// The trimmed date texts are read at the moment the list is built, not when the
			// request was sent.
			adapter = new AccountAdapter(this, DataStore.statementList, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
			recyclerView.setHasFixedSize(true);
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapter);
			recyclerView.addOnItemTouchListener(new RecyclerTouchHandler(context, recyclerView, new RecyclerTouchHandler.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
				}

				@Override
				public void onItemLongClick(View view, int position) {
				}
			}));

			searchField = (EditText) findViewById(R.id.search_field);
			searchField.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Filters after every edit, using lowercase in the default locale, so typing
					// "ABC" filters by "abc". Clearing the field from search_x also lands here,
					// with "".
					adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
				}
			});
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Opens at the stored from-date. On a pick it builds a month/day/year string with the month
	 * shifted to one-based. For example, monthOfYear 0 and day 5 give "1/5/" followed by the year.
	 * It then parses that into a Date and formats it with dateFormatDmy.
	 */
	public final void showFromDatePicker() {
		try {
			fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based
					Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
					// Setting the text fires DateTextWatcher, so the new from-date is validated
					// right away.
					fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
					fromDateField.setSelection(fromDateField.getText().length());
					fromYear  = year;
					// Stores the zero-based month back, so the next time the picker opens it shows
					// the same date.
					fromMonth = monthOfYear;
					fromDay   = dayOfMonth;
				}
			}, fromYear, fromMonth, fromDay);
			fromDatePicker.show();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as showFromDatePicker, but for the to-date field and its stored year, month and
	 * day.
	 */
	public final void showToDatePicker() {
		try {
			toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based
					Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
					// This setText also triggers validateToDate through the field's watcher.
					toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(date));
					toDateField.setSelection(toDateField.getText().length());
					toYear  = year;
					toMonth = monthOfYear;
					toDay   = dayOfMonth;
				}
			}, toYear, toMonth, toDay);
			toDatePicker.show();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Fails when the trimmed text is empty or isValidDate rejects it. On failure the text turns
	 * red and the field takes focus; on success it turns black again. Callers join the two
	 * validators with &&, so the to-date is not checked when the from-date fails.
	 */
	public final boolean validateFromDate() {
		if (fromDateField.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValidDate(fromDateField.getText().toString().trim())) {
			fromDateField.setTextColor(Color.RED);
			requestFocusAndShow(fromDateField);
			return false;
		}
		fromDateField.setTextColor(Color.BLACK);
		return true;
	}

	public final boolean validateToDate() {
		if (toDateField.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValidDate(toDateField.getText().toString().trim())) {
			toDateField.setTextColor(Color.RED);
			requestFocusAndShow(toDateField);
			return false;
		}
		toDateField.setTextColor(Color.BLACK);
		return true;
	}

	/**
	 * The spinner is stopped first on every path. "PAYMENT" rebuilds the list, "ELSE" and "ERROR"
	 * show the response text, and any other type shows the generic server message. A null type
	 * throws on equals and ends in the catch block.
	 */
	@Override
	public void onConfirm(String type, String response) {
		try {
			swipeRefresh.setRefreshing(false);
			if (type.equals("PAYMENT")) {
				setupList();
			} else if (type.equals("ELSE")) {
				SweetAlertDialog messageDialog = new SweetAlertDialog(DMRAccountFillsActivity.this, SweetAlertDialog.WARNING_TYPE);
				messageDialog.setTitleText(DMRAccountFillsActivity.this.getString(R.string.oops));
				messageDialog.setContentText(response);
				messageDialog.show();
			} else if(type.equals("ERROR")) {
				SweetAlertDialog messageDialog = new SweetAlertDialog(DMRAccountFillsActivity.this, SweetAlertDialog.WARNING_TYPE);
				messageDialog.setTitleText(DMRAccountFillsActivity.this.getString(R.string.oops));
				messageDialog.setContentText(response);
				messageDialog.show();
			} else {
				SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				messageDialog.setTitleText(getString(R.string.oops));
				messageDialog.setContentText(getString(R.string.server));
				messageDialog.show();
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the activity directly.
		finish();
	}

	/**
	 * Dispatches by view id; ids not listed fall to default and do nothing.
	 */
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.search_btn:
					searchBar.setVisibility(View.VISIBLE);
					break;
				// Hides the search bar and keyboard, then empties the field, which runs the filter
				// again with an empty string.
				case R.id.search_x:
					searchBar.setVisibility(View.GONE);
					try {
						InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
						// Failures while hiding the keyboard are ignored, so the mode change and
						// the clearing below still run.
						imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					} catch (Exception e) {
					}
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					searchField.setText("");
					break;
				case R.id.icon_search:
					try {
						// Fetches from offset zeroString with defaultPageSize only when both dates
						// are valid; the keyboard is hidden either way.
						if (validateFromDate() && validateToDate()) {
							fetchAccountFills(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
						}
						InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					} catch (Exception e) {
					}
					try {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					} catch (Exception e) {
						FirebaseCrashlytics.getInstance().log(TAG);
						FirebaseCrashlytics.getInstance().recordException(e);
						e.printStackTrace();
					}
					break;
				case R.id.date_icon1:
					showFromDatePicker();
					break;
				case R.id.date_icon2:
					showToDatePicker();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here: the layout must be set before any findViewById, and context, callback
	 * and sessionManager must exist before the first fetchAccountFills reads them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_dmraccountfills);
		context = this;
		callback = this;
		sessionManager = new UserSession(getApplicationContext());
		CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
		swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(AppConstants.dmrAccountFillsTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		findViewById(R.id.search_btn).setOnClickListener(DMRAccountFillsActivity.this);
		findViewById(R.id.search_x).setOnClickListener(DMRAccountFillsActivity.this);
		searchBar = (LinearLayout) findViewById(R.id.search_bar);
		searchField = (EditText) findViewById(R.id.search_field);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		fromDateField = (EditText) findViewById(R.id.inputDate1);
		toDateField = (EditText) findViewById(R.id.inputDate2);

		// Today's day, month and year seed both pickers; Calendar.MONTH is zero-based, matching
		// the picker fields.
		calendar = Calendar.getInstance();
		fromDay = calendar.get(Calendar.DAY_OF_MONTH);
		fromMonth = calendar.get(Calendar.MONTH);
		fromYear = calendar.get(Calendar.YEAR);

		toDay = calendar.get(Calendar.DAY_OF_MONTH);
		toMonth = calendar.get(Calendar.MONTH);
		toYear = calendar.get(Calendar.YEAR);

		// Both fields start at today's date in dateFormatDmy.
		fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
		toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));

		// Puts the cursor at the end of each prefilled date.
		fromDateField.setSelection(fromDateField.getText().length());
		toDateField.setSelection(toDateField.getText().length());

		// The watchers are attached after the initial text is set, so prefilling does not trigger
		// validation.
		fromDateField.addTextChangedListener(new DateTextWatcher(fromDateField));
		toDateField.addTextChangedListener(new DateTextWatcher(toDateField));

		findViewById(R.id.date_icon1).setOnClickListener(this);
		findViewById(R.id.date_icon2).setOnClickListener(this);
		findViewById(R.id.icon_search).setOnClickListener(this);
		// The first load is sent for today's range without running the validators.
		fetchAccountFills(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
		try {
			// On refresh, invalid dates stop the spinner straight away, because no request is sent
			// and onConfirm will not be called.
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (validateFromDate() && validateToDate()) {
						fetchAccountFills(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
					} else {
						swipeRefresh.setRefreshing(false);
					}
				}
			});
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Shared watcher for both date fields; it picks the validator from the id of the view it was
	 * built with, and any other id is ignored.
	 */
	public class DateTextWatcher implements TextWatcher {

		public View view;

		public DateTextWatcher(View view) {
			this.view = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable editable) {
			try {
				switch (view.getId()) {
					case R.id.inputDate1:
						validateFromDate();
						break;
					case R.id.inputDate2:
						validateToDate();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().log(TAG);
				FirebaseCrashlytics.getInstance().recordException(e);
				e.printStackTrace();
			}
		}
	}
}

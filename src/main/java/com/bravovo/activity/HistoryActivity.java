/*
 * Shows a filterable history list of transactions for the signed-in user, queried by a date range,
 * a number and a status. onCreate finds the views, fills both date fields with today's date and
 * sends a first request through loadHistory. That request goes to HistoryRequest with this
 * activity as its ConfirmListener, and onConfirm builds the list through setupList when the reply
 * type is "HISTORY". The date fields are checked on every edit and again before a search or swipe
 * refresh. The pickers write formatted dates back into those fields and remember the chosen day,
 * month and year, and the static helpers reach this activity's fields from outside an instance
 * method.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravovo.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.history.ui.HistoryAdapter;
import app.api.HistoryRequest;
import app.config.AppConstants;
import app.config.NetworkUtils.ConnectivityChecker;
import app.config.NetworkUtils.DateValidator;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.DataLoadListener;
import app.core.model.ComplainRecord;
import app.core.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener, DataLoadListener {

	/**
	 * Sent as the Crashlytics log line before each recorded exception in this activity.
	 */
	public static final String TAG = HistoryActivity.class.getSimpleName();
	public SwipeRefreshLayout swipeRefresh;
	public Context context;
	public EditText startDateInput, endDateInput, searchField, numberInput;
	public Spinner statusSpinner;
	public LinearLayout searchBar;
	public Toolbar toolbar;
	/**
	 * Supplies the API token placed in every history request.
	 */
	public UserSession api;
	public Calendar calendar;
	/**
	 * Alpha-in animation wrapper around historyAdapter, replaced on each setupList call.
	 */
	public com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter wrappedAdapter;

	/**
	 * Each picker is recreated every time it is shown, so these hold only the latest dialog.
	 */
	public DatePickerDialog startDatePicker, endDatePicker;

	public HistoryAdapter historyAdapter;
	public ProgressDialog progressDialog;

	/**
	 * Seed values for the pickers, overwritten in onCreate with the current date; months are
	 * 0-based as Calendar.MONTH and DatePickerDialog use them, so March is stored as 2.
	 */
	public int startDay = 1;
	public int startMonth = 1;
	public int startYear = 2020;
	public int endDay = 1;
	public int endMonth = 1;
	public int endYear = 2020;
	/**
	 * Both are set to this activity in onCreate. listener receives request results, and callback
	 * is handed to HistoryAdapter as its DataLoadListener.
	 */
	public ConfirmListener listener;
	public DataLoadListener callback;
	/**
	 * Text of the selected spinner item; loadHistory sends "ALL" as an empty status.
	 */
	public String status = "ALL";

	/**
	 * Forces the soft keyboard visible only when the view actually takes focus.
	 */
	public final void focusField (View v)
	{
		if(v.requestFocus())
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * Routes each edit to the validator matching the watched field's id; any other id is ignored.
	 * Because it runs on every keystroke, a half-typed date turns red at once and pulls focus back
	 * to that field.
	 */
	public class DateFieldWatcher implements TextWatcher
	{

		public View view;

		public DateFieldWatcher(View view) {
			this.view = view;
		}

		public void afterTextChanged(Editable s)
		{
			try
			{
				switch (view.getId())
				{
					case R.id.inputDate1: validateStartDate(); break;
					case R.id.inputDate2: validateEndDate(); break;

					default: break;
				}
			}
			catch (Exception e)
			{
				FirebaseCrashlytics.getInstance().log(TAG);
				FirebaseCrashlytics.getInstance().recordException(e);
				e.printStackTrace();
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}
	}

	/**
	 * Text that is empty after trimming, or that DateValidator rejects, turns red, takes focus and
	 * yields false. Otherwise the text is reset to black, which clears the red left by an earlier
	 * bad entry.
	 */
	public final boolean validateStartDate()
	{
		if(startDateInput.getText().toString().trim().length() < 1 || !DateValidator.isValidDate(startDateInput.getText().toString().trim()))
		{
			startDateInput.setTextColor(Color.RED);
			focusField(startDateInput);
			return false;
		}
		else
		{
			startDateInput.setTextColor(Color.BLACK);
			return true;
		}
	}

	/**
	 * Same rule as validateStartDate, applied to the end date field.
	 */
	public final boolean validateEndDate()
	{
		if(endDateInput.getText().toString().trim().length() < 1 || !DateValidator.isValidDate(endDateInput.getText().toString().trim()))
		{
			endDateInput.setTextColor(Color.RED);
			focusField(endDateInput);
			return false;
		}
		else
		{
			endDateInput.setTextColor(Color.BLACK);
			return true;
		}
	}

	/**
	 * Builds a fresh adapter from DataStore.transferList and the current filter inputs, then wires
	 * search and animation. onConfirm calls this after each "HISTORY" reply.
	 */
	public void setupList()
	{
		try
		{
			AppConstants.enabledToggle = true;

			final StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.activity_stickylistheaders_listview);

			AppConstants.enabledToggle = true;

			// The adapter gets a snapshot of the date, number and status values as they are at
			// this moment.
			historyAdapter = new HistoryAdapter(this, DataStore.transferList, callback, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), numberInput.getText().toString().trim(), status);
			stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
				}

			});


			searchField.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {
					// Search text is lowercased with the device's default locale before it is
					// passed to filterItems.
					String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
					historyAdapter.filterItems(text);

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
											  int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

				}
			});

			// Wrap the adapter for sticky headers with an appearance animation
			wrappedAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(historyAdapter);
			// The decorator lets the sticky-header list drive the appearance animation. The
			// wrapper gives the animator the list to track, and both animators wait 500 ms before
			// starting.
			com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator nCardAdapter = new com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator(wrappedAdapter);
			nCardAdapter.setListViewWrapper(new com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper(stickyList));
			wrappedAdapter.getViewAnimator().setInitialDelayMillis(500);
			nCardAdapter.getViewAnimator().setInitialDelayMillis(500);
			// The list shows the decorator chain, which wraps historyAdapter rather than holding
			// it directly.
			stickyList.setAdapter(nCardAdapter);
		}
		catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden even though date fields are on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_history);

		this.context = this;

		listener = this;
		callback = this;

		api = new UserSession(getApplicationContext());

		CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
		swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(AppConstants.walletPassbookTitle);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.search_x).setOnClickListener(this);
		searchBar = (LinearLayout) findViewById(R.id.search_bar);
		searchField = (EditText) findViewById(R.id.search_field);

		// Not cancelable, so it stays up until hideProgress runs in onConfirm.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);

		startDateInput = (EditText) findViewById(R.id.inputDate1);
		endDateInput = (EditText) findViewById(R.id.inputDate2);
		numberInput = (EditText) findViewById(R.id.inputnumber);

		statusSpinner = (Spinner) findViewById(R.id.status);
		statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				try
				{
					status = statusSpinner.getSelectedItem().toString();
				}
				catch (Exception e)
				{
					FirebaseCrashlytics.getInstance().log(TAG);
					FirebaseCrashlytics.getInstance().recordException(e);
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Both pickers open on today's date until the user picks another.
		calendar = Calendar.getInstance();
		startDay = calendar.get(Calendar.DAY_OF_MONTH);
		startMonth = calendar.get(Calendar.MONTH);
		startYear = calendar.get(Calendar.YEAR);

		endDay = calendar.get(Calendar.DAY_OF_MONTH);
		endMonth = calendar.get(Calendar.MONTH);
		endYear = calendar.get(Calendar.YEAR);

		// Both fields are filled before the watchers are attached below, so these setText calls do
		// not trigger validation.
		startDateInput.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
		endDateInput.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));

		startDateInput.addTextChangedListener(new DateFieldWatcher(startDateInput));
		endDateInput.addTextChangedListener(new DateFieldWatcher(endDateInput));

		findViewById(R.id.date_icon1).setOnClickListener(this);
		findViewById(R.id.date_icon2).setOnClickListener(this);
		findViewById(R.id.icon_search).setOnClickListener(this);

		AppConstants.enabledToggle = true;
		// The first load ignores the number field and the spinner and sends empty filters for
		// both.
		loadHistory(AppConstants.zeroString, AppConstants.defaultPageSize, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), "", "", AppConstants.enabledToggle);

		try
		{
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override public void onRefresh() {

					// Both dates must pass before a request is sent. The && stops early, so an
					// invalid start date leaves the end date unchecked. With no request pending,
					// the spinner is stopped here, because only onConfirm or the offline branch
					// would stop it otherwise.
					if(isStartDateValid(HistoryActivity.this) && isEndDateValid(HistoryActivity.this))
					fetchHistory(HistoryActivity.this, AppConstants.zeroString, AppConstants.defaultPageSize, getStartDateInput(HistoryActivity.this).getText().toString().trim(), getEndDateInput(HistoryActivity.this).getText().toString().trim(), "", "", AppConstants.enabledToggle);
					else
					getSwipeRefresh(HistoryActivity.this).setRefreshing(false);
				}
			});
		}
		catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Static entry point used by the refresh listener to call loadHistory.
	 */
	public static void fetchHistory(HistoryActivity historyActivity, String offset, String rows, String dateFrom, String dateTo, String mobileNumber, String status, boolean showLoader)
	{
		historyActivity.loadHistory(offset, rows, dateFrom, dateTo, mobileNumber, status, showLoader);
	}

	public static SwipeRefreshLayout getSwipeRefresh(HistoryActivity historyActivity) {
		return historyActivity.swipeRefresh;
	}

	/**
	 * When offline, stops the refresh spinner and shows a warning without sending anything. When
	 * online, builds the parameter map and sends it, and the reply comes back through onConfirm.
	 * showLoader decides whether the progress dialog appears.
	 */
	public final void loadHistory(String offset, String rows, String dateFrom, String dateTo, String mobileNumber, String status, boolean showLoader)
	{
		try
		{
			if (ConnectivityChecker.isConnected(getApplicationContext()))
			{
				if(showLoader)
				{
					progressDialog.setMessage(AppConstants.pleaseWaitMessage);
					showProgress();
				}

				String url = AppConstants.transactionsUrl;

				// "ALL" means no status filter
				if(status.equals("ALL"))
					status = "";

				// Only the local status parameter is changed by the mapping above; the status
				// field keeps "ALL".
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.apiTokenKey, api.getUserApiToken());
				params.put(AppConstants.offsetKey, offset);
				params.put(AppConstants.rowsKey, rows);
				params.put(AppConstants.dateFromKey, dateFrom);
				params.put(AppConstants.dateToKey, dateTo);
				params.put(AppConstants.mobileNumberKey, mobileNumber);
				params.put(AppConstants.statusKey, status);
				params.put(AppConstants.formatKey, AppConstants.jsonKey);

				// The result returns to listener.onConfirm, which hides the dialog and refresh
				// spinner.
				HistoryRequest.getInstance(HistoryActivity.this).send(listener, url, params);
			}
			else
			{
				swipeRefresh.setRefreshing(false);
				SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
				errorDialog.setTitleText(getString(R.string.oops));
				errorDialog.setContentText(getString(R.string.network_conn));
				errorDialog.show();
			}
		}
		catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * The guard stops a second show while a request is still pending.
	 */
	public final void showProgress()
	{
		if(!progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * The guard makes this safe to call on every reply, including replies that arrive when no
	 * dialog was shown.
	 */
	public final void hideProgress()
	{
		if(progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * The progress dialog and refresh spinner are cleared first for every reply type. "HISTORY"
	 * rebuilds the list and "ELSE" does nothing more. "ERROR" shows the message from the reply,
	 * and any other type shows the generic server string. A null type throws and is logged by the
	 * catch.
	 */
	@Override
	public void onConfirm(String type, String message)
	{
		try
		{
			hideProgress();
			swipeRefresh.setRefreshing(false);

			if (type.equals("HISTORY"))
			{
				setupList();
			}
			else if(type.equals("ELSE"))
			{

			}
			else if(type.equals("ERROR"))
			{
				SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
				errorDialog.setTitleText(getString(R.string.oops));
				errorDialog.setContentText(message);
				errorDialog.show();
			}
			else
			{
				SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
				errorDialog.setTitleText(getString(R.string.oops));
				errorDialog.setContentText(getString(R.string.server));
				errorDialog.show();
			}
		}
		catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v)
	{

		try
		{
			// icon_search runs a filtered query; the other cases open pickers or show and hide the
			// search bar.
			switch (v.getId())
			{
				case R.id.icon_search:

					try
					{
						// Sends the number field and the spinner status, unlike the first load and
						// refresh. The keyboard is hidden whether or not the dates pass.
						if (validateStartDate() && validateEndDate())
						{
							loadHistory(AppConstants.zeroString, AppConstants.defaultPageSize, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), numberInput.getText().toString().trim(), status, AppConstants.enabledToggle);
						}

						InputMethodManager imm = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					}
					catch (Exception e)
					{

					}
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

					break;

				case R.id.date_icon1:
					showStartDatePicker();
					break;

				case R.id.date_icon2:
					showEndDatePicker();
					break;

				case R.id.search_btn:
					searchBar.setVisibility(View.VISIBLE);

					break;

				// Hides the search bar and clears its text.
				case R.id.search_x:
					searchBar.setVisibility(View.GONE);
					try
					{
						InputMethodManager imm = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					}
					catch (Exception e)
					{

					}

					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					// If setupList has attached its watcher, this empty text reaches filterItems
					// and resets the local filter.
					searchField.setText("");
					break;

				default:
					break;
			}

		}
		catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

	/**
	 * Opens on the last stored start date and writes the picked date back into the field.
	 */
	public final void showStartDatePicker()
	{
		try
		{
			startDatePicker = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(
								DatePicker dp, int year,
								int monthOfYear, int dayOfMonth)
						{
							// monthOfYear+1 is summed as an int before string joining, so month 2
							// becomes "3/…". Date(String) reads this text as month/day/year.
							Date d = new Date(monthOfYear+1 + "/" + dayOfMonth + "/" + year);
							startDateInput.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(d));
							// Moves the cursor to the end of the new text.
							startDateInput.setSelection(startDateInput.getText().length());

							// Stored 0-based, as received, so the next open starts on this date.
							startYear = year;
							startMonth = monthOfYear;
							startDay = dayOfMonth;
						}
					}, startYear, startMonth, startDay);

			startDatePicker.show();
		}
		catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

	/**
	 * Mirror of showStartDatePicker for the end date field and its stored values.
	 */
	public final void showEndDatePicker()
	{
		try
		{
			endDatePicker = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(
								DatePicker dp, int year,
								int monthOfYear, int dayOfMonth)
						{
							Date d = new Date(monthOfYear+1 + "/" + dayOfMonth + "/" + year);
							endDateInput.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(d));
							endDateInput.setSelection(endDateInput.getText().length());

							endYear = year;
							endMonth = monthOfYear;
							endDay = dayOfMonth;
						}
					}, endYear, endMonth, endDay);

			endDatePicker.show();
		}
		catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

	/**
	 * HistoryAdapter holds this activity as its DataLoadListener. This reload keeps the current
	 * dates but sends empty number and status filters.
	 */
	@Override
	public void onDataLoaded(ComplainRecord complainRecord) {
		loadHistory(AppConstants.zeroString, AppConstants.defaultPageSize, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), "", "", AppConstants.enabledToggle);
	}

	/**
	 * Static wrappers used by the refresh listener. The validity helpers also recolor the field
	 * and may move focus.
	 */
	public static boolean isEndDateValid(HistoryActivity historyActivity) {
		return historyActivity.validateEndDate();
	}

	public static EditText getStartDateInput(HistoryActivity historyActivity) {
		return historyActivity.startDateInput;
	}

	public static EditText getEndDateInput(HistoryActivity historyActivity) {
		return historyActivity.endDateInput;
	}

	public static EditText getSearchField(HistoryActivity historyActivity) {
		return historyActivity.searchField;
	}

	public static HistoryAdapter getAdapter(HistoryActivity historyActivity) {
		return historyActivity.historyAdapter;
	}

	/**
	 * Each static setter stores the value and returns it unchanged.
	 */
	public static int setEndYear(HistoryActivity historyActivity, int year) {
		historyActivity.endYear = year;
		return year;
	}

	public static int setEndMonth(HistoryActivity historyActivity, int month) {
		historyActivity.endMonth = month;
		return month;
	}

	public static int setEndDay(HistoryActivity historyActivity, int day) {
		historyActivity.endDay = day;
		return day;
	}

	public static int setStartYear(HistoryActivity historyActivity, int year) {
		historyActivity.startYear = year;
		return year;
	}

	public static int setStartMonth(HistoryActivity historyActivity, int month) {
		historyActivity.startMonth = month;
		return month;
	}

	public static int setStartDay(HistoryActivity historyActivity, int day) {
		historyActivity.startDay = day;
		return day;
	}

	public static boolean isStartDateValid(HistoryActivity historyActivity) {
		return historyActivity.validateStartDate();
	}

	/**
	 * Bypasses the spinner; the next search from icon_search sends this value until the spinner
	 * fires again.
	 */
	public static String setStatus(HistoryActivity historyActivity, String s) {
		historyActivity.status = s;
		return s;
	}

	public static Spinner getStatusSpinner(HistoryActivity historyActivity) {
		return historyActivity.statusSpinner;
	}
}

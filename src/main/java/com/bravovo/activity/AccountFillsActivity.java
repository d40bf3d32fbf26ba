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

import app.api.AccountStatementHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.listener.RecyclerTouchHandler;
import app.core.session.UserSession;
import app.core.adapter.AccountAdapter;

import com.bravovo.R;



import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AccountFillsActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

	public DatePickerDialog fromDatePicker;
	public DatePickerDialog toDatePicker;

	public ConfirmListener responseListener;

	public Calendar calendar;
	public EditText fromDateField, toDateField;
	public Context context;
	public EditText searchField;
	public Toolbar toolbar;
	
	public SwipeRefreshLayout refreshLayout;
	
	public ProgressDialog progressDialog;
	
	public int fromYear = 2018, fromMonth = 1, fromDay = 1;
	public int toYear = 2018, toMonth = 1, toDay = 1;
	
	public AccountAdapter accountAdapter;
	public LinearLayout searchBar;
	
	public UserSession connector;

    public static final String TAG = AccountFillsActivity.class.getSimpleName();

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        setContentView(R.layout.activity_accountfills);
        
        context = this;
        responseListener = this;
        
        connector = new UserSession(getApplicationContext());
        
        CoordinatorLayout coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.accountFillsTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        
        searchField = (EditText) findViewById(R.id.search_field);
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        
        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);
        
        calendar = Calendar.getInstance();
        
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        
        fromDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));
        
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        
        fetchAccounts(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
        
        try {
        	refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

	            @Override
	            public void onRefresh() {
	    	        if (validateFromDate() && validateToDate()) {
	    	        	
	    	            fetchAccounts(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
	    	        } else {
	    	        	refreshLayout.setRefreshing(false);
	    	        }
	            }

	        });
        } catch (Exception e) {
        	FirebaseCrashlytics.getInstance().log(TAG);
      		FirebaseCrashlytics.getInstance().recordException(e);
      		e.printStackTrace();
        }
    }

	@Override
    public void onBackPressed() {
        finish();
    }
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
	        	case R.id.date_icon1: {
	        		
	        		showFromDatePicker();
                    
	        		break;
	        	}
	        	case R.id.date_icon2: {
	        		
	        		showToDatePicker();
                    
	        		break;
	        	}
	        	case R.id.icon_search:
	        		try {
	        			if (validateFromDate() && validateToDate()) {
	            	        
	            	        fetchAccounts(AppConstants.zeroString, AppConstants.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
	            	    }
	            	    
	            	    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
	            	    
	        		} catch (Exception ignored) {}
	        		
	        		try {
	        			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        		} catch (Exception e) {
	        			FirebaseCrashlytics.getInstance().log(TAG);
	              		FirebaseCrashlytics.getInstance().recordException(e);
	              		e.printStackTrace();
	        		}
	        	
					break;
	        	case R.id.search_x:
	        		
	        		searchBar.setVisibility(View.GONE);
	        		
	        		try {
	        			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
	        		} catch (Exception ignored) {}
	        		
	        		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        		searchField.setText("");
	        		
					break;
	        	case R.id.search_btn:
					
	        		searchBar.setVisibility(View.VISIBLE);
	        		
					break;
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
      		FirebaseCrashlytics.getInstance().recordException(e);
      		e.printStackTrace();
		}
	}

	@Override
	public void onConfirm(String status_code, String message) {
		try {
			refreshLayout.setRefreshing(false);
			
			if (status_code.equals("PAYMENT")) {
            	showResults();
        	} else if (status_code.equals("ELSE")) {
            	SweetAlertDialog m = new SweetAlertDialog(AccountFillsActivity.this, SweetAlertDialog.WARNING_TYPE);
				m.setTitleText(getString(R.string.oops));
				m.setContentText(message);
				m.show();
        	} else if (status_code.equals("ERROR")) {
        		SweetAlertDialog m = new SweetAlertDialog(AccountFillsActivity.this, SweetAlertDialog.WARNING_TYPE);
				m.setTitleText(getString(R.string.oops));
				m.setContentText(message);
				m.show();
        	} else {
        		SweetAlertDialog m = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        		m.setTitleText(getString(R.string.oops));
        		m.setContentText(getString(R.string.server));
        		m.show();
        	}
				
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
      		FirebaseCrashlytics.getInstance().recordException(e);
      		e.printStackTrace();
		}
	}
	
	public void showResults() {
		try {
			
			AppConstants.enabledToggle = true;
			
			RecyclerView accountList = (RecyclerView) findViewById(R.id.activity_listview);
			
			accountAdapter = new AccountAdapter(AccountFillsActivity.this, DataStore.statementList, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
			
			accountList.setHasFixedSize(true);
		    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		    accountList.setLayoutManager(layoutManager);
		    accountList.setItemAnimator(new DefaultItemAnimator());
		    
		    accountList.setAdapter(accountAdapter);
			
		    accountList.addOnItemTouchListener(new RecyclerTouchHandler(context, accountList, new RecyclerTouchHandler.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					
				}

				@Override
				public void onItemLongClick(View view, int position) {
					
				}
		    	
		    }));
			
			searchField = (EditText) findViewById(R.id.search_field);
			
			searchField.addTextChangedListener(new TextWatcher() {
		    	
		    	public void afterTextChanged(Editable s) {
		    		accountAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
		    	}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {}

		    });
			
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
      		FirebaseCrashlytics.getInstance().recordException(e);
      		e.printStackTrace();
		}
	}
	
	public final void showFromDatePicker() {
		try {
			fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker v, int yearSelected, int monthOfYear, int dayOfMonth) {
	                String day_string = Integer.toString(dayOfMonth);
	                String month_string = Integer.toString(monthOfYear + 1);
	                String year_string = Integer.toString(yearSelected);
	                // month/day/year, as parsed by Date(String)
	                String date_string = month_string + "/" + day_string + "/" + year_string;
	                Date date = new Date(date_string);
	                
	                fromDateField.setText((new SimpleDateFormat(AppConstants.dateFormatDmy)).format(date));
	                fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));

	                fromYear = yearSelected;
	                fromMonth = monthOfYear;
	                fromDay = dayOfMonth;
	            }
	        }, fromYear, fromMonth, fromDay);
	        
	        fromDatePicker.show();
      	} catch (Exception e) {
      		FirebaseCrashlytics.getInstance().log(TAG);
      		FirebaseCrashlytics.getInstance().recordException(e);
      		e.printStackTrace();
      	}
	}
	 
	public final void showToDatePicker() {
		try {
			toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker v, int yearSelected, int monthOfYear, int dayOfMonth) {
	                String day_string = Integer.toString(dayOfMonth);
	                String month_string = Integer.toString(monthOfYear + 1);
	                String year_string = Integer.toString(yearSelected);
	                String date_string = month_string + "/" + day_string + "/" + year_string;
	                Date date = new Date(date_string);
	                
	                toDateField.setText((new SimpleDateFormat(AppConstants.dateFormatDmy)).format(date));
	                toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));

	                toYear = yearSelected;
	                toMonth = monthOfYear;
	                toDay = dayOfMonth;
	            }
	        }, toYear, toMonth, toDay);
	        
	        toDatePicker.show();
      	} catch (Exception e) {
      		FirebaseCrashlytics.getInstance().log(TAG);
      		FirebaseCrashlytics.getInstance().recordException(e);
      		e.printStackTrace();
      	}
	}
	
	public final void focusField(View view) {
	    if (view.requestFocus()) {
	        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	    }
	}
	
	public final boolean validateFromDate() {
		if (fromDateField.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusField(fromDateField);
            return false;
        }
        
        fromDateField.setTextColor(Color.BLACK);
        return true;
    }
	
	public final boolean validateToDate() {
		if (toDateField.getText().toString().trim().length() < 1 || !NetworkUtils.DateValidator.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusField(toDateField);
            return false;
        }
        
        toDateField.setTextColor(Color.BLACK);
        return true;
    }
	
	public final void fetchAccounts(final String offset, final String pageSize, final String fromDate, final String toDate) {
		try {
			if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
				
				refreshLayout.setRefreshing(true);
				
    			Map<String, String> params = new HashMap<>();
        		params.put(AppConstants.apiTokenKey, connector.getUserApiToken());
        		params.put(AppConstants.dateFromKey, fromDate);
        		params.put(AppConstants.dateToKey, toDate);
        		params.put(AppConstants.offsetKey, offset);
        		params.put(AppConstants.rowsKey, pageSize);
        		params.put(AppConstants.formatKey, AppConstants.jsonKey);
                
    			AccountStatementHandler.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.myStatementNewUrl, params);
    		} else {
    			refreshLayout.setRefreshing(false);
    			SweetAlertDialog m = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
    			m.setTitleText(getString(R.string.oops));
    			m.setContentText(getString(R.string.network_conn));
    			m.show();
    		}
        } catch (Exception e) {
        	FirebaseCrashlytics.getInstance().log(TAG);
      		FirebaseCrashlytics.getInstance().recordException(e);
      		e.printStackTrace();
        }
	}

	public class DateFieldWatcher implements TextWatcher {
		public View watchedView;
		
		public DateFieldWatcher(View dateField) {
			this.watchedView = dateField;
		}
		
		public void afterTextChanged(Editable s) {
			try {
				switch (watchedView.getId()) {
					case R.id.inputDate1:
						
						validateFromDate();
						
						break;
					case R.id.inputDate2:
						
						validateToDate();
						
						break;
				}
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().log(TAG);
	      		FirebaseCrashlytics.getInstance().recordException(e);
	      		e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}

}

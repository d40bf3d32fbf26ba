/*
 * Lets the user register a sender by entering a name, gender, birth date and address, checks each
 * field, and posts the values together with data from the saved session. onCreate wires up the
 * views, fills the username from the session, attaches one FieldErrorWatcher per input and sends a
 * first request through fetchSenderDetails. Tapping the add button runs the validators in a fixed
 * order and, if all pass, submitSender posts the form. Both requests are given this activity as
 * their ConfirmListener, and onConfirm shows the result. The radio group updates the gender field,
 * the date picker updates day, month and year, and the progress dialog is shown in submitSender
 * and dismissed in onConfirm.
 */
package com.bravovo.rbldmr.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.bank.request.SessionHandler;
import app.bank.request.SessionRequest;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click handler for the calendar and add buttons and as the ConfirmListener that
 * receives request results in onConfirm.
 */
public class RBLCreateSenderActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener
{
    public static final String TAG = RBLCreateSenderActivity.class.getSimpleName();
    public EditText usernameInput;
    public EditText firstNameInput;
    public EditText lastNameInput;
    public EditText birthInput;
    public EditText addressInput;
    public TextView usernameError;
    public TextView firstNameError;
    public TextView lastNameError;
    public TextView birthError;
    public TextView addressError;
    public Context context;
    /**
     * Set to this activity in onCreate and handed to both SessionHandler and SessionRequest, so
     * results from either call come back through onConfirm.
     */
    public ConfirmListener listener;
    public RadioGroup genderGroup;
    public ProgressDialog progressDialog;
    public UserSession session;
    public Toolbar toolbar;
    /**
     * Stays "MALE" until the radio group reports a change, because the listener only runs when the
     * checked button changes.
     */
    public String gender = "MALE";
    /**
     * The last picked date, which seeds the next DatePickerDialog; month is zero-based as
     * DatePickerDialog expects, so the starting values open the picker on 1 February 1980.
     */
    public int day = 1, month = 1, year = 1980;
    public DatePickerDialog date_picker;
    
    
    /**
     * Runs once when the class loads, before any instance inflates layouts, so AppCompat can load
     * vector drawables from resources.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens; focusView later switches it to
        // always visible when a field with an error takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_createsender);
        
        context = RBLCreateSenderActivity.this;
        listener = RBLCreateSenderActivity.this;
        
        //init progress dialog
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user, so hideProgress, called from onConfirm, is
        // the only place that closes it.
        progressDialog.setCancelable(false);
        
        
        //toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        
        // Provides the customer value used to prefill the username and sent as Mobile, plus the
        // API token and session ID sent with both requests.
        session = new UserSession(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.add_sender));
        setSupportActionBar(toolbar);
        
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
                
                
            }
        });
        
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        
        usernameInput = (EditText) findViewById(R.id.input_username);
        // This runs before the text watchers are attached, so filling in the stored value does not
        // trigger validation or show an error on launch.
        usernameInput.setText(session.getRblCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameError = (TextView) findViewById(R.id.errorinputFirst);
        lastNameInput = (EditText) findViewById(R.id.input_last);
        lastNameError = (TextView) findViewById(R.id.errorinputLast);
        genderGroup = (RadioGroup) findViewById(R.id.radiogroup);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Ids other than male and female fall through without a match and leave the
                // current gender unchanged.
                switch (checkedId)
                {
                    case R.id.male:
                        gender = "MALE";
                        break;
                    case R.id.female:
                        gender = "FEMALE";
                        break;
                }
            }
        });
        birthInput = (EditText) findViewById(R.id.input_birth);
        birthError = (TextView) findViewById(R.id.errorinputBirth);
        
        addressInput = (EditText) findViewById(R.id.input_address);
        addressError = (TextView) findViewById(R.id.errorinputAddress);
        
        findViewById(R.id.calendar).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        
        
        // Each watcher holds its own input view and picks the matching validator by that view's id
        // in afterTextChanged.
        usernameInput.addTextChangedListener(new FieldErrorWatcher(usernameInput));
        firstNameInput.addTextChangedListener(new FieldErrorWatcher(firstNameInput));
        lastNameInput.addTextChangedListener(new FieldErrorWatcher(lastNameInput));
        birthInput.addTextChangedListener(new FieldErrorWatcher(birthInput));
        addressInput.addTextChangedListener(new FieldErrorWatcher(addressInput));
        
        
        // Called last, after every view and the session exist, because the request reads the
        // session and its result arrives in onConfirm.
        fetchSenderDetails();
    }
    
    
    public final void hideProgress()
    {
        // Checking isShowing first means a second call, or a call when nothing is shown, does
        // nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    
    
    public final void focusView(View view)
    {
        // The keyboard mode is changed only when the view actually takes focus; if requestFocus
        // returns false the window is left as it is.
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    
    
    public final void showDatePicker()
    {
        try
        {
            date_picker = new DatePickerDialog(RBLCreateSenderActivity.this, new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker view, int year1, final int monthOfYear, final int dayOfMonth)
                {
                    // DatePickerDialog reports zero-based months, so one is added; picking 5 March
                    // 1990 gives monthOfYear 2 and the string "3/5/1990", which new Date parses as
                    // month/day/year and which is then written out in the app's date format.
                    String changedate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year1;
                    Date date = new Date(changedate);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConstants.dateFormatYmd);
                    
                    birthInput.setText(simpleDateFormat.format(date));
                    birthInput.setSelection(birthInput.getText().length());
                    
                    // Keeping the zero-based month means the next showDatePicker opens on the date
                    // just picked.
                    year = year1;
                    month = monthOfYear;
                    day = dayOfMonth;
                    
                }
            }, year, month, day);
            date_picker.show();
            
        }
        catch (Exception e)
        {
            // Any failure while building or showing the picker is logged with the tag and sent to
            // Crashlytics, so a tap on the calendar cannot crash the screen.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    
    
    public final void showProgress()
    {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    
    
    public final void submitSender(String firstname, String lastname, String gender, String DOB, String address)
    {
        try
        {
            // Without a connection no progress dialog is shown and nothing is sent; only a warning
            // dialog appears.
            if (NetworkUtils.ConnectivityChecker.isConnected(context))
            {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                
                Map<String, String> params = new HashMap<>();
                // The API token and session ID come from the session on every call, not from the
                // form.
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("SessionID", session.getRblSession());
                params.put("FirstName", firstname);
                params.put("LastName", lastname);
                params.put("Gender", gender);
                params.put("DateOfBirth", DOB);
                // Mobile is read from the session, not from usernameInput, so the username field
                // is validated but its edited text is not sent.
                params.put("Mobile", session.getRblCustomer());
                // The address parameter is sent under the "Pincode" key.
                params.put("Pincode", address);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                
                // The reply is expected through onConfirm, which hides the progress dialog shown
                // just above.
                SessionHandler.getInstance(context).sendRequest(listener, AppConstants.rblSenderRegistrationUrl, params);
            }
            else
            {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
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
    public void onConfirm(String code, String msg)
    {
        try
        {
            // Hidden first so that the result dialog is not stacked under the non-cancelable
            // progress dialog.
            hideProgress();
            SweetAlertDialog dialog;
            // Only this exact code counts as success; any other value, including an empty one,
            // shows the warning; a null code throws and is caught below, so no dialog appears.
            if (code.equals("SR0"))
            {
                // Clearing the fields fires each FieldErrorWatcher with empty text, which hides
                // their error labels; the username is left as it is.
                firstNameInput.setText("");
                lastNameInput.setText("");
                birthInput.setText("");
                addressInput.setText("");
                
                //Success Dialog
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.success));
                dialog.setContentText(msg);
                dialog.setConfirmText(context.getResources().getString(R.string.ok));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog dialog)
                    {
                        // Only the success path closes the screen, and only after the user
                        // confirms the dialog.
                        dialog.dismissWithAnimation();
                        ((Activity) context).finish();
                    }
                });
            }
            else
            {
                // The warning has no click listener, so the activity stays open with the user's
                // input intact for another try.
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(context.getResources().getString(R.string.oops));
                dialog.setContentText(msg);
            }
            dialog.show();
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    
    
    public final boolean validateAddress()
    {
        try
        {
            // The text is trimmed first, so a value of only spaces counts as empty and fails.
            if (addressInput.getText().toString().trim().length() < 1)
            {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressInput);
                return false;
            }
            else
            {
                addressError.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    
    
    public final boolean validateBirth()
    {
        try
        {
            // Two checks run in order: empty input fails first, then a value that does not parse
            // in the same date format the picker writes.
            if (birthInput.getText().toString().trim().length() < 1)
            {
                birthError.setText(getString(R.string.err_msg_dateofbirth));
                birthError.setVisibility(View.VISIBLE);
                focusView(birthInput);
                return false;
                
            }
            else if (!NetworkUtils.DateValidator.isValidDate(birthInput.getText().toString().trim(), AppConstants.dateFormatYmd))
            {
                // A date set through the picker always passes this check; text typed by hand must
                // match the app's date format.
                birthError.setText(getString(R.string.err_msg_valid_dateofbirth));
                birthError.setVisibility(View.VISIBLE);
                focusView(birthInput);
                return false;
            }
            else
            {
                birthError.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    
    
    public final boolean validateFirstName()
    {
        try
        {
            // Shows the error, moves focus here and returns false; the caller uses the result to
            // stop before submitting.
            if (firstNameInput.getText().toString().trim().length() < 1)
            {
                firstNameError.setText(getString(R.string.err_msg_first_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusView(firstNameInput);
                return false;
            }
            else
            {
                firstNameError.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    
    
    public final boolean validateLastName()
    {
        try
        {
            // Same rule as the first name: at least one non-space character.
            if (lastNameInput.getText().toString().trim().length() < 1)
            {
                lastNameError.setText(getString(R.string.err_msg_last_name));
                lastNameError.setVisibility(View.VISIBLE);
                focusView(lastNameInput);
                return false;
            }
            else
            {
                lastNameError.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    
    
    public final boolean validateUsername()
    {
        try
        {
            // The username fails when empty or when its trimmed length is nine or less, so it
            // needs at least ten characters; "987654321" fails the second check.
            if (usernameInput.getText().toString().trim().length() < 1)
            {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
                
            }
            else if (usernameInput.getText().toString().trim().length() <= 9)
            {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            }
            else
            {
                usernameError.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    
    
    @Override
    public void onClick(View v)
    {
        try
        {
            // The outer try catches errors from reading the view id; each case also has its own
            // try that only prints the stack trace.
            switch (v.getId())
            {
                
                case R.id.calendar:
                    try
                    {
                        showDatePicker();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                
                
                case R.id.btn_add:
                    try
                    {
                        // The && chain stops at the first failing validator, so only that field
                        // shows an error and takes focus, in the order username, first name, last
                        // name, birth date, address.
                        if (!(validateUsername() && validateFirstName() && validateLastName() && validateBirth() && validateAddress()))
                            return;
                        // Values are trimmed again here so that spaces around the text are not
                        // sent.
                        submitSender(firstNameInput.getText().toString().trim(), lastNameInput.getText().toString().trim(), gender, birthInput.getText().toString().trim(), addressInput.getText().toString().trim());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    
    /**
     * Inner class so it can reach the activity's inputs, error labels and validators.
     */
    public class FieldErrorWatcher implements TextWatcher
    {
        public View target;
        
        
        public FieldErrorWatcher(View target)
        {
            this.target = target;
        }
        
        
        @Override
        public void afterTextChanged(Editable s)
        {
            try
            {
                TextView error;
                // Non-empty text reruns the full validator, which can show an error and grab focus
                // while the user types; empty text only hides the error, so clearing a field gives
                // no error until submit.
                switch (target.getId())
                {
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty())
                        {
                            validateUsername();
                        }
                        else
                        {
                            error = usernameError;
                            error.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty())
                        {
                            validateFirstName();
                        }
                        else
                        {
                            error = firstNameError;
                            error.setVisibility(View.GONE);
                        }
                        break;
                    
                    case R.id.input_last:
                        if (!lastNameInput.getText().toString().trim().isEmpty())
                        {
                            validateLastName();
                        }
                        else
                        {
                            error = lastNameError;
                            error.setVisibility(View.GONE);
                        }
                        break;
                    
                    
                    case R.id.input_birth:
                        if (!birthInput.getText().toString().trim().isEmpty())
                        {
                            validateBirth();
                        }
                        else
                        {
                            error = birthError;
                            error.setVisibility(View.GONE);
                        }
                        break;
                    
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty())
                        {
                            validateAddress();
                        }
                        else
                        {
                            error = addressError;
                            error.setVisibility(View.GONE);
                        }
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        
        
        /**
         * Required by TextWatcher; all checks are done in afterTextChanged once the edit is
         * applied.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }
    
    
    /**
     * Posts the current session details to the server.
     */
    public final void fetchSenderDetails()
    {
        try
        {
            // Sends only the token, the session ID and the format key; unlike submitSender, it
            // shows no progress dialog.
            if (NetworkUtils.ConnectivityChecker.isConnected(context))
            {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("SessionID", session.getRblSession());
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                
                // Uses SessionRequest rather than SessionHandler but passes the same listener, so
                // any result it reports goes to the same onConfirm that handles registration.
                SessionRequest.getInstance(context).submitSession(listener, AppConstants.rblKeepAliveUrl, params);
            }
            else
            {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}

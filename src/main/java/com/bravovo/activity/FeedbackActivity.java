/*
 * Collects a feedback category from a spinner and a free-text message, checks both, and posts them
 * with the user's API token to the feedback endpoint through StatusLoader. A submit click runs
 * validateText, then validateCategory, then submitFeedback, which checks connectivity, shows a
 * progress dialog and passes this activity as the ConfirmListener. The reply arrives in onConfirm,
 * which hides the dialog and shows a SweetAlert dialog chosen by the result type. The spinner's
 * selection callback is the only place that sets selectedCategory, and it is read at submit time.
 * Exceptions in each step are logged to Crashlytics instead of escaping.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravovo.R;
import com.google.android.material.textfield.TextInputLayout;

import app.api.StatusLoader;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.session.UserSession;


import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener, ConfirmListener {

    public static final String TAG = FeedbackActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate and handed to StatusLoader, so the server reply comes back
     * to onConfirm.
     */
    public ConfirmListener listener;
    public Toolbar toolbar;
    public TextInputLayout inputLayout;
    public ProgressDialog progressDialog;
    public EditText inputText;
    public Context context;
    public Spinner feedbackSpinner;
    /**
     * Stays null until the spinner reports a selection; validateCategory then throws on it,
     * catches the exception and returns false, so submission is blocked.
     */
    public String selectedCategory;
    public UserSession session;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to visible when the message fails
        // validation.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);

        context = this;
        listener = this;

        //Initialize Session manager
        session = new UserSession(getApplicationContext());

        // Initialize progress dialog
        progressDialog = new ProgressDialog(this);
        // Non-cancelable, so the dialog stays up until hideProgress runs from onConfirm.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.feedbackTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_text);
        inputText = (EditText) findViewById(R.id.input_text);

        feedbackSpinner = (Spinner) findViewById(R.id.feedback);

        feedbackSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // Stores the item's display text rather than its position, so
                    // validateCategory's check depends on the placeholder's exact label.
                    selectedCategory = feedbackSpinner.getSelectedItem().toString();
                }
                catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);

                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Validate user Text.
     */
    public final boolean validateText() {
        try {
            // Trimming makes a whitespace-only message count as empty, e.g. "   " trims to length
            // 0 and fails.
            if (inputText.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_text));
                focusView(inputText);
                return false;
            } else {
                // Disabling the error removes a message left by an earlier failed attempt once the
                // text is valid.
                inputLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // If the check itself throws, control falls through to here and the text is treated as
        // valid.
        return true;
    }

    /**
     * Validate user category name.
     */
    public final boolean validateCategory() {
        try {
            // Exact, case-sensitive match on the placeholder label; every other label passes.
            if (selectedCategory.equals("Select Feedback Category")) {

                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(context.getResources().getString(R.string.oops));
                alert.setContentText(context.getResources().getString(R.string.select_feed));
                alert.show();
                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onConfirm(String type, String status) {

        try {
            hideProgress();

            SweetAlertDialog alert;
            // Types are matched case-sensitively. FAILED gets the error icon, while ERROR and any
            // unknown type get the warning icon. The status text is shown as the content in every
            // case.
            if (type.equals("SUCCESS")) {
                // the message is sent: the field is cleared only now, so a failed submit keeps the user's words
                inputText.setText("");
                alert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                alert.setTitleText(getString(R.string.success));
                alert.setContentText(status);
            } else if (type.equals("FAILED")) {
                alert = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(status);
            } else if (type.equals("ERROR")) {
                alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(status);
            } else {
                alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(status);
            }
            alert.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                try {
                    // The text is checked first, so an empty message shows the field error and
                    // focuses the field before any category alert. The category is checked only
                    // when the text is valid.
                    if (validateText()) {
                        if (validateCategory()) {
                            // The message is sent trimmed, the same form that validateText
                            // measured.
                            submitFeedback(selectedCategory, inputText.getText().toString().trim());
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);

                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Submit user data to submit feedback Business logic.
     */
    public final void submitFeedback(String category, String message) {
        try {
            // When offline, only a warning is shown. No progress dialog appears and no request is
            // made.
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.titleKey, category);
                params.put(AppConstants.messageKey, message);
                // Every request asks the endpoint for JSON, alongside the token, the category as
                // the title, and the message.
                params.put(AppConstants.formatKey, AppConstants.jsonKey);

                // The result is delivered to listener.onConfirm, which is the only place the
                // progress dialog shown above is dismissed.
                StatusLoader.getInstance(getApplicationContext()).fetch(listener, AppConstants.feedbackUrl, params);
            } else {
                SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alert.setTitleText(getString(R.string.oops));
                alert.setContentText(getString(R.string.network_conn));
                alert.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Show a progress dialog
     */
    public final void showProgress() {
        // Guarded by isShowing, so repeated submits do not stack dialogs.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Hide a progress dialog
     */
    public final void hideProgress() {
        // Safe to call when no request is pending, because dismiss runs only if the dialog is
        // showing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    public final void focusView(View view) {
        // The keyboard is forced visible only when the view actually accepts focus.
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}

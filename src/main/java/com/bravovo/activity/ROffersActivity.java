/*
 * Runs a mobile prepaid recharge screen. The user types or picks a phone number, the amount field
 * is filled through onResult, and a confirmation dialog sends the recharge over the network.
 * onCreate reads the operator details from the launching intent. For five fixed operator codes it
 * then searches the session's stored operator list, which decides whether the offers icon is shown
 * and which code and name go to PlanActivity. The activity registers itself as the recharge reply
 * listener and as the shared amount callback in AppConstants, so server replies land in
 * onItemAction and amounts land in onResult. Input is checked both when the button is pressed and
 * live through InputWatcher, and each handler catches exceptions and logs them to Crashlytics
 * rather than letting them propagate.
 */
package com.bravovo.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ui.dialog.DialogContinueListener;
import ui.dialog.DialogCancelListener;
import ui.dialog.DialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.bravovo.plan.activity.PlanActivity;

import app.core.session.UserSession;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ItemActionListener;
import app.core.model.PaymentRequest;
import app.model2.TopUpRecord;
import app.callback.ResultCallback;
import app.api.RechargeRequest;
import app.core.config.ImageDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single activity that acts as click handler, recharge reply listener and amount callback, so all
 * three kinds of event reach the same fields.
 */
public class ROffersActivity extends AppCompatActivity implements View.OnClickListener, ItemActionListener, ResultCallback{
    /**
     * Prefix for every Crashlytics log line written by this screen.
     */
    public static final String TAG = ROffersActivity.class.getSimpleName();
    /**
     * Same object as this; kept for dialogs, toasts and the cast to Activity when PlanActivity is
     * launched.
     */
    public Context context;
    public UserSession sessionManager;
    public EditText numberField, amountField;
    public Button rechargeButton;
    public ProgressDialog progressDialog;
    /**
     * Points at this activity and is handed to RechargeRequest, so the asynchronous reply arrives
     * in onItemAction.
     */
    public ItemActionListener rechargeListener;
    public TextView errorNumberText;
    public TextView errorAmountText;
    public TextView marqueeText, balanceText;
    public Toolbar toolbar;
    /**
     * Filled from intent extras in onCreate and left as "" when there are no extras. operatorCode
     * is what the recharge sends, and validateOperator checks it.
     */
    public String operatorName = "", operatorCode = "",iconUrl="";
    public ImageView iconView;
    /**
     * Also this activity; stored into AppConstants.resultCallback so code holding that static
     * reference can push an amount into onResult.
     */
    public ResultCallback amountListener;
    public TextView operatorLabel;
    /**
     * Rebuilt from scratch on every loadOperator call out of the session's JSON.
     */
    public List<TopUpRecord> operatorList;
    /**
     * Set by loadOperator when a stored entry's code matches. The offers icon forwards matchedCode
     * and matchedName to PlanActivity, and they stay "" when nothing matched.
     */
    public String matchedCode = "", matchedName = "", matchedRoffer = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden while the layout is built; requestFocusOn at the end of
        // onCreate switches it to always visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roffers);
        context = this;
        rechargeListener = this;
        amountListener = this;
        // Static slot: whoever reads AppConstants.resultCallback reaches this instance until
        // another assignment replaces it.
        AppConstants.resultCallback = amountListener;
        sessionManager = new UserSession(context);
        new UserSession(context);

        progressDialog = new ProgressDialog(ROffersActivity.this);
        progressDialog.setCancelable(false);
        operatorLabel=findViewById(R.id.input_op);
        errorNumberText = (TextView) findViewById(R.id.errorprepaidNumber);
        numberField = (EditText) findViewById(R.id.input_prepaidnumber);
        errorAmountText = (TextView) findViewById(R.id.errorinputAmount);
        amountField = (EditText) findViewById(R.id.input_amount);
        // The amount field is made read-only by clearing the text, removing focusability,
        // disabling it and dropping its key listener. Its value can then only arrive through
        // onResult.
        amountField.setText("");
        amountField.setFocusable(false);
        amountField.setEnabled(false);
        amountField.setCursorVisible(false);
        amountField.setKeyListener(null);
        amountField.setBackgroundColor(Color.TRANSPARENT);
        rechargeButton = (Button) findViewById(R.id.recharge);
        try {
            // With no extras the operator fields keep their "" defaults, and validateOperator
            // later blocks the recharge.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String serviceType = (String) extras.get(AppConstants.planTypeKey);
                operatorCode = (String) extras.get(AppConstants.opCodeKey);
                iconUrl = (String) extras.get(AppConstants.opIconKey);
                operatorName = (String) extras.get(AppConstants.opNameKey);
                // A lookup runs only for these five incoming codes, each mapped to a fixed code
                // searched in the stored list; for example "515" searches for "167". Any other
                // code leaves matchedCode empty.
                if (operatorCode.equals("510") || operatorCode.equals("514") || operatorCode.equals("515") || operatorCode.equals("513") || operatorCode.equals("512")) {

                    if (operatorCode.equals("510")) {
                        loadOperator("1");
                    } else if (operatorCode.equals("514")) {
                        loadOperator("2");
                    } else if (operatorCode.equals("515")) {
                        loadOperator("167");
                    } else if (operatorCode.equals("513")) {
                        loadOperator("4");
                    } else if (operatorCode.equals("512")) {
                        loadOperator("5");
                    } else {
                        findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                    }

                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // The catch is local, so a failure while reading extras still lets the toolbar,
            // balance and listeners be set up below.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.TITLE_MOBILE_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notices HTML is rendered into a single-line view, and setSelected(true) is what lets
        // a marquee TextView start scrolling.
        marqueeText.setText(Html.fromHtml(sessionManager.getNoticesHtml()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The session balance is shown as a Double string after the rupee prefix; for example a
        // balance of 200 shows as prefix followed by "200.0".
        balanceText.setText(AppConstants.rupeePrefix+Double.valueOf(sessionManager.getUserBalanceValue()).toString());
        iconView = (ImageView) findViewById(R.id.icon);
        ImageDisplay.displayImage(iconView, iconUrl, null);
        operatorLabel.setText(operatorName);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_roffer).setOnClickListener(this);
        // Watchers are attached after the setText("") on the amount field, so that initial clear
        // does not trigger validation or relabel the button.
        numberField.addTextChangedListener(new InputWatcher(numberField));
        amountField.addTextChangedListener(new InputWatcher(amountField));
        // The number field gets focus and, because it can take focus, the keyboard is forced
        // visible.
        requestFocusOn(numberField);
    }

    /**
     * Only checks READ_CONTACTS on API 23 and above and never requests it. When the permission is
     * missing it shows a toast and returns false, which stops the contact picker from opening.
     * Below API 23 it returns true.
     */
    public final boolean checkContactPermission()
    {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, context.getString(R.string.contact), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  logincheckPer()");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try{
            super.onActivityResult(reqCode, resultCode, data);
            String retnum="null";
            // Request code 1 matches the startActivityForResult call made for the contacts button.
            if(reqCode==1&&resultCode == RESULT_OK){
                Uri contactUri=data.getData();
                // querying contact data store
                Cursor cursor=context.getContentResolver().query(contactUri,null,null,null,null);
                if (cursor.moveToFirst()){
                    // Only the first row of the picked contact is read, taking its phone number
                    // column.
                    retnum=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor.close();
                if(!retnum.equals("null") && retnum!=null)
                {
                    String singlestr="";
                    // Spaces and dashes are removed before the prefix checks; for example "+91
                    // 98765-43210" becomes "+919876543210", whose length 13 passes the check and
                    // whose "+91" is stripped to "9876543210".
                    String tempnum = retnum.replace(" ","");
                    tempnum = tempnum.replace("-","");
                    // Numbers of 8 characters or fewer after cleaning are rejected with a toast,
                    // and the field stays empty because the click handler cleared it before the
                    // picker opened.
                    if(tempnum.length() > 8)
                    {
                        // drop a leading 0 or the +91 / +910 country prefix
                        singlestr=tempnum.substring(0,1);
                        String strthree=tempnum.substring(0,3);
                        String strfour=tempnum.substring(0,4);
                        if(singlestr.equals("0"))
                        {
                            numberField.setText(tempnum.substring(1));
                        }
                        else if(strfour.equals("+910"))
                        {
                            numberField.setText(tempnum.substring(4));
                        }
                        else if(strthree.equals("+91"))
                        {
                            numberField.setText(tempnum.substring(3));
                        }
                        else {
                            // Any other number of 9 or more characters is used exactly as cleaned.
                            numberField.setText(tempnum);
                        }
                    }
                    else{
                        Toast.makeText(context, getString(R.string.err_msg_number_contact)+tempnum, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try{
            switch (v.getId()) {
                case R.id.recharge:
                    try{
                        // Short-circuit order is operator, then number, then amount, so only the
                        // first failing check shows its message or dialog.
                        if(validateOperator()&&validateNumber()&&validateAmount()) {
                            // The confirmation shows the operator icon, the amount after the rupee
                            // prefix as title, the operator name and the number; nothing is sent
                            // until Continue is pressed.
                            DialogBuilder dialogBuilder=new DialogBuilder(this);
                            dialogBuilder.setIcon(iconView.getDrawable());
                            dialogBuilder.setTitle(AppConstants.rupeePrefix+amountField.getText().toString().trim());
                            dialogBuilder.setSubtitle(operatorName);
                            dialogBuilder.setMessage(numberField.getText().toString().trim());
                            dialogBuilder.setCancelColor(R.color.red);
                            dialogBuilder.setCancelText(getResources().getString(R.string.cancel));
                            dialogBuilder.setCancelListener(new DialogCancelListener() {
                                @Override
                                public void onCancel(View v, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialogBuilder.setContinueText(getResources().getString(R.string.Continue));
                            dialogBuilder.setContinueColor(R.color.green);
                            dialogBuilder.setContinueListener(new DialogContinueListener() {
                                @Override
                                public void onContinue(View v, Dialog dialog) {
                                    dialog.dismiss();
                                    // Fields are read again when Continue is tapped, and the
                                    // literal string "null" is sent for both extra fields.
                                    submitRecharge(numberField.getText().toString().trim(),amountField.getText().toString().trim(),operatorCode,"null","null");
                                }
                            });
                            dialogBuilder.build();
                            dialogBuilder.show();
                        }
                        // The keyboard is hidden whether or not validation passed, which overrides
                        // the always-visible mode a failed check sets through requestFocusOn.
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_clipboard_account:
                    try{
                        // The picker opens only when permission is held; otherwise
                        // checkContactPermission has already shown its toast.
                        if(checkContactPermission()) {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(intent, 1);
                            // Both fields are cleared right after the picker launches; the picked
                            // number comes back later through onActivityResult, and the amount
                            // must be supplied again.
                            numberField.setText("");
                            amountField.setText("");
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.mdi_roffer:
                    try{
                        // Only the number is validated here. The intent carries matchedCode and
                        // matchedName from loadOperator instead of operatorCode, and these are ""
                        // when no stored entry matched.
                        if (validateNumber()) {

                            Intent intent = new Intent(context, PlanActivity.class);
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.mplanMobileKey);
                            intent.putExtra(AppConstants.simpleRofferKey, AppConstants.rofferKey);
                            intent.putExtra(AppConstants.opCodeKey, matchedCode);
                            intent.putExtra(AppConstants.opNameKey, matchedName);
                            intent.putExtra(AppConstants.inputNumberKey, numberField.getText().toString().trim());
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
                        }
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The window is switched to an always-visible keyboard only if focus was granted. The amount
     * field is not focusable, so focusing it leaves the keyboard mode unchanged.
     */
    public final void requestFocusOn(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * A trimmed number of length 0 shows the empty message, lengths 1 to 9 show the invalid
     * message, and 10 or more passes. For example "98765" fails and "9876543210" passes; there is
     * no upper bound or digit check.
     */
    public final boolean validateNumber() {
        try{
            if (numberField.getText().toString().trim().length() < 1) {
                errorNumberText.setText(getString(R.string.err_msg_number));
                errorNumberText.setVisibility(View.VISIBLE);
                requestFocusOn(numberField);
                return false;
            } else if (numberField.getText().toString().trim().length() <= 9) {
                errorNumberText.setText(getString(R.string.err_v_msg_number));
                errorNumberText.setVisibility(View.VISIBLE);
                requestFocusOn(numberField);
                return false;
            } else {
                errorNumberText.setVisibility(View.GONE);
            }
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Passes for any non-empty trimmed text; the amount is not parsed as a number here.
     */
    public final boolean validateAmount() {
        try{
            if (amountField.getText().toString().trim().length() < 1) {
                errorAmountText.setText(getString(R.string.err_msg_amount));
                errorAmountText.setVisibility(View.VISIBLE);
                requestFocusOn(amountField);
                return false;
            } else {
                errorAmountText.setVisibility(View.GONE);
            }
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Sends the recharge only when the device reports connectivity, and shows the progress dialog
     * until onItemAction dismisses it. When offline it shows a warning dialog and sends nothing.
     */
    public final void submitRecharge(String number, String amount, String operatorCode, String extraOne, String extraTwo) {
        try{
            if(NetworkUtils.ConnectivityChecker.isConnected(context))
            {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The request carries the session API token with number, operator, amount and the
                // two extra fields, and asks for a JSON reply through the format key.
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.mobileNumberKey, number);
                params.put(AppConstants.operatorKey, operatorCode);
                params.put(AppConstants.amountKey, amount);
                params.put(AppConstants.extraField1Key, extraOne);
                params.put(AppConstants.extraField2Key, extraTwo);
                params.put(AppConstants.formatKey, AppConstants.jsonKey);
                // The call returns at once; the reply is delivered later to rechargeListener,
                // which is this activity's onItemAction.
                RechargeRequest.getInstance(context).request(rechargeListener, AppConstants.rechargeUrl, params);
            }
            else
            {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Guarded so repeated calls do not show the same dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Guarded so a reply arriving when no progress is shown does not dismiss an already hidden
     * dialog.
     */
    public final void dismissProgress()
    {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public void onItemAction(String type, String message, PaymentRequest accountInfo) {
        try {
            // Progress is dismissed first so that the result dialog shown next is not hidden
            // behind it.
            dismissProgress();
            if (type.equals("RECHARGE") && accountInfo != null) {
                if (accountInfo.getMessage().equals("SUCCESS")) {
                    // The stored balance is replaced by the amount returned in the reply, not
                    // reduced locally, and the label is redrawn from the session.
                    sessionManager.setUserBalance(accountInfo.getAmount());
                    balanceText.setText(AppConstants.rupeePrefix+Double.valueOf(sessionManager.getUserBalanceValue()).toString());
                    SweetAlertDialog successDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    successDialog.setTitleText(accountInfo.getMessage());
                    successDialog.setContentText(accountInfo.getBeneficiaryId());
                    successDialog.show();
                }
                else if(accountInfo.getMessage().equals("PENDING")){
                    sessionManager.setUserBalance(accountInfo.getAmount());
                    balanceText.setText(AppConstants.rupeePrefix+Double.valueOf(sessionManager.getUserBalanceValue()).toString());
                    SweetAlertDialog pendingDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    pendingDialog.setTitleText(accountInfo.getMessage());
                    pendingDialog.setContentText(accountInfo.getBeneficiaryId());
                    pendingDialog.show();
                }
                else if(accountInfo.getMessage().equals("FAILED")) {
                    // "FAILED" still takes the balance from the reply, since the server's value
                    // may reflect a refund, but shows an error-style dialog.
                    sessionManager.setUserBalance(accountInfo.getAmount());
                    balanceText.setText(AppConstants.rupeePrefix+Double.valueOf(sessionManager.getUserBalanceValue()).toString());
                    SweetAlertDialog successDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    successDialog.setTitleText(accountInfo.getMessage());
                    successDialog.setContentText(accountInfo.getBeneficiaryId());
                    successDialog.show();
                }
                else
                {
                    // Any other message shows an error dialog without touching the balance.
                    SweetAlertDialog successDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    successDialog.setTitleText(accountInfo.getMessage());
                    successDialog.setContentText(accountInfo.getBeneficiaryId());
                    successDialog.show();
                }
                // Clearing the amount fires InputWatcher, which resets the button label to plain
                // text.
                numberField.setText("");
                amountField.setText("");
            }
            else if (type.equals("ERROR")) {
                SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                errorDialog.setTitleText(getString(R.string.oops));
                errorDialog.setContentText(message);
                errorDialog.show();
            }
            else {
                SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                errorDialog.setTitleText(getString(R.string.oops));
                errorDialog.setContentText(getString(R.string.server));
                errorDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String value, String s1, String s2) {
        try{
            if((value!=null)&&(value.length()>0))
            {
                amountField.setText(value);
                amountField.setSelection(amountField.length());
                requestFocusOn(amountField);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One watcher class serves both fields and picks its checks by the id of the view it was
     * created for.
     */
    public class InputWatcher implements TextWatcher {

        public View view;

        public InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_prepaidnumber:
                    try {
                        // An emptied number field only hides its error rather than showing the
                        // "required" message. Any non-empty text is validated on each keystroke,
                        // and a failed check sets the keyboard to always visible.
                        if (!numberField.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errorNumberText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:
                    if (!amountField.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // An amount of exactly "0" is cleared, and that setText re-enters this
                        // method with empty text, which resets the button label; "00" is not
                        // caught. Any other value relabels the button, for example "199" gives the
                        // recharge text, two spaces, the prefix and "199".
                        if (amountField.getText().toString().trim().equals("0")) {
                            amountField.setText("");
                        } else
                            rechargeButton.setText(getString(R.string.recharges) + "  " + AppConstants.rupeePrefix + amountField.getText().toString().trim());
                    } else {
                        errorAmountText.setVisibility(View.GONE);
                        // Empty amount restores the plain button text and hides the amount error.
                        rechargeButton.setText(getString(R.string.recharges));
                    }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * Blocks the recharge with a dialog asking to choose the operator again when operatorCode is
     * null or empty, for example when the screen was opened without extras.
     */
    public final boolean validateOperator()
    {
        try{
            if(operatorCode==null||operatorCode.equals(""))
            {
                SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                errorDialog.setTitleText(context.getResources().getString(R.string.oops));
                errorDialog.setContentText(context.getResources().getString(R.string.select_op_again));
                errorDialog.show();
                return false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }
    /**
     * Parses the session's operator JSON into TopUpRecord objects, reading the operator, code,
     * simple and roffer keys. It then searches for the entry whose code equals the argument, and
     * the last match wins because the loop does not stop early. The offers icon is shown only when
     * a match has a non-empty roffer value. A parse error or missing key goes to the catch and
     * leaves the icon and matched fields as they were.
     */
    public final void loadOperator(String simpleName)
    {
        try{
            operatorList=new ArrayList<>();
            // A stored string of length 0 or 1 is skipped without parsing; "[]" has length 2 and
            // parses to an empty array, which then takes the empty-list branch.
            if (sessionManager.getMplanOperatorsJson().length() > 1) {
                JSONArray operators = new JSONArray(sessionManager.getMplanOperatorsJson());
                for (int i = 0; i < operators.length(); i++) {
                    JSONObject operator = operators.getJSONObject(i);
                    TopUpRecord info = new TopUpRecord();
                    info.setName(operator.getString("operator"));
                    info.setCode(operator.getString("code"));
                    info.setDesc(operator.getString("simple"));
                    info.setUpdated(operator.getString("roffer"));
                    operatorList.add(info);
                }
            }
            if (operatorList.size() > 0 && operatorList != null) {
                for (int i = 0; i < operatorList.size(); i++) {
                    if (operatorList.get(i).getCode().equals(simpleName)) {
                        matchedName = operatorList.get(i).getName();
                        matchedCode = operatorList.get(i).getCode();
                        operatorList.get(i).getDesc();
                        matchedRoffer = operatorList.get(i).getUpdated();
                    }
                }
                // A match needs both a code and a name; without one the icon is hidden even if a
                // roffer value was read.
                if (matchedCode.length() > 0 && matchedName.length() > 0) {
                    if (matchedRoffer.length() > 0) {
                        findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                }
            } else {
                // An empty list clears code and name but leaves the icon's visibility as the
                // layout set it.
                matchedCode = "";
                matchedName = "";
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}

/*
 * Collects a number, an amount and up to two extra fields, whose presence, input type and limits
 * come from the DataStore.providers entry matching the operator code in the launching intent. The
 * recharge button runs the validators in a fixed order and shows a confirmation dialog. It then
 * either opens TransactionPinActivity or posts the request through RechargeRequest. Two other
 * buttons fetch customer details or open PlanActivity, using entries parsed from operator JSON
 * kept in UserSession. Results return through callback methods on this instance, and state lives
 * in public fields that static accessors also expose.
 */
package com.bravovo.activity;

import ui.dialog.DialogContinueListener;
import ui.dialog.DialogCancelListener;
import ui.dialog.DialogBuilder;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.bravovo.plan.activity.PlanActivity;
import com.bravovo.secure.TransactionPinActivity;


import app.callback2.SettlementCallback;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.ItemActionListener;
import app.core.model.PaymentRequest;
import app.api.RechargeRequest;
import app.callback.ResultCallback;
import app.model2.BundleRecord;
import app.network3.MessageLoader;
import app.core.session.UserSession;
import app.core.config.DataStore;
import app.core.config.ImageDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity implements every listener interface itself, so callbacks land back on this
 * instance: onItemAction receives the recharge outcome, onConfirm the customer lookup reply,
 * onResult a status copied into the amount field, and deliver a balance refresh. onCreate also
 * stores this instance in AppConstants.resultCallback and settlementCallback, so those static
 * fields point at the most recently created instance.
 */
public class DthActivity  extends AppCompatActivity implements View.OnClickListener, ItemActionListener,ConfirmListener,ResultCallback,SettlementCallback {

    /**
     * Crashlytics log label; most catch blocks append a short suffix to it so a logged exception
     * shows which handler failed.
     */
    public static final String TAG = DthActivity.class.getSimpleName();

    /**
     * context, listener, statusListener, balanceListener and settlementListener are all set to
     * this activity in onCreate. listener is handed to MessageLoader for the customer lookup, and
     * balanceListener to RechargeRequest for the recharge.
     */
    public Context context;
    public ConfirmListener listener;
    public ResultCallback statusListener;
    public ItemActionListener balanceListener;
    /**
     * Created in onCreate. It supplies the notice HTML, the balance, the API token, the lookup
     * address template, the operator JSON and the getEnp flag that decides how
     * callStartTransaction proceeds.
     */
    public UserSession sessionStore;
    /**
     * Holds the builder of the most recently opened bank picker dialog; each picker call replaces
     * it with a new builder.
     */
    public AlertDialog.Builder amountValidator;
    public Toolbar toolbar;
    /**
     * Set non-cancelable, so the user cannot dismiss it while it shows. showProgress opens it
     * before each network request, and dismissProgress closes it at the start of onItemAction and
     * onConfirm.
     */
    public ProgressDialog progressDialog;
    /**
     * operatorLabel and iconUrl come from the intent and are only displayed or forwarded.
     * operatorId, also from the intent, is the key matched against providers, both item stores and
     * the operator JSON.
     */
    public String operatorLabel = "";
    public String operatorId = "";
    public String iconUrl = "";
    /**
     * planId and operatorName are filled by callLoadPlanInfoFrom, and customerInfo by
     * loadCustomerInfo. They start empty, and the button visibility checks treat an empty value as
     * no match.
     */
    public String planId = "";
    public String operatorName = "";
    public String customerInfo="";
    public ImageView iconView;
    public TextView operatorText, marqueeText, balanceText;
    public TextView monthlyRechargeText, customerNameText, nextRechargeDateText, planBalanceText, planStatusText, planNameText;
    public EditText numberInput, amountInput;
    public TextView numberError, amountError;
    public Button rechargeButton;
    /**
     * Inclusive limits used by validateNumber and validateAmount; these defaults stand only until
     * a matching provider entry overwrites them in onCreate. With 1 and 16, a trimmed number of 16
     * characters passes and one of 17 fails. With 1 and 100000, an amount of 100000 passes and
     * 100000.5 fails.
     */
    public int minLength = 1;
    public int maxLength = 16;
    public int minAmount = 1;
    public int maxAmount = 100000;

    //Fields working

    public boolean field1Enabled = false;
    /**
     * For each extra field, Enabled is set by both the textbox and the dropdown branch in
     * onCreate, and Textbox or Dropdown records which branch ran. The no-field branch clears them.
     * The continue handler in onClick reads these flags to choose the value sent for each field.
     */
    public boolean field1Dropdown = false;
    public boolean field1Textbox = false;

    public boolean field2Enabled = false;
    public boolean field2Dropdown = false;
    public boolean field2Textbox = false;

    /**
     * Copied from the provider's isSection1Enabled and isSection2Enabled. When false, the matching
     * validators skip their empty check and return true.
     */
    public boolean field1Required = false;
    public boolean field2Required = false;

    /**
     * Labels of the dropdown fields, reused as the picker's search hint and as the warning text
     * when a required dropdown is still empty.
     */
    public String field1Hint = "";
    public String field2Hint = "";

    /**
     * Each extra field has two layouts: a textbox group with its own inline error view, and a
     * dropdown group whose EditText is filled only by tapping an item in the bank picker.
     */
    public LinearLayout field1Layout, field2Layout, dropField1Layout, dropField2Layout;
    public EditText field1Input, field2Input, dropField1, dropField2;
    public TextView field1Error, field2Error;
    public TextView ifscSelect;
    /**
     * Display names for each dropdown picker. They are rebuilt by loadFirstBankNames and
     * loadSecondBankNames and replaced by the filtered list while searching. Item taps index into
     * whichever list is current, so it has to match what the ListView shows.
     */
    public ArrayList<String> firstBankNames, secondBankNames;
    /**
     * Codes taken from the tapped picker item (getAmount for the first store, getQuantity for the
     * second), not the displayed names; the continue handler sends these codes for dropdown
     * fields.
     */
    public String selectedBank1, selectedBank2;
    public ArrayAdapter<String> bankAdapter;
    public ListView bankList;
    public EditText ifscSearchField;
    /**
     * Rebuilt from scratch by both callLoadPlanInfoFrom and loadCustomerInfo; after onCreate it
     * holds the list parsed by the latter.
     */
    public List<BundleRecord> operatorInfos;

    /**
     * Each starts as the bare prefix, and a matching provider appends its label; a number label of
     * Card Number gives invalid Card Number.
     */
    public String numberErrorMessage = "invalid ";
    public String field1ErrorMessage = "invalid ";
    public String field2ErrorMessage = "invalid ";
    public String amountErrorMessage = "invalid ";

    public SettlementCallback settlementListener = null;

    /**
     * Setup runs in this order: content view, self-references and session first, then the intent
     * lookups that toggle the plan and customer-info buttons, then view binding, and last the
     * provider configuration, which needs the extra-field views already bound.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate so the keyboard stays hidden when the
        // window first appears. requestFocusAndShowKeyboard later switches it to always visible
        // once the number field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        // Self-references are assigned first; the recharge and lookup paths later pass
        // balanceListener and listener to the network helpers.
        context = this;
        balanceListener = (ItemActionListener) this;
        listener = (ConfirmListener) this;
        statusListener = (ResultCallback) this;
        settlementListener = (SettlementCallback)this;

        // Static registration: any code reading AppConstants.resultCallback or settlementCallback
        // reaches the most recently created instance of this activity.
        AppConstants.resultCallback = this;
        AppConstants.settlementCallback = this;

        sessionStore = new UserSession(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // The intent extras carry the operator code, icon address and display name. Both JSON
        // lookups run here, after setContentView, because they change the visibility of views in
        // the layout. Without extras, operatorId stays empty. Any exception is logged and setup
        // continues with default values.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String serviceId = (String) extras.get(AppConstants.planTypeKey);
                operatorId = (String) extras.get(AppConstants.opCodeKey);
                iconUrl = (String) extras.get(AppConstants.opIconKey);
                operatorLabel = (String) extras.get(AppConstants.opNameKey);
                callLoadPlanInfoFrom(operatorId);
                loadCustomerInfo(operatorId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        //toolbar
        CoordinatorLayout layout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice text is parsed as HTML. Single-line mode plus setSelected(true) is what lets
        // a TextView whose ellipsize mode is marquee start scrolling.
        marqueeText.setText(Html.fromHtml(sessionStore.getNoticesHtml()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // Shows the stored balance through Double's toString, so a balance of 150 appears as the
        // prefix followed by 150.0.
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(sessionStore.getUserBalanceValue()).toString());

        iconView = (ImageView) findViewById(R.id.icon);
        ImageDisplay.displayImage(iconView, iconUrl, null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorLabel);

        numberInput = (EditText) findViewById(R.id.input_number);
        // First focus request, repeated after the plan views are bound. Each successful request
        // switches the soft input mode set above to always visible.
        requestFocusAndShowKeyboard(numberInput);
        numberError = (TextView) findViewById(R.id.errorNumber);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        findViewById(R.id.mdi_dthplan).setOnClickListener(this);

        // Live validation for number and amount. The watchers for the two extra fields are
        // attached further down, only when a matching provider is found.
        numberInput.addTextChangedListener(new FieldTextWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));

        //Plan Info

        customerNameText = (TextView) findViewById(R.id.CustomerName);
        // Targets for onConfirm, which writes customer record values into them and toggles the
        // surrounding card.
        planStatusText = (TextView) findViewById(R.id.planstatus);
        planNameText = (TextView) findViewById(R.id.planname);
        planBalanceText = (TextView) findViewById(R.id.planbal);
        monthlyRechargeText = (TextView) findViewById(R.id.planmonthlyrecharge);
        nextRechargeDateText = (TextView) findViewById(R.id.nextrechargedate);

        requestFocusAndShowKeyboard(numberInput);

        // Binding and provider configuration share one try block, so an exception while reading a
        // provider entry stops the rest of the setup and leaves the remaining defaults in place.
        try {

            dropField1Layout = (LinearLayout) findViewById(R.id.show_drop_field_one);
            dropField1 = (EditText) findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);

            field1Layout = (LinearLayout) findViewById(R.id.field1);
            field1Input = (EditText) findViewById(R.id.input_field1);
            field1Error = (TextView) findViewById(R.id.errorinputfield1);

            dropField2Layout = (LinearLayout) findViewById(R.id.show_drop_field_two);
            dropField2 = (EditText) findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);

            field2Layout = (LinearLayout) findViewById(R.id.field2);
            field2Input = (EditText) findViewById(R.id.input_field2);
            field2Error = (TextView) findViewById(R.id.errorinputfield2);

            // Every provider whose getTitleText equals operatorId and whose getCategoryText is the
            // string true is applied in list order, so a later match overrides values set by an
            // earlier one. With no match, the extra-field layouts keep their layout visibility and
            // the default limits stay.
            if (DataStore.providers != null && DataStore.providers.size() > 0) {
                for (int i = 0; i < DataStore.providers.size(); i++) {
                    if (DataStore.providers.get(i).getTitleText().equals(operatorId)) {
                        if (DataStore.providers.get(i).getCategoryText().equals("true")) {

                            // getCount and getTotal become the inclusive number length range.
                            // getNoteText picks the keyboard, and any value other than the two
                            // checked leaves the layout's input type unchanged.
                            numberInput.setHint(DataStore.providers.get(i).getMessageText());
                            minLength = DataStore.providers.get(i).getCount();
                            maxLength = DataStore.providers.get(i).getTotal();

                            if (DataStore.providers.get(i).getNoteText().equals("ALPHANUMERIC")) {
                                numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (DataStore.providers.get(i).getNoteText().equals("NUMERIC")) {
                                numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }

                            // getPrefixText serves as both the amount hint and the amount error
                            // label; getMinValue and getMaxValue become the amount range.
                            amountInput.setHint(DataStore.providers.get(i).getPrefixText());
                            minAmount = DataStore.providers.get(i).getMinValue();
                            maxAmount = DataStore.providers.get(i).getMaxValue();


                            // Section one has three outcomes. A textbox shows the inline field
                            // with a keyboard chosen by getSection1Code, falling back to text for
                            // unknown codes. A dropdown shows the picker field and preloads its
                            // names. Anything else hides both layouts and clears the flags.
                            if (DataStore.providers.get(i).getSection1Title().equals("true") && DataStore.providers.get(i).getSection1Value().equals("textbox")) {
                                field1Enabled = true;
                                field1Textbox = true;
                                field1Layout.setVisibility(View.VISIBLE);
                                field1Input.setHint(DataStore.providers.get(i).getSection1Label());
                                if (DataStore.providers.get(i).getSection1Code().equals("ALPHANUMERIC")) {
                                    field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                                } else if (DataStore.providers.get(i).getSection1Code().equals("NUMERIC")) {
                                    field1Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    field1Input.setInputType(InputType.TYPE_CLASS_TEXT);
                                }
                                field1Required = DataStore.providers.get(i).isSection1Enabled();

                            } else if (DataStore.providers.get(i).getSection1Title().equals("true") && DataStore.providers.get(i).getSection1Value().equals("dropdown")) {
                                field1Enabled = true;
                                field1Dropdown = true;
                                dropField1Layout.setVisibility(View.VISIBLE);
                                field1Hint = DataStore.providers.get(i).getSection1Label();
                                dropField1.setHint(field1Hint);
                                loadFirstBankNames();
                                field1Required = DataStore.providers.get(i).isSection1Enabled();

                            } else {
                                field1Enabled = false;
                                field1Textbox = false;
                                field1Layout.setVisibility(View.GONE);

                                field1Dropdown = false;
                                dropField1Layout.setVisibility(View.GONE);
                            }

                            // Section two follows the same three-way rule as section one, using
                            // the getSection2 values and the second item store.
                            if (DataStore.providers.get(i).getSection2Title().equals("true") && DataStore.providers.get(i).getSection2Value().equals("textbox")) {
                                field2Enabled = true;
                                field2Textbox = true;
                                field2Layout.setVisibility(View.VISIBLE);
                                field2Input.setHint(DataStore.providers.get(i).getSection2Label());
                                if (DataStore.providers.get(i).getSection2Code().equals("ALPHANUMERIC")) {
                                    field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                                } else if (DataStore.providers.get(i).getSection2Code().equals("NUMERIC")) {
                                    field2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    field2Input.setInputType(InputType.TYPE_CLASS_TEXT);
                                }
                                field2Required = DataStore.providers.get(i).isSection2Enabled();

                            } else if (DataStore.providers.get(i).getSection2Title().equals("true") && DataStore.providers.get(i).getSection2Value().equals("dropdown")) {
                                field2Enabled = true;
                                field2Dropdown = true;
                                dropField2Layout.setVisibility(View.VISIBLE);
                                field2Hint = DataStore.providers.get(i).getSection2Label();
                                dropField2.setHint(field2Hint);
                                loadSecondBankNames();
                                field2Required = DataStore.providers.get(i).isSection2Enabled();

                            } else {
                                field2Enabled = false;
                                field2Dropdown = false;
                                dropField2Layout.setVisibility(View.GONE);
                                field2Textbox = false;
                                field2Layout.setVisibility(View.GONE);
                            }

                            DataStore.providers.get(i).getOptionText();
                            // Error texts are built even for hidden fields; a hidden field's
                            // validators never show them because its Textbox and Dropdown flags
                            // stay false.
                            numberErrorMessage = "invalid " + DataStore.providers.get(i).getMessageText();
                            field1ErrorMessage = "invalid " + DataStore.providers.get(i).getSection1Label();
                            field2ErrorMessage = "invalid " + DataStore.providers.get(i).getSection2Label();
                            amountErrorMessage = "invalid " + DataStore.providers.get(i).getPrefixText();

                            // Extra-field watchers exist only after a provider match, so an
                            // unconfigured field never validates while typing.
                            field1Input.addTextChangedListener(new FieldTextWatcher(field1Input));
                            field2Input.addTextChangedListener(new FieldTextWatcher(field2Input));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Each branch returns on its own and catches its own exceptions; the outer catch logs
            // anything thrown outside those branch handlers.
            switch (view.getId()) {

                case R.id.recharge:
                    try {
                        // Validators short-circuit in this order, so only the first failing check
                        // shows its error or warning. Example: a valid number with an empty amount
                        // passes the first six checks and stops at validateAmount, which shows
                        // amountErrorMessage.
                        if (validateOperator() && validateNumber() && validateField1Dropdown() && validateField1() && validateField2Dropdown() && validateField2() && validateAmount()) {

                            // The confirmation shows the icon currently in iconView, the amount
                            // with the currency prefix as title, the operator label and the
                            // trimmed number. Nothing is sent until Continue is tapped.
                            DialogBuilder dialog = new DialogBuilder(this);
                            dialog.setIcon(iconView.getDrawable());
                            dialog.setTitle(AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                            dialog.setSubtitle(operatorLabel);
                            dialog.setMessage(numberInput.getText().toString().trim());
                            dialog.setCancelColor(R.color.red);
                            dialog.setCancelText(getResources().getString(R.string.cancel));
                            // Cancel also clears number and amount, so both must be re-entered
                            // before another attempt.
                            dialog.setCancelListener(new DialogCancelListener() {
                                @Override
                                public void onCancel(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    numberInput.setText("");
                                    amountInput.setText("");
                                    return;
                                }
                            });
                            dialog.setContinueText(getResources().getString(R.string.Continue));
                            dialog.setContinueColor(R.color.green);
                            // Continue reads the field text at tap time. Each dropdown field
                            // contributes its selected code, each textbox its trimmed text, and a
                            // disabled field an empty string. Example: a dropdown first field with
                            // selectedBank1 set and a disabled second field gives
                            // callStartTransaction(number, amount, operatorId, selectedBank1,
                            // empty).
                            dialog.setContinueListener(new DialogContinueListener() {
                                @Override
                                public void onContinue(View view, Dialog dialog) {
                                    dialog.dismiss();

                                    // With both fields enabled, one of the four type pairs is
                                    // expected; if none holds, the handler returns and no
                                    // transaction starts.
                                    if(field1Enabled && field2Enabled) {
                                        if (field1Dropdown && field2Dropdown) {

                                            callStartTransaction(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, selectedBank1, selectedBank2);

                                        } else if (field1Dropdown && field2Textbox) {

                                            callStartTransaction(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, selectedBank1, field2Input.getText().toString().trim());

                                        } else if (field1Textbox && field2Dropdown) {

                                            callStartTransaction(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), selectedBank2);

                                        } else if (field1Textbox && field2Textbox) {

                                            callStartTransaction(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), field2Input.getText().toString().trim());

                                        } else {

                                            return;
                                        }
                                    }else if(!field1Enabled){
                                        // First field disabled: the first slot is empty in every
                                        // call here, and the second field supplies its value by
                                        // type.
                                        if (field2Enabled) {
                                            if(field2Textbox) {

                                                callStartTransaction(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", field2Input.getText().toString().trim());

                                            }else if(field2Dropdown){
                                                callStartTransaction(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", selectedBank2);
                                            }else{
                                                callStartTransaction(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", "");
                                            }
                                        }else{
                                            callStartTransaction(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId,"","");
                                        }

                                    }else{

                                        // First field enabled and second disabled: only the first
                                        // slot carries a value.
                                        if(field1Textbox){
                                            callStartTransaction(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, field1Input.getText().toString().trim(), "");
                                        }else if(field1Dropdown){
                                            callStartTransaction(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, selectedBank1, "");
                                        }else{
                                            callStartTransaction(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorId, "", "");
                                        }
                                    }
                                }
                            });

                            dialog.build();
                            dialog.show();

                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        // The keyboard is hidden after every tap, whether or not validation
                        // passed. Resetting the mode here undoes the always-visible mode a
                        // validator may have set when it focused a field.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    return;
                case R.id.mdi_customerinfo:
                    try {
                        // The lookup runs only when the number length is in range. replaceAll
                        // treats each key as a regular expression, and each replacement as a
                        // pattern in which dollar signs and backslashes are special. Spaces become
                        // %20 after all substitutions, so spaces inside the substituted token,
                        // number or customerInfo are encoded too.
                        if(validateNumber()){
                            // Fill the token, number and operator placeholders of the stored lookup address
                            requestCustomerInfo(AppConstants.mplanBaseUrl  + sessionStore.getUrlDthInfo().replaceAll(AppConstants.mplanTokenKey, sessionStore.getUserApiToken()).replaceAll(AppConstants.mplanNumberKey, numberInput.getText().toString().trim()).replaceAll(AppConstants.mplanOpLabelKey,customerInfo).replaceAll(" ","%20"));
                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    return;
                case R.id.mdi_dthplan:
                    try {
                        if(validateNumber()){

                            // Opens PlanActivity with planId and operatorName from
                            // callLoadPlanInfoFrom rather than the intent values, so both are
                            // empty when no JSON entry matched. The number must pass
                            // validateNumber first.
                            Intent intent = new Intent(context, PlanActivity.class);
                            intent.putExtra(AppConstants.planTypeKey, AppConstants.mplanDthKey);
                            intent.putExtra(AppConstants.opCodeKey, planId);
                            intent.putExtra(AppConstants.opNameKey, operatorName );
                            intent.putExtra(AppConstants.inputNumberKey, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }

                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    return;
                case R.id.search:
                    try {
                        // The picker opens only when the global item store is non-empty. It then
                        // keeps only this operator's items, so it can still open with an empty
                        // list. Failures here are printed but not sent to Crashlytics.
                        if (DataStore.field1Items != null && DataStore.field1Items.size() > 0) {
                            showFirstBankPicker(context);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case R.id.search_two:
                    try {
                        // Same rule for the second field's store.
                        if (DataStore.field2Items != null && DataStore.field2Items.size() > 0) {
                            showSecondBankPicker(context);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true unless its check on operatorId matches, in which case a warning dialog asks for
     * the operator to be selected again. A null operatorId throws on the first equals call; the
     * exception is logged and the method returns false, which stops the recharge chain.
     */
    public final boolean validateOperator(){
        try{
            if (operatorId.equals("") && operatorId.equals(null) && operatorId == null) {
                SweetAlertDialog messageDialog=new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setContentText(context.getResources().getString(R.string.select_op_again));
                messageDialog.show();
                return false;
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Compares the trimmed length with the inclusive range minLength to maxLength. With 10 to 12,
     * 12345 (five characters) shows numberErrorMessage and refocuses the field, while 1234567890
     * hides the error. A passing check still requests focus on the number field. An exception
     * falls through to the final return, which reports true.
     */
    public final boolean validateNumber() {
        try {


            if (numberInput.getText().toString().trim().length() < minLength) {

                //TRANSACTION NUMBER
                numberError.setText(numberErrorMessage);
                numberError.setVisibility(View.VISIBLE);
                requestFocusAndShowKeyboard(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > maxLength) {
                numberError.setText(numberErrorMessage);
                numberError.setVisibility(View.VISIBLE);
                requestFocusAndShowKeyboard(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }

            requestFocusAndShowKeyboard(numberInput);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Parses the trimmed amount as a double and compares it with the integer limits widened to
     * double. With 10 to 5000, 9.5 and 5000.01 show amountErrorMessage, while 10 and 5000 pass.
     * Empty text fails with the same message. Text that does not parse throws
     * NumberFormatException, which is logged and returns false without showing the error view.
     */
    public final boolean validateAmount() {
        try {


            if (amountInput.getText().toString().trim().length() > 0) {

                //TRANSACTION AMOUNT
                int minimum = minAmount;
                int maximum = maxAmount;

                if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minimum))) {
                    amountError.setText(amountErrorMessage);
                    amountError.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(amountInput);
                    return false;
                } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maximum))) {

                    amountError.setText(amountErrorMessage);
                    amountError.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(amountInput);
                    return false;
                } else {
                    amountError.setVisibility(View.GONE);
                }
            } else {
                amountError.setText(amountErrorMessage);
                amountError.setVisibility(View.VISIBLE);
                requestFocusAndShowKeyboard(amountInput);
                return false;
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;

    }


    //Field1 - Dynamic
    public final boolean validateField1() {
        // Checks only a required textbox, where one non-blank character is enough. A dropdown or
        // optional field returns true here; validateField1Dropdown covers the dropdown case.
        try {

            if (field1Required && field1Textbox) {
                if (field1Input.getText().toString().trim().length() < 1) {
                    field1Error.setText(field1ErrorMessage);
                    field1Error.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(field1Input);
                    return false;
                } else {
                    field1Error.setVisibility(View.GONE);
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    //Field1 Dropdown - Dynamic
    public final boolean validateField1Dropdown() {
        // The dropdown EditText is filled only by tapping a picker item, so empty text means
        // nothing was picked. The failure appears as a warning dialog whose text is the field
        // label, unlike the inline error used for textboxes.
        try {

            if (field1Required && field1Dropdown) {
                if (dropField1.getText().toString().trim().length() < 1) {
                    SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                    messageDialog.setContentText(field1Hint);
                    messageDialog.show();
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    //Field2 Dropdown- Dynamic
    public final boolean validateField2Dropdown() {
        // Same rule as the first dropdown, with its three conditions folded into one test.
        try {

            if (field2Required && field2Dropdown && dropField2.getText().toString().trim().length() < 1) {
                SweetAlertDialog messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setContentText(field2Hint);
                messageDialog.show();
                return false;

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    //Field2 -Dynamic
    public final boolean validateField2() {
        // Mirror of validateField1 for the second textbox, with its own error view and message.
        try {

            if (field2Required && field2Textbox) {
                if (field2Input.getText().toString().trim().length() < 1) {
                    field2Error.setText(field2ErrorMessage);
                    field2Error.setVisibility(View.VISIBLE);
                    requestFocusAndShowKeyboard(field2Input);
                    return false;
                } else {
                    field2Error.setVisibility(View.GONE);
                }


            }


            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Needs a connection; without one it only shows a warning. When the getEnp flag is the string
     * true, every value goes to TransactionPinActivity as extras and nothing is sent from here.
     * Otherwise the request is posted directly, and its result arrives in onItemAction through
     * balanceListener.
     */
    public final void callStartTransaction(String tel, String amount, String op, String field1Value, String field2Value) {
        try {

            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                if(sessionStore.getEnp().equals("true")) {

                    // The summary text for the PIN screen uses operatorName from the JSON lookup,
                    // which is empty if no entry matched.
                    String msg = "Operator : " + operatorName + "\nDTH Number : " + tel + "\nAmount " + AppConstants.rupeePrefix + amount;

                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    // Extras three to ten are fixed at 0 and the customer mobile is empty. Only
                    // the number, operator, amount, the two field values, the icon and the summary
                    // vary.
                    intent.putExtra(AppConstants.typeKey, AppConstants.dthCategory);
                    intent.putExtra(AppConstants.mobileNumberKey, tel);
                    intent.putExtra(AppConstants.operatorKey, op);
                    intent.putExtra(AppConstants.amountKey, amount);
                    intent.putExtra(AppConstants.customerMobileKey, "");
                    intent.putExtra(AppConstants.extraField1Key, field1Value);
                    intent.putExtra(AppConstants.extraField2Key, field2Value);
                    intent.putExtra(AppConstants.extraField3Key, "0");
                    intent.putExtra(AppConstants.extraField4Key, "0");
                    intent.putExtra(AppConstants.extraField5Key, "0");
                    intent.putExtra(AppConstants.extraField6Key, "0");
                    intent.putExtra(AppConstants.extraField7Key, "0");
                    intent.putExtra(AppConstants.extraField8Key, "0");
                    intent.putExtra(AppConstants.extraField9Key, "0");
                    intent.putExtra(AppConstants.extraField10Key, "0");
                    intent.putExtra(AppConstants.opIconKey, iconUrl);
                    intent.putExtra(AppConstants.textKey,msg);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    // Inputs are cleared right after the PIN screen launches, before its outcome
                    // is known, so coming back shows an empty form.
                    numberInput.setText("");
                    amountInput.setText("");


                }else{
                    // The progress dialog stays up until onItemAction dismisses it. The parameters
                    // carry the API token, number, operator, amount, both field values and the
                    // response format.
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AppConstants.apiTokenKey, sessionStore.getUserApiToken());
                    params.put(AppConstants.mobileNumberKey, tel);


                    params.put(AppConstants.operatorKey, op);
                    params.put(AppConstants.amountKey, amount);
                    params.put(AppConstants.extraField1Key, field1Value);
                    params.put(AppConstants.extraField2Key, field2Value);
                    params.put(AppConstants.formatKey, AppConstants.jsonKey);

                    RechargeRequest.getInstance(context).request(balanceListener, AppConstants.rechargeUrl, params);

                }
            } else {
                SweetAlertDialog messageDialog=new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Progress is dismissed first, so every outcome clears the spinner. A RECHARGE result with a
     * PaymentRequest is sorted by its getMessage value: SUCCESS, PENDING and FAILED store
     * getAmount through setUserBalance and refresh the label, while any other value only shows an
     * error dialog. Number and amount are cleared after every RECHARGE result.
     */
    @Override
    public void onItemAction(String type, String message, PaymentRequest ref) {
        try {
            dismissProgress();
            if (type.equals("RECHARGE") && ref != null) {

                SweetAlertDialog messageDialog;
                if (ref.getMessage().equals("SUCCESS")) {

                    sessionStore.setUserBalance(ref.getAmount());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(sessionStore.getUserBalanceValue()).toString());
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    messageDialog.setContentText(ref.getMessage());
                    messageDialog.setContentText(ref.getBeneficiaryId());

                } else if (ref.getMessage().equals("PENDING")) {

                    sessionStore.setUserBalance(ref.getAmount());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(sessionStore.getUserBalanceValue()).toString());
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    messageDialog.setTitleText(getString(R.string.pending));
                    messageDialog.setContentText(ref.getBeneficiaryId());

                } else if (ref.getMessage().equals("FAILED")) {

                    sessionStore.setUserBalance(ref.getAmount());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(sessionStore.getUserBalanceValue()).toString());
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    messageDialog.setContentText(ref.getMessage());
                    messageDialog.setContentText(ref.getBeneficiaryId());

                } else {
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    messageDialog.setContentText(ref.getMessage());
                    messageDialog.setContentText(ref.getBeneficiaryId());
                }

                messageDialog.show();
                numberInput.setText("");
                amountInput.setText("");


            } else {
                // Covers outcomes other than RECHARGE, and RECHARGE with a null ref. ERROR shows
                // the delivered message; any other type shows a generic server text. The form is
                // left as typed.
                SweetAlertDialog messageDialog;
                if (type.equals("ERROR")) {
                    messageDialog=new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(message);
                }
                else {
                    messageDialog=new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(getString(R.string.server));
                }
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Refreshes only the balance label, reading the value from the UserSession passed in rather
     * than this activity's own session store.
     */
    @Override
    public void deliver(UserSession params, String bankId, String customerId, Map<String, String> data) {
        try {


            balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(params.getUserBalanceValue()).toString());

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Builds a new list of getReceiptDate names from DataStore.field1Items whose getReceiptNo
     * equals operatorId, in store order. Since j always equals the list size, each add appends. A
     * null or empty store gives an empty list. A new list object replaces the field on every call.
     */
    public final void loadFirstBankNames() {
        firstBankNames = new ArrayList<>();
        if (DataStore.field1Items != null && DataStore.field1Items.size() > 0) {
            int j = 0;

            for (int i = 0; i < DataStore.field1Items.size(); i++) {
                if (DataStore.field1Items.get(i).getReceiptNo().equals(operatorId)) {
                    firstBankNames.add(j, DataStore.field1Items.get(i).getReceiptDate());
                    j++;
                }
            }
        }
    }

    /**
     * Same as loadFirstBankNames for DataStore.field2Items, matching getOrderId and listing
     * getItem.
     */
    public final void loadSecondBankNames() {
        secondBankNames = new ArrayList<>();
        if (DataStore.field2Items != null && DataStore.field2Items.size() > 0) {

            int j = 0;
            for (int i = 0; i < DataStore.field2Items.size(); i++) {
                if (DataStore.field2Items.get(i).getOrderId().equals(operatorId)) {
                    secondBankNames.add(j, DataStore.field2Items.get(i).getItem());
                    j++;
                }
            }
        }
    }



    /**
     * Builds a dialog around the abc_unit layout: a search box, a list of this operator's names
     * and a label for the picked code. Selection happens on item tap, and the Select and Cancel
     * buttons only close the dialog. Each call replaces the shared bankList, ifscSelect,
     * bankAdapter and ifscSearchField fields.
     */
    public void showFirstBankPicker(Context context) {
        try {
            View customView = View.inflate(context, R.layout.abc_unit, null);

            loadFirstBankNames();
            ifscSelect = (TextView) customView.findViewById(R.id.ifsc_select);

            bankList = (ListView) customView.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, firstBankNames);
            ifscSearchField = (EditText) customView.findViewById(R.id.search_field);

            ifscSearchField.setHint(field1Hint);
            ifscSearchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    // Every keystroke reloads the full list first, so deleting characters widens
                    // the result again. An empty query shows everything; otherwise each name is
                    // lowercased and kept when it contains the typed text as entered. Example:
                    // names Alpha Bank and Beta Bank with query alp keep only Alpha Bank.
                    if (arg0.length() == 0) {
                        loadFirstBankNames();
                        bankList.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, firstBankNames));
                    } else {
                        loadFirstBankNames();
                        ArrayList<String> sre = new ArrayList<String>(firstBankNames.size());
                        for (int i = 0; i < firstBankNames.size(); i++) {
                            String userlistdata = firstBankNames.get(i);
                            if (userlistdata.toLowerCase().contains(arg0)) {
                                sre.add(userlistdata);
                            }
                        }
                        // The filtered list becomes the field, so the item-click handler indexes
                        // the same list the new adapter displays.
                        firstBankNames.clear();
                        firstBankNames = sre;
                        bankList.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, firstBankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }
            });
            bankList.setAdapter(bankAdapter);

            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (DataStore.field1Items != null && DataStore.field1Items.size() > 0) {
                        for (int i = 0; i < DataStore.field1Items.size(); i++) {
                            // Maps the tapped name back to the first store entry with that display
                            // name, in store order and without checking operatorId. That entry's
                            // getAmount becomes selectedBank1 and is shown in ifscSelect. The name
                            // fills the dropdown field that validateField1Dropdown checks.
                            if (DataStore.field1Items.get(i).getReceiptDate().equals(firstBankNames.get(position))) {


                                dropField1.setText(DataStore.field1Items.get(i).getReceiptDate());
                                selectedBank1 = DataStore.field1Items.get(i).getAmount();
                                ifscSelect.setText(DataStore.field1Items.get(i).getAmount());
                                break;

                            }
                        }
                    }


                }

            });

            // Both buttons have empty handlers and only close the dialog, so a picked item stays
            // selected even after Cancel.
            amountValidator = new AlertDialog.Builder(context);
            amountValidator.setView(customView);
            amountValidator.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            amountValidator.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //Nothing
                }


            });
            amountValidator.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same picker for the second field: names come from loadSecondBankNames, search runs over
     * secondBankNames, and a tap stores the entry's getQuantity as selectedBank2.
     */
    public void showSecondBankPicker(Context context) {
        try {

            View customView = View.inflate(context, R.layout.abc_unit, null);
            loadSecondBankNames();
            ifscSelect = (TextView) customView.findViewById(R.id.ifsc_select);
            bankList = (ListView) customView.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, secondBankNames);
            ifscSearchField = (EditText) customView.findViewById(R.id.search_field);
            ifscSearchField.setHint(field2Hint);
            ifscSearchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    // Same reload-then-filter steps as the first picker's search, so the list
                    // always matches the current query.
                    if (arg0.length() == 0) {
                        loadSecondBankNames();
                        bankList.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, secondBankNames));
                    } else {
                        loadSecondBankNames();
                        ArrayList<String> sre = new ArrayList<String>(secondBankNames.size());
                        for (int i = 0; i < secondBankNames.size(); i++) {
                            String userlistdata = secondBankNames.get(i);
                            if (userlistdata.toLowerCase().contains(arg0)) {
                                sre.add(userlistdata);
                            }
                        }
                        secondBankNames.clear();
                        secondBankNames = sre;
                        bankList.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, secondBankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }
            });
            bankList.setAdapter(bankAdapter);

            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (DataStore.field2Items != null && DataStore.field2Items.size() > 0) {
                        for (int i = 0; i < DataStore.field2Items.size(); i++) {
                            // The first store entry whose getItem equals the tapped name wins; its
                            // getQuantity is the code sent for the second field.
                            if (DataStore.field2Items.get(i).getItem().equals(secondBankNames.get(position))) {

                                dropField2.setText(DataStore.field2Items.get(i).getItem());
                                selectedBank2 = DataStore.field2Items.get(i).getQuantity();
                                ifscSelect.setText(DataStore.field2Items.get(i).getQuantity());
                                break;

                            }
                        }
                    }


                }

            });

            amountValidator = new AlertDialog.Builder(context);
            amountValidator.setView(customView);
            amountValidator.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            amountValidator.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //Nothing
                }


            });
            amountValidator.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Copies a non-empty status into the amount field, moves the cursor to the end and focuses the
     * field. Setting the text fires the amount watcher, so the amount is validated and the button
     * label updated as if typed. A null or empty status leaves the field unchanged.
     */
    @Override
    public void onResult(String status, String message, String custom) {

        try {

            if (status != null && status.length() > 0) {
                amountInput.setText(status);
                amountInput.setSelection(amountInput.length());
                requestFocusAndShowKeyboard(amountInput);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One watcher per input, dispatching on the watched view's id; only onTextChanged does any
     * work.
     */
    public class FieldTextWatcher implements TextWatcher {

        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {

                // A non-blank amount is validated on every change, and a lone 0 is erased. That
                // setText fires this watcher again with empty text, which hides the error and
                // resets the button label. Otherwise the button shows the recharge text plus the
                // amount: typing 250 gives the recharge text, two spaces, the currency prefix and
                // 250.
                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                            return;
                        }
                        rechargeButton.setText(getString(R.string.recharges) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());


                    } else {
                        amountError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    return;

                // A non-blank number is checked against the length range on every change; clearing
                // it hides the error instead of showing one.
                case R.id.input_number:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        return;
                    }
                // For the extra textboxes, a non-blank value lets the validator hide the error,
                // and a blank value hides it directly, so the required-field message appears only
                // from the recharge button.
                case R.id.input_field1:
                    try {
                        if (!field1Input.getText().toString().trim().isEmpty()) {
                            validateField1();
                        } else {
                            field1Error.setVisibility(View.GONE);
                        }
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        return;
                    }

                case R.id.input_field2:
                    try {
                        if (!field2Input.getText().toString().trim().isEmpty()) {
                            validateField2();
                        } else {
                            field2Error.setVisibility(View.GONE);
                        }
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        return;
                    }

            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Switches the window's soft input mode to always visible only when focus was granted, without
     * calling the input method manager. The mode stays until something resets it, as onClick does
     * after each tap.
     */
    public final void requestFocusAndShowKeyboard(View whom) {
        if (whom.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Both progress helpers check isShowing first, so repeated or unmatched calls do nothing.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()){
        progressDialog.dismiss();}

    }
    public final void showProgress() {if (!this.progressDialog.isShowing()) {this.progressDialog.show();}}

    /**
     * Handles the customer lookup reply after dismissing the progress dialog. SUCCESS makes the
     * details card visible before parsing; with status 1 and records present, each record is
     * written to the same text views, so the last one stays shown. A reply status other than 1, a
     * FAILED, ERROR or other outcome, or a parse exception hides the card, and the exception path
     * shows and logs nothing.
     */
    @Override
    public void onConfirm(String status, String details) {

        try {


            dismissProgress();
            if (status.equals("SUCCESS")) {


                findViewById(R.id.card_view).setVisibility(View.VISIBLE);
                JSONObject response = new JSONObject(details);
                // A reply without a status key keeps the default 0, which leads to the branch that
                // hides the card.
                String tel = "",op="",statusCode = "0";
                if(response.has("tel")) {
                    tel = response.getString("tel");
                }
                if(response.has("operator")){
                    op = response.getString("operator");
                }
                if(response.has("status")){
                    statusCode = response.getString("status");
                }


                if(statusCode.equals("1")) {
                    if (response.has("records")) {
                        JSONArray customerInfos = new JSONArray(response.getString("records"));
                        for (int i = 0; i < customerInfos.length(); i++) {
                            JSONObject customerJSON = customerInfos.getJSONObject(i);
                                String name = "",
                                        planStatus = "",
                                        planname = "",
                                        balance = "",
                                        nextrechargedate = "",
                                        monthlyrecharge = "";



                                // Missing keys show as empty text, except NextRechargeDate, which
                                // shows N/A.
                                if (customerJSON.has("MonthlyRecharge")) {
                                    monthlyrecharge = customerJSON.getString("MonthlyRecharge");
                                }
                                if (customerJSON.has("Balance")) {
                                    balance = customerJSON.getString("Balance");
                                }
                                if (customerJSON.has("customerName")) {
                                    name = customerJSON.getString("customerName");
                                }
                                if (customerJSON.has("status")) {
                                    planStatus = customerJSON.getString("status");
                                }
                                if (customerJSON.has("NextRechargeDate")) {
                                    nextrechargedate = customerJSON.getString("NextRechargeDate");
                                }else{
                                    nextrechargedate = "N/A";
                                }
                                if (customerJSON.has("planname")) {
                                    planname = customerJSON.getString("planname");
                                }
                                customerNameText.setText( "Name : " +name);
                                planStatusText.setText( "=> Status : " +planStatus);
                                planNameText.setText( "=> Plan Name : " +planname);
                                planBalanceText.setText( "=> Balance (₹) : " +balance);
                                monthlyRechargeText.setText( "=> MonthlyRecharge (₹) : " +monthlyrecharge);
                                nextRechargeDateText.setText( "=> NextRechargeDate : " +nextrechargedate);




                        }



                    }
                } else {
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                }




            } else if (status.equals("FAILED")) {

                SweetAlertDialog messageDialog=new SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(details);
                messageDialog.show();
                findViewById(R.id.card_view).setVisibility(View.GONE);

            } else if (status.equals("ERROR")) {
                SweetAlertDialog messageDialog=new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(details);
                messageDialog.show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else {
                SweetAlertDialog messageDialog=new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(details);
                messageDialog.show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            }
        }catch (Exception e){
            findViewById(R.id.card_view).setVisibility(View.GONE);
        }
    }

    /**
     * Sends the prepared address with an empty parameter map through MessageLoader. The reply
     * reaches onConfirm through listener, which dismisses the progress shown here. Without a
     * connection only a warning appears.
     */
    public final void requestCustomerInfo(String url) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                MessageLoader.getInstance(context).sendRequest(listener, url, params);

            } else {
                SweetAlertDialog messageDialog=new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses the operator JSON stored in the session, skipping it when the stored text is one
     * character or shorter. A missing key in any element throws, and the exception is logged with
     * customerInfo keeping its previous value. The last entry whose code equals the query with
     * non-empty custinfo sets customerInfo, and the customer-info button follows. An empty parse
     * resets customerInfo and leaves the button as laid out.
     */
    public final String loadCustomerInfo(String query){

        try {

            operatorInfos = new ArrayList<>();
            if(sessionStore.getDthOperatorsJson().length() > 1) {
                JSONArray operators = new JSONArray(sessionStore.getDthOperatorsJson());

                for (int i = 0; i < operators.length(); i++) {
                    JSONObject operatorJSON = operators.getJSONObject(i);
                    // Field mapping: the operator key goes to code, the code key to name, custinfo
                    // to desc and plan to updated. The lookups below match the query against name.
                    BundleRecord aOperator = new BundleRecord();
                    aOperator.setCode(operatorJSON.getString("operator"));
                    aOperator.setName(operatorJSON.getString("code"));
                    aOperator.setDesc(operatorJSON.getString("custinfo"));
                    aOperator.setUpdated(operatorJSON.getString("plan"));

                    operatorInfos.add(aOperator);
                }

            }
            if (operatorInfos.size() > 0 && operatorInfos != null) {
                for (int i=0; i<operatorInfos.size(); i++) {

                    if(operatorInfos.get(i).getName().equals(query) && operatorInfos.get(i).getDesc().length() > 0) {
                        customerInfo = operatorInfos.get(i).getDesc();
                    }
                }
                if(customerInfo.length()>0){
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE keeps the button's space in the layout, unlike GONE.
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.INVISIBLE);
                }
                return customerInfo;
            } else {
                customerInfo = "";
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return "";

    }

    /**
     * Same parse as loadCustomerInfo. The last entry whose code key equals the query sets
     * operatorName from its operator key and planId from its code key, so planId ends equal to the
     * query. The plan button is visible only when both are non-empty; with nothing parsed, both
     * reset to empty and the button keeps its layout visibility.
     */
    public final void callLoadPlanInfoFrom(String query){
        try{

            operatorInfos = new ArrayList<>();
            if(sessionStore.getDthOperatorsJson().length() > 1) {
                JSONArray operators = new JSONArray(sessionStore.getDthOperatorsJson());

                for (int i = 0; i < operators.length(); i++) {
                    JSONObject operatorJSON = operators.getJSONObject(i);
                    BundleRecord aOperator = new BundleRecord();
                    aOperator.setCode(operatorJSON.getString("operator"));
                    aOperator.setName(operatorJSON.getString("code"));
                    aOperator.setDesc(operatorJSON.getString("custinfo"));
                    aOperator.setUpdated(operatorJSON.getString("plan"));
                    operatorInfos.add(aOperator);
                }

            }
            if (operatorInfos.size() > 0 && operatorInfos != null) {
                for (int i=0; i<operatorInfos.size(); i++) {
                    if(operatorInfos.get(i).getName().equals(query)) {
                        operatorName = operatorInfos.get(i).getCode();
                        planId = operatorInfos.get(i).getName();
                    }
                }
                if(planId.length()>0 && operatorName.length()>0){
                    findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.mdi_dthplan).setVisibility(View.INVISIBLE);
                }

            } else {
                operatorName = "";
                planId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }



    }
    /**
     * The static helpers below read or write this instance's fields and call its methods from
     * outside. The callValidate helpers have the same side effects as the instance methods: they
     * show errors and move focus.
     */
    public static String getTag() {

        return TAG;
    }

    public static boolean callValidateNumber(DthActivity activity) {

        return activity.validateNumber();

    }

    public static TextView getNumberError(DthActivity activity) {

        return activity.numberError;

    }

    /**
     * Returns the live list, which is null until a load method runs and is replaced by each reload
     * or search keystroke.
     */
    public static ArrayList getFirstBankNames(DthActivity activity) {

        return activity.firstBankNames;

    }

    public static ArrayAdapter getBankAdapter(DthActivity activity) {

        return activity.bankAdapter;

    }

    public static ListView getBankList(DthActivity activity) {

        return activity.bankList;

    }

    public static EditText getDropField1(DthActivity activity) {

        return activity.dropField1;

    }

    public static boolean isField1Dropdown(DthActivity activity) {

        return activity.field1Dropdown;

    }

    public static boolean isField2Dropdown(DthActivity activity) {

        return activity.field2Dropdown;

    }

    /**
     * Overrides the code the continue handler sends for a dropdown first field until the next
     * picker tap overwrites it, and returns the stored value.
     */
    public static String setSelectedBank1(DthActivity activity, String code) {

        activity.selectedBank1 = code;

        return activity.selectedBank1;

    }


    public static TextView getIfscSelect(DthActivity activity) {

        return activity.ifscSelect;

    }

    public static String setSelectedBank2(DthActivity activity, String code) {

        activity.selectedBank2 = code;

        return activity.selectedBank2;

    }

    public static EditText getField1Input(DthActivity activity) {

        return activity.field1Input;

    }

    public static void callLoadFirstBankNames(DthActivity activity) {

        activity.loadFirstBankNames();

    }

    /**
     * Replaces the list that the first picker's item tap indexes by position; the next load or
     * search keystroke replaces it again.
     */
    public static ArrayList setFirstBankNames(DthActivity activity, ArrayList names) {

        activity.firstBankNames = names;

        return activity.firstBankNames;

    }

    public static boolean callValidateAmount(DthActivity activity) {

        return activity.validateAmount();

    }

    public static Button getRechargeButton(DthActivity activity) {

        return activity.rechargeButton;

    }

    public static TextView getAmountError(DthActivity activity) {

        return activity.amountError;

    }

    public static TextView getField1Error(DthActivity activity) {
        return activity.field1Error;
    }

    /**
     * Calls callStartTransaction directly, without the validator chain or the confirmation dialog.
     */
    public static void startTransaction(DthActivity activity,String tel, String amount, String op, String field1Value, String field2Value) {

        activity.callStartTransaction(tel,amount,op,field1Value,field2Value);
    }
    public static boolean isField1Enabled(DthActivity activity) {

        return activity.field1Enabled;

    }


    public static boolean isField1Textbox(DthActivity activity) {

        return activity.field1Textbox;

    }
    public static boolean isField2Enabled(DthActivity activity) {

        return activity.field2Enabled;

    }

    public static boolean isField2Textbox(DthActivity activity) {

        return activity.field2Textbox;

    }

    public static EditText getField2Input(DthActivity activity) {

        return activity.field2Input;

    }

    public static boolean callValidateField2(DthActivity activity) {

        return activity.validateField2();

    }

    public static TextView getField2Error(DthActivity activity) {

        return activity.field2Error;

    }

    public static EditText getDropField2(DthActivity activity) {

        return activity.dropField2;

    }

    public static ArrayList getSecondBankNames(DthActivity activity) {

        return activity.secondBankNames;

    }

    public static void callLoadSecondBankNames(DthActivity activity) {

        activity.loadSecondBankNames();

    }

    public static ArrayList setSecondBankNames(DthActivity activity, ArrayList names) {

        activity.secondBankNames = names;

        return activity.secondBankNames;

    }

    /**
     * Returns the operator code from the intent, the key that the provider, item store and
     * operator JSON lookups match against.
     */
    public static String getOperatorId(DthActivity activity) {

        return activity.operatorId;

    }

    public static String getSelectedBank1(DthActivity activity) {

        return activity.selectedBank1;

    }

    public static String getSelectedBank2(DthActivity activity) {

        return activity.selectedBank2;

    }

    public static boolean callValidateField1(DthActivity activity) {

        return activity.validateField1();

    }

    public static EditText getNumberInput(DthActivity activity) {

        return activity.numberInput;

    }

    public static EditText getAmountInput(DthActivity activity) {

        return activity.amountInput;

    }

}

/*
 * Runs a screen where the signed-in account credits or debits another user's wallet and records
 * how the payment was received. onCreate binds the views and maps the session role into
 * paymentType. It also requests the user list, and either requests payment modes from the server
 * or loads the cached ones. Choosing a payment mode turns it into a transaction type through the
 * SessionInitializer helper and shows only the input rows that type needs. DenominationWatcher
 * keeps the per-note totals, the received amount and the error labels in step while the user
 * types. The submit button runs a per-type chain of validators and then submitTransaction; every
 * request reports back through onResponse, which branches on the tag string it receives.
 */
package com.bravovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;

import alert.MessageDialog;
import common.app.config.AppConstants;
import common.app.config.NetworkUtils;
import common.app.config.SessionInitializer;
import common.app.data.AppData;
import common.app.listener.AccountListener;
import common.app.listener.ResponseListener;
import common.app.request.CreditDebitRequest;
import common.app.request.PaymentModeRequest;
import common.app.request.PaymentRequestQueue;
import common.app.request.UserListRequest;
import common.app.session.SessionManager;
import common.crash.report.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditAndDebitNewActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Simple class name, written to the log by updateReceivedTotal before the exception itself is
     * logged.
     */
    private static final String TAG = CreditAndDebitNewActivity.class.getSimpleName();
    SessionManager session;
    ProgressDialog progressDialog;
    Toolbar toolbar;
    private Button submitButton;
    TextView balanceText, dmrBalanceText, mainText;
    /**
     * Taken from the static AppConstants.balanceListener in onCreate; it is told about the update
     * after a "SUCCESS" response, and only when it is non-null.
     */
    AccountListener callback;
    /**
     * Username passed in the launching intent's extras, under the key the session supplies; when
     * present it prefills the username field.
     */
    String prefilledUsername;
    Context context;
    private LinearLayout dmrLayout;
    /**
     * Looks up the transaction type for a payment mode name when the spinner selection changes.
     */
    private SessionInitializer cacheHelper;

    /**
     * Set to this activity in onCreate and passed to every request helper, so all results arrive
     * in onResponse.
     */
    private ResponseListener responseListener;
    private CoordinatorLayout coordinatorLayout;
    private AutoCompleteTextView inputUsername, inputAmount;

    private TextView errorUsername, errorAmount, errorReceived, errorCheque, errorReference, errorUtr, errorInfo;
    private EditText inputTwoThousand, inputOneThousand, inputFiveHundred, inputTwoHundred, inputOneHundred, inputFifty,
            inputTwenty, inputTen, inputFive, inputTwo, inputOne, inputReceived, inputCheque, inputReference, inputUtr,
            inputInfo;


    /**
     * paymentType is set from the session role in onCreate, and submission goes ahead only while
     * it is non-null and not "user". selectedPaymentMode stays null until the spinner first
     * reports a selection.
     */
    private String paymentType = "Vendor", selectedPaymentMode = null;
    /**
     * Drives both which input rows the spinner listener shows and which validator chain onClick
     * runs; it stays empty until a payment mode has been resolved.
     */
    private String selectedTransactionType = "";
    /**
     * Placeholder placed at index 0 of the spinner list; validatePaymentMode compares the
     * selection with the same literal text, so the two must be changed together.
     */
    private String paymentModeHint = "Payment Mode";

    /**
     * Spinner entries rebuilt by loadPaymentModes; while it is still null, the spinner listener
     * skips the transaction-type lookup and keeps the previous type.
     */
    private ArrayList<String> paymentModes;
    /**
     * Autocomplete entries for the username field, filled by loadUsers from AppData.userList.
     */
    ArrayList<String> userNames;
    private Spinner paymentSpinner;
    /**
     * modeGroup chooses credit or debit and so sets transactionMode; dmrGroup chooses the wallet
     * and so sets selectedMode.
     */
    RadioGroup modeGroup, dmrGroup;
    RadioButton debitRadio;

    /**
     * Each label holds count × face value for one note, or is blank; updateReceivedTotal reads
     * these labels instead of the count fields, and treats a blank label as 0.
     */
    private TextView twoThousandTotal, oneThousandTotal, fiveHundredTotal,
            twoHundredTotal, oneHundredTotal, fiftyTotal, twentyTotal,
            tenTotal, fiveTotal, twoTotal, oneTotal;

    /**
     * 0 means credit and 1 means debit, as set by modeGroup; submitTransaction picks the endpoint
     * from it, and any other value only shows an error dialog. A credit is submitted unless debit
     * is chosen.
     */
    private int transactionMode = 0;

    /**
     * Sent as the wallet parameter; it stays "main" when the DMR flag is off, because dmrGroup's
     * listener is attached only when the flag is on.
     */
    private String selectedMode = "main";

    /**
     * Suggested amounts for the amount autocomplete; these are hints only, and any typed value is
     * accepted.
     */
    String[] denominations = {"10", "50", "100", "200", "500", "1000", "1500", "2000", "2500", "3000", "3500", "4000", "4500", "5000",
            "5500", "10000", "15000", "20000", "25000"};

    static {
        // Lets AppCompat inflate vector drawables that are referenced from resources, for every
        // instance of this class.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Handles only the submit button. The transaction type picks one branch, and each branch runs
     * its validators in a fixed order and returns at the first failure, so one error is shown at a
     * time with focus on the failing field. What each type sends as received amount, notes and
     * remark differs per branch.
     */
    @Override
    public void onClick(View view) {
        try {
            String jsonString;
            // Only the submit button's id has a case; a click from any other view falls through
            // and does nothing.
            switch (view.getId()) {
                case R.id.btn_credit_debit:
                    try {
                        // Cash is the only type that sends a notes breakdown. If the type matches
                        // none of the branches, the click does nothing.
                        if (selectedTransactionType.equals(AppConstants.TYPE_CASH)) {
                            // The note breakdown is built before any validation, so its result is
                            // ready for the checks below; buildNotesJson returns "" when JSON
                            // building fails, and the check further down then stops the submit.
                            jsonString = buildNotesJson();

                            // Every branch applies this same guard: nothing is submitted unless
                            // paymentType is set and differs from "user".
                            if (null != paymentType) {
                                if (!paymentType.equals("user")) {
                                    if (!validateUsername()) {
                                        return;
                                    }
                                    if (!validatePaymentMode()) {
                                        return;
                                    }
                                    if (!validateTransactionType()) {
                                        return;
                                    }
                                    if (!validateAmount()) {
                                        return;
                                    }
                                    if (jsonString.equals("")) {
                                        return;
                                    }
                                    if (null == jsonString) {
                                        return;
                                    }
                                    if (!validateReceivedAmount()) {
                                        return;
                                    }

                                    if (!validateInfo())
                                        return;
                                    // For cash, the received amount is the value
                                    // updateReceivedTotal computed from the notes, and the info
                                    // text is sent as the remark.
                                    submitTransaction(transactionMode, inputUsername.getText().toString().trim(), inputAmount.getText().toString().trim(),
                                            inputReceived.getText().toString().trim(), jsonString,
                                            this.inputInfo.getText().toString().trim(), selectedTransactionType);
                                }
                            }
                        } else if (selectedTransactionType.equals(AppConstants.TYPE_CHEQUE)) {
                            // For cheque, the notes are empty and the cheque number is sent as the
                            // remark, after both the received amount and the cheque number have
                            // been checked.
                            if (null != paymentType) {
                                if (!paymentType.equals("user")) {
                                    if (!validateUsername()) {
                                        return;
                                    }

                                    if (!validatePaymentMode()) {
                                        return;
                                    }
                                    if (!validateTransactionType()) {
                                        return;
                                    }
                                    if (!validateAmount()) {
                                        return;
                                    }
                                    if (!validateReceivedAmount()) {
                                        return;
                                    }
                                    if (!validateCheque()) {
                                        return;
                                    }


                                    // The order of the arguments follows submitTransaction's
                                    // parameters: mode, username, amount, received, notes, remark,
                                    // type.
                                    submitTransaction(transactionMode, inputUsername.getText().toString().trim(), inputAmount.getText().toString().trim(),
                                            inputReceived.getText().toString().trim(), "",
                                            inputCheque.getText().toString().trim(), selectedTransactionType);
                                }
                            }

                        } else if (selectedTransactionType.equals(AppConstants.TYPE_CREDIT)) {
                            // For credit, the received row is hidden by the spinner listener, so
                            // no received amount is checked and "0" is sent in its place; only the
                            // info text is required.
                            if (null != paymentType) {
                                if (!paymentType.equals("user")) {
                                    if (!validateUsername()) {
                                        return;
                                    }

                                    if (!validatePaymentMode()) {
                                        return;
                                    }
                                    if (!validateTransactionType()) {
                                        return;
                                    }
                                    if (!validateAmount()) {
                                        return;
                                    }


                                    if (!validateInfo())
                                        return;
                                    // The literal "0" goes where the received amount would be, and
                                    // the info text fills the remark slot.
                                    submitTransaction(transactionMode, inputUsername.getText().toString().trim(), inputAmount.getText().toString().trim(),
                                            "0", "",
                                            this.inputInfo.getText().toString().trim(), selectedTransactionType);
                                }
                            }

                        } else if (selectedTransactionType.equals(AppConstants.TYPE_REFERENCE)) {
                            // For reference, the received amount and the reference number are both
                            // required, and the reference number is sent as the remark.
                            if (null != paymentType) {
                                if (!paymentType.equals("user")) {
                                    if (!validateUsername()) {
                                        return;
                                    }

                                    if (!validatePaymentMode()) {
                                        return;
                                    }
                                    if (!validateTransactionType()) {
                                        return;
                                    }
                                    if (!validateAmount()) {
                                        return;
                                    }


                                    if (!validateReceivedAmount()) {
                                        return;
                                    }
                                    if (!validateReference()) {
                                        return;
                                    }
                                    submitTransaction(transactionMode, inputUsername.getText().toString().trim(), inputAmount.getText().toString().trim(),
                                            inputReceived.getText().toString().trim(), "",
                                            this.inputReference.getText().toString().trim(), selectedTransactionType);


                                }
                            }
                        } else if (selectedTransactionType.equals(AppConstants.TYPE_REFERENCE_TRANSFER)) {
                            // Runs the same checks and sends the same fields as the reference
                            // branch; only the type string sent to the server differs.
                            if (null != paymentType) {
                                if (!paymentType.equals("user")) {
                                    if (!validateUsername()) {
                                        return;
                                    }

                                    if (!validatePaymentMode()) {
                                        return;
                                    }
                                    if (!validateTransactionType()) {
                                        return;
                                    }
                                    if (!validateAmount()) {
                                        return;
                                    }


                                    if (!validateReceivedAmount()) {
                                        return;
                                    }
                                    if (!validateReference()) {
                                        return;
                                    }
                                    submitTransaction(transactionMode, inputUsername.getText().toString().trim(), inputAmount.getText().toString().trim(),
                                            inputReceived.getText().toString().trim(), "",
                                            this.inputReference.getText().toString().trim(), selectedTransactionType);

                                }
                            }
                        } else if (selectedTransactionType.equals(AppConstants.TYPE_REFERENCE_DEPOSIT)) {
                            // Runs the same checks and sends the same fields as the reference
                            // branch, under the deposit type string.
                            if (null != paymentType) {
                                if (!paymentType.equals("user")) {
                                    if (!validateUsername()) {
                                        return;
                                    }

                                    if (!validatePaymentMode()) {
                                        return;
                                    }
                                    if (!validateTransactionType()) {
                                        return;
                                    }
                                    if (!validateAmount()) {
                                        return;
                                    }


                                    if (!validateReceivedAmount()) {
                                        return;
                                    }
                                    if (!validateReference()) {
                                        return;
                                    }


                                    submitTransaction(transactionMode, inputUsername.getText().toString().trim(), inputAmount.getText().toString().trim(),
                                            inputReceived.getText().toString().trim(), "",
                                            this.inputReference.getText().toString().trim(), selectedTransactionType);


                                }
                            }
                        } else if (selectedTransactionType.equals(AppConstants.TYPE_REFERENCE_ONLINE)) {
                            // Runs the same checks and sends the same fields as the reference
                            // branch, under the online type string.
                            if (null != paymentType) {
                                if (!paymentType.equals("user")) {
                                    if (!validateUsername()) {
                                        return;
                                    }

                                    if (!validatePaymentMode()) {
                                        return;
                                    }
                                    if (!validateTransactionType()) {
                                        return;
                                    }
                                    if (!validateAmount()) {
                                        return;
                                    }
                                    if (!validateReceivedAmount()) {
                                        return;
                                    }
                                    if (!validateReference()) {
                                        return;
                                    }


                                    submitTransaction(transactionMode, inputUsername.getText().toString().trim(), inputAmount.getText().toString().trim(),
                                            inputReceived.getText().toString().trim(), "",
                                            this.inputReference.getText().toString().trim(), selectedTransactionType);


                                }
                            }
                        } else if (selectedTransactionType.equals(AppConstants.TYPE_UTR)) {
                            // For UTR, the received amount and the UTR number are required, and
                            // the UTR number is sent as the remark.
                            if (null != paymentType) {
                                if (!paymentType.equals("user")) {
                                    if (!validateUsername()) {
                                        return;
                                    }

                                    if (!validatePaymentMode()) {
                                        return;
                                    }
                                    if (!validateTransactionType()) {
                                        return;
                                    }
                                    if (!validateAmount()) {
                                        return;
                                    }
                                    if (!validateReceivedAmount()) {
                                        return;
                                    }
                                    if (!validateUtr()) {
                                        return;
                                    }


                                    submitTransaction(transactionMode, inputUsername.getText().toString().trim(), inputAmount.getText().toString().trim(),
                                            inputReceived.getText().toString().trim(), "",
                                            this.inputUtr.getText().toString().trim(), selectedTransactionType);


                                }
                            }
                        } else if (selectedTransactionType.equals(AppConstants.TYPE_UTR_TRANSFER)) {
                            // Runs the same checks and sends the same fields as the UTR branch,
                            // under the transfer type string.
                            if (null != paymentType) {
                                if (!paymentType.equals("user")) {
                                    if (!validateUsername()) {
                                        return;
                                    }

                                    if (!validatePaymentMode()) {
                                        return;
                                    }
                                    if (!validateTransactionType()) {
                                        return;
                                    }
                                    if (!validateAmount()) {
                                        return;
                                    }
                                    if (!validateReceivedAmount()) {
                                        return;
                                    }
                                    if (!validateUtr()) {
                                        return;
                                    }


                                    submitTransaction(transactionMode, inputUsername.getText().toString().trim(), inputAmount.getText().toString().trim(),
                                            inputReceived.getText().toString().trim(), "",
                                            this.inputUtr.getText().toString().trim(), selectedTransactionType);


                                }
                            }
                        }
                    } catch (Exception e) {
                        // This inner handler only prints the stack trace; the outer handler below
                        // also sends the exception to Logger.
                        e.printStackTrace();
                    }

                    // Ends the submit case; the switch has no other case.
                    break;

            }
        } catch (Exception ea) {
            ea.printStackTrace();
            Logger.logException(ea);
        }
    }

    /**
     * One instance is attached to each watched field, and it remembers that field so
     * afterTextChanged can branch on its id. The same class serves both the note count fields and
     * the plain text fields.
     */
    public class DenominationWatcher implements TextWatcher {

        public View view;

        /**
         * The view passed in must be the same field the watcher is added to, because the id of
         * this view chooses the branch.
         */
        public DenominationWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Called after every edit, including changes made by setText in code. For a note count, a
         * literal "0" is cleared; that fires the watcher again with empty text, which blanks the
         * total label. A non-empty count is parsed and multiplied by the face value. For the other
         * fields, non-empty text re-runs the field's validator so a stale error disappears, and
         * empty text hides the error without showing a new one.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // Text that is not a number makes Integer.parseInt throw; the exception is logged here
            // and that note's total label keeps its previous text.
            try {
                int twoThousand, oneThousand, fiveHundred, twoHundred, oneHundred, fifty,
                        twenty, ten, five, two, one;
                switch (view.getId()) {
                    // Example: typing 3 gives 3 × 2000 = 6000 in twoThousandTotal, and then the
                    // received amount is summed again.
                    case R.id.input_two_thousand:
                        if (!inputTwoThousand.getText().toString().trim().isEmpty()) {
                            if (inputTwoThousand.getText().toString().trim().equals("0")) {
                                inputTwoThousand.setText("");
                            } else {
                                twoThousand = Integer.parseInt(inputTwoThousand.getText().toString().trim()) * 2000;
                                twoThousandTotal.setText("" + twoThousand);
                                updateReceivedTotal();
                            }

                        } else {
                            twoThousandTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_one_thousand:
                        if (!inputOneThousand.getText().toString().trim().isEmpty()) {
                            if (inputOneThousand.getText().toString().trim().equals("0")) {
                                inputOneThousand.setText("");
                            } else {
                                // Example: 4 notes gives 4 × 1000 = 4000 in oneThousandTotal.
                                oneThousand = Integer.parseInt(inputOneThousand.getText().toString().trim()) * 1000;
                                oneThousandTotal.setText("" + oneThousand);
                                updateReceivedTotal();
                            }

                        } else {
                            oneThousandTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_five_hundred:
                        if (!inputFiveHundred.getText().toString().trim().isEmpty()) {
                            if (inputFiveHundred.getText().toString().trim().equals("0")) {
                                inputFiveHundred.setText("");
                            } else {
                                // Example: 7 notes gives 7 × 500 = 3500 in fiveHundredTotal.
                                fiveHundred = Integer.parseInt(inputFiveHundred.getText().toString().trim()) * 500;
                                fiveHundredTotal.setText("" + fiveHundred);
                                updateReceivedTotal();
                            }
                        } else {
                            fiveHundredTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_two_hundred:
                        if (!inputTwoHundred.getText().toString().trim().isEmpty()) {
                            if (inputTwoHundred.getText().toString().trim().equals("0")) {
                                inputTwoHundred.setText("");
                            } else {
                                // Each remaining note case follows the same pattern with its own
                                // face value: clear "0", otherwise show count × value, then sum
                                // again.
                                twoHundred = Integer.parseInt(inputTwoHundred.getText().toString().trim()) * 200;
                                twoHundredTotal.setText("" + twoHundred);
                                updateReceivedTotal();
                            }
                        } else {
                            twoHundredTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_one_hundred:
                        if (!inputOneHundred.getText().toString().trim().isEmpty()) {
                            if (inputOneHundred.getText().toString().trim().equals("0")) {
                                inputOneHundred.setText("");
                            } else {
                                oneHundred = Integer.parseInt(inputOneHundred.getText().toString().trim()) * 100;
                                oneHundredTotal.setText("" + oneHundred);
                                updateReceivedTotal();
                            }

                        } else {
                            oneHundredTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_fifty:
                        if (!inputFifty.getText().toString().trim().isEmpty()) {
                            if (inputFifty.getText().toString().trim().equals("0")) {
                                inputFifty.setText("");
                            } else {
                                fifty = Integer.parseInt(inputFifty.getText().toString().trim()) * 50;
                                fiftyTotal.setText("" + fifty);
                                updateReceivedTotal();
                            }
                        } else {
                            fiftyTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_twenty:
                        if (!inputTwenty.getText().toString().trim().isEmpty()) {
                            if (inputTwenty.getText().toString().trim().equals("0")) {
                                inputTwenty.setText("");
                            } else {
                                twenty = Integer.parseInt(inputTwenty.getText().toString().trim()) * 20;
                                twentyTotal.setText("" + twenty);
                                updateReceivedTotal();
                            }
                        } else {
                            twentyTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_ten:
                        if (!inputTen.getText().toString().trim().isEmpty()) {
                            if (inputTen.getText().toString().trim().equals("0")) {
                                inputTen.setText("");
                            } else {
                                ten = Integer.parseInt(inputTen.getText().toString().trim()) * 10;
                                tenTotal.setText("" + ten);
                                updateReceivedTotal();
                            }
                        } else {
                            tenTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_five:
                        if (!inputFive.getText().toString().trim().isEmpty()) {
                            if (inputFive.getText().toString().trim().equals("0")) {
                                inputFive.setText("");
                            } else {
                                five = Integer.parseInt(inputFive.getText().toString().trim()) * 5;
                                fiveTotal.setText("" + five);
                                updateReceivedTotal();
                            }
                        } else {
                            fiveTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_two:
                        if (!inputTwo.getText().toString().trim().isEmpty()) {
                            if (inputTwo.getText().toString().trim().equals("0")) {
                                inputTwo.setText("");
                            } else {
                                two = Integer.parseInt(inputTwo.getText().toString().trim()) * 2;
                                twoTotal.setText("" + two);
                                updateReceivedTotal();
                            }
                        } else {
                            twoTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    case R.id.input_one:
                        if (!inputOne.getText().toString().trim().isEmpty()) {
                            if (inputOne.getText().toString().trim().equals("0")) {
                                inputOne.setText("");
                            } else {
                                // The face value is 1, so the label shows the count itself; for
                                // example, 9 shows "9".
                                one = Integer.parseInt(inputOne.getText().toString().trim()) * 1;
                                oneTotal.setText("" + one);
                                updateReceivedTotal();
                            }
                        } else {
                            oneTotal.setText("");
                            updateReceivedTotal();
                        }
                        break;
                    // A literal "0" in the amount is cleared instead of validated; any other
                    // non-empty text passes validateAmount, which only checks that something was
                    // entered.
                    case R.id.input_amount:
                        if (!inputAmount.getText().toString().trim().isEmpty()) {
                            if (inputAmount.getText().toString().trim().equals("0")) {
                                inputAmount.setText("");
                            } else {
                                validateAmount();
                            }

                        } else {
                            errorAmount.setVisibility(View.GONE);
                        }
                        break;
                    // This case also fires when updateReceivedTotal writes the computed sum into
                    // the field, so the received error follows the note totals.
                    case R.id.input_receamount:
                        if (!inputReceived.getText().toString().trim().isEmpty()) {
                            if (inputReceived.getText().toString().trim().equals("0")) {
                                inputReceived.setText("");
                            } else {
                                validateReceivedAmount();
                            }

                        } else {
                            errorReceived.setVisibility(View.GONE);
                        }
                        break;
                    // Validation here only hides an error, because the text is already non-empty;
                    // the empty-field error is shown only by the submit chain.
                    case R.id.input_cheque_no:
                        if (!inputCheque.getText().toString().trim().isEmpty()) {

                            validateCheque();

                        } else {
                            errorCheque.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_reference_no:
                        if (!inputReference.getText().toString().trim().isEmpty()) {

                            validateReference();

                        } else {
                            errorReference.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_utr_no:
                        if (!inputUtr.getText().toString().trim().isEmpty()) {

                            validateUtr();

                        } else {
                            errorUtr.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_info:
                        if (!inputInfo.getText().toString().trim().isEmpty()) {

                            validateInfo();

                        } else {
                            errorInfo.setVisibility(View.GONE);
                        }
                        break;
                    // Typing fewer than ten characters shows the too-short message at once,
                    // because validateUsername rejects any name of nine characters or fewer.
                    case R.id.input_username:
                        if (!inputUsername.getText().toString().trim().isEmpty()) {

                            validateUsername();

                        } else {
                            errorUsername.setVisibility(View.GONE);
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException(e);
            }


        }
    }

    /**
     * Sets the soft input mode, the layout, the role, the views and the listeners, and starts the
     * data requests. Watchers are added last, after the username has been prefilled, so the
     * prefill does not trigger validation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusAndShowKeyboard later switches the
        // window to always-visible when a validator fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit_new);


        context = CreditAndDebitNewActivity.this;
        // All request helpers report back to this same listener.
        responseListener = this;
        callback = AppConstants.balanceListener;


        // Session Manager
        session = new SessionManager(getApplicationContext());
        cacheHelper = new SessionInitializer(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);


        // The role string from the session is mapped to an AppConstants role; any role other than
        // the four listed gets ROLE_DEFAULT.
        if (session.getUserRole().equals("Vendor")) {
            paymentType = AppConstants.ROLE_VENDOR;
        } else {
            if (session.getUserRole().equals("Dealer")) {
                paymentType = AppConstants.ROLE_DEALER;
            } else {
                if (session.getUserRole().equals("MDealer")) {
                    paymentType = AppConstants.ROLE_MDEALER;
                } else {
                    if (session.getUserRole().equals("SDealer")) {
                        paymentType = AppConstants.ROLE_SDEALER;
                    } else {
                        paymentType = AppConstants.ROLE_DEFAULT;
                    }
                }
            }
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setSupportActionBar(toolbar);

        // The back arrow in the toolbar calls onBackPressed, so it acts the same as the system
        // back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        coordinatorLayout = findViewById(R.id.coordinator);
        inputUsername = findViewById(R.id.input_username);
        errorUsername = findViewById(R.id.errorinputUserName);
        // The user list is requested as soon as the username field and its error label are bound;
        // onResponse handles the result under the tag "USER" and fills the autocomplete through
        // loadUsers.
        fetchUserList();

        // The autocomplete offers the fixed denominations list as amount suggestions.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, denominations);
        inputAmount = findViewById(R.id.input_amount);
        inputAmount.setAdapter(adapter);
        errorAmount = findViewById(R.id.errorinputAmount);

        inputReceived = findViewById(R.id.input_receamount);
        errorReceived = findViewById(R.id.errorinputReceAmount);

        inputTwoThousand = findViewById(R.id.input_two_thousand);
        inputOneThousand = findViewById(R.id.input_one_thousand);
        inputFiveHundred = findViewById(R.id.input_five_hundred);
        inputTwoHundred = findViewById(R.id.input_two_hundred);
        inputOneHundred = findViewById(R.id.input_one_hundred);
        inputFifty = findViewById(R.id.input_fifty);
        inputTwenty = findViewById(R.id.input_twenty);
        inputTen = findViewById(R.id.input_ten);
        inputFive = findViewById(R.id.input_five);
        inputTwo = findViewById(R.id.input_two);
        inputOne = findViewById(R.id.input_one);

        twoThousandTotal = findViewById(R.id.input_two_thousand_total);
        oneThousandTotal = findViewById(R.id.input_one_thousand_total);
        fiveHundredTotal = findViewById(R.id.input_five_hundred_total);
        twoHundredTotal = findViewById(R.id.input_two_hundred_total);
        oneHundredTotal = findViewById(R.id.input_one_hundred_total);
        fiftyTotal = findViewById(R.id.input_fifty_total);
        twentyTotal = findViewById(R.id.input_twenty_total);
        tenTotal = findViewById(R.id.input_ten_total);
        fiveTotal = findViewById(R.id.input_five_total);
        twoTotal = findViewById(R.id.input_two_total);
        oneTotal = findViewById(R.id.input_one_total);

        inputReceived = findViewById(R.id.input_receamount);
        errorReceived = findViewById(R.id.errorinputReceAmount);

        inputCheque = findViewById(R.id.input_cheque_no);
        errorCheque = findViewById(R.id.errorinputCheque);

        inputReference = findViewById(R.id.input_reference_no);
        errorReference = findViewById(R.id.errorinputReference);

        inputUtr = findViewById(R.id.input_utr_no);
        errorUtr = findViewById(R.id.errorinputUTR);

        inputInfo = findViewById(R.id.input_info);
        errorInfo = findViewById(R.id.errorinputInfo);

        submitButton = findViewById(R.id.btn_credit_debit);

        mainText = findViewById(R.id.main_text);

        balanceText = findViewById(R.id.bal_current);
        // The balance shown comes from the session value, parsed with Double.valueOf; it is
        // redrawn the same way after a "SUCCESS" response.
        balanceText.setText(AppConstants.CURRENCY_PREFIX + Double.valueOf(session.getMainBalance()).toString());
        debitRadio = findViewById(R.id.debit);
        // The flag is compared as the string "false". When it matches, the debit radio is hidden
        // and the title reads credit; transactionMode then keeps its default of 0.
        if (session.getDebitEnabled().equals("false")) {
            debitRadio.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }
        modeGroup = findViewById(R.id.radiogroup);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The submit button's label follows the chosen mode, so it shows whether the next
                // submit credits or debits.
                if (checkedId == R.id.credit) {
                    transactionMode = 0;
                    submitButton.setText(getResources().getString(R.string.hint_credit_bal));
                } else if (checkedId == R.id.debit) {
                    transactionMode = 1;
                    submitButton.setText(getResources().getString(R.string.hint_debit_bal));
                }
            }
        });

        dmrLayout = findViewById(R.id.dmr_view);
        dmrLayout = findViewById(R.id.dmr_view);
        dmrLayout = findViewById(R.id.dmr_view);

        dmrBalanceText = findViewById(R.id.dmr_current);
        dmrGroup = findViewById(R.id.radiogroupdmr);
        // The DMR wallet row, its balance and its selector are shown only when the flag string
        // equals "true". Otherwise the main balance label is renamed and the wallet stays "main".
        if (session.getDmrEnabled().equals("true")) {
            dmrLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
            findViewById(R.id.dmrtext).setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            dmrBalanceText.setText(AppConstants.CURRENCY_PREFIX + Double.valueOf(session.getDmrBalance()).toString());
            dmrGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.main) {
                        selectedMode = "main";
                    } else if (checkedId == R.id.dmr) {
                        selectedMode = "dmr";
                    }
                }
            });

        } else {
            dmrLayout.setVisibility(View.GONE);
            mainText.setText(getResources().getString(R.string.acount_balance));
            findViewById(R.id.view).setVisibility(View.GONE);
            findViewById(R.id.dmrtext).setVisibility(View.GONE);
            dmrBalanceText.setVisibility(View.GONE);
        }

        paymentSpinner = findViewById(R.id.select_paymentmode);

        // Payment modes are fetched from the server only when flagged, otherwise the cached list is used
        if (AppConstants.refreshPaymentModes) {
            fetchPaymentModes();
        } else {
            loadPaymentModes();
        }

        // On each selection the mode name is resolved to a transaction type. All optional rows are
        // then reset to the default (received shown and editable; notes, info, cheque, reference
        // and UTR hidden, with their errors cleared), and the rows for the new type are shown
        // again. Without the reset, switching modes would leave the previous type's rows on
        // screen.
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                try {
                    // The placeholder at position 0 is also passed through this path, so its text
                    // is looked up like any mode name.
                    selectedPaymentMode = paymentSpinner.getSelectedItem().toString();
                    if (paymentModes != null) {
                        selectedTransactionType = cacheHelper.getTransactionType(context, selectedPaymentMode);
                    }
                    // Rows change only when cached payment modes exist. With an empty list the
                    // spinner holds only the placeholder, and the layout stays as it was.
                    if (AppData.paymentModeList != null && AppData.paymentModeList.size() > 0) {
                        findViewById(R.id.notes).setVisibility(View.GONE);
                        findViewById(R.id.info).setVisibility(View.GONE);
                        findViewById(R.id.received).setVisibility(View.VISIBLE);
                        inputReceived.setClickable(true);
                        inputReceived.setCursorVisible(true);
                        inputReceived.setEnabled(true);
                        inputReceived.setFocusableInTouchMode(true);
                        findViewById(R.id.cheque).setVisibility(View.GONE);
                        findViewById(R.id.reference).setVisibility(View.GONE);
                        findViewById(R.id.utr).setVisibility(View.GONE);
                        errorCheque.setVisibility(View.GONE);
                        errorInfo.setVisibility(View.GONE);
                        errorReference.setVisibility(View.GONE);
                        errorUtr.setVisibility(View.GONE);

                        // Cash shows the note grid and the info row, and locks the received field
                        // so its value comes only from the note totals.
                        if (selectedTransactionType.equals(AppConstants.TYPE_CASH)) {
                            findViewById(R.id.notes).setVisibility(View.VISIBLE);
                            findViewById(R.id.info).setVisibility(View.VISIBLE);

                            // The received amount is computed from the notes
                            inputReceived.setClickable(false);
                            // Disabled together with clickable and focus so that no touch path
                            // lets the user edit the computed sum.
                            inputReceived.setCursorVisible(false);
                            inputReceived.setEnabled(false);

                            inputReceived.setFocusableInTouchMode(false);


                        } else if (selectedTransactionType.equals(AppConstants.TYPE_CHEQUE)) {
                            findViewById(R.id.cheque).setVisibility(View.VISIBLE);
                        } else if (selectedTransactionType.equals(AppConstants.TYPE_CREDIT)) {
                            findViewById(R.id.info).setVisibility(View.VISIBLE);
                            findViewById(R.id.received).setVisibility(View.GONE);

                        } else if (selectedTransactionType.equals(AppConstants.TYPE_REFERENCE)) {
                            // All four reference types show the same reference row; they differ
                            // only in the type string sent on submit.
                            findViewById(R.id.reference).setVisibility(View.VISIBLE);

                        } else if (selectedTransactionType.equals(AppConstants.TYPE_REFERENCE_TRANSFER)) {
                            findViewById(R.id.reference).setVisibility(View.VISIBLE);
                        } else if (selectedTransactionType.equals(AppConstants.TYPE_REFERENCE_DEPOSIT)) {
                            findViewById(R.id.reference).setVisibility(View.VISIBLE);

                        } else if (selectedTransactionType.equals(AppConstants.TYPE_REFERENCE_ONLINE)) {
                            findViewById(R.id.reference).setVisibility(View.VISIBLE);

                        } else if (selectedTransactionType.equals(AppConstants.TYPE_UTR)) {
                            // Both UTR types show the UTR row.
                            findViewById(R.id.utr).setVisibility(View.VISIBLE);
                        } else if (selectedTransactionType.equals(AppConstants.TYPE_UTR_TRANSFER)) {

                            findViewById(R.id.utr).setVisibility(View.VISIBLE);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        try {
            // A missing extras bundle leaves the username empty; any exception while reading the
            // extras is logged and does not stop setup.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                prefilledUsername = (String) b.get(session.getUsernameExtraKey());
                if (null != prefilledUsername) {
                    inputUsername.setText(prefilledUsername);
                    // Moves the cursor to the end of the prefilled name so typing continues after
                    // it.
                    inputUsername.setSelection(inputUsername.getText().length());
                }
            }
        } catch (Exception ea) {
            ea.printStackTrace();
            Logger.logException(ea);
        }

        // The click is routed to this activity's onClick, which checks for this button's id.
        findViewById(R.id.btn_credit_debit).setOnClickListener(this);

        // Watchers are attached after the username has been prefilled, so the prefill does not run
        // validateUsername or show an error before the user types.
        inputUsername.addTextChangedListener(new DenominationWatcher(inputUsername));
        inputAmount.addTextChangedListener(new DenominationWatcher(inputAmount));

        inputTwoThousand.addTextChangedListener(new DenominationWatcher(inputTwoThousand));
        inputOneThousand.addTextChangedListener(new DenominationWatcher(inputOneThousand));
        inputFiveHundred.addTextChangedListener(new DenominationWatcher(inputFiveHundred));
        inputTwoHundred.addTextChangedListener(new DenominationWatcher(inputTwoHundred));
        inputOneHundred.addTextChangedListener(new DenominationWatcher(inputOneHundred));
        inputFifty.addTextChangedListener(new DenominationWatcher(inputFifty));
        inputTwenty.addTextChangedListener(new DenominationWatcher(inputTwenty));
        inputTen.addTextChangedListener(new DenominationWatcher(inputTen));
        inputFive.addTextChangedListener(new DenominationWatcher(inputFive));
        inputTwo.addTextChangedListener(new DenominationWatcher(inputTwo));
        inputOne.addTextChangedListener(new DenominationWatcher(inputOne));
        // The received field is watched too, so that writes from updateReceivedTotal re-check its
        // error label.
        inputReceived.addTextChangedListener(new DenominationWatcher(inputReceived));
        inputCheque.addTextChangedListener(new DenominationWatcher(inputCheque));
        inputReference.addTextChangedListener(new DenominationWatcher(inputReference));
        inputUtr.addTextChangedListener(new DenominationWatcher(inputUtr));
        inputInfo.addTextChangedListener(new DenominationWatcher(inputInfo));
    }

    /**
     * An empty name shows one message; a name of one to nine characters after trimming shows the
     * too-short message; ten or more passes and hides the error. For example, "abc1234567" (10
     * characters) passes and "abc123456" (9) fails. If the check throws, it returns false.
     */
    private boolean validateUsername() {
        try {
            if (inputUsername.getText().toString().trim().length() < 1) {
                errorUsername.setText(getString(R.string.err_msg_usernamep));
                errorUsername.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(inputUsername);
                return false;
            } else if (inputUsername.getText().toString().trim().length() <= 9) {

                errorUsername.setText(getString(R.string.err_v_msg_usernamep));
                errorUsername.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(inputUsername);
                return false;
            } else {
                errorUsername.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
            return false;
        }

        return true;
    }

    /**
     * Checks only that the trimmed amount is non-empty; it does not check the number. If the check
     * throws, it is logged and the method returns true, so the submit chain goes on.
     */
    private boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                errorAmount.setText(getString(R.string.err_msg_amountp));
                errorAmount.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(inputAmount);
                return false;
            } else {
                errorAmount.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
            return true;
        }

        return true;
    }

    /**
     * Requires a non-empty cheque number, showing the error and focusing the field otherwise; like
     * validateAmount, it returns true if the check throws.
     */
    private boolean validateCheque() {
        try {
            if (inputCheque.getText().toString().trim().length() < 1) {
                errorCheque.setText(getString(R.string.err_msg_cheque));
                errorCheque.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(inputCheque);
                return false;
            } else {
                errorCheque.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
            return true;
        }

        return true;
    }


    /**
     * Requires non-empty info text; cash and credit submits use it as the remark.
     */
    private boolean validateInfo() {
        try {
            if (inputInfo.getText().toString().trim().length() < 1) {
                errorInfo.setText(getString(R.string.err_v_msg_info));
                errorInfo.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(inputInfo);
                return false;
            } else {
                errorInfo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
            return true;
        }

        return true;
    }

    /**
     * Blocks submit while the spinner still shows the placeholder, using a dialog instead of an
     * inline label. Before any selection the value is null, so equals throws; the catch then
     * returns false, and no dialog is shown.
     */
    private boolean validatePaymentMode() {
        try {
            if (selectedPaymentMode.equals("Payment Mode")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(context.getResources().getString(R.string.oops));
                dialog.setContentText(context.getResources().getString(R.string.select_payment));
                dialog.show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
            return false;
        }

        return true;
    }

    /**
     * Blocks submit when the selected mode resolved to no transaction type (null or empty),
     * showing a dialog that asks for a payment mode.
     */
    private boolean validateTransactionType() {
        try {
            if (null == selectedTransactionType || selectedTransactionType.equals("")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(context.getResources().getString(R.string.oops));
                dialog.setContentText(context.getResources().getString(R.string.select_payment_id));
                dialog.show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
            return false;
        }

        return true;
    }

    /**
     * Requires a non-empty received amount. For cash, the field is filled only by
     * updateReceivedTotal, so an empty note grid fails here.
     */
    private boolean validateReceivedAmount() {
        try {
            if (inputReceived.getText().toString().trim().length() < 1) {
                errorReceived.setText(getString(R.string.err_msg_receivedamount));
                errorReceived.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(inputReceived);
                return false;
            } else {
                errorReceived.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
            return true;
        }

        return true;
    }

    /**
     * Requires a non-empty reference number for the four reference types.
     */
    private boolean validateReference() {
        try {
            if (inputReference.getText().toString().trim().length() < 1) {
                errorReference.setText(getString(R.string.err_msg_reference));
                errorReference.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(inputReference);
                return false;
            } else {
                errorReference.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
            return true;
        }

        return true;
    }

    /**
     * Requires a non-empty UTR number for both UTR types.
     */
    private boolean validateUtr() {
        try {
            if (inputUtr.getText().toString().trim().length() < 1) {
                errorUtr.setText(getString(R.string.err_msg_utr));
                errorUtr.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(inputUtr);
                return false;
            } else {
                errorUtr.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
            return true;
        }

        return true;
    }


    /**
     * Shows the progress dialog and posts the session token and client value to the payment-modes
     * URL; onResponse's "MODE" branch clears the refresh flag and loads the list. When offline,
     * only a dialog is shown and no progress dialog appears.
     */
    public void fetchPaymentModes() {

        try {
            if (NetworkUtils.Connectivity.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getTokenParam(), session.getToken());
                params.put(session.getClientParam(), session.getClientValue());

                PaymentModeRequest jsonBus = PaymentModeRequest.getInstance(getApplicationContext());
                // The URL is built from the session's base URL, API path and endpoint, in that
                // order.
                jsonBus.sendRequest(responseListener, (session.getBaseUrl() + session.getApiPath() + session.getPaymentModesEndpoint()), params);
            } else {

                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    /**
     * Same request shape as fetchPaymentModes but for the user list, and without a progress
     * dialog; the reply reaches onResponse as "USER" or "NOUSER".
     */
    public void fetchUserList() {

        try {
            if (NetworkUtils.Connectivity.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getTokenParam(), session.getToken());
                params.put(session.getClientParam(), session.getClientValue());

                UserListRequest jsonBus = UserListRequest.getInstance(getApplicationContext());
                jsonBus.sendRequest(responseListener, (session.getBaseUrl() + session.getApiPath() + session.getUsersEndpoint()), params);
            } else {

                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    /**
     * Builds the request map, using parameter names supplied by the session, and posts it to the
     * credit endpoint for mode 0 or the debit endpoint for mode 1. The remark slot carries
     * whichever of info, cheque, reference or UTR the caller chose, and the wallet slot carries
     * selectedMode.
     */
    private void submitTransaction(int transactionMode, String username, String amount, String receviedAmount, String notes, String utrcheque, String selectedTransactionType) {

        try {
            if (NetworkUtils.Connectivity.isConnected(context)) {

                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                // The progress dialog is shown before the mode check, so the fallback branch below
                // has to hide it again.
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getTokenParam(), session.getToken());
                params.put(session.getUsernameParam(), username);
                params.put(session.getAmountParam(), amount);
                params.put(session.getReceivedAmountParam(), receviedAmount);
                params.put(session.getNotesParam(), notes);
                params.put(session.getPaymentTypeParam(), selectedTransactionType);
                params.put(session.getRemarkParam(), utrcheque);
                params.put(session.getWalletParam(), selectedMode);
                params.put(session.getClientParam(), session.getClientValue());

                // The endpoint is the only difference between credit and debit; the parameters are
                // the same.
                if (transactionMode == 0) {
                    CreditDebitRequest jsonBus = CreditDebitRequest.getInstance(context);
                    jsonBus.sendRequest(responseListener, (session.getBaseUrl() + session.getApiPath() + session.getCreditEndpoint()), params);
                } else if (transactionMode == 1) {
                    CreditDebitRequest jsonBus = CreditDebitRequest.getInstance(context);
                    jsonBus.sendRequest(responseListener, (session.getBaseUrl() + session.getApiPath() + session.getDebitEndpoint()), params);
                } else {
                    // Without this call the non-cancelable progress dialog would stay on screen
                    // over the error dialog.
                    hideProgress();
                    MessageDialog dialog = new MessageDialog(context, 3);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(getString(R.string.something));
                    dialog.show();
                }
            } else {
                // When offline, the progress dialog is never shown, so there is nothing to hide
                // here.
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    /**
     * Runs after a successful credit or debit. It sends the stored username, password, session
     * value and client value to the balance URL; onResponse's "SUCCESS" branch then redraws both
     * balances from the session.
     */
    private void fetchAccountBalance() {

        try {
            if (NetworkUtils.Connectivity.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getUsernameParam(), session.getUsername());
                params.put(session.getPasswordParam(), session.getPassword());
                params.put(session.getSessionParam(), session.getSessionValue());
                params.put(session.getClientParam(), session.getClientValue());

                PaymentRequestQueue jsonBus = PaymentRequestQueue.getInstance(context);

                jsonBus.sendRequest(responseListener, session.getUsername(), session.getPassword(), true, (session.getBaseUrl() + session.getApiPath() + session.getBalanceEndpoint()), params);
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    /**
     * Returns a JSON array of eleven objects, from the highest note to the lowest, each holding
     * the denomination as a string and the count exactly as typed (an empty count stays empty).
     * For example, 3 two-thousands and nothing else gives a first entry of "2000"/"3", and the ten
     * later entries have empty counts. Any failure returns "".
     */
    private String buildNotesJson() {

        try {
            JSONObject currency;
            try {
                currency = new JSONObject();
                currency.put(AppConstants.KEY_DENOMINATION, "2000");
                currency.put(AppConstants.KEY_COUNT, inputTwoThousand.getText().toString().trim());

                JSONObject currency1 = new JSONObject();
                currency1.put(AppConstants.KEY_DENOMINATION, "1000");
                currency1.put(AppConstants.KEY_COUNT, inputOneThousand.getText().toString().trim());

                JSONObject currency2 = new JSONObject();
                currency2.put(AppConstants.KEY_DENOMINATION, "500");
                currency2.put(AppConstants.KEY_COUNT, inputFiveHundred.getText().toString().trim());

                JSONObject currency3 = new JSONObject();
                currency3.put(AppConstants.KEY_DENOMINATION, "200");
                currency3.put(AppConstants.KEY_COUNT, inputTwoHundred.getText().toString().trim());

                JSONObject currency4 = new JSONObject();
                currency4.put(AppConstants.KEY_DENOMINATION, "100");
                currency4.put(AppConstants.KEY_COUNT, inputOneHundred.getText().toString().trim());

                JSONObject currency5 = new JSONObject();
                currency5.put(AppConstants.KEY_DENOMINATION, "50");
                currency5.put(AppConstants.KEY_COUNT, inputFifty.getText().toString().trim());

                JSONObject currency6 = new JSONObject();
                currency6.put(AppConstants.KEY_DENOMINATION, "20");
                currency6.put(AppConstants.KEY_COUNT, inputTwenty.getText().toString().trim());

                JSONObject currency7 = new JSONObject();
                currency7.put(AppConstants.KEY_DENOMINATION, "10");
                currency7.put(AppConstants.KEY_COUNT, inputTen.getText().toString().trim());

                JSONObject currency8 = new JSONObject();
                currency8.put(AppConstants.KEY_DENOMINATION, "5");
                currency8.put(AppConstants.KEY_COUNT, inputFive.getText().toString().trim());

                JSONObject currency9 = new JSONObject();
                currency9.put(AppConstants.KEY_DENOMINATION, "2");
                currency9.put(AppConstants.KEY_COUNT, inputTwo.getText().toString().trim());

                JSONObject currency10 = new JSONObject();
                currency10.put(AppConstants.KEY_DENOMINATION, "1");
                currency10.put(AppConstants.KEY_COUNT, inputOne.getText().toString().trim());


                JSONArray jsonArray = new JSONArray();
                // Entries are added highest note first; the order of this array is the order sent
                // to the server.
                jsonArray.put(currency);
                jsonArray.put(currency1);
                jsonArray.put(currency2);
                jsonArray.put(currency3);
                jsonArray.put(currency4);
                jsonArray.put(currency5);
                jsonArray.put(currency6);
                jsonArray.put(currency7);
                jsonArray.put(currency8);
                jsonArray.put(currency9);
                jsonArray.put(currency10);

                return jsonArray.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
        return "";
    }

    /**
     * Switches the window to always show the keyboard, but only if the view actually took focus;
     * the mode stays in place for the rest of the screen's life.
     */
    private void focusAndShowKeyboard(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Hides the progress dialog first for every tag, including ones that never showed it, and then
     * branches on the tag. "CRDR" means the submit succeeded, "MODE" and "USER" mean lists are
     * ready, and "FAILED" and "ERROR" carry a message text in json.
     */
    @Override
    public void onResponse(String tag_json_obj, String json) {
        try {
            hideProgress();
            // Balances are reread from the session, not parsed from json, and the balance listener
            // is told the session changed.
            if (tag_json_obj.equals("SUCCESS")) {
                balanceText.setText(AppConstants.CURRENCY_PREFIX + Double.valueOf(session.getMainBalance()).toString());
                dmrBalanceText.setText(AppConstants.CURRENCY_PREFIX + Double.valueOf(session.getDmrBalance()).toString());
                if (callback != null) {
                    callback.update(session, null, "1", "2");
                }
            } else if (tag_json_obj.equals("CRDR")) {
                // Refreshes the balances; its reply comes back here as "SUCCESS".
                fetchAccountBalance();
                MessageDialog dialog = new MessageDialog(context, 2);
                dialog.setTitleText(getString(R.string.success));
                // The server's reply text is shown as the success message.
                dialog.setContentText(json);
                dialog.show();
                // Clearing the fields fires every watcher with empty text: note totals blank, the
                // received sum drops back to empty, and error labels hide.
                inputUsername.setText("");
                inputAmount.setText("");
                inputReceived.setText("");
                inputInfo.setText("");
                inputCheque.setText("");
                inputReference.setText("");
                inputUtr.setText("");
                inputTwoThousand.setText("");
                inputOneThousand.setText("");
                inputFiveHundred.setText("");
                inputTwoHundred.setText("");
                inputOneHundred.setText("");
                inputFifty.setText("");
                inputTwenty.setText("");
                inputTen.setText("");
                inputFive.setText("");
                inputTwo.setText("");
                inputOne.setText("");

                // Rebuilds the spinner adapter so the list starts again from the placeholder.
                loadPaymentModes();

            } else if (tag_json_obj.equals("MODE")) {
                // Later openings of the screen use the cached list instead of fetching it again,
                // until the flag is set elsewhere.
                AppConstants.refreshPaymentModes = false;
                loadPaymentModes();
            } else if (tag_json_obj.equals("USER")) {
                loadUsers();
            } else if (tag_json_obj.equals("NOUSER")) {
                // Nothing to show when no users are returned
            } else if (tag_json_obj.equals("FAILED")) {
                // "FAILED" and "ERROR" are handled the same way, both showing the text from json.
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(json);
                dialog.show();
            } else if (tag_json_obj.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(json);
                dialog.show();
            } else {
                // Any tag not listed above gets the generic server message.
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    /**
     * Builds the spinner list from AppData.paymentModeList with the placeholder at index 0, so
     * mode i sits at position i + 1. For example, modes A and B give ["Payment Mode", A, B]. A
     * null or empty cache gives a spinner holding only the placeholder.
     */
    private void loadPaymentModes() {

        try {
            if (AppData.paymentModeList != null && AppData.paymentModeList.size() > 0) {
                paymentModes = new ArrayList<String>();
                paymentModes.add(0, paymentModeHint);
                int position = 1;

                for (int i = 0; i < AppData.paymentModeList.size(); i++) {
                    // position always equals i + 1 here, so names keep their cache order after the
                    // placeholder.
                    paymentModes.add(position, AppData.paymentModeList.get(i).getModeName());
                    position++;
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, paymentModes);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                paymentSpinner.setAdapter(dataAdapter);
            } else {
                String newData[] = {paymentModeHint};
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, newData);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                paymentSpinner.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    /**
     * Fills the username autocomplete from AppData.userList in list order; a null or empty list
     * installs an adapter holding one empty string.
     */
    private void loadUsers() {

        try {
            if (AppData.userList != null && AppData.userList.size() > 0) {
                userNames = new ArrayList<String>();

                for (int i = 0; i < AppData.userList.size(); i++) {
                    userNames.add(AppData.userList.get(i).getUsername());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, userNames);
                inputUsername.setAdapter(dataAdapter);

            } else {
                String newData[] = {""};
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, newData);

                inputUsername.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    /**
     * Sums the eleven note total labels, counting a blank label as 0, and writes the sum into the
     * received field. For example, 6000 from two-thousands and 500 from fifties gives 6500. A sum
     * of 0 blanks the field instead of showing "0".
     */
    private void updateReceivedTotal() {

        try {
            String twoThousandStringTotal, oneThousandStringTotal, fiveHundredStringTotal,
                    twoHundredStringTotal, oneHundredStringTotal, fiftyStringTotal, twentyStringTotal,
                    tenStringTotal, fiveStringTotal, twoStringTotal, oneStringTotal;

            twoThousandStringTotal = (twoThousandTotal.getText().toString().trim().length() > 0) ? twoThousandTotal.getText().toString().trim() : "0";
            oneThousandStringTotal = (oneThousandTotal.getText().toString().trim().length() > 0) ? oneThousandTotal.getText().toString().trim() : "0";
            fiveHundredStringTotal = (fiveHundredTotal.getText().toString().trim().length() > 0) ? fiveHundredTotal.getText().toString().trim() : "0";
            twoHundredStringTotal = (twoHundredTotal.getText().toString().trim().length() > 0) ? twoHundredTotal.getText().toString().trim() : "0";
            oneHundredStringTotal = (oneHundredTotal.getText().toString().trim().length() > 0) ? oneHundredTotal.getText().toString().trim() : "0";
            fiftyStringTotal = (fiftyTotal.getText().toString().trim().length() > 0) ? fiftyTotal.getText().toString().trim() : "0";
            twentyStringTotal = (twentyTotal.getText().toString().trim().length() > 0) ? twentyTotal.getText().toString().trim() : "0";
            tenStringTotal = (tenTotal.getText().toString().trim().length() > 0) ? tenTotal.getText().toString().trim() : "0";
            fiveStringTotal = (fiveTotal.getText().toString().trim().length() > 0) ? fiveTotal.getText().toString().trim() : "0";
            twoStringTotal = (twoTotal.getText().toString().trim().length() > 0) ? twoTotal.getText().toString().trim() : "0";
            oneStringTotal = (oneTotal.getText().toString().trim().length() > 0) ? oneTotal.getText().toString().trim() : "0";

            // Totals are read back from the labels as text; a label holding a non-number makes
            // parseInt throw, and the catch logs it and leaves the received field unchanged.
            int total = (Integer.parseInt(twoThousandStringTotal) + Integer.parseInt(oneThousandStringTotal) + Integer.parseInt(fiveHundredStringTotal) +
                    Integer.parseInt(twoHundredStringTotal) + Integer.parseInt(oneHundredStringTotal) + Integer.parseInt(fiftyStringTotal) +
                    Integer.parseInt(twentyStringTotal) + Integer.parseInt(tenStringTotal) + Integer.parseInt(fiveStringTotal) + Integer.parseInt(twoStringTotal) +
                    Integer.parseInt(oneStringTotal));

            if (total == 0) {
                inputReceived.setText("");
            } else {
                // This setText also fires the received field's watcher, which runs
                // validateReceivedAmount.
                inputReceived.setText("" + total);
            }

            // A blank result hides the received error; a non-blank one is validated so the label
            // reflects the new sum.
            if (inputReceived.getText().toString().trim().isEmpty()) {
                errorReceived.setVisibility(View.GONE);
            } else {
                if (inputReceived.getText().toString().trim().equals("0")) {
                    inputReceived.setText("");
                } else
                    validateReceivedAmount();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG);
            Logger.logException(e);
        }
    }

    private void hideProgress() {
        // Guarded, so calling it when nothing is showing does nothing; onResponse relies on this,
        // since it hides the dialog for every tag.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // Guarded, so a second request started while the dialog is up does not show it twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

}

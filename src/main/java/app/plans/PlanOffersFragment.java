/*
 * Shows offers for one phone number and operator. On view creation it parses the session's
 * operator JSON into DataStore.topUps and fills a spinner with the operators whose roffer value is
 * longer than one character. The spinner listener and the number field's text watcher each build a
 * request URL once both a 10-character number and a non-default operator are present, so the
 * request goes out whichever input completes the pair. RofferService reports back through
 * onConfirm, which hides the progress dialog and then either builds the offer list from
 * DataStore.offers or shows an alert for the returned status.
 */
package app.plans;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ConfirmListener;
import app.core.listener.RecyclerTouchHandler;
import app.adapters.PlanAdapter;
import app.adapters.SpinnerAdapter;
import app.model2.Tagged;
import app.model2.TopUpRecord;
import app.network3.RofferService;
import app.store.DataStore;
import app.core.session.UserSession;

public class PlanOffersFragment extends Fragment implements ConfirmListener {

    /**
     * Logged to Crashlytics before recorded exceptions so that a report can be traced to this
     * screen.
     */
    public static final String TAG = PlanOffersFragment.class.getSimpleName();
    public ProgressDialog progressDialog;
    public EditText numberInput;
    public Spinner operatorSpinner;
    /**
     * These three are static, so every instance of this class shares them, and each view creation
     * overwrites them from the arguments.
     */
    public static String opcode = "OPCODE";
    public static String opName = "OPNAME";
    public static String phoneNumber = "";
    /**
     * Holds the roffer value of the chosen operator, not its spinner label. It equals
     * defaultOperator until the selection listener finds a matching record, and isOperatorChanged
     * depends on that equality.
     */
    public String selectedOperator = "Select Operator";
    public String defaultOperator = "Select Operator";
    public View rootView;
    /**
     * Set to this in onCreate so that RofferService delivers its result to onConfirm.
     */
    public ConfirmListener responseListener;
    public UserSession appConfig;
    /**
     * Every parsed operator record, including those left out of the spinner. It is published to
     * DataStore.topUps for the selection lookup.
     */
    public List<TopUpRecord> roffers;
    /**
     * Spinner rows in display order. The selection listener indexes this list by position, so it
     * must stay the same list that was handed to the spinner's adapter.
     */
    public ArrayList<Tagged> operatorItems;
    public PlanAdapter rofferAdapter;

    public static PlanOffersFragment newInstance() {
        PlanOffersFragment fragment = new PlanOffersFragment();
        return fragment;
    }

    // Method to hide progress dialog
    public final void hideProgress() {
        // Checks isShowing first, so a call while no request is pending has no effect.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // Method to populate spinner items
    public final void populateOperators() {
        // Rebuilds both lists from scratch on every call. Index 0 is the placeholder row. Each
        // record keeps a 1-based sequence number in extra. Example: three entries with roffer
        // values "", "AB" and "ABC" give three records numbered "1", "2" and "3", and a spinner
        // with the placeholder plus two operators. Nothing happens when the JSON is null or empty
        // or the fragment has no activity. On a parse error the exception is logged and the
        // spinner keeps its old adapter.
        try {
            if (getActivity() != null) {
                if (appConfig.getMplanOperatorsJson() != null && appConfig.getMplanOperatorsJson().length() > 0) {
                    roffers = new ArrayList<TopUpRecord>();
                    operatorItems = new ArrayList<Tagged>();

                    operatorItems.add(0, new Tagged(defaultOperator, R.drawable.ic_finger_right_direction));

                    JSONArray arrayPro = new JSONArray(appConfig.getMplanOperatorsJson());
                    int c = 1;
                    for (int i = 0; i < arrayPro.length(); i++) {
                        JSONObject obj = arrayPro.getJSONObject(i);
                        TopUpRecord op = new TopUpRecord();
                        op.setExtra(c + "");
                        // The JSON "operator" value goes into code and "code" goes into name. The
                        // selection listener matches the spinner label against getCode, which is
                        // why the label is also taken from "operator".
                        op.setCode(obj.getString("operator"));
                        op.setName(obj.getString("code"));
                        op.setDesc(obj.getString("simple"));
                        op.setUpdated(obj.getString("roffer"));

                        roffers.add(op);

                        if (obj.getString("roffer").length() > 1)
                            operatorItems.add(new Tagged(obj.getString("operator"), R.drawable.ic_tower));

                        c++;
                    }

                    // The selection listener reads DataStore.topUps, not roffers, so this
                    // assignment is what makes the new records visible to it.
                    DataStore.topUps = roffers;
                    SpinnerAdapter tempAdapter = new SpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    operatorSpinner.setAdapter(tempAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Method to populate spinner items for preddefined operator
    public final void populateOperatorsForCode(String opCode) {
        // Parses the JSON the same way as populateOperators, but the spinner only offers operators
        // whose "code" equals opCode and whose roffer value is longer than one character. Each
        // match is inserted at index 0, so when several match, the last one ends up first and is
        // the row selected at the start. If nothing matches, the placeholder is the only row.
        // Records built here get no sequence number in extra.
        try {
            if (getActivity() != null) {
                if (appConfig.getMplanOperatorsJson() != null && appConfig.getMplanOperatorsJson().length() > 0) {
                    roffers = new ArrayList<TopUpRecord>();
                    operatorItems = new ArrayList<Tagged>();

                    JSONArray arrayPro = new JSONArray(appConfig.getMplanOperatorsJson());
                    for (int i = 0; i < arrayPro.length(); i++) {
                        JSONObject obj = arrayPro.getJSONObject(i);
                        TopUpRecord op = new TopUpRecord();
                        op.setCode(obj.getString("operator"));
                        op.setName(obj.getString("code"));
                        op.setDesc(obj.getString("simple"));
                        op.setUpdated(obj.getString("roffer"));

                        roffers.add(op);

                        if (obj.getString("roffer").length() > 1) {
                            if (obj.getString("code").equals(opCode)) {
                                operatorItems.add(0, new Tagged(obj.getString("operator"), R.drawable.ic_tower));
                            }
                        }
                    }

                    if (operatorItems.size() == 0)
                        operatorItems.add(0, new Tagged(defaultOperator, R.drawable.ic_finger_right_direction));

                    DataStore.topUps = roffers;
                    SpinnerAdapter tempAdapter = new SpinnerAdapter(getActivity(), R.id.custome_txt, operatorItems, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    operatorSpinner.setAdapter(tempAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Method to setup list view
    public void setupRofferList() {
        try {
            // Runs on every SUCCESS response. It builds a fresh adapter over whatever
            // DataStore.offers holds at that moment and attaches it to the list view.
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);

            rofferAdapter = new PlanAdapter(getActivity(), DataStore.offers, "");
            recyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(rofferAdapter);

            recyclerView.addOnItemTouchListener(new RecyclerTouchHandler(getActivity(), recyclerView, new RecyclerTouchHandler.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {


                }

                @Override
                public void onItemLongClick(View view, int position) {


                }
            }));
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    // Method to show progress dialog
    public final void showProgress() {
        // Shows the dialog only when it is not already visible, so overlapping requests share one
        // dialog.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    // Method to send roffers request to server
    public final void requestRoffers(String urlRequest) {
        // Everything the server needs travels in the URL, and the parameter map is sent empty.
        // When the device is offline no request is made and a warning alert appears instead, so
        // the progress dialog is never opened in that case.
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                HashMap<String, String> params = new HashMap<String, String>();

                RofferService.getInstance(getActivity()).sendRequest(responseListener, urlRequest, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getActivity().getResources().getString(R.string.oops));
                dialog.setContentText(getActivity().getResources().getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Method to check if operator has been changed
    public final boolean isOperatorChanged() {
        // Becomes true once the selection listener has stored a roffer value different from the
        // placeholder text. Choosing the placeholder row, or a label with no matching record,
        // keeps it false and so blocks every request.
        boolean val = false;
        try {
            if (!selectedOperator.equals(defaultOperator))
                val = true;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return val;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden on entry. The progress dialog is made non-cancelable, so
        // it stays up until hideProgress dismisses it, which onConfirm does for every status.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        appConfig = new UserSession(getActivity());
        responseListener = this;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_planroffers, container, false);

        try {

            // If the arguments are missing, the read throws. The catch below then logs the error
            // and returns the view with neither the spinner listener nor the number field wired
            // up.
            opcode = getArguments().getString(AppConstants.opCodeKey);
            opName = getArguments().getString(AppConstants.opNameKey);
            phoneNumber = getArguments().getString(AppConstants.inputNumberKey);

            operatorSpinner = (Spinner) rootView.findViewById(R.id.select_op);
            // A non-empty operator code and name pin the spinner to that operator. Otherwise the
            // full list is offered.
            if (opcode.length() > 0 && opName.length() > 0) {
                populateOperatorsForCode(opcode);
            } else {
                populateOperators();
            }
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    try {

                        // Resets first, so a label with no matching record leaves the fragment in
                        // the unchanged state. The loop does not stop at the first match, so when
                        // several records share a label, the last record's roffer value wins.
                        selectedOperator = defaultOperator;
                        String selectedOption = operatorItems.get(position).getLabel();

                        if (DataStore.topUps != null && DataStore.topUps.size() > 0) {
                            for (int i = 0; i < DataStore.topUps.size(); i++) {
                                if (DataStore.topUps.get(i).getCode().equals(selectedOption)) {
                                    selectedOperator = DataStore.topUps.get(i).getUpdated();
                                }
                            }
                        }

                        // The text watcher checks the same pair of conditions, so the request is
                        // sent by whichever event completes the pair.
                        if (numberInput.getText().toString().trim().length() == 10) {
                            if (isOperatorChanged()) {
                                // Starts from the session's roffer URL template, fills in the
                                // token, number and operator placeholders, and encodes spaces as
                                // %20. replaceAll reads each key as a regular expression and
                                // treats $ and \ in the inserted values as special characters.
                                String url = AppConstants.siteHomeUrl +
                                        appConfig.getUrlRoffer().replaceAll(AppConstants.mplanTokenKey, appConfig.getUserApiToken())
                                                .replaceAll(AppConstants.mplanNumberKey, numberInput.getText().toString().trim())
                                                .replaceAll(AppConstants.mplanOpLabelKey, selectedOperator)
                                                .replaceAll(" ", "%20");
                                requestRoffers(url);
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            numberInput = (EditText) rootView.findViewById(R.id.input_number);

            // A number passed in by the caller is shown read-only
            if (phoneNumber.length() == 10) {
                numberInput.setClickable(false);
                numberInput.setFocusable(false);
                // The text watcher is attached only after this setText, so pre-filling the number
                // does not by itself send a request.
                numberInput.setText(phoneNumber);
                numberInput.setSelection(numberInput.length());
                numberInput.setEnabled(false);
            }

            numberInput.addTextChangedListener(new MyTextWatcher(numberInput));

        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }

        return rootView;
    }

    @Override
    public void onConfirm(String status, String message) {
        try {
            // Hides the dialog for every status. SUCCESS rebuilds the offer list. FAILED shows an
            // error-style alert, while ERROR and any other status show a warning-style alert. Each
            // alert shows the server message under the oops title.
            hideProgress();

            if (status.equals("SUCCESS")) {
                setupRofferList();
            } else {
                SweetAlertDialog dialog = null;
                if (status.equals("FAILED")) {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(message);
                } else if (status.equals("ERROR")) {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(message);
                } else {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(message);
                }

                dialog.show();
            }

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The id check in onTextChanged means it reacts only when it is attached to the input_number
     * field.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (view.getId() == R.id.input_number) {

                try {

                    // Runs on every edit. Reaching exactly 10 trimmed characters sends the
                    // request, and a later edit that keeps the length at 10 sends it again. Any
                    // other length does nothing.
                    if (!numberInput.getText().toString().trim().isEmpty()) {

                        if (numberInput.getText().toString().trim().length() == 10) {

                            if (isOperatorChanged()) {

                                String url = AppConstants.siteHomeUrl +
                                        appConfig.getUrlRoffer().replaceAll(AppConstants.mplanTokenKey, appConfig.getUserApiToken())
                                                .replaceAll(AppConstants.mplanNumberKey, numberInput.getText().toString().trim())
                                                .replaceAll(AppConstants.mplanOpLabelKey, selectedOperator)
                                                .replaceAll(" ", "%20");
                                requestRoffers(url);
                            }


                            // Once 10 characters are entered, the keyboard is closed whether or
                            // not a request went out. A failure to reach the input manager is
                            // ignored.
                            try {
                                InputMethodManager inputManager = (InputMethodManager)
                                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                                inputManager.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
                            } catch (Exception e) {

                            }
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

}

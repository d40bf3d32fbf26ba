/*
 * Drives a prepaid recharge screen: the operator code, name and icon arrive as intent extras, and
 * onCreate uses them to pick the matching provider entry in DataStore. That entry sets the number
 * and amount limits, the input types and up to two extra fields, each shown as a textbox or as a
 * searchable dropdown. The recharge button runs the validators in a fixed order, shows a
 * confirmation dialog, and on Continue passes the number, amount, operator code and extra values
 * to submitRechargeRequest. That method either hands off to TransactionPinActivity or posts
 * through RechargeRequest, whose answer returns in onItemAction to update the stored balance and
 * show a status dialog. The activity also sits in two shared AppConstants callback slots, so
 * onResult can fill the amount field and deliver can refresh the balance label.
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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.provider.ContactsContract;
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravovo.R;
import com.bravovo.plan.activity.PlanActivity;
import com.bravovo.secure.TransactionPinActivity;


import app.api.RechargeRequest;
import app.core.config.DataStore;
import app.core.config.ImageDisplay;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.listener.ItemActionListener;
import app.core.model.PaymentRequest;
import app.callback.ResultCallback;
import app.model2.TopUpRecord;
import app.core.session.UserSession;
import app.callback2.SettlementCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.READ_CONTACTS;

/**
 * One instance serves as click handler, request listener and both shared callbacks; onCreate
 * stores this same object in responseListener, listener and eventListener, so every result path
 * lands back on this activity.
 */
public class PrepaidActivity extends AppCompatActivity implements
		View.OnClickListener, ItemActionListener, ResultCallback, SettlementCallback {

	/********GLOBAL VARIABLES********/
	public static final String logTag = PrepaidActivity.class.getSimpleName();
	/**
	 * Set to this activity in onCreate; dialogs, toasts and the plan and PIN screens are built
	 * from it, and the casts to Activity when starting screens rely on it being this activity.
	 */
	public Context context;
	/**
	 * Created in onCreate; supplies the API token, the notices HTML, the balance, the plan JSON
	 * and the getEnp() flag that picks the PIN route in submitRechargeRequest.
	 */
	public UserSession session;
	/**
	 * Handed to RechargeRequest so the server answer reaches onItemAction.
	 */
	public ItemActionListener responseListener;
	public ResultCallback listener;
	/**
	 * Non-cancelable; shown while a direct recharge call is pending and dismissed first thing in
	 * onItemAction.
	 */
	public ProgressDialog progressDialog;
	public TextView marqueeText, balanceText;
	public ImageView operatorIcon;
	public TextView operatorText, numberError, amountError;
	public EditText numberInput, amountInput;
	public Button rechargeButton;
	public Toolbar toolbar;
	/**
	 * Starts null and points to this activity once onCreate has run.
	 */
	public SettlementCallback eventListener = null;

	/**
	 * Operator details from the intent extras; operatorCode keys every lookup into DataStore and
	 * is sent as the operator in the request. An empty or null code makes validateOperator block
	 * the recharge.
	 */
	public String operatorName = "", operatorCode = "", imageUrl = "";
	/**
	 * Filled by loadPlans from the session plan JSON; planCode and planName go to PlanActivity,
	 * and hasBrowsePlan and hasRoffer decide whether those two icons show, with any non-empty
	 * value meaning show.
	 */
	public String planCode = "", planName = "", hasBrowsePlan = "", hasRoffer = "";

	public List<TopUpRecord> planList;

	/**
	 * Common variables**
	 */
	public int minLength = 1;
	/**
	 * Defaults used until a matching provider entry overwrites them in onCreate; numbers are
	 * checked by trimmed length against minLength..maxLength inclusive, and amounts by value
	 * against minAmount..maxAmount inclusive.
	 */
	public int maxLength = 9;
	public int minAmount = 1;
	public int maxAmount = 100000;

	/**
	 * Per-field flags from the provider config: fieldOneVisible and fieldTwoVisible mean the field
	 * is shown at all, a textbox entry also sets the Textbox flag and a dropdown entry the drop
	 * flag. The Continue handler in onClick branches on these to decide where each extra value
	 * comes from.
	 */
	public boolean fieldOneVisible = false, dropOneVisible = false, fieldOneTextbox = false;
	public boolean fieldTwoVisible = false, dropTwoVisible = false, fieldTwoTextbox = false;
	/**
	 * Copied from the provider's section enabled flags; when false, the matching validators pass
	 * even if the field is empty.
	 */
	public boolean fieldOneRequired = false, fieldTwoRequired = false;

	/**
	 * Dropdown labels from the provider; used as the input hint, as the search hint, and as the
	 * message when a required dropdown is left empty.
	 */
	public String dropOneHint = "", dropTwoHint = "";

	/**
	 * Prefixes for the red error texts; onCreate appends the provider's label, so a label of
	 * Mobile Number gives "invalid Mobile Number".
	 */
	public String numberErrorText = "invalid ";
	public String fieldOneErrorText = "invalid ";
	public String fieldTwoErrorText = "invalid ";
	public String amountErrorText = "invalid ";

	public LinearLayout dropOneLayout, dropTwoLayout;
	public EditText dropOneInput, dropTwoInput;
	/**
	 * Codes behind the chosen dropdown entries, set when a row is tapped in a picker; these values
	 * are submitted as extra fields one and two, while dropOneInput and dropTwoInput only show the
	 * labels. They stay null until a row is picked.
	 */
	public String selectedOne, selectedTwo;

	public LinearLayout fieldOneLayout, fieldTwoLayout;
	public EditText fieldOneInput, fieldTwoInput;
	public TextView fieldOneError, fieldTwoError;

	public EditText searchInput;
	/**
	 * Labels of the dropdown entries for the current operator, rebuilt by loadBankList and
	 * loadBankListTwo and replaced by the filtered list while searching.
	 */
	public ArrayList<String> bankList, bankListTwo;
	public ArrayAdapter<String> bankAdapter;
	public ListView bankListView;
	/**
	 * Shared by both pickers; whichever picker was opened last owns these references, and its
	 * row-tap handler writes the picked code into this dropdownTitle.
	 */
	public AlertDialog.Builder dialogBuilder;
	public TextView dropdownTitle;


	/**
	 * Handles the contact picker started with request code 1 from onClick. It reads the phone
	 * number of the picked row, removes spaces and hyphens, and for numbers longer than eight
	 * characters strips one leading prefix before filling numberInput; shorter numbers give a
	 * toast that includes the number. Any exception here, such as from a null intent or cursor, is
	 * caught and logged to Crashlytics.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {

			super.onActivityResult(requestCode, resultCode, data);

			// result of the contact picker
			if (requestCode == 1 && resultCode == RESULT_OK) {
				// Get the content Uri
				Uri contactData = data.getData();

				// Query the content uri
				Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
				String contactNumber;
				if (c.moveToFirst()) {
					contactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				} else {
					// Sentinel string for an empty cursor; the check below skips filling the field
					// when it is seen.
					contactNumber = "null";
				}
				c.close();
				if (!contactNumber.equals("null") && contactNumber != null) {
					// Example: a contact stored as "+91 98765-43210" becomes "+919876543210", 13
					// characters.
					contactNumber = contactNumber.replace(" ", "");
					contactNumber = contactNumber.replace("-", "");
					// The substrings below read up to four characters, and this length check
					// guarantees at least nine.
					if (contactNumber.length() > 8) {
						String zeroprefixString = contactNumber.substring(0, 1);
						String twodigitprefixString = contactNumber.substring(0, 3);
						String threedigitprefixString = contactNumber.substring(0, 4);
						// Prefixes are tested in this order: a leading "0" first, then "+910"
						// before "+91", since "+91" also matches a "+910" number and would leave
						// its 0 in place. The traced example has "+919" as its first four
						// characters, so it falls to the "+91" branch and becomes "9876543210".
						if (zeroprefixString.equals("0")) {
							numberInput.setText(contactNumber.substring(1));
						} else if (threedigitprefixString.equals("+910")) {
							numberInput.setText(contactNumber.substring(4));
						} else if (twodigitprefixString.equals("+91")) {
							numberInput.setText(contactNumber.substring(3));
						} else {
							numberInput.setText(contactNumber);
						}

					} else {
						// The rejected number is appended so the user sees what was read from the
						// contact.
						Toast.makeText(context, getString(R.string.err_msg_number_contact) + contactNumber, Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  oAR");
			FirebaseCrashlytics.getInstance().recordException(exception);
		}
	}

	/**
	 * Reports whether READ_CONTACTS is granted, treating devices below API 23 as granted because
	 * permissions there are granted at install time. It only checks and shows a toast when the
	 * permission is missing; no request dialog is raised here. An exception counts as not granted.
	 */
	public final boolean hasContactPermission() {

		try {
			// runtime permission check from Marshmallow on
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				int checkPermission = ContextCompat.checkSelfPermission(context, READ_CONTACTS);

				if (checkPermission != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(context, context.getString(R.string.contact), Toast.LENGTH_LONG).show();

					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  logincheckPer()");
			FirebaseCrashlytics.getInstance().recordException(exception);
			return false;
		}
	}

	/**
	 * Click handler registered in onCreate for the recharge button, the contact, browse-plan and
	 * roffer icons, and the two dropdown search icons. Each case has its own try block, so an
	 * error in one action is caught there and the outer catch only covers the dispatch itself.
	 */
	@Override
	public void onClick(View v) {

		try {
			switch (v.getId()) {

				case R.id.mdi_clipboard_account:
					try {
						if (hasContactPermission()) {
							// Create intent to Open Contact Picker
							Intent intent = new Intent(Intent.ACTION_PICK,
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
							// Request code 1 is the value onActivityResult matches on.
							startActivityForResult(intent, 1);
							// clear both fields
							numberInput.setText("");
							// Both inputs are cleared as soon as the picker opens, so a stale
							// amount does not stay next to the newly picked number.
							amountInput.setText("");
						}
					} catch (Exception e2) {
						e2.printStackTrace();
						FirebaseCrashlytics.getInstance().log(logTag + "  mdi_clipboard_account");
						FirebaseCrashlytics.getInstance().recordException(e2);
					}
					break;
				case R.id.mdi_browseplan:
					try {
						// PlanActivity receives the number, so it has to pass validation; planCode
						// and planName come from loadPlans and are empty if no plan entry matched
						// the operator.
						if (validateNumber()) {
							Intent it = new Intent(context, PlanActivity.class);
							it.putExtra(AppConstants.planTypeKey, AppConstants.mplanMobileKey);
							// simpleKey here versus rofferKey in the roffer case is the only
							// difference between the two plan launches.
							it.putExtra(AppConstants.simpleRofferKey, AppConstants.simpleKey);
							it.putExtra(AppConstants.opCodeKey, planCode);
							it.putExtra(AppConstants.opNameKey, planName);
							it.putExtra(AppConstants.inputNumberKey, numberInput.getText().toString().trim());
							((Activity) context).startActivity(it);
							((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
						}
						// The keyboard is hidden whether or not validation passed; validateNumber
						// focuses numberInput and may have made it visible.
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					} catch (Exception e2) {
						e2.printStackTrace();
						FirebaseCrashlytics.getInstance().log(logTag + "  mdi_clipboard_account");
						FirebaseCrashlytics.getInstance().recordException(e2);
					}

					break;
				case R.id.mdi_roffer:
					try {
						if (validateNumber()) {
							Intent it = new Intent(context, PlanActivity.class);
							it.putExtra(AppConstants.planTypeKey, AppConstants.mplanMobileKey);
							it.putExtra(AppConstants.simpleRofferKey, AppConstants.rofferKey);
							it.putExtra(AppConstants.opCodeKey, planCode);
							it.putExtra(AppConstants.opNameKey, planName);
							it.putExtra(AppConstants.inputNumberKey, numberInput.getText().toString().trim());
							((Activity) context).startActivity(it);
							((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
						}
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					} catch (Exception e2) {
						e2.printStackTrace();
						FirebaseCrashlytics.getInstance().log(logTag + "  mdi_clipboard_account");
						FirebaseCrashlytics.getInstance().recordException(e2);
					}
					break;
				case R.id.recharge:

					try {

						// The && chain stops at the first failing check, so each tap raises at
						// most one error, in this order: operator, number, first dropdown, first
						// textbox, second dropdown, second textbox, amount. Each validator shows
						// its own message and moves focus itself.
						if (validateOperator() && validateNumber() && validateDropOne() && validateFieldOne() &&
								validateDropTwo() && validateFieldTwo() && validateAmount()) {

							// Confirmation dialog showing the operator icon, the amount with
							// rupeePrefix as title, the operator name and the number; nothing is
							// sent until Continue is tapped.
							final DialogBuilder mode = new DialogBuilder(PrepaidActivity.this);

							mode.setIcon(operatorIcon.getDrawable());
							mode.setTitle(AppConstants.rupeePrefix + amountInput.getText().toString().trim());
							mode.setSubtitle(operatorName);
							mode.setMessage(numberInput.getText().toString().trim());
							mode.setCancelColor(R.color.red);
							mode.setCancelText(getResources().getString(R.string.cancel));
							mode.setCancelListener(new DialogCancelListener() {
								@Override
								public void onCancel(View view, Dialog dialog) {

									dialog.dismiss();
									// Cancelling clears number and amount, so the user starts over
									// with both.
									getNumberInput(PrepaidActivity.this).setText("");
									getAmountInput(PrepaidActivity.this).setText("");

								}
							});
							mode.setContinueText(getResources().getString(R.string.Continue));
							mode.setContinueColor(R.color.green);
							mode.setContinueListener(new DialogContinueListener() {
								@Override
								public void onContinue(View view, Dialog dialog) {

									dialog.dismiss();
									// Extra values default to empty strings, so a field that is
									// not shown is submitted as "".
									String number = "", amount = "", ocode = "", o1v = "", o2v = "";
									// Chooses where each extra value comes from. With both fields
									// shown, the four dropdown/textbox combinations are tried in
									// turn; with one field shown, only that field is read; with
									// none, only number, amount and operator code. Dropdown values
									// come from selectedOne or selectedTwo, textbox values from
									// the trimmed input.
									if (isFieldOneVisible(PrepaidActivity.this) && isFieldTwoEnabled(PrepaidActivity.this)) {
										if (isDropOneVisible(PrepaidActivity.this) && isDropTwoVisible(PrepaidActivity.this)) {
											number = getNumberInput(PrepaidActivity.this).getText().toString().trim();
											amount = getAmountInput(PrepaidActivity.this).getText().toString().trim();
											ocode = getOperatorCode(PrepaidActivity.this);
											o1v = getSelectedOne(PrepaidActivity.this);
											o2v = getSelectedTwo(PrepaidActivity.this);
										} else if (isDropOneVisible(PrepaidActivity.this) && isFieldTwoTextbox(PrepaidActivity.this)) {
											number = getNumberInput(PrepaidActivity.this).getText().toString().trim();
											amount = getAmountInput(PrepaidActivity.this).getText().toString().trim();
											ocode = getOperatorCode(PrepaidActivity.this);
											o1v = getSelectedOne(PrepaidActivity.this);
											o2v = getFieldTwoInput(PrepaidActivity.this).getText().toString().trim();
										} else if (isFieldOneTextbox(PrepaidActivity.this) && isDropTwoVisible(PrepaidActivity.this)) {
											number = getNumberInput(PrepaidActivity.this).getText().toString().trim();
											amount = getAmountInput(PrepaidActivity.this).getText().toString().trim();
											ocode = getOperatorCode(PrepaidActivity.this);
											o1v = getFieldOneInput(PrepaidActivity.this).getText().toString().trim();
											o2v = getSelectedTwo(PrepaidActivity.this);
										} else if (isFieldOneTextbox(PrepaidActivity.this) && isFieldTwoTextbox(PrepaidActivity.this)) {
											number = getNumberInput(PrepaidActivity.this).getText().toString().trim();
											amount = getAmountInput(PrepaidActivity.this).getText().toString().trim();
											ocode = getOperatorCode(PrepaidActivity.this);
											o1v = getFieldOneInput(PrepaidActivity.this).getText().toString().trim();
											o2v = getFieldTwoInput(PrepaidActivity.this).getText().toString().trim();
										} else {
											// Both fields are flagged visible but no combination
											// matched, so the dialog closes without a request.
											return;
										}
									} else if (isFieldOneVisible(PrepaidActivity.this)) {
										if (isFieldOneTextbox(PrepaidActivity.this)) {
											number = getNumberInput(PrepaidActivity.this).getText().toString().trim();
											amount = getAmountInput(PrepaidActivity.this).getText().toString().trim();
											ocode = getOperatorCode(PrepaidActivity.this);
											o1v = getFieldOneInput(PrepaidActivity.this).getText().toString().trim();
										} else if (isDropOneVisible(PrepaidActivity.this)) {
											number = getNumberInput(PrepaidActivity.this).getText().toString().trim();
											amount = getAmountInput(PrepaidActivity.this).getText().toString().trim();
											ocode = getOperatorCode(PrepaidActivity.this);
											o1v = getSelectedOne(PrepaidActivity.this);
										} else {
											// First field flagged visible but neither textbox nor
											// dropdown: o1v stays empty.
											number = getNumberInput(PrepaidActivity.this).getText().toString().trim();
											amount = getAmountInput(PrepaidActivity.this).getText().toString().trim();
											ocode = getOperatorCode(PrepaidActivity.this);
										}
									} else if (isFieldTwoEnabled(PrepaidActivity.this)) {
										if (isFieldTwoTextbox(PrepaidActivity.this)) {
											number = getNumberInput(PrepaidActivity.this).getText().toString().trim();
											amount = getAmountInput(PrepaidActivity.this).getText().toString().trim();
											ocode = getOperatorCode(PrepaidActivity.this);
											o2v = getFieldTwoInput(PrepaidActivity.this).getText().toString().trim();
										} else if (isDropTwoVisible(PrepaidActivity.this)) {
											number = getNumberInput(PrepaidActivity.this).getText().toString().trim();
											amount = getAmountInput(PrepaidActivity.this).getText().toString().trim();
											ocode = getOperatorCode(PrepaidActivity.this);
											o2v = getSelectedTwo(PrepaidActivity.this);
										} else {
											number = getNumberInput(PrepaidActivity.this).getText().toString().trim();
											amount = getAmountInput(PrepaidActivity.this).getText().toString().trim();
											ocode = getOperatorCode(PrepaidActivity.this);
										}
									} else {
										number = getNumberInput(PrepaidActivity.this).getText().toString().trim();
										amount = getAmountInput(PrepaidActivity.this).getText().toString().trim();
										ocode = getOperatorCode(PrepaidActivity.this);
									}
									// Goes through the static wrapper to submitRechargeRequest,
									// which decides between the PIN screen and a direct API call.
									submitRecharge(PrepaidActivity.this, number, amount, ocode, o1v, o2v);
								}
							});

							mode.build();
							mode.show();
						}

						// Runs even when a validator failed, hiding the keyboard that focusView
						// may have opened.
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(logTag + "  rechclk()");
						FirebaseCrashlytics.getInstance().recordException(e);
					}
					break;
				case R.id.search:
					try {
						// The picker opens only when DataStore holds entries for this field;
						// otherwise the tap does nothing.
						if (DataStore.field1Items != null && DataStore.field1Items.size() > 0) {
							showBankPicker(context);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.search_two:
					try {
						if (DataStore.field2Items != null && DataStore.field2Items.size() > 0) {
							showBankPickerTwo(context);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  onClk");
			FirebaseCrashlytics.getInstance().recordException(exception);
		}
	}

	/**
	 * Opens a searchable list dialog for the first extra field. loadBankList first rebuilds
	 * bankList with the labels for the current operator, the adapter is bound to that list, and
	 * tapping a row stores the matching entry's code in selectedOne. showBankPickerTwo uses the
	 * same layout and the same shared fields for the second extra field.
	 */
	public void showBankPicker(Context ctx) {
		try {
			View view = View.inflate(ctx, R.layout.abc_unit, null);
			loadBankList();
			dropdownTitle = view.findViewById(R.id.ifsc_select);
			bankListView = view.findViewById(R.id.banklist);
			bankAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, bankList);
			searchInput = view.findViewById(R.id.search_field);
			searchInput.setHint(dropOneHint);
			searchInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Empty query: the full list for the operator is rebuilt and shown again.
					if (s.length() == 0) {
						populateBankList(PrepaidActivity.this);
						bankListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, getBankList(PrepaidActivity.this)));
					} else {
						// Each keystroke starts from a freshly rebuilt full list, so deleting
						// characters widens the result again instead of filtering an already
						// filtered list. Example: labels "A-Bank" and "B-Bank" with query "b-"
						// keep only the second, since the test is a substring match on the
						// lower-cased label.
						populateBankList(PrepaidActivity.this);
						ArrayList<String> filtered = new ArrayList<>(getBankList(PrepaidActivity.this).size());
						for (int j = 0; j < getBankList(PrepaidActivity.this).size(); j++) {
							String item = (String) getBankList(PrepaidActivity.this).get(j);
							if (item.toLowerCase().contains(s)) {
								filtered.add(item);
							}
						}
						// The filtered list replaces bankList and a new adapter is set, so the
						// position passed to onItemClick indexes into the filtered labels.
						getBankList(PrepaidActivity.this).clear();
						setBankList(PrepaidActivity.this, filtered);
						bankListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, getBankList(PrepaidActivity.this)));
					}
					getBankAdapter(PrepaidActivity.this).notifyDataSetChanged();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			bankListView.setAdapter(bankAdapter);
			bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
					// Maps the tapped label back to its DataStore entry by comparing labels and
					// takes the first entry with that label. The label fills dropOneInput, and the
					// entry's getAmount value becomes selectedOne and is also shown as the dialog
					// title.
					if (DataStore.field1Items != null && DataStore.field1Items.size() > 0) {
						for (int i = 0; i < DataStore.field1Items.size(); i++) {
							if (DataStore.field1Items.get(i).getReceiptDate().equals(getBankList(PrepaidActivity.this).get(position))) {
								getDropOneInput(PrepaidActivity.this).setText(DataStore.field1Items.get(i).getReceiptDate());
								setSelectedOne(PrepaidActivity.this, DataStore.field1Items.get(i).getAmount());
								getDropdownTitle(PrepaidActivity.this).setText(DataStore.field1Items.get(i).getAmount());
								break;
							}
						}
					}
				}
			});
			dialogBuilder = new AlertDialog.Builder(ctx);
			dialogBuilder.setView(view);
			// Both buttons have empty handlers and only close the dialog; the choice was already
			// applied when the row was tapped.
			dialogBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialogBuilder.create().show();
		} catch (Exception ex) {
			ex.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag);
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}

	/**
	 * Second-field version of showBankPicker: labels come from DataStore.field2Items through
	 * getItem and are filtered the same way, and a tap stores the entry's getQuantity value in
	 * selectedTwo and fills dropTwoInput.
	 */
	public void showBankPickerTwo(Context ctx) {
		try {
			View view = View.inflate(ctx, R.layout.abc_unit, null);
			loadBankListTwo();
			dropdownTitle = view.findViewById(R.id.ifsc_select);
			bankListView = view.findViewById(R.id.banklist);
			bankAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, bankListTwo);
			searchInput = view.findViewById(R.id.search_field);
			searchInput.setHint(dropTwoHint);
			searchInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if (s.length() == 0) {
						populateBankListTwo(PrepaidActivity.this);
						bankListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, getBankListTwo(PrepaidActivity.this)));
					} else {
						populateBankListTwo(PrepaidActivity.this);
						ArrayList<String> filtered = new ArrayList<>(getBankListTwo(PrepaidActivity.this).size());
						for (int j = 0; j < getBankListTwo(PrepaidActivity.this).size(); j++) {
							String item = (String) getBankListTwo(PrepaidActivity.this).get(j);
							if (item.toLowerCase().contains(s)) {
								filtered.add(item);
							}
						}
						getBankListTwo(PrepaidActivity.this).clear();
						setBankListTwo(PrepaidActivity.this, filtered);
						bankListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, getBankListTwo(PrepaidActivity.this)));
					}
					getBankAdapter(PrepaidActivity.this).notifyDataSetChanged();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			bankListView.setAdapter(bankAdapter);
			bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
					// Label lookup as in the first picker; the first field2Items entry whose
					// getItem equals the tapped label wins.
					if (DataStore.field2Items != null && DataStore.field2Items.size() > 0) {
						for (int i = 0; i < DataStore.field2Items.size(); i++) {
							if (DataStore.field2Items.get(i).getItem().equals(getBankListTwo(PrepaidActivity.this).get(position))) {
								getDropTwoInput(PrepaidActivity.this).setText(DataStore.field2Items.get(i).getItem());
								setSelectedTwo(PrepaidActivity.this, DataStore.field2Items.get(i).getQuantity());
								getDropdownTitle(PrepaidActivity.this).setText(DataStore.field2Items.get(i).getQuantity());
								break;
							}
						}
					}
				}
			});
			dialogBuilder = new AlertDialog.Builder(ctx);
			dialogBuilder.setView(view);
			dialogBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialogBuilder.create().show();
		} catch (Exception ex) {
			ex.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag);
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}

	/**
	 * Rebuilds bankList from scratch with the getReceiptDate label of each field1Items entry whose
	 * getReceiptNo equals operatorCode, keeping DataStore order. k always equals the list size, so
	 * add(k, ...) appends; with no DataStore entries the list is left empty.
	 */
	public final void loadBankList() {
		bankList = new ArrayList<>();
		int k = 0;
		if (DataStore.field1Items != null && DataStore.field1Items.size() > 0) {
			for (int i = 0; i < DataStore.field1Items.size(); i++) {
				if (DataStore.field1Items.get(i).getReceiptNo().equals(operatorCode)) {
					bankList.add(k, DataStore.field1Items.get(i).getReceiptDate());
					k++;
				}
			}
		}
	}

	/**
	 * Same as loadBankList for the second field: entries whose getOrderId equals operatorCode
	 * contribute their getItem label to bankListTwo.
	 */
	public final void loadBankListTwo() {
		bankListTwo = new ArrayList<>();
		int k = 0;
		if (DataStore.field2Items != null && DataStore.field2Items.size() > 0) {
			for (int i = 0; i < DataStore.field2Items.size(); i++) {
				if (DataStore.field2Items.get(i).getOrderId().equals(operatorCode)) {
					bankListTwo.add(k, DataStore.field2Items.get(i).getItem());
					k++;
				}
			}
		}
	}

	/**
	 * ResultCallback entry; onCreate stores this activity in AppConstants.resultCallback, so code
	 * calling that shared slot lands here. A non-empty request string is written to the amount
	 * field with the cursor at its end and focus moved there, and the text change triggers
	 * FieldTextWatcher's amount validation; status and details are not read.
	 */
	@Override
	public void onResult(String request, String status, String details) {
		try {
			if (request != null && request.length() > 0) {
				amountInput.setText(request);
				amountInput.setSelection(amountInput.length());
				focusView(amountInput);
			}

		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	// cancel progress dialog
	public final void dismissProgress() {
		// The isShowing guard lets repeated calls do nothing once the dialog is already gone.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Sends a validated recharge in one of three ways. Offline, it only shows a network warning.
	 * Online with session.getEnp() equal to "true", it opens TransactionPinActivity with every
	 * value as an extra, fields three to ten fixed at "0" and a summary text, then clears the
	 * inputs without sending anything. Otherwise it shows progress and posts token, number,
	 * operator, amount, two extra fields and a JSON format flag to AppConstants.rechargeUrl, with
	 * the answer arriving in onItemAction through responseListener.
	 */
	public final void submitRechargeRequest(String mobileNumber, String rechargeAmount, String operator,
									   String field1, String field2) {

		try {
			if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
				if (this.session.getEnp().equals("true")) {
					// The summary for the PIN screen uses planName, which is empty when loadPlans
					// found no plan for the operator.
					String rechDetails = "Operator : " + planName + "\n" + "Mobile Number : " + mobileNumber + "\n" + "Amount " + AppConstants.rupeePrefix + rechargeAmount;
					Intent it = new Intent(context, TransactionPinActivity.class);
					it.putExtra(AppConstants.typeKey, AppConstants.prepaidCategory);
					it.putExtra(AppConstants.mobileNumberKey, mobileNumber);
					it.putExtra(AppConstants.operatorKey, operator);
					it.putExtra(AppConstants.amountKey, rechargeAmount);
					// This screen collects no separate customer number, so that extra is sent
					// empty.
					it.putExtra(AppConstants.customerMobileKey, "");
					it.putExtra(AppConstants.extraField1Key, field1);
					it.putExtra(AppConstants.extraField2Key, field2);
					it.putExtra(AppConstants.extraField3Key, "0");
					it.putExtra(AppConstants.extraField4Key, "0");
					it.putExtra(AppConstants.extraField5Key, "0");
					it.putExtra(AppConstants.extraField6Key, "0");
					it.putExtra(AppConstants.extraField7Key, "0");
					it.putExtra(AppConstants.extraField8Key, "0");
					it.putExtra(AppConstants.extraField9Key, "0");
					it.putExtra(AppConstants.extraField10Key, "0");
					it.putExtra(AppConstants.opIconKey, imageUrl);
					it.putExtra(AppConstants.textKey, rechDetails);
					((Activity) context).startActivity(it);
					((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
					numberInput.setText("");
					amountInput.setText("");
				} else {
					// The non-cancelable progress dialog stays up until onItemAction dismisses it.
					progressDialog.setMessage(AppConstants.pleaseWaitMessage);
					showProgress();
					Map<String, String> dataMap = new HashMap<>();
					dataMap.put(AppConstants.apiTokenKey, this.session.getUserApiToken());
					dataMap.put(AppConstants.mobileNumberKey, mobileNumber);
					dataMap.put(AppConstants.operatorKey, operator);
					dataMap.put(AppConstants.amountKey, rechargeAmount);
					dataMap.put(AppConstants.extraField1Key, field1);
					dataMap.put(AppConstants.extraField2Key, field2);
					dataMap.put(AppConstants.formatKey, AppConstants.jsonKey);

					RechargeRequest.getInstance(context).request(responseListener, AppConstants.rechargeUrl, dataMap);
				}
			} else {
				final SweetAlertDialog mDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				mDialog.setTitleText(getString(R.string.oops));
				mDialog.setContentText(getString(R.string.network_conn));

				mDialog.show();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  oRC");
			FirebaseCrashlytics.getInstance().recordException(exception);
		}
	}

	//request focus
	public final void focusView(View v) {

		// The keyboard mode is set to visible only when the view actually takes focus; later
		// ALWAYS_HIDDEN calls, as in onClick and in onCreate's setup, override it.
		if (v.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * SettlementCallback entry, reached through AppConstants.settlementCallback, which onCreate
	 * points at this activity. Only the balance label is refreshed, and only the session argument
	 * is read, not the activity's own session field.
	 */
	@Override
	public void deliver(UserSession session, String tag, String message, Map<String, String> dataMap) {
		try {

			// The balance goes through Double.toString, so a balance of 250 shows as rupeePrefix
			// followed by "250.0".
			balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getUserBalanceValue()).toString());

		} catch (Exception exception) {
			exception.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  oRC");
			FirebaseCrashlytics.getInstance().recordException(exception);
		}
	}

	/**
	 * Parses the session's plan-operator JSON array into planList, then copies the name, code and
	 * two feature flags of the entry whose code equals the given code into the plan fields; with
	 * no break, the last matching entry wins. It toggles the browse-plan and roffer icons, so it
	 * has to run after setContentView. A JSON error aborts the method and is logged, leaving the
	 * plan fields as they were.
	 */
	public final void loadPlans(String code) {
		try {
			int i;
			planList = new ArrayList<>();
			// Each element needs the string keys operator, code, simple and roffer; a missing key
			// throws and stops parsing.
			if (this.session.getMplanOperatorsJson().length() > 1) {
				JSONArray js = new JSONArray(this.session.getMplanOperatorsJson());
				for (i = 0; i < js.length(); i++) {
					JSONObject j = js.getJSONObject(i);
					TopUpRecord p = new TopUpRecord();
					p.setName(j.getString("operator"));
					p.setCode(j.getString("code"));
					p.setDesc(j.getString("simple"));
					p.setUpdated(j.getString("roffer"));
					planList.add(p);
				}
			}

			if (planList.size() > 0 && planList != null) {
				for (i = 0; i < planList.size(); i++) {
					if (planList.get(i).getCode().equals(code)) {
						planName = planList.get(i).getName();
						planCode = planList.get(i).getCode();
						hasBrowsePlan = planList.get(i).getDesc();
						hasRoffer = planList.get(i).getUpdated();
					}
				}

				// Example: a matching entry with simple "1" and roffer "" shows browse-plan and
				// hides roffer.
				if (planCode.length() > 0 && planName.length() > 0) {
					if (hasBrowsePlan.length() > 0) {
						findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
					}

					if (hasRoffer.length() > 0) {
						findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
					}

				} else {
					findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
					findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
				}

			} else {
				// No plans parsed: the plan fields are cleared and the icons keep their current
				// visibility.
				planCode = "";
				planName = "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag);
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}

	/**
	 * Receives RechargeRequest's answer through responseListener, closing the progress dialog
	 * first. For a RECHARGE message with data, SUCCESS, PENDING and FAILED store
	 * resultData.getAmount as the new balance and refresh the label, while any other status only
	 * shows an error dialog. In every RECHARGE case the dialog text is getBeneficiaryId and both
	 * inputs are cleared. An ERROR message shows the given details; any other message shows a
	 * generic server text.
	 */
	@Override
	public void onItemAction(String message, String details, PaymentRequest resultData) {
		try {
			// dismiss progress dialog
			dismissProgress();

			if (message.equals("RECHARGE") && resultData != null) {

				SweetAlertDialog mDialog;
				if (resultData.getMessage().equals("SUCCESS")) {
					this.session.setUserBalance(resultData.getAmount());
					balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(this.session.getUserBalanceValue()).toString());
					mDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
					mDialog.setTitleText(resultData.getMessage());
					mDialog.setContentText(resultData.getBeneficiaryId());
				} else if (resultData.getMessage().equals("PENDING")) {
					this.session.setUserBalance(resultData.getAmount());
					balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(this.session.getUserBalanceValue()).toString());
					// PENDING uses the success style with the localized pending title instead of
					// the raw status.
					mDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
					mDialog.setTitleText(getString(R.string.pending));
					mDialog.setContentText(resultData.getBeneficiaryId());
				} else if (resultData.getMessage().equals("FAILED")) {
					this.session.setUserBalance(resultData.getAmount());
					balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(this.session.getUserBalanceValue()).toString());
					mDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
					mDialog.setTitleText(resultData.getMessage());
					mDialog.setContentText(resultData.getBeneficiaryId());
				} else {
					// Unknown status: the stored balance is left unchanged.
					mDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
					mDialog.setTitleText(resultData.getMessage());
					mDialog.setContentText(resultData.getBeneficiaryId());
				}

				mDialog.show();
				// clear both inputs
				numberInput.setText("");
				amountInput.setText("");
			} else {
				if (message.equals("ERROR")) {
					SweetAlertDialog mDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
					mDialog.setTitleText(getString(R.string.oops));
					mDialog.setContentText(details);

					mDialog.show();
				} else {
					SweetAlertDialog mDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
					mDialog.setTitleText(getString(R.string.oops));
					mDialog.setContentText(getString(R.string.server));

					mDialog.show();
				}

			}

		} catch (Exception exception) {
			exception.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  oR");
			FirebaseCrashlytics.getInstance().recordException(exception);
		}
	}

	public final void showProgress() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * Compares the trimmed amount as a double against minAmount and maxAmount, both inclusive.
	 * Example with the defaults 1 and 100000: "0.5" fails the lower bound, "100000" passes,
	 * "100000.01" fails. Empty or non-numeric text throws NumberFormatException, which is caught
	 * and logged, so the result is false without the inline error being set.
	 */
	public final boolean validateAmount() {

		try {
			if (Double.parseDouble(amountInput.getText().toString().trim())
					< Double.parseDouble(Integer.toString(minAmount))) {
				amountError.setText(amountErrorText);
				amountError.setVisibility(View.VISIBLE);
				focusView(amountInput);
				return false;
			} else if (Double.parseDouble(amountInput.getText().toString().trim())
					> Double.parseDouble(Integer.toString(maxAmount))) {
				amountError.setText(amountErrorText);
				amountError.setVisibility(View.VISIBLE);
				focusView(amountInput);
				return false;
			} else {
				amountError.setVisibility(View.GONE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  validateAmount");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return false;
	}

	/**
	 * Checks only the trimmed length against minLength and maxLength, inclusive; the characters
	 * themselves are not checked. Example with provider limits 10 and 10: "98765 43210" is 11
	 * characters after trimming and fails, while "9876543210" passes. numberInput gets focus on
	 * success as well.
	 */
	public final boolean validateNumber() {

		try {
			if (numberInput.getText().toString().trim().length() < minLength) {
				numberError.setText(numberErrorText);
				numberError.setVisibility(View.VISIBLE);
				focusView(numberInput);
				return false;
			} else if (numberInput.getText().toString().trim().length() > maxLength) {
				numberError.setText(numberErrorText);
				numberError.setVisibility(View.VISIBLE);
				focusView(numberInput);
				return false;
			}
			numberError.setVisibility(View.GONE);
			focusView(numberInput);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  validateNumber");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return true;
	}

	/**
	 * Blocks the recharge when no operator code came with the intent, showing a warning dialog
	 * with the select_op_again text.
	 */
	public final boolean validateOperator() {

		try {
			if (operatorCode == null || operatorCode.equals("")) {
				SweetAlertDialog mDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
				mDialog.setTitleText(context.getResources().getString(R.string.oops));
				mDialog.setContentText(context.getResources().getString(R.string.select_op_again));

				mDialog.show();
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + "  validateOP");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return false;
	}

	/**
	 * Only a required textbox is checked, and only for being non-empty after trimming; a dropdown
	 * or optional field passes. The inline error is hidden again once text is present.
	 */
	public final boolean validateFieldOne() {

		try {
			if (fieldOneRequired && fieldOneTextbox) {
				if (fieldOneInput.getText().toString().trim().length() < 1) {
					fieldOneError.setText(fieldOneErrorText);
					fieldOneError.setVisibility(View.VISIBLE);
					focusView(fieldOneInput);
					return false;
				} else {
					fieldOneError.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + " VTO");
			FirebaseCrashlytics.getInstance().recordException(ex);
			return false;
		}
		return true;
	}

	/**
	 * Only a required dropdown is checked; it fails when dropOneInput, filled by the picker, is
	 * blank, and shows dropOneHint in a warning dialog. Unlike the textbox check, it sets no
	 * inline error and moves no focus.
	 */
	public final boolean validateDropOne() {

		try {
			if (fieldOneRequired && dropOneVisible) {
				if (dropOneInput.getText().toString().trim().length() < 1) {
					SweetAlertDialog mDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
					mDialog.setTitleText(context.getResources().getString(R.string.oops));
					mDialog.setContentText(dropOneHint);

					mDialog.show();
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + " VDO");
			FirebaseCrashlytics.getInstance().recordException(ex);
			return false;
		}
	}

	/**
	 * Second-field version of validateFieldOne, using fieldTwoInput, fieldTwoError and
	 * fieldTwoErrorText.
	 */
	public final boolean validateFieldTwo() {

		try {
			if (fieldTwoRequired && fieldTwoTextbox) {
				if (fieldTwoInput.getText().toString().trim().length() < 1) {
					fieldTwoError.setText(fieldTwoErrorText);
					fieldTwoError.setVisibility(View.VISIBLE);
					focusView(fieldTwoInput);
					return false;
				} else {
					fieldTwoError.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + " VDT");
			FirebaseCrashlytics.getInstance().recordException(ex);
			return false;
		}
		return true;
	}

	/**
	 * Second-field version of validateDropOne, using dropTwoInput and dropTwoHint.
	 */
	public final boolean validateDropTwo() {

		try {
			if (fieldTwoRequired && dropTwoVisible) {
				if (dropTwoInput.getText().toString().trim().length() < 1) {
					SweetAlertDialog mDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
					mDialog.setTitleText(context.getResources().getString(R.string.oops));
					mDialog.setContentText(dropTwoHint);

					mDialog.show();
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag + " VDT");
			FirebaseCrashlytics.getInstance().recordException(ex);
			return false;
		}
	}

	/**
	 * The order of steps matters: the content view is set before loadPlans touches the plan icons,
	 * operatorCode is read before the provider lookup and the dropdown lists that depend on it,
	 * and all views are found before the provider config writes hints, limits and visibility to
	 * them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// to prevent keyboard from showing automatically
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepaid);
		// declare variables
		context = this;
		// These three and the two AppConstants assignments all point at this instance; the
		// AppConstants slots are static, so results go to whichever screen assigned them last.
		responseListener = this;
		listener = this;
		eventListener = this;
		// common callback init
		AppConstants.resultCallback = this;
		AppConstants.settlementCallback = this;

		this.session = new UserSession(context);
		progressDialog = new ProgressDialog(this);
		// Back presses and outside taps cannot close it; only dismissProgress does.
		progressDialog.setCancelable(false);

		// read the operator details from the intent
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String typeStr = (String) bundle.get(AppConstants.planTypeKey);
				// Extras are cast to String; a missing extra leaves the field null, which
				// validateOperator then rejects.
				operatorCode = (String) bundle.get(AppConstants.opCodeKey);
				imageUrl = (String) bundle.get(AppConstants.opIconKey);
				operatorName = (String) bundle.get(AppConstants.opNameKey);

				// Runs after setContentView because it changes the visibility of the browse-plan
				// and roffer icons.
				loadPlans(operatorCode);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag);
			FirebaseCrashlytics.getInstance().recordException(exception);
		}

		CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorprepaid);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.TITLE_MOBILE_HOME));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		marqueeText = findViewById(R.id.marqueetext);
		marqueeText.setSingleLine(true);
		// A TextView marquee only scrolls while the view is selected, hence setSelected(true).
		marqueeText.setText(Html.fromHtml(this.session.getNoticesHtml()));
		marqueeText.setSelected(true);

		balanceText = findViewById(R.id.balance);
		balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(this.session.getUserBalanceValue()).toString());

		operatorIcon = findViewById(R.id.icon);
		ImageDisplay.displayImage(operatorIcon, imageUrl, null);

		operatorText = findViewById(R.id.input_op);
		operatorText.setText(operatorName);

		numberInput = findViewById(R.id.input_prepaidnumber);
		focusView(numberInput);

		numberError = findViewById(R.id.errorprepaidNumber);

		amountInput = findViewById(R.id.input_amount);

		amountError = findViewById(R.id.errorinputAmount);

		rechargeButton = findViewById(R.id.recharge);

		findViewById(R.id.recharge).setOnClickListener(this);
		findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
		findViewById(R.id.mdi_browseplan).setOnClickListener(this);
		findViewById(R.id.mdi_roffer).setOnClickListener(this);
		// Live validation for number and amount; the two extra fields get watchers only when a
		// provider entry matches.
		numberInput.
				addTextChangedListener(new FieldTextWatcher(numberInput));
		amountInput
				.addTextChangedListener(new FieldTextWatcher(amountInput));

		focusView(numberInput);
		// Overrides the visible mode that focusView just set, so the number field has focus but
		// the keyboard stays closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// extra fields configured for the operator
		try {
			dropOneLayout = findViewById(R.id.show_drop_field_one);
			dropOneInput = findViewById(R.id.drop_field_one);
			findViewById(R.id.search).setOnClickListener(this);
			fieldOneLayout = findViewById(R.id.field1);
			fieldOneInput = findViewById(R.id.input_field1);
			fieldOneError = findViewById(R.id.errorinputfield1);

			dropTwoLayout = findViewById(R.id.show_drop_field_two);
			dropTwoInput = findViewById(R.id.drop_field_two);
			findViewById(R.id.search_two).setOnClickListener(this);
			fieldTwoLayout = findViewById(R.id.field2);
			fieldTwoInput = findViewById(R.id.input_field2);
			fieldTwoError = findViewById(R.id.errorinputfield2);

			// Applies the provider entry whose getTitleText equals operatorCode and whose
			// getCategoryText is "true": number hint, length limits and input type, amount hint
			// and limits, then each extra section as textbox, dropdown or hidden. When no entry
			// matches, the field defaults stay in place.
			if (DataStore.providers != null && DataStore.providers.size() > 0) {
				for (int i = 0; i < DataStore.providers.size(); i++) {
					if (DataStore.providers.get(i).getTitleText().equals(operatorCode)
							&& DataStore.providers.get(i).getCategoryText().equals("true")) {

						numberInput.setHint(DataStore.providers.get(i).getMessageText());
						minLength = DataStore.providers.get(i).getCount();
						maxLength = DataStore.providers.get(i).getTotal();
						// Number input types other than ALPHANUMERIC and NUMERIC leave the input
						// type from the layout.
						if (DataStore.providers.get(i).getNoteText().equals("ALPHANUMERIC")) {
							numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
						} else if (DataStore.providers.get(i).getNoteText().equals("NUMERIC")) {
							numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
						}

						amountInput.setHint(DataStore.providers.get(i).getPrefixText());
						minAmount = DataStore.providers.get(i).getMinValue();
						maxAmount = DataStore.providers.get(i).getMaxValue();

						// Section shown as a textbox: getSection1Label supplies the hint, and
						// codes other than ALPHANUMERIC and NUMERIC fall back to text input.
						if (DataStore.providers.get(i).getSection1Title().equals("true") && DataStore.providers.get(i).getSection1Value().equals("textbox")) {
							fieldOneVisible = true;
							fieldOneTextbox = true;
							fieldOneLayout.setVisibility(View.VISIBLE);
							fieldOneInput.setHint(DataStore.providers.get(i).getSection1Label());
							if (DataStore.providers.get(i).getSection1Code().equals("ALPHANUMERIC")) {
								fieldOneInput.setInputType(InputType.TYPE_CLASS_TEXT);
							} else if (DataStore.providers.get(i).getSection1Code().equals("NUMERIC")) {
								fieldOneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
							} else {
								fieldOneInput.setInputType(InputType.TYPE_CLASS_TEXT);
							}
							fieldOneRequired = DataStore.providers.get(i).isSection1Enabled();
						} else if (DataStore.providers.get(i).getSection1Title().equals("true") && DataStore.providers.get(i).getSection1Value().equals("dropdown")) {
							fieldOneVisible = true;
							dropOneVisible = true;
							dropOneLayout.setVisibility(View.VISIBLE);
							dropOneHint = DataStore.providers.get(i).getSection1Label();
							dropOneInput.setHint(dropOneHint);
							loadBankList();
							fieldOneRequired = DataStore.providers.get(i).isSection1Enabled();
						} else {
							fieldOneVisible = false;
							fieldOneTextbox = false;
							fieldOneLayout.setVisibility(View.GONE);
							dropOneVisible = false;
							dropOneLayout.setVisibility(View.GONE);
						}

						if (DataStore.providers.get(i).getSection2Title().equals("true") && DataStore.providers.get(i).getSection2Value().equals("textbox")) {
							fieldTwoVisible = true;
							fieldTwoTextbox = true;
							fieldTwoLayout.setVisibility(View.VISIBLE);
							fieldTwoInput.setHint(DataStore.providers.get(i).getSection2Label());
							if (DataStore.providers.get(i).getSection2Code().equals("ALPHANUMERIC")) {
								fieldTwoInput.setInputType(InputType.TYPE_CLASS_TEXT);
							} else if (DataStore.providers.get(i).getSection2Code().equals("NUMERIC")) {
								fieldTwoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
							} else {
								fieldTwoInput.setInputType(InputType.TYPE_CLASS_TEXT);
							}
							fieldTwoRequired = DataStore.providers.get(i).isSection2Enabled();
						} else if (DataStore.providers.get(i).getSection2Title().equals("true") && DataStore.providers.get(i).getSection2Value().equals("dropdown")) {
							fieldTwoVisible = true;
							dropTwoVisible = true;
							dropTwoLayout.setVisibility(View.VISIBLE);
							dropTwoHint = DataStore.providers.get(i).getSection2Label();
							dropTwoInput.setHint(dropTwoHint);
							loadBankListTwo();
							fieldTwoRequired = DataStore.providers.get(i).isSection2Enabled();
						} else {
							fieldTwoVisible = false;
							dropTwoVisible = false;
							dropTwoLayout.setVisibility(View.GONE);
							fieldTwoTextbox = false;
							fieldTwoLayout.setVisibility(View.GONE);
						}

						DataStore.providers.get(i).getOptionText();

						// Error texts use the provider labels, so a getPrefixText of "Amount"
						// gives "invalid Amount".
						numberErrorText = ("invalid " + DataStore.providers.get(i).getMessageText());
						fieldOneErrorText = ("invalid " + DataStore.providers.get(i).getSection1Label());
						fieldTwoErrorText = ("invalid " + DataStore.providers.get(i).getSection2Label());
						amountErrorText = ("invalid " + DataStore.providers.get(i).getPrefixText());
						// Attached after the input types are set, and only when a provider entry
						// matched.
						fieldOneInput
								.addTextChangedListener(new FieldTextWatcher(fieldOneInput));
						fieldTwoInput
								.addTextChangedListener(new FieldTextWatcher(fieldTwoInput));
					}

				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			FirebaseCrashlytics.getInstance().log(logTag);
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}

	// live validation of the input fields
	public class FieldTextWatcher implements TextWatcher {

		/**
		 * The view this watcher validates; onTextChanged dispatches on its id, so one class serves
		 * all four inputs.
		 */
		public View targetView;

		public FieldTextWatcher(View view) {
			targetView = view;
		}

		public void afterTextChanged(Editable editable) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/**
		 * Runs the matching validator on each change to non-empty text and hides the inline error
		 * when the field is cleared, so no error stays under an empty field while typing.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			switch (targetView.getId()) {

				case R.id.input_amount:
					if (!getAmountInput(PrepaidActivity.this).getText().toString().trim().isEmpty()) {
						runAmountValidation(PrepaidActivity.this);
						// A lone "0" is wiped, and that setText re-enters this watcher with empty
						// text, which hides the amount error. Any other value is echoed on the
						// button: "250" gives the recharges label, two spaces, rupeePrefix and
						// 250.
						if (getAmountInput(PrepaidActivity.this).getText().toString().trim().equals("0")) {
							getAmountInput(PrepaidActivity.this).setText("");
						} else {
							getRechargeButton(PrepaidActivity.this).setText(getString(R.string.recharges) + "  " + AppConstants.rupeePrefix + getAmountInput(PrepaidActivity.this).getText().toString().trim());
						}
					} else {
						getAmountError(PrepaidActivity.this).setVisibility(View.GONE);
					}
					break;
				case R.id.input_field1:
					try {
						if (!getFieldOneInput(PrepaidActivity.this).getText().toString().trim().isEmpty()) {
							runFieldOneValidation(PrepaidActivity.this);
						} else {
							getFieldOneError(PrepaidActivity.this).setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(PrepaidActivity.getLogTag() + "  input_pn");
						FirebaseCrashlytics.getInstance().recordException(e);
					}
					break;
				case R.id.input_field2:
					try {
						if (!getFieldTwoInput(PrepaidActivity.this).getText().toString().trim().isEmpty()) {
							runFieldTwoValidation(PrepaidActivity.this);
						} else {
							getFieldTwoError(PrepaidActivity.this).setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(PrepaidActivity.getLogTag() + "  input_pn");
						FirebaseCrashlytics.getInstance().recordException(e);
					}
					break;
				case R.id.input_prepaidnumber:
					try {
						if (!getNumberInput(PrepaidActivity.this).getText().toString().trim().isEmpty()) {
							runNumberValidation(PrepaidActivity.this);
						} else {
							getNumberError(PrepaidActivity.this).setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().log(PrepaidActivity.getLogTag() + "  input_pn");
						FirebaseCrashlytics.getInstance().recordException(e);
					}
					break;
			}
		}
	}

	/**
	 * These static accessors read or write the fields and call the methods of an explicitly passed
	 * activity; the anonymous listeners and FieldTextWatcher use them instead of touching the
	 * fields directly.
	 */
	public static TextView getFieldOneError(PrepaidActivity mainActivity) {
		return mainActivity.fieldOneError;
	}

	public static boolean isFieldTwoEnabled(PrepaidActivity mainActivity) {
		return mainActivity.fieldTwoVisible;
	}

	public static boolean runFieldTwoValidation(PrepaidActivity mainActivity) {
		return mainActivity.validateFieldTwo();
	}

	public static TextView getFieldTwoError(PrepaidActivity mainActivity) {
		return mainActivity.fieldTwoError;
	}

	public static boolean runAmountValidation(PrepaidActivity mainActivity) {
		return mainActivity.validateAmount();
	}

	public static Button getRechargeButton(PrepaidActivity mainActivity) {
		return mainActivity.rechargeButton;
	}

	public static TextView getAmountError(PrepaidActivity mainActivity) {
		return mainActivity.amountError;
	}

	public static void populateBankList(PrepaidActivity mainActivity) {
		mainActivity.loadBankList();
	}

	/**
	 * Returns a raw ArrayList, which is why callers cast each element to String.
	 */
	public static ArrayList getBankList(PrepaidActivity mainActivity) {
		return mainActivity.bankList;
	}

	/**
	 * Replaces the list reference itself; the old list object is not reused.
	 */
	public static ArrayList setBankList(PrepaidActivity mainActivity, ArrayList bankList) {
		mainActivity.bankList = bankList;
		return bankList;
	}

	public static ListView getBankListView(PrepaidActivity mainActivity) {
		return mainActivity.bankListView;
	}

	public static ArrayAdapter getBankAdapter(PrepaidActivity mainActivity) {
		return mainActivity.bankAdapter;
	}

	public static EditText getDropOneInput(PrepaidActivity mainActivity) {
		return mainActivity.dropOneInput;
	}

	public static boolean isDropOneVisible(PrepaidActivity mainActivity) {
		return mainActivity.dropOneVisible;
	}

	public static TextView getDropdownTitle(PrepaidActivity mainActivity) {
		return mainActivity.dropdownTitle;
	}

	public static void populateBankListTwo(PrepaidActivity mainActivity) {
		mainActivity.loadBankListTwo();
	}

	public static ArrayList getBankListTwo(PrepaidActivity mainActivity) {
		return mainActivity.bankListTwo;
	}

	public static ArrayList setBankListTwo(PrepaidActivity mainActivity, ArrayList bankListTwo) {
		mainActivity.bankListTwo = bankListTwo;
		return bankListTwo;
	}

	public static EditText getDropTwoInput(PrepaidActivity mainActivity) {
		return mainActivity.dropTwoInput;
	}

	public static boolean isDropTwoVisible(PrepaidActivity mainActivity) {
		return mainActivity.dropTwoVisible;
	}

	public static EditText getNumberInput(PrepaidActivity mainActivity) {
		return mainActivity.numberInput;
	}

	public static EditText getAmountInput(PrepaidActivity mainActivity) {
		return mainActivity.amountInput;
	}

	public static String getOperatorCode(PrepaidActivity mainActivity) {
		return mainActivity.operatorCode;
	}

	public static String getSelectedOne(PrepaidActivity mainActivity) {
		return mainActivity.selectedOne;
	}

	public static String setSelectedOne(PrepaidActivity mainActivity, String selectedOne) {
		mainActivity.selectedOne = selectedOne;
		return selectedOne;
	}

	public static String getSelectedTwo(PrepaidActivity mainActivity) {
		return mainActivity.selectedTwo;
	}

	public static String setSelectedTwo(PrepaidActivity mainActivity, String selectedTwo) {
		mainActivity.selectedTwo = selectedTwo;
		return selectedTwo;
	}

	public static boolean isFieldOneVisible(PrepaidActivity mainActivity) {
		return mainActivity.fieldOneVisible;
	}

	/**
	 * Called by the confirmation dialog's Continue handler once the values have been gathered.
	 */
	public static void submitRecharge(PrepaidActivity mainActivity, String number, String amount, String operatorCode, String fieldOne, String fieldTwo) {
		mainActivity.submitRechargeRequest(number, amount, operatorCode, fieldOne, fieldTwo);
	}

	public static boolean isFieldTwoTextbox(PrepaidActivity mainActivity) {
		return mainActivity.fieldTwoTextbox;
	}

	public static EditText getFieldOneInput(PrepaidActivity mainActivity) {
		return mainActivity.fieldOneInput;
	}

	public static boolean isFieldOneTextbox(PrepaidActivity mainActivity) {
		return mainActivity.fieldOneTextbox;
	}

	public static EditText getFieldTwoInput(PrepaidActivity mainActivity) {
		return mainActivity.fieldTwoInput;
	}

	public static boolean runNumberValidation(PrepaidActivity mainActivity) {
		return mainActivity.validateNumber();
	}

	public static TextView getNumberError(PrepaidActivity mainActivity) {
		return mainActivity.numberError;
	}

	public static String getLogTag() {
		return logTag;
	}

	public static boolean runFieldOneValidation(PrepaidActivity mainActivity) {
		return mainActivity.validateFieldOne();
	}
}

package com.bravovo.ekodmr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bravovo.R;
import com.bravovo.ekodmr.eko.AddBeneMain;
import com.bravovo.ekodmr.eko.CreateCustomerActivity;
import com.bravovo.ekodmr.eko.MoneyActivity;
import com.bravovo.ekodmr.eko.OTCActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.core.config.DataStore;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

public class EkoTest extends AppTest {

    @SuppressWarnings("unchecked")
    private Map<String, Object> customer(String id) {
        for (Map<String, Object> customer : (List<Map<String, Object>>) server.data.get("ekoCustomers")) {
            if (id.equals(customer.get("customer_id"))) return customer;
        }
        return null;
    }

    /** Logs in, loads the settings as the home screen does, and looks the customer up on the Eko tile's screen. */
    private Intent lookUp(String customer) throws Exception {
        loginAs("9876543210", "retail@123");
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        app.api.SettingsApi.getInstance(context).sendRequest((tag, message) -> { }, AppConstants.getSettingsUrl, params);
        waitFor(() -> DataStore.contactInfo != null);
        MoneyActivity home = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.customer_no)).setText(customer);
        tap(home.findViewById(R.id.validate));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void unknownCustomerRegistersWithTheOtcItWasSent() throws Exception {
        Intent next = lookUp("9833333333");
        assertEquals(CreateCustomerActivity.class.getName(), next.getComponent().getClassName());
        CreateCustomerActivity create = Robolectric.buildActivity(CreateCustomerActivity.class, next).setup().get();
        assertEquals("9833333333", ((EditText) create.findViewById(R.id.input_customer_no)).getText().toString());
        ((EditText) create.findViewById(R.id.input_first)).setText("Sita Devi");
        tap(create.findViewById(R.id.btn_reg_cust));
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        OTCActivity otc = Robolectric.buildActivity(OTCActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();

        String first = (String) customer("9833333333").get("otc");
        tap(otc.findViewById(R.id.re_otc));
        waitFor(() -> !first.equals(customer("9833333333").get("otc")));
        dialog(SweetAlertDialog.class).dismiss();

        EditText code = otc.findViewById(R.id.input_otc);
        code.setText(first);
        tap(otc.findViewById(R.id.btn_otc));
        SweetAlertDialog wrong = dialog(SweetAlertDialog.class);
        assertEquals("Wrong OTC", wrong.getContentText());
        wrong.dismiss();

        code.setText((String) customer("9833333333").get("otc"));
        tap(otc.findViewById(R.id.btn_otc));
        SweetAlertDialog verified = dialog(SweetAlertDialog.class);
        assertEquals("Customer verified", verified.getContentText());
        tap(verified.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        waitFor(() -> shadowOf(otc).peekNextStartedActivity() != null);
        assertEquals(AddBeneMain.class.getName(), shadowOf(otc).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, customer("9833333333").get("verified"));
    }

    private AddBeneMain recipients(String customer) throws Exception {
        AddBeneMain tabs = Robolectric.buildActivity(AddBeneMain.class, lookUp(customer)).setup().visible().get();
        waitFor(() -> !DataStore.recipientList.isEmpty());
        return tabs;
    }

    @Test
    public void recipientAddedAfterTheChargedAccountCheckThenDeleted() throws Exception {
        // an older recipient deleted first: the next one takes an id above those in use
        AddBeneMain first = recipients("9811111111");
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = tab(first, 1).findViewById(R.id.activity_stickylistheaders_listview);
        assertEquals(2, list.getAdapter().getCount());
        tap(list.getListChildAt(0).findViewById(R.id.del));
        confirm();
        List<?> recipients = (List<?>) customer("9811111111").get("recipients");
        waitFor(() -> recipients.size() == 1);

        AddBeneMain tabs = recipients("9811111111");
        android.view.View add = tab(tabs, 0);
        ((EditText) add.findViewById(R.id.input_username)).setText("9811111111");
        tap(add.findViewById(R.id.mdi_bank));
        androidx.appcompat.app.AlertDialog banks = dialog(androidx.appcompat.app.AlertDialog.class);
        android.widget.ListView bankList = banks.findViewById(R.id.banklist);
        bankList.performItemClick(null, 0, 0);
        tap(banks.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // HDFC needs no IFSC: only the account check is offered
        waitFor(() -> add.findViewById(R.id.ifscshow).getVisibility() == android.view.View.GONE);
        ((EditText) add.findViewById(R.id.input_name)).setText("?");
        ((EditText) add.findViewById(R.id.input_number)).setText("50100123456789");
        ((EditText) add.findViewById(R.id.input_mobile)).setText("9844444444");
        tap(add.findViewById(R.id.btn_validate));
        confirm();
        waitFor(() -> ((EditText) add.findViewById(R.id.input_name)).getText().toString().equals("Meena Devi"));
        assertEquals("4999.00", server.user("9876543210").get("balance"));
        assertEquals("1.00", last("9876543210", "ledger").get("debit"));
        dialog(SweetAlertDialog.class).dismiss();

        tap(add.findViewById(R.id.btn_addbenef));
        assertEquals("Recipient Meena Devi added", dialog(SweetAlertDialog.class).getContentText());
        assertEquals(2, recipients.size());
        assertEquals("9003", ((Map<?, ?>) recipients.get(1)).get("recipient_id"));

        AddBeneMain again = recipients("9811111111");
        se.emilsjolander.stickylistheaders.StickyListHeadersListView rows = tab(again, 1).findViewById(R.id.activity_stickylistheaders_listview);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        tap(rows.getListChildAt(1).findViewById(R.id.del));
        confirm();
        waitFor(() -> recipients.size() == 1);
    }

    /** Opens the transfer screen from a recipient's row. */
    private static com.bravovo.ekodmr.eko.TransferActivity transferTo(AddBeneMain tabs, int row) throws InterruptedException {
        se.emilsjolander.stickylistheaders.StickyListHeadersListView rows = tab(tabs, 1).findViewById(R.id.activity_stickylistheaders_listview);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertRowsShown(rows.getWrappedList(), 2);
        tap(rows.getListChildAt(row).findViewById(R.id.trans));
        return Robolectric.buildActivity(com.bravovo.ekodmr.eko.TransferActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    private static void send(com.bravovo.ekodmr.eko.TransferActivity transfer, String amount) {
        ((EditText) transfer.findViewById(R.id.input_amt)).setText(amount);
        tap(transfer.findViewById(R.id.btn_transfer));
    }

    @Test
    public void transferNeedsTheLocationKeepsToTheLimitsAndAFailedOneIsRefundedWithItsOtp() throws Exception {
        AddBeneMain tabs = recipients("9811111111");
        com.bravovo.ekodmr.eko.TransferActivity transfer = transferTo(tabs, 0);
        assertEquals(android.view.View.GONE, transfer.findViewById(R.id.btn_transfer).getVisibility());
        // the recipient's name, not the mobile, is the account name paid to
        assertEquals("A/C Name : Arjun Singh", String.valueOf(transfer.accountNameView.getText()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        shadowOf(locations).simulateLocation(here);
        tap(transfer.findViewById(R.id.btn_refersh));
        assertEquals(android.view.View.VISIBLE, transfer.findViewById(R.id.btn_transfer).getVisibility());

        com.google.android.material.textfield.TextInputLayout amountLayout = transfer.findViewById(R.id.input_layout_amount);
        send(transfer, "50");
        assertEquals("    Amount must be between 100 and 25000", amountLayout.getError().toString());
        send(transfer, "30000");
        assertEquals(transfer.getString(R.string.err_amt_valid), amountLayout.getError().toString());
        send(transfer, "1000");
        confirm();
        assertEquals("Transferred 1000.00 to Arjun Singh (IMPS, txn 7001)", dialog(SweetAlertDialog.class).getContentText());
        assertEquals("1500.00", server.user("9876543210").get("dmrbalance"));
        assertEquals("1000.00", last("9876543210", "dmrtransactions").get("amt"));
        assertEquals("24000.00", ((Map<?, ?>) ((List<?>) customer("9811111111").get("limit")).get(0)).get("remaining"));
        // the screen's limit follows the transfer
        waitFor(() -> ((android.widget.TextView) tabs.findViewById(R.id.ekolimit)).getText().toString().endsWith("24000.0"));

        com.bravovo.ekodmr.eko.TransferActivity failing = transferTo(tabs, 1);
        send(failing, "500");
        confirm();
        waitFor(() -> "1000.00".equals(server.user("9876543210").get("dmrbalance")));
        // a transfer the bank refuses uses none of the limit
        assertEquals("24000.00", ((Map<?, ?>) ((List<?>) customer("9811111111").get("limit")).get(0)).get("remaining"));
        dialog(SweetAlertDialog.class).dismiss();

        se.emilsjolander.stickylistheaders.StickyListHeadersListView history = tab(tabs, 2).findViewById(R.id.activity_stickylistheaders_listview);
        // the tab loaded once with the tabs: a pull shows the transfers made since
        pull((android.view.View) history.getParent());
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2);
        assertEquals(true, ((android.widget.TextView) history.getListChildAt(0).findViewById(R.id.timestamp)).getText().toString()
                .startsWith("Time : " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        tap(history.getListChildAt(0).findViewById(R.id.refund));
        com.bravovo.ekodmr.eko.ResendRf refund = Robolectric.buildActivity(com.bravovo.ekodmr.eko.ResendRf.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        tap(refund.findViewById(R.id.re_otc));
        @SuppressWarnings("unchecked")
        Map<String, Object> failed = ((List<Map<String, Object>>) server.data.get("ekoTransfers")).get(1);
        waitFor(() -> failed.get("refundotp") != null);
        ((EditText) refund.findViewById(R.id.input_otc)).setText((String) failed.get("refundotp"));
        tap(refund.findViewById(R.id.btn_otc));
        waitFor(() -> "REFUNDED".equals(failed.get("status")));
        assertEquals("1500.00", server.user("9876543210").get("dmrbalance"));
        assertEquals("500.00", last("9876543210", "dmrledger").get("credit"));
        assertEquals("REFUND", last("9876543210", "dmrtransactions").get("status"));
    }
}

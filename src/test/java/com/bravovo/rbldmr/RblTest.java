package com.bravovo.rbldmr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovo.R;
import com.bravovo.rbldmr.activity.MoneyRBLActivity;
import com.bravovo.rbldmr.activity.RBLCreateSenderActivity;
import com.bravovo.rbldmr.activity.RBLTabsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.core.bank.store.AppStore;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

/** MoneyRBLActivity is started as the host would start it: nothing in the app opens it. */
public class RblTest extends AppTest {

    @SuppressWarnings("unchecked")
    private Map<String, Object> sender(String mobile) {
        for (Map<String, Object> sender : (List<Map<String, Object>>) server.data.get("rblSenders")) {
            if (mobile.equals(sender.get("Mobile"))) return sender;
        }
        return null;
    }

    /** Logs in, loads the settings as the home screen does, checks RBL and looks the sender up. */
    private Intent lookUp(String mobile) throws Exception {
        loginAs("9876543210", "retail@123");
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        app.api.SettingsApi.getInstance(context).sendRequest((tag, message) -> { }, AppConstants.getSettingsUrl, params);
        waitFor(() -> "100".equals(AppStore.settings.getCode()));
        MoneyRBLActivity home = Robolectric.buildActivity(MoneyRBLActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.customer_no)).setText(mobile);
        TextView validate = home.findViewById(R.id.validate);
        waitFor(() -> validate.getVisibility() == View.VISIBLE);
        assertEquals(true, ((TextView) home.findViewById(R.id.responsemsg)).getText().toString().startsWith("RBL transfers available"));
        tap(validate);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void fill(RBLCreateSenderActivity create) {
        ((EditText) create.findViewById(R.id.input_username)).setText("9899999999");
        ((EditText) create.findViewById(R.id.input_first)).setText("Lata");
        ((EditText) create.findViewById(R.id.input_last)).setText("More");
        ((EditText) create.findViewById(R.id.input_address)).setText("411002");
        // the birth date as the calendar writes it
        tap(create.findViewById(R.id.calendar));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 0, 31);
        tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void lookupOpensTheSessionAndAnUnknownSenderRegisters() throws Exception {
        Intent next = lookUp("9899999999");
        assertEquals(RBLCreateSenderActivity.class.getName(), next.getComponent().getClassName());
        RBLCreateSenderActivity create = Robolectric.buildActivity(RBLCreateSenderActivity.class, next).setup().get();
        fill(create);
        tap(create.findViewById(R.id.btn_add));
        assertEquals("Sender registered", shown().getContentText());
        assertEquals("Lata", sender("9899999999").get("FirstName"));
        assertEquals("1990-01-31", sender("9899999999").get("DateOfBirth"));

        // a call with a session the stand-in did not issue is refused
        shown().dismiss();
        new app.core.session.UserSession(context).setRblSession("RSforged");
        fill(create);
        tap(create.findViewById(R.id.btn_add));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "RBL session expired, look the sender up again".equals(((SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getContentText()));
    }

    private RBLTabsActivity tabs() throws Exception {
        Intent intent = lookUp("9888888888");
        List<?> before = AppStore.pendingItems;
        RBLTabsActivity tabs = Robolectric.buildActivity(RBLTabsActivity.class, intent).setup().visible().get();
        // the tabs are set up again once this screen's beneficiaries have come
        waitFor(() -> AppStore.pendingItems != before && !AppStore.pendingItems.isEmpty());
        return tabs;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> beneficiaries() {
        return (List<Map<String, Object>>) sender("9888888888").get("beneficiaries");
    }

    private com.bravovo.rbldmr.activity.RBLOTPActivity otpScreen(android.app.Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(com.bravovo.rbldmr.activity.RBLOTPActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void beneficiaryRegisteredAfterTheChargedCheckWithItsOtpAndDeactivatedWithAnother() throws Exception {
        RBLTabsActivity tabs = tabs();
        View add = tab(tabs, 2);
        ((EditText) add.findViewById(R.id.input_username)).setText("9888888888");
        ((EditText) add.findViewById(R.id.input_name)).setText("?");
        ((EditText) add.findViewById(R.id.input_mobile)).setText("9844444444");
        ((EditText) add.findViewById(R.id.input_number)).setText("50100123456789");
        ((EditText) add.findViewById(R.id.input_ifsc)).setText("HDFC0001234");
        tap(add.findViewById(R.id.btn_validate));
        confirm();
        waitFor(() -> "Meena Devi".equals(((EditText) add.findViewById(R.id.input_name)).getText().toString()));
        assertEquals("4999.00", server.user("9876543210").get("balance"));
        assertEquals("1.00", last("9876543210", "ledger").get("debit"));
        shown().dismiss();

        tap(add.findViewById(R.id.btn_add));
        com.bravovo.rbldmr.activity.RBLOTPActivity register = otpScreen(tabs);
        waitFor(() -> beneficiaries().size() == 3);
        assertEquals("RB303", beneficiaries().get(2).get("BeneficiaryCode"));
        String first = (String) beneficiaries().get(2).get("otp");
        tap(register.findViewById(R.id.re_otc));
        waitFor(() -> !first.equals(beneficiaries().get(2).get("otp")));
        shown().dismiss();
        ((EditText) register.findViewById(R.id.input_otp)).setText((String) beneficiaries().get(2).get("otp"));
        tap(register.findViewById(R.id.btn_otc));
        waitFor(() -> "ACTIVE".equals(beneficiaries().get(2).get("Status")));

        deactivate(2, 3);
    }

    /** Deactivates the beneficiary of that row of the list (of count rows) with the OTP sent for it. */
    private void deactivate(int row, int count) throws Exception {
        RBLTabsActivity tabs = tabs();
        androidx.recyclerview.widget.RecyclerView rows = tab(tabs, 0).findViewById(R.id.activity_listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        assertRowsShown(rows, count);
        tap(rows.getChildAt(row).findViewById(R.id.del));
        confirm();
        com.bravovo.rbldmr.activity.RBLOTPActivity deactivate = otpScreen(tabs);
        waitFor(() -> beneficiaries().get(row).get("deactivateotp") != null);
        ((EditText) deactivate.findViewById(R.id.input_otp)).setText((String) beneficiaries().get(row).get("deactivateotp"));
        tap(deactivate.findViewById(R.id.btn_otc));
        waitFor(() -> beneficiaries().size() == count - 1);
    }

    private com.bravovo.rbldmr.activity.RBLTransferActivity transferTo(RBLTabsActivity tabs, int row) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView rows = tab(tabs, 0).findViewById(R.id.activity_listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, rows.getChildAt(row).findViewById(R.id.trans).getVisibility());
        tap(rows.getChildAt(row).findViewById(R.id.trans));
        return Robolectric.buildActivity(com.bravovo.rbldmr.activity.RBLTransferActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    /** 500 to the beneficiary whose account fails at the bank: debited, then failed. */
    private void failingTransfer(String dmrAfter) throws Exception {
        com.bravovo.rbldmr.activity.RBLTransferActivity failing = transferTo(tabs(), 1);
        ((EditText) failing.findViewById(R.id.input_amt)).setText("500");
        tap(failing.findViewById(R.id.btn_transfer));
        confirm();
        waitFor(() -> dmrAfter.equals(server.user("9876543210").get("dmrbalance")));
    }

    /** The rows of the transactions tab, laid out once they have come. */
    private static androidx.recyclerview.widget.RecyclerView history(RBLTabsActivity tabs, int count) throws InterruptedException {
        tab(tabs, 1);
        // choosing the tab asks for the beneficiaries again, and their answer sets the tabs up again: the rows are read from the page shown
        String tag = "android:switcher:" + R.id.viewpager + ":1";
        androidx.recyclerview.widget.RecyclerView[] history = new androidx.recyclerview.widget.RecyclerView[1];
        waitFor(() -> {
            androidx.fragment.app.Fragment page = tabs.getSupportFragmentManager().findFragmentByTag(tag);
            history[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.activity_listview);
            return history[0] != null && history[0].isShown() && history[0].getAdapter() != null && history[0].getAdapter().getItemCount() == count;
        });
        return history[0];
    }

    @Test
    public void transferKeepsToTheMonthlyLimitAndAFailedOneIsRefundedWithItsOtp() throws Exception {
        com.bravovo.rbldmr.activity.RBLTransferActivity transfer = transferTo(tabs(), 0);
        EditText amount = transfer.findViewById(R.id.input_amt);
        amount.setText("30000");
        tap(transfer.findViewById(R.id.btn_transfer));
        assertEquals("Amount must be between 100 and 25000", ((TextView) transfer.findViewById(R.id.errorinputAmt)).getText().toString());
        amount.setText("1000");
        tap(transfer.findViewById(R.id.btn_transfer));
        confirm();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "Transferred 1000.00 to Arjun Singh by IMPS (RT5001)".equals(((SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getContentText()));
        assertEquals("1500.00", server.user("9876543210").get("dmrbalance"));
        assertEquals("1000.00", sender("9888888888").get("used"));
        assertEquals("1000.00", last("9876543210", "dmrtransactions").get("amt"));

        failingTransfer("1000.00");

        RBLTabsActivity tabs = tabs();
        androidx.recyclerview.widget.RecyclerView history = history(tabs, 2);
        tap(history.getChildAt(0).findViewById(R.id.share));
        Intent share = shadowOf(tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).contains(AppConstants.transIdLabel + "RT5002"));
        assertEquals(View.VISIBLE, history.getChildAt(0).findViewById(R.id.refund).getVisibility());
        assertEquals(true, ((TextView) history.getChildAt(0).findViewById(R.id.timestamp)).getText().toString().startsWith(today()));
        tap(history.getChildAt(0).findViewById(R.id.refund));
        com.bravovo.rbldmr.activity.RBLRefundActivity refund = Robolectric.buildActivity(com.bravovo.rbldmr.activity.RBLRefundActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        // the sender is a woman: her picture, name and limit show
        assertShown(refund.findViewById(R.id.gender));
        assertEquals(true, ((TextView) refund.findViewById(R.id.sendername)).getText().toString().contains("Sunita"));
        assertEquals(true, ((TextView) refund.findViewById(R.id.limit)).getText().toString().startsWith("Available Monthly Limit"));
        tap(refund.findViewById(R.id.re_otp));
        @SuppressWarnings("unchecked")
        Map<String, Object> failed = ((List<Map<String, Object>>) server.data.get("rblTransfers")).get(1);
        // the OTP is typed once the screen has the answer that sent it, as that answer clears the field
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "OTP sent to refund the transfer".equals(((SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getContentText()));
        EditText otp = refund.findViewById(R.id.input_otp);
        otp.setText((String) failed.get("refundotp"));
        tap(refund.findViewById(R.id.btn_submit));
        // the refund's answer clears the OTP after the app logs in again for the new balances; the test logs in only after that
        waitFor(() -> otp.getText().length() == 0);
        assertEquals("REFUNDED", failed.get("status"));
        assertEquals("1500.00", server.user("9876543210").get("dmrbalance"));
        assertEquals("500.00", last("9876543210", "dmrledger").get("credit"));
        // only the transfer that went through used the monthly limit
        assertEquals("Available Monthly Limit \u20B9 24000.0", ((TextView) tabs().findViewById(R.id.limit)).getText().toString());
    }

    @Test
    public void aFailedTransferToARemovedBeneficiaryIsClaimedBack() throws Exception {
        failingTransfer("2000.00");

        deactivate(1, 2);

        tap(history(tabs(), 1).getChildAt(0).findViewById(R.id.refund));
        waitFor(() -> "2500.00".equals(server.user("9876543210").get("dmrbalance")));
    }
}

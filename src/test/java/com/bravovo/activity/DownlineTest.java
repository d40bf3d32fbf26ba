package com.bravovo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.core.config.DataStore;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

public class DownlineTest extends AppTest {

    private static RecyclerView list(android.app.Activity activity) {
        return activity.findViewById(R.id.activity_listview);
    }

    private CreateUserActivity typeUser(String mobile) {
        CreateUserActivity screen = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.role)).setSelection(4);
        ((EditText) screen.findViewById(R.id.input_first)).setText("Kiran");
        ((EditText) screen.findViewById(R.id.input_number)).setText(mobile);
        ((EditText) screen.findViewById(R.id.input_address)).setText("12 Main Road");
        ((EditText) screen.findViewById(R.id.input_email)).setText("kiran@example.com");
        tap(screen.findViewById(R.id.btn_add));
        return screen;
    }

    @Test
    public void aCreatedRetailerCanLogInAndAShortMobileIsRefused() throws Exception {
        loginAs("9876500001", "dist@123");
        typeUser("98765");
        assertNull(server.user("98765"));

        typeUser("9876512345");
        waitFor(() -> server.user("9876512345") != null);
        Map<String, Object> user = server.user("9876512345");
        assertEquals("Vendor", user.get("role"));
        assertEquals("3", user.get("package"));
        assertEquals("9876500001", user.get("parent"));
        assertEquals("9876512345", loginAs("9876512345", (String) user.get("password")).getUserName());
    }

    @Test
    public void creditAndDebitMoveBothWalletsAndTheBalanceRefreshes() throws Exception {
        loginAs("9876500001", "dist@123");
        Intent intent = new Intent().putExtra(AppConstants.usernameKey, "9876543210");
        CreditandDebitActivity screen = Robolectric.buildActivity(CreditandDebitActivity.class, intent).setup().get();
        waitFor(() -> !DataStore.paymentModes.isEmpty());
        ((EditText) screen.findViewById(R.id.input_username)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.input_amount)).setText("500");
        tap(screen.findViewById(R.id.btn_credit_debit));
        waitFor(() -> "5500.00".equals(server.user("9876543210").get("balance")));
        assertEquals("49500.00", server.user("9876500001").get("balance"));
        waitFor(() -> ((TextView) screen.findViewById(R.id.bal_current)).getText().toString().contains("49500"));

        ((android.widget.RadioButton) screen.findViewById(R.id.debit)).setChecked(true);
        ((android.widget.RadioButton) screen.findViewById(R.id.dmr)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.select_paymentmode)).setSelection(3);
        ((EditText) screen.findViewById(R.id.input_username)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.input_amount)).setText("100");
        tap(screen.findViewById(R.id.btn_credit_debit));
        waitFor(() -> "2400.00".equals(server.user("9876543210").get("dmrbalance")));
        assertEquals("10100.00", server.user("9876500001").get("dmrbalance"));

        // both wallets' ledgers have each move, the transfer names its mode, and the credit is outstanding
        assertEquals("500.00", last("9876500001", "ledger").get("debit"));
        assertEquals("100.00", last("9876543210", "dmrledger").get("debit"));
        assertEquals("Cash", server.list("fundTransfers").get(2).get("paymentmode"));
        assertEquals("IMPS", server.list("fundTransfers").get(3).get("paymentmode"));
        OutActivity report = Robolectric.buildActivity(OutActivity.class).setup().get();
        ((TextView) report.findViewById(R.id.dt1)).setText("01-12-2026");
        ((TextView) report.findViewById(R.id.dt2)).setText(today());
        tap(report.findViewById(R.id.btn_view));
        waitFor(() -> ((TextView) report.findViewById(R.id.totalamtoutstanding)).getText().toString().equals("4000.00"));
        loginAs("9876543210", "retail@123");
        AccountFillsActivity statement = search(AccountFillsActivity.class, today(), today());
        waitFor(() -> rows(statement) == 1);
    }

    @Test
    public void downlineListByRoleSearchAndPasswordReset() throws Exception {
        loginAs("9876500001", "dist@123");
        UserListActivity screen = Robolectric.buildActivity(UserListActivity.class,
                new Intent().putExtra(AppConstants.roleKey, "Vendor")).setup().visible().get();
        waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == 1);
        assertEquals("5000.00", DataStore.orderList.get(0).getHeader());

        ((EditText) screen.findViewById(R.id.user_name)).setText("98765432");
        Object vendors = list(screen).getAdapter();
        tap(screen.findViewById(R.id.search));
        // the search's answer sets the list up again
        waitFor(() -> list(screen).getAdapter() != vendors && list(screen).getChildCount() == 1);
        String before = (String) server.user("9876543210").get("password");
        tap(list(screen).getChildAt(0).findViewById(R.id.liner_forgot));
        confirm();
        waitFor(() -> !before.equals(server.user("9876543210").get("password")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void incomingRequestsAreAcceptedWithACreditOrRejected() throws Exception {
        loginAs("9876500001", "dist@123");
        UserPaymentRequestActivity screen = Robolectric.buildActivity(UserPaymentRequestActivity.class).setup().visible().get();
        waitFor(() -> list(screen).getChildCount() == 2);
        assertRowsShown(list(screen), 2);
        tap(list(screen).getChildAt(0).findViewById(R.id.accept));
        confirm();
        waitFor(() -> "6000.00".equals(server.user("9876543210").get("balance")));
        List<Map<String, Object>> requests = server.list("paymentRequests");
        waitFor(() -> "ACCEPTED".equals(requests.get(0).get("status")));
        waitFor(() -> list(screen).getChildCount() == 1);

        tap(list(screen).getChildAt(0).findViewById(R.id.reject));
        confirm();
        waitFor(() -> "REJECTED".equals(requests.get(1).get("status")));
        assertEquals("6000.00", server.user("9876543210").get("balance"));
    }

    /** Asks for the amount by IMPS into the first company bank account. */
    private static void request(PaymentRequestActivity screen, String amount) throws InterruptedException {
        tab(screen, 0);
        ((Spinner) screen.findViewById(R.id.select_paymentmode)).setSelection(3);
        ((Spinner) screen.findViewById(R.id.select_bank)).setSelection(1);
        ((EditText) screen.findViewById(R.id.input_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.input_info)).setText("IMPS ref 4411");
        tap(screen.findViewById(R.id.btn_payment_request));
    }

    @Test
    public void aPaymentRequestShowsInTheOwnListAndIsDeletedThere() throws Exception {
        loginAs("9876543210", "retail@123");
        PaymentRequestActivity screen = Robolectric.buildActivity(PaymentRequestActivity.class).setup().visible().get();
        Spinner modes = screen.findViewById(R.id.select_paymentmode);
        Spinner banks = screen.findViewById(R.id.select_bank);
        waitFor(() -> modes.getAdapter() != null && modes.getAdapter().getCount() == 4 && banks.getAdapter() != null && banks.getAdapter().getCount() > 1);
        List<Map<String, Object>> requests = server.list("paymentRequests");
        RecyclerView mine = screen.findViewById(R.id.activity_listview);
        // an older request deleted first: the new one takes an id above those in use
        tab(screen, 1);
        waitFor(() -> mine.getChildCount() == 2);
        tap(mine.getChildAt(0).findViewById(R.id.delete));
        confirm();
        waitFor(() -> requests.size() == 1 && mine.getChildCount() == 1);
        request(screen, "750");
        waitFor(() -> requests.size() == 2);
        assertEquals("PR1003", requests.get(1).get("prid"));
        assertEquals("IMPS", requests.get(1).get("paymentmode"));
        assertEquals("9876500001", requests.get(1).get("to"));

        tab(screen, 1);
        waitFor(() -> mine.getChildCount() == 2);
        tap(mine.getChildAt(1).findViewById(R.id.delete));
        confirm();
        waitFor(() -> requests.size() == 1);
        waitFor(() -> mine.getChildCount() == 1);
        assertNotEquals("750.00", requests.get(0).get("amt"));

        // the next request, into the DMR wallet, takes a new id, not the deleted one's
        ((android.widget.RadioButton) screen.findViewById(R.id.dmr)).setChecked(true);
        request(screen, "500");
        waitFor(() -> requests.size() == 2);
        assertEquals("PR1004", requests.get(1).get("prid"));
        assertEquals("dmr", requests.get(1).get("type"));
    }

    @Test
    public void myQrIsGeneratedFromTheLoginKeyAndShared() throws Exception {
        app.core.session.UserSession session = loginAs("9876543210", "retail@123");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class).setup().visible().get();
        tap(screen.findViewById(R.id.btn_QR));
        assertNotEquals("", session.getQr());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_share).getVisibility());

        tap(screen.findViewById(R.id.btn_share));
        Intent chooser = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // the image goes as a content URI that the app picked can read (Android 7 refuses a file one)
        android.net.Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertNotNull(android.graphics.BitmapFactory.decodeStream(context.getContentResolver().openInputStream(image)));
    }

    /** Pays 100 from the payment screen ScanPayActivity opened for the payee. */
    private void pay(Intent payment) throws InterruptedException {
        assertEquals(QRScannerActivity.class.getName(), payment.getComponent().getClassName());
        QRScannerActivity screen = Robolectric.buildActivity(QRScannerActivity.class, payment).setup().get();
        ((EditText) screen.findViewById(R.id.input_amount)).setText("100");
        ((EditText) screen.findViewById(R.id.input_info)).setText("Tea stall");
        tap(screen.findViewById(R.id.btn_pay));
        tap(dialog(androidx.appcompat.app.AlertDialog.class).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void scanAndPayByTypedNumberAndByScannedQr() throws Exception {
        app.core.session.UserSession session = loginAs("9876543210", "retail@123");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        ScanPayActivity scan = Robolectric.buildActivity(ScanPayActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(scan);
        ((EditText) scan.findViewById(R.id.input_number)).setText("9876543210");
        assertNull(shadow.getNextStartedActivity());

        ((EditText) scan.findViewById(R.id.input_number)).setText("9876500001");
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        pay(shadow.getNextStartedActivity());
        // the payee is credited after the payer is debited
        waitFor(() -> "4900.00".equals(server.user("9876543210").get("balance")) && "50100.00".equals(server.user("9876500001").get("balance")));
        assertEquals("100.00", last("9876500001", "ledger").get("credit"));

        tap(scan.findViewById(R.id.QRCODE_IMG));
        Intent scanner = shadow.getNextStartedActivityForResult().intent;
        assertEquals(com.bravovo.qrcodescanner.QrCodeActivity.class.getName(), scanner.getComponent().getClassName());
        String payload = app.core.config.CryptoUtil.encrypt(session.getSecretKey(),
                "{\"userfirst\":\"Sunita\",\"userlast\":\"Sharma\",\"username\":\"9876500001\",\"outletname\":\"Sharma Distributors\"}");
        shadow.receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("got_qr_scan_relult", payload));
        waitFor(() -> {
            Intent next = shadow.peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(QRScannerActivity.class.getName())) shadow.getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(QRScannerActivity.class.getName());
        });
        pay(shadow.getNextStartedActivity());
        waitFor(() -> "4800.00".equals(server.user("9876543210").get("balance")));
    }
}

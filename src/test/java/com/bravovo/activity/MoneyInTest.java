package com.bravovo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravovo.R;
import com.bravovo.usingupi.activity.UsingUPIActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

public class MoneyInTest extends AppTest {

    /** Asks for an order of the amount and returns the UPI app chooser the screen opened. */
    private static ShadowActivity.IntentForResult order(UsingUPIActivity screen, String amount) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.input_amount)).setText(amount);
        tap(screen.findViewById(R.id.btn_add));
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void upiAddMoneyCreditsOnlyAPaidOrder() throws Exception {
        app.core.session.UserSession session = loginAs("9876543210", "retail@123");
        UsingUPIActivity screen = Robolectric.buildActivity(UsingUPIActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_amount)).setText("5");
        tap(screen.findViewById(R.id.btn_add));
        assertEquals("Amount must be between 10.00 and 50000.00", dialog(SweetAlertDialog.class).getContentText());

        List<Map<String, Object>> orders = server.list("upiOrders");
        ShadowActivity.IntentForResult unpaid = order(screen, "300");
        Intent upi = unpaid.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("upi://pay?pa=bravovo@icici&pn=Bravovo&tr=UPI5001&am=300.00&cu=INR", upi.getDataString());
        String token = session.getUserApiToken();
        shadowOf(screen).receiveResult(unpaid.intent, Activity.RESULT_OK, new Intent().putExtra("response", "Status=FAILURE"));
        // after the callback the screen logs in again to refresh the balance
        waitFor(() -> !token.equals(session.getUserApiToken()));
        assertEquals("5000.00", server.user("9876543210").get("balance"));

        ShadowActivity.IntentForResult paid = order(screen, "300");
        orders.get(1).put("paid", true);
        shadowOf(screen).receiveResult(paid.intent, Activity.RESULT_OK, new Intent().putExtra("response", "Status=SUCCESS"));
        waitFor(() -> "5300.00".equals(session.getUserBalanceValue()));
        assertEquals("5300.00", server.user("9876543210").get("balance"));
        assertEquals("300.00", last("9876543210", "ledger").get("credit"));

        // each callback frees its thread once answered: the sixth, past the HTTP client's five at a time, is answered as the first
        for (int i = 2; i < 6; i++) {
            ShadowActivity.IntentForResult more = order(screen, "300");
            orders.get(i).put("paid", true);
            shadowOf(screen).receiveResult(more.intent, Activity.RESULT_OK, new Intent().putExtra("response", "Status=SUCCESS"));
            String balance = String.format(java.util.Locale.ROOT, "%.2f", 5000 + 300.0 * i);
            // the screen has its answer and shows the new balance
            waitFor(() -> balance.equals(session.getUserBalanceValue()));
        }
        // a callback that cannot reach the backend says so, and frees its thread too
        ShadowActivity.IntentForResult lost = order(screen, "300");
        server.stop();
        shadowOf(screen).receiveResult(lost.intent, Activity.RESULT_OK, new Intent().putExtra("response", "Status=SUCCESS"));
        waitFor(() -> "Login failed......".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(trace -> java.util.Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().startsWith(UsingUPIActivity.class.getName()))));
    }

    /** The colour a button is drawn in beside its words, as a user sees it. */
    private static int ground(android.view.View button) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(button.getWidth(), button.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        button.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(2, button.getHeight() / 2);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void acceptPaymentShowsAndSavesEachWalletsQr() throws Exception {
        loginAs("9876543210", "retail@123");
        com.bravovo.usingupi.activity.AcceptPaymentActivity screen = Robolectric.buildActivity(com.bravovo.usingupi.activity.AcceptPaymentActivity.class).setup().visible().get();
        android.widget.ImageView qr = screen.findViewById(R.id.QR_CODE);
        waitFor(() -> qr.getDrawable() != null);
        tap(screen.findViewById(R.id.download));
        assertEquals(1, shadowOf(screen.getContentResolver()).getInsertStatements().size());

        // the wallet chosen shows apart from the other, and the choice moves with a tap
        int chosen = ground(screen.findViewById(R.id.main)), other = ground(screen.findViewById(R.id.dmr));
        org.junit.Assert.assertNotEquals(chosen, other);
        qr.setImageDrawable(null);
        tap(screen.findViewById(R.id.dmr));
        assertEquals(chosen, ground(screen.findViewById(R.id.dmr)));
        assertEquals(other, ground(screen.findViewById(R.id.main)));
        waitFor(() -> qr.getDrawable() != null);
    }

    @Test
    public void loadMoneyThroughTheUpiAppChooserCreditsOnlyAPaidOrder() throws Exception {
        app.core.session.UserSession session = loginAs("9876543210", "retail@123");
        // a UPI app that pays upi://pay links
        android.content.ComponentName upiApp = new android.content.ComponentName("in.org.npci.upiapp", "in.org.npci.upiapp.Pay");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("upi");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(upiApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(upiApp, filter);

        LoadMoneyActivity screen = Robolectric.buildActivity(LoadMoneyActivity.class).setup().get();
        EditText amount = screen.findViewById(R.id.load_amount);
        amount.setText("50001");
        tap(screen.findViewById(R.id.btn_load));
        assertEquals("Paying Max Amount ₹ 50000", ((android.widget.TextView) screen.findViewById(R.id.valid)).getText().toString());

        for (boolean paid : new boolean[]{false, true}) {
            amount.setText("200");
            tap(screen.findViewById(R.id.btn_load));
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            upi.payment.UpiPaymentActivity payment = Robolectric.buildActivity(upi.payment.UpiPaymentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            androidx.recyclerview.widget.RecyclerView apps = payment.findViewById(R.id.upiAddressRecyclerView);
            tap(apps.getChildAt(0));
            ShadowActivity.IntentForResult pay = shadowOf(payment).getNextStartedActivityForResult();
            shadowOf(payment).getNextStartedActivity();
            assertEquals("in.org.npci.upiapp", pay.intent.getPackage());
            assertEquals("bravovo@icici", pay.intent.getData().getQueryParameter("pa"));
            assertEquals("200.0", pay.intent.getData().getQueryParameter("am"));

            server.list("upiOrders").get(server.list("upiOrders").size() - 1).put("paid", paid);
            shadowOf(payment).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=T1&responseCode=00&Status=SUCCESS&txnRef=R1"));
            SweetAlertDialog answer = dialog(SweetAlertDialog.class);
            assertEquals(paid ? "Added 200.00 to the main wallet" : "Payment not received for UPI500" + (paid ? 2 : 1), answer.getContentText());
            answer.dismiss();
        }
        waitFor(() -> "5200.00".equals(session.getUserBalanceValue()));
        assertEquals("5200.00", server.user("9876543210").get("balance"));
    }

    @Test
    public void rLoadMoneyCreditsTheDmrWalletOnlyAfterTheCheckoutPays() throws Exception {
        app.core.session.UserSession session = loginAs("9876543210", "retail@123");
        RLoadMoneyActivity screen = Robolectric.buildActivity(RLoadMoneyActivity.class).setup().get();
        EditText amount = screen.findViewById(R.id.load_amount);
        amount.setText("5");
        tap(screen.findViewById(R.id.btn_load));
        assertEquals("Amount must be between ₹ 10 and ₹ 50000", ((android.widget.TextView) screen.findViewById(R.id.valid)).getText().toString());

        tap(screen.findViewById(R.id.dmr));
        for (boolean paid : new boolean[]{false, true}) {
            amount.setText("150");
            tap(screen.findViewById(R.id.btn_load));
            waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult checkout = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals("rzp_standin_dmr", checkout.intent.getStringExtra(com.razorpay.CheckoutActivity.EXTRA_KEY));
            String order = checkout.intent.getStringExtra(com.razorpay.CheckoutActivity.EXTRA_ORDER_ID);
            if (paid) {
                server.list("upiOrders").get(1).put("paid", true);
                shadowOf(screen).receiveResult(checkout.intent, Activity.RESULT_OK, new Intent().putExtra(com.razorpay.CheckoutActivity.EXTRA_PAYMENT_ID, "pay_1"));
            } else {
                shadowOf(screen).receiveResult(checkout.intent, Activity.RESULT_CANCELED, null);
            }
            SweetAlertDialog answer = dialog(SweetAlertDialog.class);
            assertEquals(paid ? "Added 150.00 to the dmr wallet" : "Payment failed for " + order, answer.getContentText());
            answer.dismiss();
        }
        waitFor(() -> "2650.00".equals(session.getDmrUserBalance()));
        assertEquals("2650.00", server.user("9876543210").get("dmrbalance"));
        assertEquals("150.00", last("9876543210", "dmrledger").get("credit"));
    }

    @Test
    public void payuAnswerIsPostedAndTheBalancesAreTold() throws Exception {
        loginAs("9876543210", "retail@123");
        String[] told = new String[1];
        app.config.AppConstants.balanceListener = (session, account, first, second) -> told[0] = first + second;
        Intent start = new Intent(context, com.bravovo.payu.PayuActivity.class).putExtra(app.config.AppConstants.EXTRA_AMOUNT, "100")
                .putExtra(app.config.AppConstants.EXTRA_REF_KEY, "k").putExtra(app.config.AppConstants.EXTRA_REF_TYPE, "t")
                .putExtra(app.config.AppConstants.EXTRA_REF_NAME, "n").putExtra(app.config.AppConstants.EXTRA_REFERENCE, "r1");
        com.bravovo.payu.PayuActivity screen = Robolectric.buildActivity(com.bravovo.payu.PayuActivity.class, start).setup().get();
        assertEquals("₹ 100", ((android.widget.TextView) screen.findViewById(R.id.amt)).getText().toString());

        shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("txnid", "PAYU1").putExtra("status", "success"));
        waitFor(() -> told[0] != null);
        assertEquals("12", told[0]);
        assertEquals("PAYU1", server.list("payuPayments").get(0).get("txnid"));
        assertEquals("success", server.list("payuPayments").get(0).get("status"));
    }
}

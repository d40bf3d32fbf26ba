package aeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;
import com.lordafen.aepssdk.data.RetailerDetail;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.ministatement.MiniStatementActivity;
import com.lordafen.aepssdk.ui.splash.SplashActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;
import com.lordafen.aepssdk.util.config.SslPinningConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import testing.AppTest;

public class AepsTest extends AppTest {

    /** Opens the AEPS SDK as the home screen's tile 52 does, with the given key pin; answers the screen it leads to. */
    private Activity startSdk(String pin) throws Exception {
        String token = loginAs("9876543210", "retail@123").getUserApiToken();
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AepsConfiguration.Builder builder = new AepsConfiguration.Builder()
                .doRootCheck(false).doTestDeviceCheck(false).doVersionCheck(false)
                .sslPinning(new SslPinningConfiguration(true, AppConstants.aepsPinHost, Collections.singletonList(pin)))
                .retailerDetail(new RetailerDetail(token));
        SplashActivity.Companion.start(home, builder.build());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? splash : Robolectric.buildActivity(ActionActivity.class, next).setup().get();
    }

    private static void pick(RecyclerView list, String name) throws InterruptedException {
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.bankNameTextView, R.id.deviceNameTextView}) {
                TextView text = row.findViewById(id);
                if (text != null && text.getText().toString().equals(name)) row.performClick();
            }
        }
    }

    /** Fills the service screen: the customer's bank and a device, the Aadhaar and mobile numbers, the amount; then scans. */
    private static void scan(Activity screen, int service, String aadhaar, String amount) throws InterruptedException {
        scan(screen, service, "State Bank of India", aadhaar, amount);
    }

    private static void scan(Activity screen, int service, String bank, String aadhaar, String amount) throws InterruptedException {
        tap(screen.findViewById(service));
        pick(screen.findViewById(R.id.bankRecyclerView), bank);
        pick(screen.findViewById(R.id.deviceRecyclerView), "Mantra");
        ((EditText) screen.findViewById(R.id.aadharTextField)).setText(aadhaar);
        ((EditText) screen.findViewById(R.id.mobileTextField)).setText("9812345678");
        ((EditText) screen.findViewById(R.id.amountTextField)).setText(amount);
        tap(screen.findViewById(R.id.proceedButton));
    }

    /** The message of the SDK's response dialog, once it shows. */
    private static String response(Activity screen, String tag) throws InterruptedException {
        FragmentActivity activity = (FragmentActivity) screen;
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return ((TextView) dialog.getDialog().findViewById(R.id.messageTextView)).getText().toString();
    }

    @Test
    public void balanceEnquiryShowsTheAccountBalance() throws Exception {
        Activity screen = startSdk(AppConstants.aepsPinKey);
        scan(screen, R.id.balanceEnquiryRadioButton, "234567890123", "");
        assertEquals("Account balance: ₹8200.00", response(screen, "response"));
        // the account is found at the bank picked
        Activity other = startSdk(AppConstants.aepsPinKey);
        scan(other, R.id.balanceEnquiryRadioButton, "HDFC Bank", "345678901234", "");
        assertEquals("Account balance: ₹12500.00", response(other, "response"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cashWithdrawalCreditsTheRetailer() throws Exception {
        Activity screen = startSdk(AppConstants.aepsPinKey);
        scan(screen, R.id.cashWithdrawalRadioButton, "234567890123", "1500");
        assertEquals("Cash withdrawal of ₹1500.00 successful\nAccount balance: ₹6700.00", response(screen, "response"));
        Map<String, Object> retailer = server.user("9876543210");
        assertEquals("6500.00", retailer.get("balance"));
        List<Map<String, Object>> transactions = (List<Map<String, Object>>) retailer.get("transactions");
        assertEquals("AEPS", transactions.get(transactions.size() - 1).get("providername"));
    }

    @Test
    public void miniStatementShowsDebitsRedAndCreditsGreen() throws Exception {
        Activity screen = startSdk(AppConstants.aepsPinKey);
        scan(screen, R.id.miniStatementRadioButton, "234567890123", "");
        Intent next = null;
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        // the wait is over once the statement is in
        assertNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("loading"));
        MiniStatementActivity statement = Robolectric.buildActivity(MiniStatementActivity.class, next).setup().get();
        RecyclerView rows = statement.findViewById(R.id.statementRecyclerView);
        waitFor(() -> rows.getChildCount() == 2);
        TextView credit = rows.getChildAt(0).findViewById(R.id.amountTextView);
        TextView debit = rows.getChildAt(1).findViewById(R.id.amountTextView);
        assertEquals("5000.00", credit.getText().toString());
        assertEquals(Color.parseColor("#2E7D32"), credit.getCurrentTextColor());
        assertEquals(Color.parseColor("#C62828"), debit.getCurrentTextColor());
    }

    @Test
    public void missingAadhaarOrAmountIsRefused() throws Exception {
        Activity screen = startSdk(AppConstants.aepsPinKey);
        scan(screen, R.id.balanceEnquiryRadioButton, "", "");
        assertTrue(((EditText) screen.findViewById(R.id.aadharTextField)).getError() != null);
        scan(screen, R.id.cashWithdrawalRadioButton, "234567890123", "");
        assertTrue(((EditText) screen.findViewById(R.id.amountTextField)).getError() != null);
        assertTrue(server.list("aepsAgents").isEmpty());
        // with the backend out of reach the wait ends in a message
        server.stop();
        scan(screen, R.id.balanceEnquiryRadioButton, "234567890123", "");
        assertEquals("The AEPS server could not be reached", response(screen, "response"));
        assertNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("loading"));
    }

    @Test
    public void aServerWithAnotherKeyIsRefused() throws Exception {
        Activity splash = startSdk("sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=");
        assertTrue(splash instanceof SplashActivity);
        assertEquals("Secure connection to the AEPS server could not be verified", response(splash, "refusal"));
    }
}

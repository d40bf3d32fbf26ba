package com.bravovo.ipaydmr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;
import com.bravovo.ipaydmr.activity.IPayCreateSenderActivity;
import com.bravovo.ipaydmr.activity.IPayKycActivity;
import com.bravovo.ipaydmr.activity.IPayOTPActivity;
import com.bravovo.ipaydmr.activity.IPayTabsActivity;
import com.bravovo.ipaydmr.activity.IPayTransferActivity;
import com.bravovo.ipaydmr.activity.MoneyIPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bank.store.BankStore;
import app.config.AppConstants;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

public class IpayTest extends AppTest {

    @SuppressWarnings("unchecked")
    private Map<String, Object> remitter(String mobile) {
        for (Map<String, Object> remitter : (List<Map<String, Object>>) server.data.get("ipayRemitters")) {
            if (mobile.equals(remitter.get("mobile"))) return remitter;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> beneficiaries() {
        return (List<Map<String, Object>>) remitter("9866666666").get("beneficiaries");
    }

    /** Logs in, loads the settings as the home screen does, and looks the remitter up on the iPay tile's screen. */
    private Intent lookUp(String mobile) throws Exception {
        loginAs("9876543210", "retail@123");
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        app.api.SettingsApi.getInstance(context).sendRequest((tag, message) -> { }, AppConstants.getSettingsUrl, params);
        waitFor(() -> "100".equals(BankStore.transferSettings.getMinAmount()));
        MoneyIPayActivity home = Robolectric.buildActivity(MoneyIPayActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.customer_no)).setText(mobile);
        tap(home.findViewById(R.id.validate));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private IPayTabsActivity tabs() throws Exception {
        Intent intent = lookUp("9866666666");
        // the screen asks for the history and the remitter again, and sets its tabs up again with each answer
        java.util.List<?> beneficiaries = BankStore.beneficiaries, history = BankStore.recipients;
        IPayTabsActivity tabs = Robolectric.buildActivity(IPayTabsActivity.class, intent).setup().visible().get();
        waitFor(() -> BankStore.beneficiaries != beneficiaries && BankStore.recipients != history);
        return tabs;
    }

    @Test
    public void newRemitterRegistersAndIsVerifiedLaterWithTheOtpItWasSent() throws Exception {
        Intent next = lookUp("9877777777");
        assertEquals(IPayCreateSenderActivity.class.getName(), next.getComponent().getClassName());
        IPayCreateSenderActivity create = Robolectric.buildActivity(IPayCreateSenderActivity.class, next).setup().get();
        assertEquals("9877777777", ((EditText) create.findViewById(R.id.input_username)).getText().toString());
        ((EditText) create.findViewById(R.id.input_first)).setText("Asha");
        ((EditText) create.findViewById(R.id.input_surname)).setText("Nair");
        ((EditText) create.findViewById(R.id.input_address)).setText("560002");
        tap(create.findViewById(R.id.btn_sendotp));
        shown().dismiss();
        ((EditText) create.findViewById(R.id.input_otp)).setText("000000");
        tap(create.findViewById(R.id.btn_add));
        assertEquals("Invalid OTP", shown().getContentText());
        shown().dismiss();

        // the remitter left unverified is verified on the next lookup
        MoneyIPayActivity home = Robolectric.buildActivity(MoneyIPayActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.customer_no)).setText("9877777777");
        tap(home.findViewById(R.id.validate));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        com.bravovo.ipaydmr.activity.IPayCreateSenderIsVerifiedActivity verify = Robolectric.buildActivity(
                com.bravovo.ipaydmr.activity.IPayCreateSenderIsVerifiedActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) verify.findViewById(R.id.input_first)).setText("Asha");
        ((EditText) verify.findViewById(R.id.input_surname)).setText("Nair");
        ((EditText) verify.findViewById(R.id.input_address)).setText("560002");
        ((EditText) verify.findViewById(R.id.input_otp)).setText((String) remitter("9877777777").get("otp"));
        tap(verify.findViewById(R.id.btn_add));
        confirm();
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(IPayTabsActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", remitter("9877777777").get("is_verified"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void kycIsUploadedWithTheAadhaarOtpAndTheLimitFollowsItsApproval() throws Exception {
        IPayTabsActivity tabs = tabs();
        TextView kyc = tabs.findViewById(R.id.ipaykyc);
        assertEquals(AppConstants.uploadKycMessage, kyc.getText().toString());
        assertEquals(AppConstants.totalLimitLabel + "25000.0", ((TextView) tabs.findViewById(R.id.totallimit)).getText().toString());
        tap(kyc);
        IPayKycActivity screen = Robolectric.buildActivity(IPayKycActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        EditText aadhaar = screen.findViewById(R.id.input_aadhaar);
        aadhaar.setText("12341234");
        tap(screen.findViewById(R.id.btn_continue));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_otp).getVisibility());
        aadhaar.setText("123412341234");
        tap(screen.findViewById(R.id.btn_continue));
        waitFor(() -> screen.findViewById(R.id.layout_otp).getVisibility() == View.VISIBLE);

        // a photo taken with the camera is shown, as is one picked from the gallery
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        withCamera(screen.findViewById(R.id.camera2));
        takePhoto(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.aadhaar_front_photo).getVisibility());
        java.io.File file = new java.io.File(context.getCacheDir(), "aadhaar.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).callOnActivityResult(102, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        EditText otp = screen.findViewById(R.id.input_otp);
        otp.setText("000000");
        tap(screen.findViewById(R.id.btn_submit));
        assertEquals("Invalid OTP", shown().getContentText());
        shown().dismiss();
        otp.setText((String) remitter("9866666666").get("kycotp"));
        tap(screen.findViewById(R.id.btn_submit));
        assertEquals("KYC documents uploaded for review", shown().getContentText());
        assertEquals("UPLOADED", remitter("9866666666").get("kycdocs"));

        // the reviewer approves it: the limit rises
        remitter("9866666666").put("kycstatus", "1");
        IPayTabsActivity approved = tabs();
        waitFor(() -> (AppConstants.totalLimitLabel + "100000.0").equals(((TextView) approved.findViewById(R.id.totallimit)).getText().toString()));
        assertEquals(View.GONE, approved.findViewById(R.id.ipaykyc).getVisibility());
    }

    /** Picks the bank for the typed account in the add tab's bank dialog. */
    private static void pickBank(View add, String account) throws InterruptedException {
        ((EditText) add.findViewById(R.id.input_number)).setText(account);
        tap(add.findViewById(R.id.search));
        androidx.appcompat.app.AlertDialog banks = dialog(androidx.appcompat.app.AlertDialog.class);
        ((android.widget.ListView) banks.findViewById(R.id.banklist)).performItemClick(null, 0, 0);
        banks.dismiss();
    }

    private IPayOTPActivity otpScreen(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(IPayOTPActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void beneficiaryAddedAfterTheChargedCheckOrWithAnOtpAndRemovedWithAnOtp() throws Exception {
        // the data file's beneficiary removed first: the new ones take ids above every one handed out
        remove(0, 1);
        IPayTabsActivity tabs = tabs();

        // a checked account is active at once
        View add = tab(tabs, 2);
        pickBank(add, "50100123456789");
        assertEquals("HDFC0001234", ((EditText) add.findViewById(R.id.input_ifsc)).getText().toString());
        ((EditText) add.findViewById(R.id.input_name)).setText("?");
        tap(add.findViewById(R.id.btn_validate));
        confirm();
        waitFor(() -> "Meena Devi".equals(((EditText) add.findViewById(R.id.input_name)).getText().toString()));
        assertEquals("4999.00", server.user("9876543210").get("balance"));
        assertEquals("1.00", last("9876543210", "ledger").get("debit"));
        shown().dismiss();
        ((EditText) add.findViewById(R.id.input_ifsc)).setText("HDFC0001234");
        tap(add.findViewById(R.id.btn_add));
        assertEquals("Transaction Successful", shown().getContentText());
        shown().dismiss();
        assertEquals("1", beneficiaries().get(0).get("status"));
        assertEquals("B802R601", beneficiaries().get(0).get("id"));

        // an unchecked one waits for the remitter's OTP
        pickBank(add, "7788990011");
        ((EditText) add.findViewById(R.id.input_name)).setText("Ravi Das");
        tap(add.findViewById(R.id.btn_add));
        IPayOTPActivity activate = otpScreen(tabs);
        waitFor(() -> beneficiaries().size() == 2 && beneficiaries().get(1).get("otp") != null);
        assertEquals("0", beneficiaries().get(1).get("status"));
        ((EditText) activate.findViewById(R.id.input_otp)).setText((String) beneficiaries().get(1).get("otp"));
        tap(activate.findViewById(R.id.btn_otc));
        waitFor(() -> "1".equals(beneficiaries().get(1).get("status")));

        // removing needs the OTP sent for it
        remove(1, 2);
    }

    /** Removes the beneficiary of that row of the list (of count rows) with the OTP sent for it. */
    private void remove(int row, int count) throws Exception {
        IPayTabsActivity again = tabs();
        RecyclerView rows = tab(again, 0).findViewById(R.id.activity_listview);
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        assertRowsShown(rows, count);
        tap(rows.getChildAt(row).findViewById(R.id.del));
        confirm();
        IPayOTPActivity remove = otpScreen(again);
        ((EditText) remove.findViewById(R.id.input_otp)).setText((String) beneficiaries().get(row).get("removeotp"));
        tap(remove.findViewById(R.id.btn_otc));
        waitFor(() -> beneficiaries().size() == count - 1);
    }

    @Test
    public void transferKeepsToTheLimitsDebitsTheWalletAndIsSharedFromTheHistory() throws Exception {
        IPayTabsActivity tabs = tabs();
        RecyclerView rows = tab(tabs, 0).findViewById(R.id.activity_listview);
        tap(rows.getChildAt(0).findViewById(R.id.trans));
        IPayTransferActivity transfer = Robolectric.buildActivity(IPayTransferActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        EditText amount = transfer.findViewById(R.id.input_amt);
        TextView error = transfer.findViewById(R.id.errorinputAmt);
        for (String outside : new String[]{"50", "30000"}) {
            amount.setText(outside);
            tap(transfer.findViewById(R.id.btn_transfer));
            assertEquals("Amount must be between 100 and 25000", error.getText().toString());
        }
        amount.setText("2000");
        tap(transfer.findViewById(R.id.btn_transfer));
        confirm();
        assertEquals("Transferred 2000.00 to Arjun Singh by IMPS (IP9001)", shown().getContentText());
        assertEquals("500.00", server.user("9876543210").get("dmrbalance"));
        assertEquals("2000.00", remitter("9866666666").get("consumedlimit"));
        assertEquals("2000.00", last("9876543210", "dmrledger").get("debit"));
        assertEquals("2000.00", last("9876543210", "dmrtransactions").get("amt"));

        IPayTabsActivity after = tabs();
        RecyclerView history = tab(after, 1).findViewById(R.id.activity_listview);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        tap(history.getChildAt(0).findViewById(R.id.share));
        Intent share = shadowOf(after).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).contains(AppConstants.transIdLabel + "IP9001"));
        assertEquals(true, ((TextView) history.getChildAt(0).findViewById(R.id.timestamp)).getText().toString().startsWith(today()));
        assertEquals(AppConstants.remainingLimitLabel + "23000.0", ((TextView) after.findViewById(R.id.totalremaining)).getText().toString());

        // a new beneficiary and a second transfer: a pull on each tab shows what it brought
        View add = tab(after, 2);
        pickBank(add, "7788990011");
        ((EditText) add.findViewById(R.id.input_name)).setText("Ravi Das");
        tap(add.findViewById(R.id.btn_add));
        otpScreen(after);
        tap(((RecyclerView) tab(after, 0).findViewById(R.id.activity_listview)).getChildAt(0).findViewById(R.id.trans));
        IPayTransferActivity second = Robolectric.buildActivity(IPayTransferActivity.class, shadowOf(after).getNextStartedActivity()).setup().get();
        ((EditText) second.findViewById(R.id.input_amt)).setText("100");
        tap(second.findViewById(R.id.btn_transfer));
        confirm();
        waitFor(() -> "400.00".equals(server.user("9876543210").get("dmrbalance")));
        for (int index : new int[]{0, 1}) {
            View page = tab(after, index);
            pull(page.findViewById(R.id.swirefersh));
            RecyclerView shown = page.findViewById(R.id.activity_listview);
            waitFor(() -> shown.getAdapter().getItemCount() == 2);
            assertRowsShown(shown, 2);
        }
    }
}

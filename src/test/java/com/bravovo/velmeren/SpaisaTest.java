package com.bravovo.velmeren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;
import com.bravovo.velmeren.sptransfer.MoneySPaisaActivity;
import com.bravovo.velmeren.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.bravovo.velmeren.sptransfer.SPCustomerRegisterActivity;
import com.bravovo.velmeren.sptransfer.SPOTCActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.spa.store.SpaHolder;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

/** MoneySPaisaActivity is started as the host would start it: nothing in the app opens it. */
public class SpaisaTest extends AppTest {

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) server.data.get(name);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> beneficiaries() {
        return (List<Map<String, Object>>) list("spaCustomers").get(0).get("beneficiaries");
    }

    /** Logs in, loads the settings as the home screen does, and looks the customer up. */
    private Intent lookUp(String customer) throws Exception {
        loginAs("9876543210", "retail@123");
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        app.api.SettingsApi.getInstance(context).sendRequest((tag, message) -> { }, AppConstants.getSettingsUrl, params);
        waitFor(() -> SpaHolder.spaDmrConfig != null && SpaHolder.spaDmrConfig.getName() != null);
        MoneySPaisaActivity home = Robolectric.buildActivity(MoneySPaisaActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.customer_no)).setText(customer);
        tap(home.findViewById(R.id.validate));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Enters the OTC issued under the screen's reference, after asking for it again. */
    private void otc(SPOTCActivity screen, boolean resend) throws InterruptedException {
        String reference = screen.getIntent().getStringExtra(AppConstants.otcTransferType);
        Map<String, Object> pending = list("spaOtcs").stream().filter(p -> reference.equals(p.get("reference"))).findFirst().get();
        if (resend) {
            String first = (String) pending.get("otc");
            tap(screen.findViewById(R.id.re_otc));
            waitFor(() -> !first.equals(pending.get("otc")));
            shown().dismiss();
        }
        ((EditText) screen.findViewById(R.id.input_otc)).setText((String) pending.get("otc"));
        tap(screen.findViewById(R.id.btn_otc));
    }

    @Test
    public void unknownCustomerRegistersWithTheOtcSentAgain() throws Exception {
        Intent next = lookUp("9877000009");
        assertEquals(SPCustomerRegisterActivity.class.getName(), next.getComponent().getClassName());
        SPCustomerRegisterActivity register = Robolectric.buildActivity(SPCustomerRegisterActivity.class, next).setup().get();
        assertEquals("9877000009", ((EditText) register.findViewById(R.id.input_customer_no)).getText().toString());
        ((EditText) register.findViewById(R.id.input_first)).setText("Geeta");
        ((EditText) register.findViewById(R.id.input_last)).setText("Rao");
        tap(register.findViewById(R.id.btn_reg_cust));
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        SPOTCActivity otc = Robolectric.buildActivity(SPOTCActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        otc(otc, true);
        waitFor(() -> Boolean.TRUE.equals(list("spaCustomers").get(1).get("verified")));
    }

    private SPAddBeneAndBeneDataTabsActivity tabs() throws Exception {
        SPAddBeneAndBeneDataTabsActivity tabs = Robolectric.buildActivity(SPAddBeneAndBeneDataTabsActivity.class, lookUp("9877000001")).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tabs;
    }

    private static View row(View page, int index, int count) throws InterruptedException {
        RecyclerView rows = page.findViewById(R.id.activity_listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        assertRowsShown(rows, count);
        return rows.getChildAt(index);
    }

    private SPOTCActivity otcScreen(android.app.Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(SPOTCActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void beneficiaryAddedWithItsOtcCheckedAtTheBankAndDeletedWithAnother() throws Exception {
        // the data file's first beneficiary deleted before any is added: the new one takes an id above those in use
        SPAddBeneAndBeneDataTabsActivity first = tabs();
        tap(row(tab(first, 0), 0, 2).findViewById(R.id.del));
        confirm();
        otc(otcScreen(first), false);
        waitFor(() -> beneficiaries().size() == 1);

        SPAddBeneAndBeneDataTabsActivity tabs = tabs();
        View add = tab(tabs, 2);
        ((EditText) add.findViewById(R.id.input_username)).setText("9877000001");
        ((EditText) add.findViewById(R.id.input_name)).setText("Meena Devi");
        ((EditText) add.findViewById(R.id.input_number)).setText("50100123456789");
        ((EditText) add.findViewById(R.id.input_ifsc)).setText("HDFC0001234");
        tap(add.findViewById(R.id.btn_addbenef));
        otc(otcScreen(tabs), false);
        waitFor(() -> beneficiaries().size() == 2);
        assertEquals("SB403", beneficiaries().get(1).get("benecode"));

        SPAddBeneAndBeneDataTabsActivity again = tabs();
        tap(row(tab(again, 0), 1, 2).findViewById(R.id.validates));
        confirm();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && String.valueOf(((SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getContentText()).contains("Meena Devi"));
        shown().dismiss();

        tap(row(tab(again, 0), 1, 2).findViewById(R.id.del));
        confirm();
        otc(otcScreen(again), false);
        waitFor(() -> beneficiaries().size() == 1);
    }

    @Test
    public void transferDebitsTheWalletAndAFailedOneIsReinitiatedToAnotherBeneficiary() throws Exception {
        SPAddBeneAndBeneDataTabsActivity tabs = tabs();
        for (int index : new int[]{0, 1}) {
            tap(row(tab(tabs, 0), index, 2).findViewById(R.id.trans));
            com.bravovo.velmeren.sptransfer.SPTransferActivity transfer = Robolectric.buildActivity(com.bravovo.velmeren.sptransfer.SPTransferActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
            ((EditText) transfer.findViewById(R.id.input_amt)).setText("700");
            tap(transfer.findViewById(R.id.btn_transfer));
            // the confirmation breaks its line where the app writes <br/>
            String asked = ((android.widget.TextView) shown().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
            assertEquals(true, asked.contains("\n") && !asked.contains("<br/>"));
            confirm();
            // the screen has the answer (so that it does not come over the next transfer's confirm dialog)
            String id = "SP800" + (index + 1);
            waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                    && String.valueOf(((SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getContentText()).contains(id));
            assertEquals(index == 0 ? "1800.00" : "1100.00", server.user("9876543210").get("dmrbalance"));
            assertEquals(index == 0 ? "SUCCESS" : "FAILED", last("9876543210", "dmrtransactions").get("status"));
        }
        assertEquals("FAILED", list("spaTransfers").get(1).get("Status"));

        SPAddBeneAndBeneDataTabsActivity again = tabs();
        tap(row(tab(again, 1), 0, 2).findViewById(R.id.re_initi));
        com.bravovo.velmeren.sptransfer.SPReTransferActivity retransfer = Robolectric.buildActivity(com.bravovo.velmeren.sptransfer.SPReTransferActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        android.widget.Spinner beneficiary = retransfer.findViewById(R.id.select_paymentbenf);
        for (int i = 0; i < beneficiary.getCount(); i++) {
            if ("Arjun Singh".equals(beneficiary.getItemAtPosition(i))) beneficiary.setSelection(i);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(retransfer.findViewById(R.id.btn_retransfer));
        confirm();
        waitFor(() -> list("spaTransfers").size() == 3);
        assertEquals("SUCCESS", list("spaTransfers").get(2).get("Status"));
        assertEquals("SP8002", list("spaTransfers").get(2).get("OriginalTransId"));
        assertEquals("1100.00", server.user("9876543210").get("dmrbalance"));
        // the DMR passbook: the failed transfer refunded, the new one paid
        assertEquals("SP8003", last("9876543210", "dmrtransactions").get("tranid"));
        assertEquals("SUCCESS", last("9876543210", "dmrtransactions").get("status"));
        assertEquals(1, ((List<?>) server.user("9876543210").get("dmrtransactions")).stream()
                .filter(row -> "SP8002".equals(((Map<?, ?>) row).get("tranid")) && "REFUND".equals(((Map<?, ?>) row).get("status"))).count());
    }
}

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
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.spa.store.SpaHolder;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

/** MoneySPaisaActivity is started as the host would start it: nothing in the app opens it. A tall screen lays out every row. */
@Config(qualifiers = "h2000dp")
public class SpaisaTest extends AppTest {

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) server.data.get(name);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> beneficiaries() {
        return (List<Map<String, Object>>) list("spaCustomers").get(0).get("beneficiaries");
    }

    private static SweetAlertDialog shown() throws InterruptedException {
        return dialog(SweetAlertDialog.class);
    }

    private static void confirm() throws InterruptedException {
        shown().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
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
        home.findViewById(R.id.validate).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Enters the OTC issued under the screen's reference, after asking for it again. */
    private void otc(SPOTCActivity screen, boolean resend) throws InterruptedException {
        String reference = screen.getIntent().getStringExtra(AppConstants.otcTransferType);
        Map<String, Object> pending = list("spaOtcs").stream().filter(p -> reference.equals(p.get("reference"))).findFirst().get();
        if (resend) {
            String first = (String) pending.get("otc");
            screen.findViewById(R.id.re_otc).performClick();
            waitFor(() -> !first.equals(pending.get("otc")));
            shown().dismiss();
        }
        ((EditText) screen.findViewById(R.id.input_otc)).setText((String) pending.get("otc"));
        screen.findViewById(R.id.btn_otc).performClick();
    }

    @Test
    public void unknownCustomerRegistersWithTheOtcSentAgain() throws Exception {
        Intent next = lookUp("9877000009");
        assertEquals(SPCustomerRegisterActivity.class.getName(), next.getComponent().getClassName());
        SPCustomerRegisterActivity register = Robolectric.buildActivity(SPCustomerRegisterActivity.class, next).setup().get();
        assertEquals("9877000009", ((EditText) register.findViewById(R.id.input_customer_no)).getText().toString());
        ((EditText) register.findViewById(R.id.input_first)).setText("Geeta");
        ((EditText) register.findViewById(R.id.input_last)).setText("Rao");
        register.findViewById(R.id.btn_reg_cust).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        SPOTCActivity otc = Robolectric.buildActivity(SPOTCActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        otc(otc, true);
        waitFor(() -> Boolean.TRUE.equals(list("spaCustomers").get(1).get("verified")));
    }
}

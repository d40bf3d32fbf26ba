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
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.core.config.DataStore;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

/** A tall screen, so that every row of a list is laid out. */
@Config(qualifiers = "h2000dp")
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
        home.findViewById(R.id.validate).performClick();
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
        create.findViewById(R.id.btn_reg_cust).performClick();
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        OTCActivity otc = Robolectric.buildActivity(OTCActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();

        String first = (String) customer("9833333333").get("otc");
        otc.findViewById(R.id.re_otc).performClick();
        waitFor(() -> !first.equals(customer("9833333333").get("otc")));
        dialog(SweetAlertDialog.class).dismiss();

        EditText code = otc.findViewById(R.id.input_otc);
        code.setText(first);
        otc.findViewById(R.id.btn_otc).performClick();
        SweetAlertDialog wrong = dialog(SweetAlertDialog.class);
        assertEquals("Wrong OTC", wrong.getContentText());
        wrong.dismiss();

        code.setText((String) customer("9833333333").get("otc"));
        otc.findViewById(R.id.btn_otc).performClick();
        SweetAlertDialog verified = dialog(SweetAlertDialog.class);
        assertEquals("Customer verified", verified.getContentText());
        verified.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> shadowOf(otc).peekNextStartedActivity() != null);
        assertEquals(AddBeneMain.class.getName(), shadowOf(otc).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, customer("9833333333").get("verified"));
    }
}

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
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.core.bank.store.AppStore;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

/** MoneyRBLActivity is started as the host would start it: nothing in the app opens it. A tall screen lays out every row. */
@Config(qualifiers = "h2000dp")
public class RblTest extends AppTest {

    @SuppressWarnings("unchecked")
    private Map<String, Object> sender(String mobile) {
        for (Map<String, Object> sender : (List<Map<String, Object>>) server.data.get("rblSenders")) {
            if (mobile.equals(sender.get("Mobile"))) return sender;
        }
        return null;
    }

    private static SweetAlertDialog shown() throws InterruptedException {
        return dialog(SweetAlertDialog.class);
    }

    private static void confirm() throws InterruptedException {
        shown().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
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
        assertEquals("RBL transfers available, DMR balance 2500.00", ((TextView) home.findViewById(R.id.responsemsg)).getText().toString());
        validate.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void fill(RBLCreateSenderActivity create) {
        ((EditText) create.findViewById(R.id.input_username)).setText("9899999999");
        ((EditText) create.findViewById(R.id.input_first)).setText("Lata");
        ((EditText) create.findViewById(R.id.input_last)).setText("More");
        ((EditText) create.findViewById(R.id.input_birth)).setText("31-01-1990");
        ((EditText) create.findViewById(R.id.input_address)).setText("411002");
    }

    @Test
    public void lookupOpensTheSessionAndAnUnknownSenderRegisters() throws Exception {
        Intent next = lookUp("9899999999");
        assertEquals(RBLCreateSenderActivity.class.getName(), next.getComponent().getClassName());
        RBLCreateSenderActivity create = Robolectric.buildActivity(RBLCreateSenderActivity.class, next).setup().get();
        fill(create);
        create.findViewById(R.id.btn_add).performClick();
        assertEquals("Sender registered", shown().getContentText());
        assertEquals("Lata", sender("9899999999").get("FirstName"));

        // a call with a session the stand-in did not issue is refused
        shown().dismiss();
        new app.core.session.UserSession(context).setRblSession("RSforged");
        fill(create);
        create.findViewById(R.id.btn_add).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "RBL session expired, look the sender up again".equals(((SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getContentText()));
    }
}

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
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bank.store.BankStore;
import app.config.AppConstants;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

/** A tall screen, so that every row of a list is laid out. */
@Config(qualifiers = "h2000dp")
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
        home.findViewById(R.id.validate).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private static SweetAlertDialog shown() throws InterruptedException {
        return dialog(SweetAlertDialog.class);
    }

    private static void confirm() throws InterruptedException {
        shown().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private IPayTabsActivity tabs() throws Exception {
        IPayTabsActivity tabs = Robolectric.buildActivity(IPayTabsActivity.class, lookUp("9866666666")).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tabs;
    }

    private static View tab(IPayTabsActivity tabs, int index) {
        androidx.viewpager.widget.ViewPager pager = tabs.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
    }

    @Test
    public void newRemitterRegistersWithTheOtpItWasSent() throws Exception {
        Intent next = lookUp("9877777777");
        assertEquals(IPayCreateSenderActivity.class.getName(), next.getComponent().getClassName());
        IPayCreateSenderActivity create = Robolectric.buildActivity(IPayCreateSenderActivity.class, next).setup().get();
        assertEquals("9877777777", ((EditText) create.findViewById(R.id.input_username)).getText().toString());
        ((EditText) create.findViewById(R.id.input_first)).setText("Asha");
        ((EditText) create.findViewById(R.id.input_surname)).setText("Nair");
        ((EditText) create.findViewById(R.id.input_address)).setText("560002");
        create.findViewById(R.id.btn_sendotp).performClick();
        shown().dismiss();

        EditText otp = create.findViewById(R.id.input_otp);
        otp.setText("000000");
        create.findViewById(R.id.btn_add).performClick();
        assertEquals("Invalid OTP", shown().getContentText());
        shown().dismiss();
        otp.setText((String) remitter("9877777777").get("otp"));
        create.findViewById(R.id.btn_add).performClick();
        confirm();
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(IPayTabsActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", remitter("9877777777").get("is_verified"));
    }
}

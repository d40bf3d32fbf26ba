package com.bravovo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravovo.R;
import com.bravovo.clare.clareactivity.ClareMoneyActivity;
import com.bravovo.clare.clareactivity.ClareTransferActivity;
import com.bravovo.clare.clareactivity.MoneyIconTextTabsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import app.core.config.DataStore;
import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import testing.AppTest;

public class ClareTest extends AppTest {

    @SuppressWarnings("unchecked")
    private Map<String, Object> customer() {
        return ((List<Map<String, Object>>) server.data.get("clareCustomers")).get(0);
    }

    /** Looks the customer up on the Clare home screen and opens the tabs it leads to. */
    private MoneyIconTextTabsActivity lookUp() throws Exception {
        loginAs("9876543210", "retail@123").setDeviceLoc("12.9716,77.5946");
        // the home screen loads the settings when it opens, before any tile
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put(app.config.AppConstants.formatKey, app.config.AppConstants.jsonKey);
        app.api.SettingsApi.getInstance(context).sendRequest((tag, message) -> { }, app.config.AppConstants.getSettingsUrl, params);
        waitFor(() -> DataStore.clareConfig != null);
        ClareMoneyActivity home = Robolectric.buildActivity(ClareMoneyActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.customer_no)).setText("9800000001");
        tap(home.findViewById(R.id.validate));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MoneyIconTextTabsActivity.class, next).setup().visible().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void beneficiaryAddedAfterTheAccountCheckNamesTheHolder() throws Exception {
        MoneyIconTextTabsActivity tabs = lookUp();
        StickyListHeadersListView list = tab(tabs, 0).findViewById(R.id.activity_stickylistheaders_listview);
        assertEquals(1, list.getAdapter().getCount());

        View add = tab(tabs, 2);
        ((EditText) add.findViewById(R.id.input_number)).setText("31234567890");
        ((EditText) add.findViewById(R.id.input_ifsc)).setText("SBIN0000456");
        tap(add.findViewById(R.id.verify));
        waitFor(() -> ((EditText) add.findViewById(R.id.input_name)).getText().toString().equals("Arjun Singh"));
        ((EditText) add.findViewById(R.id.input_mobile)).setText("9822222222");
        tap(add.findViewById(R.id.btn_addbenef));
        waitFor(() -> ((List<?>) customer().get("beneficiaries")).size() == 2);
        waitFor(() -> list.getAdapter().getCount() == 2);

        ((RadioButton) add.findViewById(R.id.upi)).setChecked(true);
        ((EditText) add.findViewById(R.id.input_upi)).setText("meena@okhdfc");
        app.core.session.UserSession session = new app.core.session.UserSession(tabs);
        session.setDeviceLoc("");
        tap(add.findViewById(R.id.verifyupi));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) add.findViewById(R.id.input_name)).getText().toString());
        session.setDeviceLoc("12.9716,77.5946");
        tap(add.findViewById(R.id.verifyupi));
        waitFor(() -> ((EditText) add.findViewById(R.id.input_name)).getText().toString().equals("Meena Devi"));
        // the checked handle stays in its field: Add right after the check adds it
        shown().dismiss();
        ((EditText) add.findViewById(R.id.input_mobile)).setText("9833333333");
        tap(add.findViewById(R.id.btn_addbenef));
        waitFor(() -> ((List<?>) customer().get("beneficiaries")).size() == 3);
        assertEquals("meena@okhdfc", ((List<Map<String, Object>>) customer().get("beneficiaries")).get(2).get("upihandle"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void transferWithinTheModesAndAmountsThenListed() throws Exception {
        MoneyIconTextTabsActivity tabs = lookUp();
        StickyListHeadersListView list = tab(tabs, 0).findViewById(R.id.activity_stickylistheaders_listview);
        tap(list.getWrappedList().getChildAt(0).findViewById(R.id.bene_transfer));
        Intent transfer = shadowOf(tabs).getNextStartedActivity();
        ClareTransferActivity screen = Robolectric.buildActivity(ClareTransferActivity.class, transfer).setup().get();
        // the ID proof dropdown offers the types the screen checks
        ((android.widget.Spinner) screen.findViewById(R.id.select_idprooftype)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("PanCard Number", String.valueOf(((EditText) screen.findViewById(R.id.input_idnumber)).getHint()));
        // a short Aadhaar number is refused: no confirmation opens
        ((android.widget.Spinner) screen.findViewById(R.id.select_idprooftype)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.input_idnumber)).setText("12345");
        ((EditText) screen.findViewById(R.id.input_amt)).setText("500");
        tap(screen.findViewById(R.id.btn_transfer));
        assertShown(screen.findViewById(R.id.errorinputidnumber));
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(false, latest instanceof AlertDialog && latest.isShowing());
        ((android.widget.Spinner) screen.findViewById(R.id.select_idprooftype)).setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ((EditText) screen.findViewById(R.id.input_amt)).setText("50");
        tap(screen.findViewById(R.id.btn_transfer));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorinputamt).getVisibility());

        ((RadioButton) screen.findViewById(R.id.neft)).setChecked(true);
        ((EditText) screen.findViewById(R.id.input_amt)).setText("500");
        tap(screen.findViewById(R.id.btn_transfer));
        tap(dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));
        // the answer comes once the stand-in has done the transfer
        assertEquals("NEFT transfer of 500.00 done, RRN 400000000001", dialog(SweetAlertDialog.class).getContentText());
        assertEquals(1, ((List<?>) customer().get("transfers")).size());
        assertEquals("1990.00", server.user("9876543210").get("dmrbalance"));
        assertEquals("510.00", last("9876543210", "dmrledger").get("debit"));
        assertEquals("510.00", last("9876543210", "dmrtransactions").get("deduction"));

        MoneyIconTextTabsActivity again = lookUp();
        StickyListHeadersListView transfers = tab(again, 1).findViewById(R.id.activity_stickylistheaders_listview);
        waitFor(() -> transfers.getAdapter() != null && transfers.getAdapter().getCount() == 1);
        assertEquals("500.00", DataStore.dmtTransactionList.get(0).getAmount());
    }
}

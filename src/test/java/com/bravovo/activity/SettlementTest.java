package com.bravovo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;
import com.bravovo.settlement.act.SettlementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

public class SettlementTest extends AppTest {

    private static RecyclerView accounts(SettlementActivity screen) {
        return screen.findViewById(R.id.activity_listview);
    }

    @Test
    public void accountsAreAddedSettledToAndDeleted() throws Exception {
        loginAs("9876543210", "retail@123").setDeviceLoc("12.9716,77.5946");
        SettlementActivity screen = Robolectric.buildActivity(SettlementActivity.class).setup().visible().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.unsettled)).getText().toString().equals("Unsettled amount \u20B9 5000.00"));

        ((EditText) screen.findViewById(R.id.input_number)).setText("50100123456789");
        ((EditText) screen.findViewById(R.id.input_ifsc)).setText("HDFC001");
        tap(screen.findViewById(R.id.btn_add));
        assertTrue(((List<?>) server.user("9876543210").getOrDefault("settlementAccounts", new java.util.ArrayList<>())).isEmpty());

        ((EditText) screen.findViewById(R.id.input_ifsc)).setText("HDFC0001234");
        ((EditText) screen.findViewById(R.id.input_bank)).setText("HDFC Bank");
        tap(screen.findViewById(R.id.btn_add));
        waitFor(() -> accounts(screen).getChildCount() == 1);
        add(screen, "31234567890", "SBIN0000456", 2);

        tap(accounts(screen).getChildAt(0).findViewById(R.id.del));
        tap(dialog(SweetAlertDialog.class).findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        waitFor(() -> accounts(screen).getChildCount() == 1);
        assertEquals(1, ((List<?>) server.user("9876543210").get("settlementAccounts")).size());

        // an account added after a delete takes a new id: the settlement goes to the account chosen
        add(screen, "11112222333", "ICIC0000789", 2);
        tap(accounts(screen).getChildAt(1).findViewById(R.id.transfer));
        Dialog transfer = ShadowDialog.getLatestDialog();
        assertShown(transfer.findViewById(R.id.title));
        assertEquals("Settle to the bank account", ((android.widget.TextView) transfer.findViewById(R.id.title)).getText().toString());
        tap(transfer.findViewById(R.id.btn_submit));
        assertShown(transfer.findViewById(R.id.erroramt));
        assertEquals("Enter the amount to settle", ((android.widget.TextView) transfer.findViewById(R.id.erroramt)).getText().toString());
        ((EditText) transfer.findViewById(R.id.amt)).setText("1200");
        tap(transfer.findViewById(R.id.btn_submit));
        waitFor(() -> "3800.00".equals(server.user("9876543210").get("balance")));
        assertEquals("Settled 1200.00 to 11112222333", shown().getContentText());
        assertEquals("1200.00", last("9876543210", "ledger").get("debit"));
        waitFor(() -> ((TextView) screen.findViewById(R.id.unsettled)).getText().toString().endsWith("3800.00"));
    }

    private static void add(SettlementActivity screen, String number, String ifsc, int rows) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.input_number)).setText(number);
        ((EditText) screen.findViewById(R.id.input_ifsc)).setText(ifsc);
        tap(screen.findViewById(R.id.btn_add));
        waitFor(() -> accounts(screen).getChildCount() == rows);
        assertRowsShown(accounts(screen), rows);
    }
}

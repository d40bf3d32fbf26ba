package com.bravovo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravovo.R;
import com.bravovo.plan.activity.PlanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.config.AppConstants;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

public class DthTest extends AppTest {


    @Test
    public void dthRechargeWithCustomerInfoAndAPickedPlan() throws Exception {
        UserSession session = loginAs("9876543210", "retail@123");
        session.setEnp("false");
        DthActivity screen = Robolectric.buildActivity(DthActivity.class, pickOperator(AppConstants.dthCategory, "Tata Sky")).setup().get();
        ((EditText) screen.findViewById(R.id.input_number)).setText("1234567890");
        // Tata Sky asks for no more fields, and the amount takes digits
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.field1).getVisibility());
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, ((EditText) screen.findViewById(R.id.input_amount)).getInputType() & android.text.InputType.TYPE_MASK_CLASS);

        tap(screen.findViewById(R.id.mdi_customerinfo));
        TextView customer = screen.findViewById(R.id.CustomerName);
        waitFor(() -> customer.getText().toString().contains("Meena Rao"));

        tap(screen.findViewById(R.id.mdi_dthplan));
        Intent plans = shadowOf(screen).getNextStartedActivity();
        PlanActivity planScreen = Robolectric.buildActivity(PlanActivity.class, plans).setup().visible().get();
        waitFor(() -> planScreen.findViewById(R.id.one) != null);
        tap(planScreen.findViewById(R.id.one));
        assertEquals("299", ((EditText) screen.findViewById(R.id.input_amount)).getText().toString());

        tap(screen.findViewById(R.id.recharge));
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));
        assertTrue(dialog(SweetAlertDialog.class).getContentText().endsWith("successful"));
        assertEquals("4701.00", server.user("9876543210").get("balance"));
    }

    @Test
    public void anOperatorsPickedAndTypedFieldsGoWithTheRecharge() throws Exception {
        for (java.util.Map<String, Object> operator : server.list("operators")) {
            if (operator.get("providername").equals("Dish TV")) {
                operator.put("showfield1", "true");
                operator.put("field1label", "Region");
                operator.put("field1type", "dropdown");
                operator.put("field1content", java.util.List.of(java.util.Map.of("name", "North", "value", "N1"), java.util.Map.of("name", "South", "value", "S1")));
                operator.put("field1ismandatory", true);
                operator.put("showfield2", "true");
                operator.put("field2label", "Subscriber Name");
                operator.put("field2type", "textbox");
                operator.put("field2ismandatory", true);
            }
        }
        UserSession session = loginAs("9876543210", "retail@123");
        session.setEnp("false");
        DthActivity screen = Robolectric.buildActivity(DthActivity.class, pickOperator(AppConstants.dthCategory, "Dish TV")).setup().get();
        ((EditText) screen.findViewById(R.id.input_number)).setText("01234567890");
        tap(screen.findViewById(R.id.search));
        androidx.appcompat.app.AlertDialog picker = dialog(androidx.appcompat.app.AlertDialog.class);
        ((ListView) picker.findViewById(R.id.banklist)).performItemClick(null, 1, 1);
        tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        ((EditText) screen.findViewById(R.id.input_field2)).setText("Ravi Kumar");
        ((EditText) screen.findViewById(R.id.input_amount)).setText("300");
        tap(screen.findViewById(R.id.recharge));
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));

        assertTrue(dialog(SweetAlertDialog.class).getContentText().endsWith("successful"));
        assertEquals("S1", last("9876543210", "transactions").get("field1"));
        assertEquals("Ravi Kumar", last("9876543210", "transactions").get("field2"));
    }

    @Test
    public void newDthConnectionIsBookedForTheChosenBox() throws Exception {
        UserSession session = loginAs("9876543210", "retail@123");
        session.setEnp("false");
        DTHCActivity screen = Robolectric.buildActivity(DTHCActivity.class, pickOperator(AppConstants.dthConnectionLabel, "Tata Sky Connection")).setup().get();
        Spinner boxes = screen.findViewById(R.id.drop_field_box);
        waitFor(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() > 1);
        for (int i = 0; i < boxes.getAdapter().getCount(); i++) {
            // only the operator's own boxes are offered
            assertNotEquals("Dish TV SD Box", boxes.getAdapter().getItem(i));
            if (boxes.getAdapter().getItem(i).equals("Tata Sky HD Box")) boxes.setSelection(i);
        }
        waitFor(() -> ((EditText) screen.findViewById(R.id.input_amount)).getText().toString().equals("1899"));
        ((EditText) screen.findViewById(R.id.text_field_name)).setText("Kiran Das");
        ((EditText) screen.findViewById(R.id.text_field_mobile)).setText("9811122233");
        ((EditText) screen.findViewById(R.id.text_field_pin)).setText("560001");
        ((EditText) screen.findViewById(R.id.text_field_add)).setText("4 Park Street");

        tap(screen.findViewById(R.id.proceed_btn));
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));
        assertEquals("SUCCESS", dialog(SweetAlertDialog.class).getTitleText());
        assertEquals("3101.00", server.user("9876543210").get("balance"));
    }

    @Test
    public void tollFreeNumberIsCalled() {
        Application app = (Application) context;
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        DthTollfreeActivity screen = Robolectric.buildActivity(DthTollfreeActivity.class).setup().get();
        tap(screen.findViewById(R.id.bigtv_one));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getDataString().endsWith("18002009001"));
    }
}

package com.bravovo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravovo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.core.session.UserSession;
import com.bravovo.secure.TransactionPinActivity;
import com.bravovo.plan.activity.PlanActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

public class RechargeTest extends AppTest {


    @Test
    public void mobileRechargeDebitsTheBalance() throws Exception {
        UserSession session = loginAs("9876543210", "retail@123");
        session.setEnp("false");
        Intent recharge = pickOperator(AppConstants.prepaidCategory, "Airtel");
        assertEquals(PrepaidActivity.class.getName(), recharge.getComponent().getClassName());

        PrepaidActivity screen = Robolectric.buildActivity(PrepaidActivity.class, recharge).setup().get();
        ((EditText) screen.findViewById(R.id.input_prepaidnumber)).setText("9900112233");
        ((EditText) screen.findViewById(R.id.input_amount)).setText("199");
        tap(screen.findViewById(R.id.recharge));
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));

        SweetAlertDialog result = dialog(SweetAlertDialog.class);
        assertEquals("4801.00", server.user("9876543210").get("balance"));
        assertEquals("9900112233", last("9876543210", "transactions").get("mn"));
        assertEquals("4801.00", session.getUserBalanceValue());
        result.dismiss();
    }

    private PrepaidActivity typeRecharge(String operator, String number, String amount) throws InterruptedException {
        PrepaidActivity screen = Robolectric.buildActivity(PrepaidActivity.class, pickOperator(AppConstants.prepaidCategory, operator)).setup().get();
        ((EditText) screen.findViewById(R.id.input_prepaidnumber)).setText(number);
        ((EditText) screen.findViewById(R.id.input_amount)).setText(amount);
        tap(screen.findViewById(R.id.recharge));
        return screen;
    }

    @Test
    public void pinGateSendsTheRechargeOnlyWithTheRightPin() throws Exception {
        UserSession session = loginAs("9876543210", "retail@123");
        session.setP("4321");
        PrepaidActivity screen = typeRecharge("Vodafone", "9900112233", "50");
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));
        Intent gate = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransactionPinActivity.class.getName(), gate.getComponent().getClassName());

        TransactionPinActivity pin = Robolectric.buildActivity(TransactionPinActivity.class, gate).setup().get();
        EditText pinInput = pin.findViewById(R.id.pin_input);
        pinInput.setText("1111");
        tap(pin.findViewById(R.id.pin_submit));
        assertEquals("5000.00", server.user("9876543210").get("balance"));

        pinInput.setText("4321");
        tap(pin.findViewById(R.id.pin_submit));
        assertEquals("PENDING", dialog(SweetAlertDialog.class).getTitleText());
        assertEquals("4950.00", server.user("9876543210").get("balance"));
        assertEquals("PENDING", last("9876543210", "transactions").get("status"));
    }

    @Test
    public void shortNumberAndLowAmountAreRefusedBeforeAnyRequest() throws Exception {
        loginAs("9876543210", "retail@123");
        int before = ((List<?>) server.user("9876543210").get("transactions")).size();
        PrepaidActivity screen = typeRecharge("Airtel", "99001", "50");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorprepaidNumber).getVisibility());

        screen = typeRecharge("Airtel", "9900112233", "5");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorinputAmount).getVisibility());
        // the amount's label is the operator's, not its name
        assertEquals("invalid Amount", ((android.widget.TextView) screen.findViewById(R.id.errorinputAmount)).getText().toString());
        assertEquals(before, ((List<?>) server.user("9876543210").get("transactions")).size());
    }

    @Test
    public void refusedRechargeShowsFailedAndKeepsTheBalance() throws Exception {
        UserSession session = loginAs("9876543210", "retail@123");
        session.setEnp("false");
        PrepaidActivity screen = typeRecharge("Jio", "9900112233", "6000");
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));

        SweetAlertDialog result = dialog(SweetAlertDialog.class);
        assertEquals("FAILED", result.getTitleText());
        assertEquals("Insufficient balance", result.getContentText());
        assertEquals("5000.00", server.user("9876543210").get("balance"));

        // with the backend out of reach the screen stops waiting and says so
        result.dismiss();
        server.stop();
        ((EditText) screen.findViewById(R.id.input_prepaidnumber)).setText("9900112233");
        ((EditText) screen.findViewById(R.id.input_amount)).setText("100");
        tap(screen.findViewById(R.id.recharge));
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));
        assertEquals(AppConstants.internalServerErrorMessage, dialog(SweetAlertDialog.class).getContentText());
    }

    @Test
    public void aPlanPickedFromTheListFillsTheAmount() throws Exception {
        loginAs("9876543210", "retail@123");
        PrepaidActivity screen = Robolectric.buildActivity(PrepaidActivity.class, pickOperator(AppConstants.prepaidCategory, "Airtel")).setup().get();
        ((EditText) screen.findViewById(R.id.input_prepaidnumber)).setText("9876543210");
        tap(screen.findViewById(R.id.mdi_browseplan));
        Intent plans = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlanActivity.class.getName(), plans.getComponent().getClassName());

        PlanActivity planScreen = Robolectric.buildActivity(PlanActivity.class, plans).setup().visible().get();
        waitFor(() -> planScreen.findViewById(R.id.liner) != null);
        assertRowsShown((android.view.ViewGroup) planScreen.findViewById(R.id.liner).getParent().getParent(), 2);
        tap(planScreen.findViewById(R.id.liner));
        assertEquals("179", ((EditText) screen.findViewById(R.id.input_amount)).getText().toString());
    }

    @Test
    public void billWithDropdownAndTextFieldsIsPaid() throws Exception {
        UserSession session = loginAs("9876543210", "retail@123");
        session.setEnp("false");
        PrepaidActivity screen = Robolectric.buildActivity(PrepaidActivity.class, pickOperator("ELECTRICITY", "BESCOM")).setup().get();
        // BESCOM has a dropdown first and a text field second: only those show, and the amount takes digits
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.field1).getVisibility());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.show_drop_field_two).getVisibility());
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, ((EditText) screen.findViewById(R.id.input_amount)).getInputType() & android.text.InputType.TYPE_MASK_CLASS);
        ((EditText) screen.findViewById(R.id.input_prepaidnumber)).setText("ACC12345");
        tap(screen.findViewById(R.id.search));
        androidx.appcompat.app.AlertDialog picker = dialog(androidx.appcompat.app.AlertDialog.class);
        ((ListView) picker.findViewById(R.id.banklist)).performItemClick(null, 1, 1);
        tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        ((EditText) screen.findViewById(R.id.input_field2)).setText("Ravi Kumar");
        ((EditText) screen.findViewById(R.id.input_amount)).setText("750");
        tap(screen.findViewById(R.id.recharge));
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));

        assertEquals("SUCCESS", dialog(SweetAlertDialog.class).getTitleText());
        Map<String, Object> txn = last("9876543210", "transactions");
        assertEquals("S1", txn.get("field1"));
        assertEquals("Ravi Kumar", txn.get("field2"));
        assertEquals("4250.00", server.user("9876543210").get("balance"));
    }

    @Test
    public void eachBillCategoryOfTheHomeHasAnOperatorToPay() throws Exception {
        UserSession session = loginAs("9876543210", "retail@123");
        session.setEnp("false");
        String[][] bills = {{AppConstants.gasCategory, "Indraprastha Gas", "1234567890"}, {AppConstants.waterBillCategory, "BWSSB Water", "RR1234"},
                {AppConstants.broadbandCategory, "ACT Fibernet", "123456"}, {AppConstants.landlineCategory, "BSNL Landline", "0802345678"},
                {AppConstants.insurancePaymentCategory, "LIC of India", "123456789"}, {AppConstants.utilitiesCategory, "BBMP Property Tax", "PID12345"},
                {AppConstants.walletsCategory, "Paytm Wallet", "9900112233"}, {AppConstants.fastagCategory, "ICICI Bank FASTag", "KA01AB1234"}};
        for (String[] bill : bills) {
            PrepaidActivity screen = Robolectric.buildActivity(PrepaidActivity.class, pickOperator(bill[0], bill[1])).setup().get();
            ((EditText) screen.findViewById(R.id.input_prepaidnumber)).setText(bill[2]);
            ((EditText) screen.findViewById(R.id.input_amount)).setText("100");
            tap(screen.findViewById(R.id.recharge));
            tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));
            SweetAlertDialog result = dialog(SweetAlertDialog.class);
            assertEquals("SUCCESS", result.getTitleText());
            result.dismiss();
            assertEquals(bill[2], last("9876543210", "transactions").get("mn"));
        }
        assertEquals("4200.00", server.user("9876543210").get("balance"));
    }

    @Test
    public void anROfferForTheNumberFillsTheAmount() throws Exception {
        loginAs("9876543210", "retail@123");
        PrepaidActivity screen = Robolectric.buildActivity(PrepaidActivity.class, pickOperator(AppConstants.prepaidCategory, "Airtel")).setup().get();
        ((EditText) screen.findViewById(R.id.input_prepaidnumber)).setText("9876543210");
        tap(screen.findViewById(R.id.mdi_roffer));

        PlanActivity offers = Robolectric.buildActivity(PlanActivity.class, shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> offers.findViewById(R.id.liner) != null);
        assertEquals("265", ((android.widget.TextView) offers.findViewById(R.id.price)).getText().toString().replaceAll("[^0-9]", ""));
        tap(offers.findViewById(R.id.liner));
        assertEquals("265", ((EditText) screen.findViewById(R.id.input_amount)).getText().toString());
    }

    @Test
    public void rOfferScreenRechargesThePickedOffer() throws Exception {
        UserSession session = loginAs("9876543210", "retail@123");
        session.setEnp("false");
        Intent start = new Intent(context, ROffersActivity.class);
        start.putExtra(AppConstants.planTypeKey, AppConstants.prepaidCategory);
        start.putExtra(AppConstants.opCodeKey, "510");
        start.putExtra(AppConstants.opNameKey, "Airtel");
        start.putExtra(AppConstants.opIconKey, "");
        ROffersActivity screen = Robolectric.buildActivity(ROffersActivity.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.input_prepaidnumber)).setText("9876543210");
        tap(screen.findViewById(R.id.mdi_roffer));
        PlanActivity offers = Robolectric.buildActivity(PlanActivity.class, shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> offers.findViewById(R.id.liner) != null);
        tap(offers.findViewById(R.id.liner));

        tap(screen.findViewById(R.id.recharge));
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));
        assertEquals("SUCCESS", dialog(SweetAlertDialog.class).getTitleText());
        assertEquals("510", last("9876543210", "transactions").get("operator"));
        assertEquals("4735.00", server.user("9876543210").get("balance"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void jioPhoneIsBookedAfterTheCustomersOtp() throws Exception {
        loginAs("9876543210", "retail@123");
        JioBookingActivity screen = Robolectric.buildActivity(JioBookingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_number)).setText("9123456789");
        tap(screen.findViewById(R.id.getotp));
        dialog(SweetAlertDialog.class).dismiss();
        String otp = (String) ((Map<String, Object>) server.user("9876543210").get("jioOtps")).get("9123456789");

        // a wrong OTP is refused in the stand-in's words
        ((EditText) screen.findViewById(R.id.input_otp)).setText(String.format("%06d", (Integer.parseInt(otp) + 1) % 1000000));
        tap(screen.findViewById(R.id.validateotp));
        assertEquals("Invalid OTP", shown().getContentText());
        shown().dismiss();
        ((EditText) screen.findViewById(R.id.input_otp)).setText(otp);
        tap(screen.findViewById(R.id.validateotp));
        waitFor(() -> screen.findViewById(R.id.recharge).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.input_name)).setText("Asha Devi");
        ((EditText) screen.findViewById(R.id.input_address)).setText("12 Lake Road");
        ((EditText) screen.findViewById(R.id.input_pincode)).setText("560034");
        tap(screen.findViewById(R.id.recharge));
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));

        waitFor(() -> "JIOPHONE".equals(last("9876543210", "transactions").get("operator")));
        assertEquals("3500.00", server.user("9876543210").get("balance"));
        assertEquals("Asha+Devi|12+Lake+Road|560034", last("9876543210", "transactions").get("customerdetails"));
    }
}

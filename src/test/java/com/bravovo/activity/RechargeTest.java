package com.bravovo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravovo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.core.session.UserSession;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.AppTest;

public class RechargeTest extends AppTest {

    /** Opens the operators of a category as the home grid does and taps one: the recharge screen it starts. */
    private Intent pickOperator(String category, String operatorName) {
        Intent home = new Intent(context, OperatorsActivity.class);
        home.putExtra(AppConstants.titleKey, "Recharge");
        home.putExtra(AppConstants.planTypeKey, category);
        OperatorsActivity operators = Robolectric.buildActivity(OperatorsActivity.class, home).setup().get();
        ListView list = operators.findViewById(R.id.operator_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(operatorName)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        return shadowOf(operators).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastTransaction(String user) {
        List<Map<String, Object>> txns = (List<Map<String, Object>>) server.user(user).get("transactions");
        return txns.get(txns.size() - 1);
    }

    @Test
    public void mobileRechargeDebitsTheBalance() throws Exception {
        UserSession session = loginAs("9876543210", "retail@123");
        session.setEnp("false");
        Intent recharge = pickOperator(AppConstants.prepaidCategory, "Airtel");
        assertEquals(PrepaidActivity.class.getName(), recharge.getComponent().getClassName());

        PrepaidActivity screen = Robolectric.buildActivity(PrepaidActivity.class, recharge).setup().get();
        ((EditText) screen.findViewById(R.id.input_prepaidnumber)).setText("9900112233");
        ((EditText) screen.findViewById(R.id.input_amount)).setText("199");
        screen.findViewById(R.id.recharge).performClick();
        dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue).performClick();

        SweetAlertDialog result = dialog(SweetAlertDialog.class);
        assertEquals("4801.00", server.user("9876543210").get("balance"));
        assertEquals("9900112233", lastTransaction("9876543210").get("mn"));
        assertEquals("4801.00", session.getUserBalanceValue());
        result.dismiss();
    }
}

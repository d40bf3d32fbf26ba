package upi.payment;

import android.app.Activity;
import android.content.Intent;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TRANSACTION_MODE;
import com.bhimapp.upisdk.model.Upi;

import i.c.a.callback.CallbackHolder;
import i.c.a.callback.PaymentCallback;

/**
 * Pays an order through a UPI app: the payment screen lists the apps for the upi://pay link and
 * hands the chosen app's answer to the order's callback.
 */
public class UpiIntentLauncher {

    private final Activity activity;
    private final Upi upi;

    private UpiIntentLauncher(Activity activity, Upi upi) {
        this.activity = activity;
        this.upi = upi;
    }

    public void setPaymentCallback(PaymentCallback callback) {
        CallbackHolder.getInstance().setCallback(callback);
    }

    public void startPayment() {
        Intent intent = new Intent(activity, UpiPaymentActivity.class);
        intent.putExtra(UpiPaymentActivity.EXTRA_UPI, upi);
        activity.startActivity(intent);
    }

    public static class Builder {
        private final Activity activity;
        private final Upi upi = new Upi();

        public Builder(Activity activity, OrderUpiResponse orderResponse) {
            this.activity = activity;
            upi.setCurrency("INR");
        }

        public void setPayeeVpa(String vpa) {
            upi.setVpa(vpa);
        }

        public void setPayeeName(String name) {
            upi.setName(name);
        }

        public void setTransactionId(String txnId) {
            upi.setTxnId(txnId);
        }

        public void setTransactionRefId(String txnRefId) {
            upi.setTxnRefId(txnRefId);
        }

        public void setDescription(String description) {
            upi.setDescription(description);
        }

        public void setAmount(String amount) {
            upi.setAmount(amount);
        }

        public void setMode(TRANSACTION_MODE mode) {
            upi.setMode(mode);
        }

        public UpiIntentLauncher build() {
            return new UpiIntentLauncher(activity, upi);
        }
    }
}

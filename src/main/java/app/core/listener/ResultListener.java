/*
 * Callback delivering a payment outcome with the session, request, status text and error.
 */
package app.core.listener;

import app.core.model.PaymentRequest;
import app.core.session.UserSession;

public interface ResultListener {

    public void onResult(UserSession session, PaymentRequest payment_request, String status, String error);
}

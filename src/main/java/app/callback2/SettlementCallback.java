/*
 * Declares a callback that hands a user session, a status, a message and a header map to its
 * implementer.
 */
package app.callback2;

import app.core.session.UserSession;

import java.util.Map;

public interface SettlementCallback {
    void deliver(UserSession userSession, String status, String message,
                 Map<String, String> headers);
}

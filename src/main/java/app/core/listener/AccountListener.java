package app.core.listener;

import app.core.model.AccountInfo;
import app.core.session.UserSession;

/** Told when a payment may have changed the user's balances. */
public interface AccountListener {
    void onBalanceUpdated(UserSession session, AccountInfo account, String first, String second);
}

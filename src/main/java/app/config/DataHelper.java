package app.config;

import android.content.Context;

import app.core.config.DataStore;
import app.core.model.LoginRequest;

/** Looks up the ids behind the names a screen's pickers show (downline users, payment modes, banks). */
public class DataHelper {

    public DataHelper(Context context) {
    }

    /** The user id (the username) of the downline user shown under that name, or "" for none. */
    public String getUserId(Context context, String name) {
        for (LoginRequest user : DataStore.userList) {
            if (user.getUsername().equals(name) || name.equals(user.getPassword())) return user.getUsername();
        }
        return "";
    }

    /** The id of the payment mode of that name, or "" for none. */
    public String getPaymentModeCode(Context context, String name) {
        for (app.core.model.ResponseInfo mode : DataStore.paymentModes) {
            if (mode.getStatusMessage().equals(name)) return mode.getStatusCode();
        }
        return "";
    }

    /** The id of the company bank account of that bank, or "" for none. */
    public String getBankId(Context context, String name) {
        for (app.core.model.ListItemModel bank : DataStore.banks) {
            if (bank.getCategory().equals(name)) return bank.getReferenceId();
        }
        return "";
    }
}

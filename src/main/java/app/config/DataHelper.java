package app.config;

import android.content.Context;

import app.core.config.DataStore;
import app.core.model.LoginRequest;

/** Looks up the downline user a screen's user picker names. */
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
}

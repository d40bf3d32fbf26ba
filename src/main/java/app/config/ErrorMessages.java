package app.config;

import android.content.Context;

import com.bravovo.R;

/** Dialog titles for the error code ("ec") of a payment answer. */
public class ErrorMessages {

    public static String getErrorMessage(Context context, String code) {
        return code == null || code.isEmpty() || code.equals("0") ? context.getString(R.string.success) : context.getString(R.string.oops) + " (" + code + ")";
    }
}

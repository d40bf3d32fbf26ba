package app.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/** Connectivity check and date-field validation the screens share. */
public class NetworkUtils {

    public static class ConnectivityChecker {
        public static boolean isConnected(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        public static boolean isNetworkAvailable(Context context) {
            return isConnected(context);
        }

        public static boolean isOnline(Context context) {
            return isConnected(context);
        }
    }

    public static class DateValidator {
        public static boolean isValidDate(String date) {
            return isValidDate(date, AppConstants.dateFormatDmy);
        }

        /** Valid when the whole text is a date in that form. */
        public static boolean isValidDate(String date, String form) {
            SimpleDateFormat format = new SimpleDateFormat(form);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            return format.parse(date, position) != null && position.getIndex() == date.length();
        }

        public static boolean isValid(String date) {
            return isValidDate(date);
        }
    }
}

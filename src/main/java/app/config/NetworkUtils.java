package app.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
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
            SimpleDateFormat format = new SimpleDateFormat(AppConstants.dateFormatDmy);
            format.setLenient(false);
            try {
                format.parse(date);
                return true;
            } catch (ParseException e) {
                return false;
            }
        }

        public static boolean isValid(String date) {
            return isValidDate(date);
        }
    }
}

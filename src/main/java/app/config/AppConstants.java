package app.config;

import app.core.listener.ResultListener;

/**
 * The app's one constants class: the backend address, every URL built from it,
 * the request keys and the messages the request handlers show.
 */
public class AppConstants {

    /** The one setting for the backend address (the stand-in backend on this machine). */
    public static String siteUrl = "http://localhost:8089";
    public static String apiUrl = siteUrl + "/ws/mobile/v5/";

    public static boolean initDone = false;
    public static String appVersion = "1.0";
    public static String pngExtension = ".png";
    public static String dateFormatDmy = "dd-MM-yyyy";

    // URLs
    public static String loginUrl = apiUrl + "login";
    public static String getSettingsUrl = apiUrl + "getSettings";
    public static String operatorsUrl = apiUrl + "operators";
    public static String ekoGetCustomersUrl = apiUrl + "ekoGetCustomers";

    // request keys and values
    public static String versionKey = "version";
    public static String uidKey = "username";
    public static String pwdKey = "password";
    public static String ipKey = "deviceid";
    public static String regIdKey = "regid";
    public static String locationKey = "location";
    public static String formatKey = "format";
    public static String jsonKey = "json";
    public static String apiTokenKey = "apiToken";
    public static String custIdKey = "customer_id";

    // messages for HTTP errors
    public static String notFoundMessage = "Requested resource not found (404)";
    public static String genericErrorMessage = "Something went wrong at server end (500)";
    public static String maintenanceMessage = "Server is under maintenance, please try later (503)";
    public static String gatewayTimeoutMessage = "Server took too long to respond (504)";
    public static String internalServerErrorMessage = "Internal server error, please try later";

    // listener slots: the screen that shows the result registers itself
    /** refreshes the dashboard balance after a recharge or transfer (HomeFragment) */
    public static ResultListener tertiaryHelper;
    /** told when the Eko limits are refreshed */
    public static ResultListener resultListener;
}

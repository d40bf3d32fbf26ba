/*
 * Sends a login request through Volley and, from the server's JSON reply, saves a full user
 * session and notice list through UserSession. requestLogin stores the caller's listener, mobile,
 * pin and login flag in fields, adds the app version to the parameters and queues a ParamsRequest
 * whose success and error listener is this object. onResponse branches on "statuscode". SUCCESS
 * and LOGINOTP read the same long set of keys, optional KYC data, the notices and the last
 * recharge before saving. FAILED is passed through, and other codes become ERROR. Because
 * onResponse reads the fields set by requestLogin, each reply is handled with the values of the
 * latest request on the shared instance.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.model.SessionInfo;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.core.session.UserSession;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginService implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Replaced on every requestLogin and reported to by both handlers.
     */
    public ConfirmListener callback;
    public RequestQueue queue;
    public static LoginService instance;
    /**
     * The Context from the first getInstance call; it is passed to every saveLoginSession call.
     */
    public Context context;
    public static final String TAG = LoginService.class.getSimpleName();
    /**
     * "login" or "logout", chosen by requestLogin's flag; a SUCCESS reply saves it as the session
     * state.
     */
    public String status = "logout";
    /**
     * Copied from requestLogin and saved into the session, since the reply does not supply them.
     */
    public String mobile, pin;
    public boolean login = false;
    /**
     * Static and built only together with the first instance, so every save goes through the
     * UserSession made from the first Context.
     */
    public static UserSession store;
    /**
     * After requestLogin it holds the action plus the parameter names, without their values, for
     * crash reports.
     */
    public String requestLog = "blank";
    /**
     * Filled from the reply's "notices" array and then handed to both DataStore and the session.
     */
    public List<SessionInfo> notices;

    public LoginService(Context context) {
        this.context = context;
        this.queue = RequestQueueManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Builds the instance and the shared UserSession once; later calls ignore their Context
     * argument.
     */
    public static LoginService getInstance(Context context) {
        if (instance == null) {
            instance = new LoginService(context);
            store = new UserSession(context);
        }
        return instance;
    }

    /**
     * Maps Volley failures to messages in the same way as the award service: with a body, 404,
     * 500, 503 and 504 get their own messages and any other code, or no response at all, gets
     * internalServerErrorMessage.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            int status = error.networkResponse != null ? error.networkResponse.statusCode : 0;
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (status == 404) {
                    callback.onConfirm("ERROR", AppConstants.notFoundMessage);
                } else if (status == 500) {
                    callback.onConfirm("ERROR", AppConstants.genericErrorMessage);
                } else if (status == 503) {
                    callback.onConfirm("ERROR", AppConstants.maintenanceMessage);
                } else if (status == 504) {
                    callback.onConfirm("ERROR", AppConstants.gatewayTimeoutMessage);
                } else {
                    callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
                }
                // Logged only once AppConstants.initDone is true.
                if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception during mapping still sends an ERROR, so the caller always gets an
            // answer from this path.
            callback.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Recorded after every branch, tagged with the action and parameter names kept in
        // requestLog.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestLog + " " + error.toString()));
    }

    @Override
    public void onResponse(String rawResponse) {
        try {
            // A fresh list for each reply, so notices from an earlier login never carry over.
            notices = new ArrayList<>();

            // "null", "" and "[]" count as no reply: the caller gets "ELSE" and nothing is saved.
            if (rawResponse.equals("null") || rawResponse.equals("") || rawResponse.equals("[]")) {
                callback.onConfirm("ELSE", "Server not Responding!");
            } else {
                // The login reply must be one JSON object; an array or any other text throws into
                // the catch.
                JSONObject jsonObject = new JSONObject(rawResponse);

                // "statuscode" picks the branch below, and "status" is the message handed to the
                // caller in every branch.
                String statuscode = jsonObject.getString("statuscode");
                String message = jsonObject.getString("status");

                if (statuscode.equals("SUCCESS")) {

                    // Every getString in this run needs its key. One missing key throws
                    // JSONException, skips the save and ends in the generic ERROR callback. Values
                    // stay strings even when they look numeric or boolean, because
                    // saveLoginSession takes strings.
                    String bal = jsonObject.getString("balance");
                    String dmrbal = jsonObject.getString("dmrbalance");
                    String logt = jsonObject.getString("lastlogin");
                    String lact = jsonObject.getString("lastactivity");
                    String email = jsonObject.getString("email");
                    String isad = jsonObject.getString("showad");
                    String adid = jsonObject.getString("addunitid");
                    String moble = jsonObject.getString("enablemobile");
                    String dth = jsonObject.getString("enabledth");
                    String dcrd = jsonObject.getString("enabledatacard");
                    String posp = jsonObject.getString("enablepostpaid");
                    String elec = jsonObject.getString("enableelectricity");
                    String gas = jsonObject.getString("enablegas");
                    String bband = jsonObject.getString("enablebroadband");
                    String insr = jsonObject.getString("enableinsurance");
                    String moitm = jsonObject.getString("enablemoneytransferimps");
                    String dthconn = jsonObject.getString("enabledthconnection");
                    String busbkn = jsonObject.getString("enablebusbooking");
                    String landl = jsonObject.getString("enablelandline");
                    String water = jsonObject.getString("enablewaterbill");
                    String loan = jsonObject.getString("enableloan");
                    String fastag = jsonObject.getString("enablefastag");
                    String cabletv = jsonObject.getString("enablecabletv");
                    String clubs = jsonObject.getString("enableclubsandassociations");
                    String creditcard = jsonObject.getString("enablecreditcard");
                    String education = jsonObject.getString("enableeducationfees");
                    String healthins = jsonObject.getString("enablehealthinsurance");
                    String hospital = jsonObject.getString("enablehospital");
                    String housociety = jsonObject.getString("enablehousingsociety");
                    String lifeins = jsonObject.getString("enablelifeinsurance");
                    String lpggas = jsonObject.getString("enablelpggas");
                    String msrv = jsonObject.getString("enablemunicipalservices");
                    String mtx = jsonObject.getString("enablemunicipaltaxes");
                    String mutuf = jsonObject.getString("enablemutualfund");
                    String sub = jsonObject.getString("enablesubscriptionfees");
                    String fnm = jsonObject.getString("firstname");
                    String lnm = jsonObject.getString("lastname");
                    String cnm = jsonObject.getString("outletname");

                    String db = jsonObject.getString("dob");
                    String roleType = jsonObject.getString("role");
                    String adb = jsonObject.getString("allowaddbalance");
                    String rvb = jsonObject.getString("allowreversebalance");
                    String arp = jsonObject.getString("allowrequestpayment");
                    String aup = jsonObject.getString("allowupdatepaymentrequests");
                    String otp = jsonObject.getString("otpstatus");
                    // The API token is read only on this branch; the OTP branch saves "0" instead.
                    String token = jsonObject.getString("apiToken");

                    String showbg = jsonObject.getString("showbackground");
                    String bgpath = jsonObject.getString("backgroundimagepath");

                    String enableclareimps = jsonObject.getString("enableclareimps");
                    String separatedmrbal = jsonObject.getString("separatedmrbalance");
                    String logopath = jsonObject.getString("iconpath");

                    String enablemembers = jsonObject.getString("enablemembers");
                    String aadhaarnumber = jsonObject.getString("aadhaarnumber");
                    String pancard = jsonObject.getString("pancard");
                    String gstin = jsonObject.getString("gstin");
                    String isaadharverified = jsonObject.getString("isaadharverified");
                    String ispancardverified = jsonObject.getString("ispancardverified");
                    String isgstinverified = jsonObject.getString("isgstinverified");
                    String aadhaarfilepath = jsonObject.getString("aadhaarfilepath");
                    String pancardfilepath = jsonObject.getString("pancardfilepath");
                    String validateaadharandpan = jsonObject.getString("validateaadharandpan");
                    // The payment link is not taken from the reply and is always saved as an empty
                    // string.
                    String pglink = "";
                    String showcustomermobileinelectricity = jsonObject.getString("showcustomermobileinelectricity");
                    String enabletranservedmr = jsonObject.getString("enabletranservedmr");
                    String downlineMasterDistPackage = jsonObject.getString("downlinemasterdistpackage");
                    String downlineDistributorPackage = jsonObject.getString("downlinedistributorpackage");
                    String downlineRetailerPackage = jsonObject.getString("downlineretailerpackage");

                    String enableekoimps = jsonObject.getString("enableekoimps");
                    String allowCreateVendor = jsonObject.getString("allowcreatevendor");
                    String allowCreateDealer = jsonObject.getString("allowcreatedealer");
                    String allowCreateMDealer = jsonObject.getString("allowcreatemdealer");
                    String allowCreateSDealer = jsonObject.getString("allowcreatesdealer");
                    String saletarget = jsonObject.getString("saletarget");
                    String totalsales = jsonObject.getString("totalsales");
                    String remainingtarget = jsonObject.getString("remainingtarget");

                    String totalsuccess = jsonObject.getString("totalsuccess");
                    String totalfailed = jsonObject.getString("totalfailed");
                    String totalpending = jsonObject.getString("totalpending");
                    String totalrefund = jsonObject.getString("totalrefund");
                    String enableinstantpaydmr = jsonObject.getString("enableinstantpaydmr");
                    String enablemplan = jsonObject.getString("enablemplan");

                    String enablepg = jsonObject.getString("enablepg");
                    String pgminamt = jsonObject.getString("pgminamt");
                    String pgmaxamt = jsonObject.getString("pgmaxamt");
                    String enablepgmain = jsonObject.getString("enablepgmain");
                    String enablepgdmr = jsonObject.getString("enablepgdmr");
                    String razorpay_key = jsonObject.getString("razorpay_key");
                    String razorpay_key_dmr = jsonObject.getString("razorpay_key_dmr");

                    String enableaeps = jsonObject.getString("enableaeps");
                    String enableaepssettlement = jsonObject.getString("enableaepssettlement");
                    String enableekosettlement = jsonObject.getString("enableekosettlement");
                    String enableupinative = jsonObject.getString("enableupinative");
                    String enablescantopay = jsonObject.getString("enablescantopay");
                    String showqrcode = jsonObject.getString("showqrcode");
                    String pgupinativeminamt = jsonObject.getString("pgupinativeminamt");
                    String pgupinativemaxamt = jsonObject.getString("pgupinativemaxamt");

                    String enablekyc = jsonObject.getString("enablekyc");
                    String kycstatus = jsonObject.getString("kycstatus");
                    String kycremark = jsonObject.getString("kycremark");

                    // The KYC document fields default to empty strings, so saveLoginSession still
                    // gets a value when the reply has no usable "kyc".
                    String aadhaarNumber = "";
                    String panCard = "";
                    String aadhaarFilePath = "";
                    String aadhaarFile2Path = "";
                    String panCardFilePath = "";
                    String profilePicturePath = "";
                    String shopPicturePath = "";

                    // getString on a JSON null yields the text "null", so this test passes only
                    // when "kyc" is present and not null. Its value is then read with
                    // getJSONObject, which throws if it is not an object.
                    if (jsonObject.has("kyc") && !jsonObject.getString("kyc").equals("null")) {
                        JSONObject kyc = jsonObject.getJSONObject("kyc");

                        aadhaarNumber = kyc.getString("aadhaarnumber");
                        panCard = kyc.getString("pancard");
                        aadhaarFilePath = kyc.getString("aadhaarfilepath");
                        aadhaarFile2Path = kyc.getString("aadhaarfile2path");
                        panCardFilePath = kyc.getString("pancardfilepath");
                        profilePicturePath = kyc.getString("profilepicturepath");
                        shopPicturePath = kyc.getString("shoppicturepath");
                    }

                    // "notices" is required; an empty array is accepted and leaves the list empty.
                    JSONArray itemArray = jsonObject.getJSONArray("notices");
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject obj = itemArray.getJSONObject(i);
                        SessionInfo item = new SessionInfo();

                        // Each notice's "message" is stored as the session id and its "type" as
                        // the session key, for example {"message":"Hi","type":"info"} becomes
                        // sessionId "Hi" and sessionKey "info".
                        item.setSessionId(obj.getString("message"));
                        item.setSessionKey(obj.getString("type"));

                        notices.add(item);
                    }

                    // Defaults used when the reply has no last recharge: empty provider, empty mn,
                    // amount "0.0", timestamp text "null" and an empty status.
                    String ppn = "";
                    String pmn = "";
                    String pam = "0.0";
                    String ptm = "null";
                    String pst = "";

                    // The same "null"-text test as for kyc: a JSON null keeps the defaults, and
                    // otherwise "lastrecharge" must be an object holding all five keys.
                    String lastRecharge = jsonObject.getString("lastrecharge");
                    if (!lastRecharge.equals("null")) {
                        JSONObject rechargeData = jsonObject.getJSONObject("lastrecharge");
                        ppn = rechargeData.getString("providername");
                        pmn = rechargeData.getString("mn");
                        pam = rechargeData.getString("amt");
                        ptm = rechargeData.getString("timestamp");
                        pst = rechargeData.getString("status");
                    }

                    // Here the session is saved and the caller notified only when otpstatus is
                    // exactly the string "false".
                    if (otp.equals("false")) {
                        // The first state argument is the status field from requestLogin, so
                        // login=true saves "login" and login=false saves "logout". "hi" is a fixed
                        // literal, and mplanurls uses optString, which gives an empty string
                        // instead of throwing when the key is absent. Every argument is a String,
                        // so a swapped position still compiles; keep this order in step with
                        // saveLoginSession.
                        store.saveLoginSession(context, status, mobile, pin, bal, logt, lact, email, isad, adid, token, "hi", fnm, lnm, cnm, moble, posp, dth, dcrd, elec, gas, bband, insr, moitm, dthconn, busbkn, landl, water, db, roleType, ppn, pmn, pam, ptm, pst, adb, rvb, arp, aup, showbg, bgpath, enableclareimps, jsonObject.optString("mplanurls"), dmrbal, logopath, enablemembers, aadhaarnumber, pancard, gstin, isaadharverified, ispancardverified, isgstinverified, aadhaarfilepath, pancardfilepath, validateaadharandpan, pglink, showcustomermobileinelectricity, enabletranservedmr, downlineMasterDistPackage, downlineDistributorPackage, downlineRetailerPackage, allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer, enableinstantpaydmr, enableekoimps, aadhaarNumber, panCard, aadhaarFilePath, aadhaarFile2Path, panCardFilePath, profilePicturePath, shopPicturePath, enablekyc, kycstatus, kycremark, enablemplan, saletarget, totalsales, remainingtarget, totalsuccess, totalfailed, totalpending, totalrefund, pgminamt, pgmaxamt, enablepg, enableaeps, enableaepssettlement, enableekosettlement, enablepgmain, enablepgdmr, razorpay_key, razorpay_key_dmr, enableupinative, enablescantopay, showqrcode, pgupinativeminamt, pgupinativemaxamt, loan, fastag, cabletv, clubs, creditcard, education, healthins, hospital, housociety, lifeins, lpggas, msrv, mtx, mutuf, sub);
                        // Notices go both to the in-memory DataStore list and to the session
                        // store.
                        DataStore.noticeList = notices;
                        store.setNotices(notices);
                        // These three keys are optional: a missing secretkey or panfee saves an
                        // empty string, and a missing profilerequired saves "true".
                        store.setKey(jsonObject.optString("secretkey"));
                        store.setProfileRequired(jsonObject.optString("profilerequired", "true"));
                        store.setPanFee(jsonObject.optString("panfee"));
                        // The caller is told only after all saves, so it can read the stored
                        // session right away.
                        callback.onConfirm(statuscode, message);
                    }
                } else if (statuscode.equals("LOGINOTP")) {
                    String bal = jsonObject.getString("balance");
                    String dmrbal = jsonObject.getString("dmrbalance");
                    String logt = jsonObject.getString("lastlogin");
                    String lact = jsonObject.getString("lastactivity");
                    String email = jsonObject.getString("email");
                    String isad = jsonObject.getString("showad");
                    String adid = jsonObject.getString("addunitid");
                    String moble = jsonObject.getString("enablemobile");
                    String dth = jsonObject.getString("enabledth");
                    String dcrd = jsonObject.getString("enabledatacard");
                    String posp = jsonObject.getString("enablepostpaid");
                    String elec = jsonObject.getString("enableelectricity");
                    String gas = jsonObject.getString("enablegas");
                    String bband = jsonObject.getString("enablebroadband");
                    String insr = jsonObject.getString("enableinsurance");
                    String moitm = jsonObject.getString("enablemoneytransferimps");
                    String dthconn = jsonObject.getString("enabledthconnection");
                    String busbkn = jsonObject.getString("enablebusbooking");
                    String landl = jsonObject.getString("enablelandline");
                    String water = jsonObject.getString("enablewaterbill");
                    String loan = jsonObject.getString("enableloan");
                    String fastag = jsonObject.getString("enablefastag");
                    String cabletv = jsonObject.getString("enablecabletv");
                    String clubs = jsonObject.getString("enableclubsandassociations");
                    String creditcard = jsonObject.getString("enablecreditcard");
                    String education = jsonObject.getString("enableeducationfees");
                    String healthins = jsonObject.getString("enablehealthinsurance");
                    String hospital = jsonObject.getString("enablehospital");
                    String housociety = jsonObject.getString("enablehousingsociety");
                    String lifeins = jsonObject.getString("enablelifeinsurance");
                    String lpggas = jsonObject.getString("enablelpggas");
                    String msrv = jsonObject.getString("enablemunicipalservices");
                    String mtx = jsonObject.getString("enablemunicipaltaxes");
                    String mutuf = jsonObject.getString("enablemutualfund");
                    String sub = jsonObject.getString("enablesubscriptionfees");
                    String fnm = jsonObject.getString("firstname");
                    String lnm = jsonObject.getString("lastname");
                    String cnm = jsonObject.getString("outletname");

                    String db = jsonObject.getString("dob");
                    String roleType = jsonObject.getString("role");
                    String adb = jsonObject.getString("allowaddbalance");
                    String rvb = jsonObject.getString("allowreversebalance");
                    String arp = jsonObject.getString("allowrequestpayment");
                    String aup = jsonObject.getString("allowupdatepaymentrequests");
                    // otpstatus decides below whether this reply is saved at all.
                    String otp = jsonObject.getString("otpstatus");

                    // No API token is issued until the OTP is confirmed
                    String token = "0";

                    String showbg = jsonObject.getString("showbackground");
                    String bgpath = jsonObject.getString("backgroundimagepath");

                    String enableclareimps = jsonObject.getString("enableclareimps");
                    String separatedmrbal = jsonObject.getString("separatedmrbalance");
                    String logopath = jsonObject.getString("iconpath");

                    String enablemembers = jsonObject.getString("enablemembers");
                    String aadhaarnumber = jsonObject.getString("aadhaarnumber");
                    String pancard = jsonObject.getString("pancard");
                    String gstin = jsonObject.getString("gstin");
                    String isaadharverified = jsonObject.getString("isaadharverified");
                    String ispancardverified = jsonObject.getString("ispancardverified");
                    String isgstinverified = jsonObject.getString("isgstinverified");
                    String aadhaarfilepat = jsonObject.getString("aadhaarfilepath");
                    String pancardfilepath = jsonObject.getString("pancardfilepath");
                    String validateaadharandpan = jsonObject.getString("validateaadharandpan");
                    String pglink = "";
                    String showcustomermobileinelectricity = jsonObject.getString("showcustomermobileinelectricity");
                    String enabletranservedmr = jsonObject.getString("enabletranservedmr");

                    String downlineMasterDistPackage = jsonObject.getString("downlinemasterdistpackage");
                    String downlineDistributorPackage = jsonObject.getString("downlinedistributorpackage");
                    String downlineRetailerPackage = jsonObject.getString("downlineretailerpackage");

                    String enableekoimps = jsonObject.getString("enableekoimps");
                    String allowCreateVendor = jsonObject.getString("allowcreatevendor");
                    String allowCreateDealer = jsonObject.getString("allowcreatedealer");
                    String allowCreateMDealer = jsonObject.getString("allowcreatemdealer");
                    String allowCreateSDealer = jsonObject.getString("allowcreatesdealer");
                    String saletarget = jsonObject.getString("saletarget");
                    String totalsales = jsonObject.getString("totalsales");
                    String remainingtarget = jsonObject.getString("remainingtarget");

                    String totalsuccess = jsonObject.getString("totalsuccess");
                    String totalfailed = jsonObject.getString("totalfailed");
                    String totalpending = jsonObject.getString("totalpending");
                    String totalrefund = jsonObject.getString("totalrefund");
                    String enableinstantpaydmr = jsonObject.getString("enableinstantpaydmr");
                    String enablemplan = jsonObject.getString("enablemplan");

                    String enablepg = jsonObject.getString("enablepg");
                    String pgminamt = jsonObject.getString("pgminamt");
                    String pgmaxamt = jsonObject.getString("pgmaxamt");
                    String enablepgmain = jsonObject.getString("enablepgmain");
                    String enablepgdmr = jsonObject.getString("enablepgdmr");
                    String razorpay_key = jsonObject.getString("razorpay_key");
                    String razorpay_key_dmr = jsonObject.getString("razorpay_key_dmr");

                    String enableaeps = jsonObject.getString("enableaeps");
                    String enableaepssettlement = jsonObject.getString("enableaepssettlement");
                    String enableekosettlement = jsonObject.getString("enableekosettlement");
                    String enableupinative = jsonObject.getString("enableupinative");
                    String enablescantopay = jsonObject.getString("enablescantopay");
                    String showqrcode = jsonObject.getString("showqrcode");
                    String pgupinativeminamt = jsonObject.getString("pgupinativeminamt");
                    String pgupinativemaxamt = jsonObject.getString("pgupinativemaxamt");

                    String enablekyc = jsonObject.getString("enablekyc");
                    String kycstatus = jsonObject.getString("kycstatus");
                    String kycremark = jsonObject.getString("kycremark");

                    String aadhaarNumber = "";
                    String panCard = "";
                    String aadhaarFilePath = "";
                    String aadhaarFile2Path = "";
                    String panCardFilePath = "";
                    String profilePicturePath = "";
                    String shopPicturePath = "";

                    // The same KYC rule as in the SUCCESS branch: a missing or null "kyc" keeps
                    // the empty defaults.
                    if (jsonObject.has("kyc") && !jsonObject.getString("kyc").equals("null")) {
                        JSONObject kyc = jsonObject.getJSONObject("kyc");

                        aadhaarNumber = kyc.getString("aadhaarnumber");
                        panCard = kyc.getString("pancard");
                        aadhaarFilePath = kyc.getString("aadhaarfilepath");
                        aadhaarFile2Path = kyc.getString("aadhaarfile2path");
                        panCardFilePath = kyc.getString("pancardfilepath");
                        profilePicturePath = kyc.getString("profilepicturepath");
                        shopPicturePath = kyc.getString("shoppicturepath");
                    }

                    // "notices" is required here too; a missing array throws before anything is
                    // saved.
                    JSONArray itemArray = jsonObject.getJSONArray("notices");
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject obj = itemArray.getJSONObject(i);
                        SessionInfo item = new SessionInfo();

                        item.setSessionId(obj.getString("message"));
                        item.setSessionKey(obj.getString("type"));

                        notices.add(item);
                    }

                    String ppn = "";
                    String pmn = "";
                    String pam = "0.0";
                    String ptm = "null";
                    String pst = "";

                    // A JSON null for lastrecharge keeps the defaults set just above.
                    String lastRecharge = jsonObject.getString("lastrecharge");
                    if (!lastRecharge.equals("null")) {
                        JSONObject rechargeData = jsonObject.getJSONObject("lastrecharge");
                        ppn = rechargeData.getString("providername");
                        pmn = rechargeData.getString("mn");
                        pam = rechargeData.getString("amt");
                        ptm = rechargeData.getString("timestamp");
                        pst = rechargeData.getString("status");
                    }

                    // This branch saves only when otpstatus is exactly "true". It always stores
                    // the state "logout", whatever the login flag, together with the token "0".
                    if (otp.equals("true")) {
                        store.saveLoginSession(context, "logout", mobile, pin, bal, logt, lact, email, isad, adid, token, "hi", fnm, lnm, cnm, moble, posp, dth, dcrd, elec, gas, bband, insr, moitm, dthconn, busbkn, landl, water, db, roleType, ppn, pmn, pam, ptm, pst, adb, rvb, arp, aup, showbg, bgpath, enableclareimps, jsonObject.optString("mplanurls"), dmrbal, logopath, enablemembers, aadhaarnumber, pancard, gstin, isaadharverified, ispancardverified, isgstinverified, aadhaarfilepat, pancardfilepath, validateaadharandpan, pglink, showcustomermobileinelectricity, enabletranservedmr, downlineMasterDistPackage, downlineDistributorPackage, downlineRetailerPackage, allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer, enableinstantpaydmr, enableekoimps, aadhaarNumber, panCard, aadhaarFilePath, aadhaarFile2Path, panCardFilePath, profilePicturePath, shopPicturePath, enablekyc, kycstatus, kycremark, enablemplan, saletarget, totalsales, remainingtarget, totalsuccess, totalfailed, totalpending, totalrefund, pgminamt, pgmaxamt, enablepg, enableaeps, enableaepssettlement, enableekosettlement, enablepgmain, enablepgdmr, razorpay_key, razorpay_key_dmr, enableupinative, enablescantopay, showqrcode, pgupinativeminamt, pgupinativemaxamt, loan, fastag, cabletv, clubs, creditcard, education, healthins, hospital, housociety, lifeins, lpggas, msrv, mtx, mutuf, sub);

                        DataStore.noticeList = notices;
                        store.setNotices(notices);
                        // Unlike the SUCCESS branch, secretkey, profilerequired and panfee are not
                        // saved before the caller receives "LOGINOTP" and the server's message.
                        callback.onConfirm(statuscode, message);
                    }
                } else if (statuscode.equals("FAILED")) {
                    // FAILED passes the server's code and message straight through, with nothing
                    // saved.
                    callback.onConfirm(statuscode, message);
                } else {
                    // Any other statuscode reaches the caller as ERROR but keeps the server's own
                    // message.
                    callback.onConfirm("ERROR", message);
                }
            }
        } catch (Exception e) {
            // Every parse failure, including one missing key in either branch, ends here with a
            // fixed message. Only the exception class name goes to crash reports and the log, so
            // the reply body is kept out of both.
            callback.onConfirm("ERROR", "Something wrong happening!!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestLog + " " + e.getClass().getName()));
            if (AppConstants.initDone) Log.e(TAG, e.getClass().getName());
        }
        // Logs only the body length, never its content; a null body counts as 0.
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + (rawResponse != null ? rawResponse.length() : 0));
    }

    /**
     * The map must be mutable, because the app version entry is added to it in place and stays in
     * the caller's map afterwards.
     */
    public void requestLogin(ConfirmListener callback, String mobile, String pin, boolean login, String action, Map<String, String> map) {
        map.put(AppConstants.versionKey, AppConstants.appVersion);
        requestLog = map.keySet().toString();
        this.callback = callback;
        // Stored in fields because onResponse saves them into the session, and the reply does not
        // carry them.
        this.mobile = mobile;
        this.pin = pin;
        this.login = login;
        // For example, login=true sets "login", which a SUCCESS reply then saves as the session
        // state.
        this.status = login ? "login" : "logout";

        Request<String> stringRequest = new ParamsRequest(action, map, this, this);
        if (AppConstants.initDone) Log.e(TAG, action.toString() + map.keySet().toString());
        // Only parameter names go into requestLog, so values such as the pin never reach crash
        // reports.
        requestLog = action.toString() + map.keySet().toString();
        // 5-minute timeout, one retry, no backoff growth
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f
        ));
        // Returns at once; onResponse or onErrorResponse runs later with the fields set above.
        queue.add(stringRequest);
    }
}

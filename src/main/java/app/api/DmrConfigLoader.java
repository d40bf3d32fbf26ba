/*
 * Loads the app's site settings and the per-provider money-transfer settings from one JSON object.
 * It saves the settings in the UserSession and publishes the provider configs to shared static
 * holders. fetch stores the caller's listener and queues a ParamsRequest, and onResponse parses
 * the answer, then calls prefs.saveSupportSettings and fills SpaHolder, AppStore, BankStore and
 * DataStore before reporting "SET". Errors and parse failures reach the caller as "ERROR" through
 * the same ConfirmListener. The static prefs field is set only inside getInstance, so the instance
 * must come from there rather than from the public constructor.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import app.bank.model.TransferSettings;
import app.bank.store.BankStore;
import app.beneficiary.model.StatusSummary;
import app.core.bank.store.AppStore;
import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.model.ContactInfo;
import app.core.session.UserSession;
import app.dmr.model.ClareDmrConfig;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.spa.model.SpaDmrConfig;
import app.spa.store.SpaHolder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DmrConfigLoader implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "p0";
    public static DmrConfigLoader instance;
    public ConfirmListener listener;
    public RequestQueue queue;

    /**
     * The five configs are rebuilt empty at the start of each response, so a provider missing from
     * the latest answer ends up as a blank object rather than keeping older values.
     */
    public SpaDmrConfig spaDmr;
    public StatusSummary rblDmr;
    public TransferSettings ipayDmr;
    public ContactInfo ekoDmr;
    public ClareDmrConfig clareDmr;

    /** Default provider labels – overwritten by server response. */
    public String spaName = "IMPS";
    public String ekoName = "IMPS";
    public String clareName = "IMPS";
    public String ipayName = "IMPS";

    /**
     * Static and assigned only when getInstance first builds the instance; if it is still null
     * when a response arrives, the save call throws and the catch sends ERROR.
     */
    public static UserSession prefs;
    public String lastRequest = "blank";

    public DmrConfigLoader(Context context) {
        queue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static DmrConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new DmrConfigLoader(context);
            prefs = new UserSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String errorMessage;
        try {
            // A missing networkResponse, for example when the connection fails before any HTTP
            // reply, skips the status switch and uses the internal-server-error message.
            if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                int statusCode = (volleyError.networkResponse != null) ? volleyError.networkResponse.statusCode : 0;
                if (statusCode == 404) {
                    errorMessage = AppConstants.notFoundMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 500) {
                    errorMessage = AppConstants.genericErrorMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 503) {
                    errorMessage = AppConstants.maintenanceMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else if (statusCode == 504) {
                    errorMessage = AppConstants.gatewayTimeoutMessage;
                    listener.onConfirm("ERROR", errorMessage);
                } else {
                    errorMessage = AppConstants.internalServerErrorMessage;
                    listener.onConfirm("ERROR", errorMessage);
                }
                if (AppConstants.initDone) Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
            } else {
                listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm("ERROR", AppConstants.internalServerErrorMessage);
        }
        // Reached after every error path, including an exception in the mapping above, so each
        // failed request produces one Crashlytics record carrying the request URL.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            spaDmr = new SpaDmrConfig();
            rblDmr = new StatusSummary();
            ipayDmr = new TransferSettings();
            ekoDmr = new ContactInfo();
            clareDmr = new ClareDmrConfig();

            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onConfirm("ELSE", "Server not Responding!");
            } else {
                // Each of these top-level keys is required: a single absent key makes getString
                // throw, nothing is saved or published, and the caller receives ERROR.
                String website_name = jsonObject.getString("websitename");
                String contact_no = jsonObject.getString("supportcontact");
                String email_id = jsonObject.getString("supportemail");
                String address = jsonObject.getString("supportaddress");
                String hrs = jsonObject.getString("supporthrs");
                String show_background = jsonObject.getString("showbackground");
                String background_image = jsonObject.getString("backgroundimagepath");
                String isusernamemobilenumber = jsonObject.getString("isusernamemobilenumber");
                String supportcallbuttonnumber = jsonObject.getString("supportcallbuttonnumber");
                String checkgst = jsonObject.getString("checkgst");
                String forcegst = jsonObject.getString("forcegst");
                String gstfieldsreadonly = jsonObject.getString("gstfieldsreadonly");
                String allowgstskip = jsonObject.getString("allowgstskip");
                String whatsappnumber = jsonObject.getString("whatsappnumber");

                // A provider block is used only when the key exists and does not read back as
                // "null", which is how org.json's getString renders a JSON null, so an explicit
                // null counts as absent.
                if (jsonObject.has("spaisadmr") && !jsonObject.getString("spaisadmr").equals("null")) {
                    JSONObject spadmr = jsonObject.getJSONObject("spaisadmr");
                    // The name field is updated before the other reads, so if a later key in this
                    // block is missing, spaName keeps the new value even though the response as a
                    // whole fails.
                    spaName = spadmr.getString("name");
                    spaDmr.setName(spadmr.getString("name"));
                    spaDmr.setMinAmount(spadmr.getString("minamt"));
                    spaDmr.setMaxAmount(spadmr.getString("maxamt"));
                    spaDmr.setDisplayMessage(spadmr.getString("displaymessage"));
                    spaDmr.setValidationMessage(spadmr.getString("validationmessage"));
                }

                if (jsonObject.has("rbldmr") && !jsonObject.getString("rbldmr").equals("null")) {
                    JSONObject dmr = jsonObject.getJSONObject("rbldmr");
                    dmr.getString("name");
                    // StatusSummary keeps the five provider values under its own setter names:
                    // name goes to reserved, minamt to code, maxamt to count, displaymessage to
                    // message and validationmessage to detail, and readers must use the matching
                    // getters.
                    rblDmr.setReserved(dmr.getString("name"));
                    rblDmr.setCode(dmr.getString("minamt"));
                    rblDmr.setCount(dmr.getString("maxamt"));
                    rblDmr.setMessage(dmr.getString("displaymessage"));
                    rblDmr.setDetail(dmr.getString("validationmessage"));
                }

                if (jsonObject.has("ipaydmr") && !jsonObject.getString("ipaydmr").equals("null")) {
                    JSONObject ipaydmr = jsonObject.getJSONObject("ipaydmr");
                    ipayName = ipaydmr.getString("name");
                    ipayDmr.setTransferMode(ipaydmr.getString("name"));
                    ipayDmr.setMinAmount(ipaydmr.getString("minamt"));
                    ipayDmr.setMaxAmount(ipaydmr.getString("maxamt"));
                    ipayDmr.setRemark(ipaydmr.getString("displaymessage"));
                    ipayDmr.setPurpose(ipaydmr.getString("validationmessage"));
                }

                if (jsonObject.has("ekodmr") && !jsonObject.getString("ekodmr").equals("null")) {
                    JSONObject ekodmr = jsonObject.getJSONObject("ekodmr");
                    ekoName = ekodmr.getString("name");
                    // ContactInfo carries this provider's values through unrelated setter names,
                    // in the order name, minamt, maxamt, displaymessage, validationmessage; code
                    // reading them back must use the same pairing.
                    ekoDmr.setAlternatePhone(ekodmr.getString("name"));
                    ekoDmr.setEmailAddress(ekodmr.getString("minamt"));
                    ekoDmr.setNotes(ekodmr.getString("maxamt"));
                    ekoDmr.setPhoneNumber(ekodmr.getString("displaymessage"));
                    ekoDmr.setFaxNumber(ekodmr.getString("validationmessage"));
                }

                if (jsonObject.has("claredmr") && !jsonObject.getString("claredmr").equals("null")) {
                    JSONObject spadmr = jsonObject.getJSONObject("claredmr");
                    clareName = spadmr.getString("name");
                    clareDmr.setName(spadmr.getString("name"));
                    clareDmr.setMinAmount(spadmr.getString("minamt"));
                    clareDmr.setMaxAmount(spadmr.getString("maxamt"));
                    clareDmr.setDisplayMessage(spadmr.getString("displaymessage"));
                    clareDmr.setValidationMessage(spadmr.getString("validationmessage"));
                    // Only this provider has a transfermodes key, and it is required whenever the
                    // claredmr block is present.
                    clareDmr.setTransferModes(spadmr.getString("transfermodes"));
                }

                // Saves the site settings together with the four provider names, which may be the
                // defaults or earlier values, before any static holder changes.
                prefs.saveSupportSettings(website_name, contact_no, email_id, address, hrs, show_background,
                        background_image, checkgst, forcegst, gstfieldsreadonly, allowgstskip, isusernamemobilenumber,
                        spaName, ekoName, clareName, ipayName, supportcallbuttonnumber, whatsappnumber);

                // All five holders are replaced together, only once parsing and saving have both
                // succeeded, so screens see either the complete new set or the old one.
                SpaHolder.spaDmrConfig = spaDmr;
                AppStore.settings = rblDmr;
                BankStore.transferSettings = ipayDmr;
                DataStore.contactInfo = ekoDmr;
                DataStore.clareConfig = clareDmr;
                listener.onConfirm("SET", "Setting");
            }
        } catch (Exception e) {
            listener.onConfirm("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (AppConstants.initDone) Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone) Log.e(TAG, "Response  :: " + response);
    }

    public void fetch(ConfirmListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        final ParamsRequest request = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone) Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString();
        // A 300000 ms timeout, one retry and a 1.0 multiplier give the retry a 600000 ms window,
        // about fifteen minutes in all before Volley reports a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        queue.add(request);
    }
}

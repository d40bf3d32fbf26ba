/*
 * Downloads app-wide settings over Volley, saves support and GST values to UserSession and
 * publishes five transfer configuration objects to static stores. sendRequest queues a
 * ParamsRequest that reports back here without keeping the caller's listener. onResponse parses
 * one JSON object, fills the configs from optional nested objects, then writes the session and the
 * stores. No listener hears about success or failure; errors are only logged when initDone is set.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import app.bank.model.TransferSettings;
import app.bank.store.BankStore;
import app.beneficiary.model.StatusSummary;
import app.core.bank.store.AppStore;
import app.dmr.model.ClareDmrConfig;
import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.listener.ConfirmListener;
import app.core.model.ContactInfo;
import app.core.session.UserSession;
import app.network2.ParamsRequest;
import app.network2.RequestQueueManager;
import app.spa.model.SpaDmrConfig;
import app.spa.store.SpaHolder;

public class SettingsApi implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "e";
    public static SettingsApi instance = null;
    /**
     * Assigned only in getInstance, so onResponse depends on getInstance having run first.
     */
    public static UserSession session;
    public RequestQueue requestQueue;

    public SettingsApi(Context context) {
        requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
    }

    public static SettingsApi getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsApi(context);
            session = new UserSession(context);
        }
        return instance;
    }

    /**
     * Replaced with new objects at the top of every onResponse, even when parsing later fails and
     * nothing is published.
     */
    public SpaDmrConfig spaConfig;
    public StatusSummary rblConfig;
    public TransferSettings ipayConfig;
    public ContactInfo ekoConfig;
    public ClareDmrConfig clareConfig;
    /**
     * These four names start as "IMPS" and are not reset per reply, so a reply that omits a nested
     * block keeps the name an earlier reply set.
     */
    public String spaName = "IMPS";
    public String ekoName = "IMPS";
    public String clareName = "IMPS";
    public String ipayName = "IMPS";


    @Override
    public void onErrorResponse(VolleyError error) {
        // Failures are only logged, so settings saved by an earlier reply stay in place.
        if (AppConstants.initDone)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            spaConfig = new SpaDmrConfig();
            rblConfig = new StatusSummary();
            ipayConfig = new TransferSettings();
            ekoConfig= new ContactInfo();
            clareConfig= new ClareDmrConfig();
            JSONObject dataObj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
            } else {
                // All fourteen top-level keys are required; one missing key throws, and the catch
                // then skips both the session save and the store updates.
                String websiteName = dataObj.getString("websitename");
                String supportContact = dataObj.getString("supportcontact");
                String supportEmail = dataObj.getString("supportemail");
                String supportAddress = dataObj.getString("supportaddress");
                String supportHrs = dataObj.getString("supporthrs");
                String showBackground = dataObj.getString("showbackground");
                String backgroundImagePath = dataObj.getString("backgroundimagepath");
                String isUsernameMobileNumber = dataObj.getString("isusernamemobilenumber");
                String supportCallButtonNumber = dataObj.getString("supportcallbuttonnumber");
                String checkGst = dataObj.getString("checkgst");
                String forceGst = dataObj.getString("forcegst");
                String gstFieldsReadOnly = dataObj.getString("gstfieldsreadonly");
                String allowGstSkip = dataObj.getString("allowgstskip");
                String whatsappNumber = dataObj.getString("whatsappnumber");
                // A nested block is used only when its key exists and its value is not JSON null,
                // which getString renders as the text "null"; getJSONObject then requires a real
                // object.
                if (dataObj.has("spaisadmr") && !dataObj.getString("spaisadmr").equals("null")) {
                    JSONObject spaObj = dataObj.getJSONObject("spaisadmr");
                    spaName = spaObj.getString("name");
                    spaConfig.setName(spaObj.getString("name"));
                    spaConfig.setMinAmount(spaObj.getString("minamt"));
                    spaConfig.setMaxAmount(spaObj.getString("maxamt"));
                    spaConfig.setDisplayMessage(spaObj.getString("displaymessage"));
                    spaConfig.setValidationMessage(spaObj.getString("validationmessage"));
                }
                // rbldmr fills StatusSummary through differently named setters: name into
                // reserved, minamt into code, maxamt into count, displaymessage into message and
                // validationmessage into detail. Unlike the other four blocks, its name is not
                // passed to the session.
                if (dataObj.has("rbldmr") && !dataObj.getString("rbldmr").equals("null")) {

                    JSONObject rblObj = dataObj.getJSONObject("rbldmr");
                    String name = rblObj.getString("name");
                    rblConfig.setReserved(rblObj.getString("name"));
                    rblConfig.setCode(rblObj.getString("minamt"));
                    rblConfig.setCount(rblObj.getString("maxamt"));
                    rblConfig.setMessage(rblObj.getString("displaymessage"));
                    rblConfig.setDetail(rblObj.getString("validationmessage"));
                }
                if (dataObj.has("ipaydmr") && !dataObj.getString("ipaydmr").equals("null")) {

                    JSONObject ipayObj = dataObj.getJSONObject("ipaydmr");
                    ipayName = ipayObj.getString("name");
                    ipayConfig.setTransferMode(ipayObj.getString("name"));
                    ipayConfig.setMinAmount(ipayObj.getString("minamt"));
                    ipayConfig.setMaxAmount(ipayObj.getString("maxamt"));
                    ipayConfig.setRemark(ipayObj.getString("displaymessage"));
                    ipayConfig.setPurpose(ipayObj.getString("validationmessage"));
                }
                // ekodmr values land in ContactInfo slots: name as alternate phone, minamt as
                // email address, maxamt as notes, displaymessage as phone number and
                // validationmessage as fax number; readers of DataStore.contactInfo must follow
                // this mapping.
                if (dataObj.has("ekodmr") && !dataObj.getString("ekodmr").equals("null")) {

                    JSONObject ekoObj = dataObj.getJSONObject("ekodmr");
                    ekoName = ekoObj.getString("name");
                    ekoConfig.setAlternatePhone(ekoObj.getString("name"));
                    ekoConfig.setEmailAddress(ekoObj.getString("minamt"));
                    ekoConfig.setNotes(ekoObj.getString("maxamt"));
                    ekoConfig.setPhoneNumber(ekoObj.getString("displaymessage"));
                    ekoConfig.setFaxNumber(ekoObj.getString("validationmessage"));
                }

                // Of the five blocks, only claredmr also requires a transfermodes key.
                if (dataObj.has("claredmr") && !dataObj.getString("claredmr").equals("null")) {

                    JSONObject clareObj = dataObj.getJSONObject("claredmr");
                    clareName = clareObj.getString("name");
                    clareConfig.setName(clareObj.getString("name"));
                    clareConfig.setMinAmount(clareObj.getString("minamt"));
                    clareConfig.setMaxAmount(clareObj.getString("maxamt"));
                    clareConfig.setDisplayMessage(clareObj.getString("displaymessage"));
                    clareConfig.setValidationMessage(clareObj.getString("validationmessage"));
                    clareConfig.setTransferModes(clareObj.getString("transfermodes"));
                }

                // Receives the four names, each either the "IMPS" default or the value from this
                // reply or an earlier one.
                session.saveSupportSettings(websiteName, supportContact, supportEmail, supportAddress, supportHrs, showBackground,
                        backgroundImagePath, checkGst, forceGst, gstFieldsReadOnly,
                        allowGstSkip, isUsernameMobileNumber, spaName, ekoName, clareName, ipayName, supportCallButtonNumber, whatsappNumber);

                // Reached only when every parse step and the session save succeed. Each store then
                // gets this reply's fresh object, so a block that was absent leaves a
                // default-constructed config.
                SpaHolder.spaDmrConfig = spaConfig;
                AppStore.settings = rblConfig;
                BankStore.transferSettings = ipayConfig;
                DataStore.contactInfo = ekoConfig;
                DataStore.clareConfig = clareConfig;
            }
        } catch (Exception e) {
            if (AppConstants.initDone)
                Log.e(TAG, e.toString());
        }
        if (AppConstants.initDone)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * The callback is ignored and lastRequest is not tracked here. Each attempt may wait 300000
     * ms, with Volley's default retry count.
     */
    public void sendRequest(ConfirmListener callback, String url, Map<String, String> params) {
        Request<String> request = new ParamsRequest(url, params, this, this);
        if (AppConstants.initDone)
            Log.e(TAG, url.toString() + params.toString());
        request.setRetryPolicy(new DefaultRetryPolicy(300000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}

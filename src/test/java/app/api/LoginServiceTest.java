package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConstants;
import app.core.config.DataStore;
import app.core.session.UserSession;
import app.spa.store.SpaHolder;
import testing.AppTest;

public class LoginServiceTest extends AppTest {
    private String code, message;

    /** Logs in as the login screen does: user id, password, device id, registration id, format. */
    private void login(String user, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.uidKey, user);
        if (password != null) params.put(AppConstants.pwdKey, password);
        params.put(AppConstants.ipKey, new UserSession(context).getDeviceId());
        params.put(AppConstants.regIdKey, new UserSession(context).getReg());
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        LoginService.getInstance(context).requestLogin((c, m) -> { code = c; message = m; }, user, password, true, AppConstants.loginUrl, params);
        waitFor(() -> code != null);
    }

    @Test
    public void loginStoresTokenBalanceAndRole() throws Exception {
        login("9876543210", "retail@123");

        assertEquals("SUCCESS", code);
        UserSession session = new UserSession(context);
        assertEquals("9876543210", server.userByToken(Map.of("apiToken", session.getUserApiToken())).get("username"));
        assertEquals("5000.00", session.getUserBalanceValue());
        assertEquals("2500.00", session.getDmrUserBalance());
        assertEquals("Vendor", session.getRole());
        assertEquals("Ravi", session.getFirstName());
        assertEquals("login", session.getUserLogin());
    }

    @Test
    public void wrongPasswordFailsAndStoresNothing() throws Exception {
        login("9876543210", "wrong");

        assertEquals("FAILED", code);
        assertEquals("Invalid username or password", message);
        assertEquals("00", new UserSession(context).getUserApiToken());
    }

    @Test
    public void loginOtpDueStoresNoToken() throws Exception {
        login("9876500002", "otp@123");

        assertEquals("LOGINOTP", code);
        UserSession session = new UserSession(context);
        assertEquals("0", session.getUserApiToken());
        assertEquals("logout", session.getUserLogin());
        assertNotEquals(null, server.user("9876500002").get("pendingotp"));
    }

    @Test
    public void serverErrorGivesTheAppsMessage() throws Exception {
        login("9876543210", null);

        assertEquals("ERROR", code);
        assertEquals(AppConstants.genericErrorMessage, message);
    }

    private void fetchSettings(String url) throws Exception {
        code = null;
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        DmrConfigLoader.getInstance(context).fetch((c, m) -> { code = c; message = m; }, url, params);
        waitFor(() -> code != null);
    }

    @Test
    public void settingsAnswerIsStored() throws Exception {
        fetchSettings(AppConstants.getSettingsUrl);

        assertEquals("SET", code);
        UserSession session = new UserSession(context);
        assertEquals("Bravovo", session.getWebsite());
        assertEquals("8000012345", session.getSupportCall());
        assertEquals("Clare Money Transfer", session.getClareName());
        assertEquals("IMPS,NEFT,RTGS,UPI", DataStore.clareConfig.getTransferModes());
        assertEquals("25000", SpaHolder.spaDmrConfig.getMaxAmount());
    }

    @Test
    public void operatorsAnswerIsStoredAfterLogin() throws Exception {
        login("9876543210", "retail@123");
        DataStore.providers = new java.util.ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put(AppConstants.apiTokenKey, new UserSession(context).getUserApiToken());
        params.put(AppConstants.formatKey, AppConstants.jsonKey);
        SimpleRequestHandler.getInstance(context).sendRequest((c, m) -> { }, AppConstants.operatorsUrl, params);
        waitFor(() -> DataStore.providers.size() == server.list("operators").size());

        assertEquals("19", DataStore.providers.get(6).getTitleText());
        assertEquals("DTH", DataStore.providers.get(6).getTypeText());
        assertEquals(10, DataStore.providers.get(6).getCount());
        assertEquals("Sub Division", DataStore.providers.get(9).getSection1Label());
        assertEquals(2, DataStore.field1Items.size());
    }

    @Test
    public void missingPathAndMaintenanceGiveTheAppsMessages() throws Exception {
        fetchSettings(AppConstants.apiUrl + "noSuchPath");
        assertEquals("ERROR", code);
        assertEquals(AppConstants.notFoundMessage, message);

        server.maintenance = true;
        fetchSettings(AppConstants.getSettingsUrl);
        assertEquals(AppConstants.maintenanceMessage, message);
    }
}

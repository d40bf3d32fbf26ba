package com.bravovo.introscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravovo.R;
import com.bravovo.activity.CustomActivity;
import com.bravovo.activity.ChangePasswordActivity;
import com.bravovo.activity.CreateUserActivity;
import com.bravovo.activity.ForgotActivity;
import com.bravovo.activity.LoginActivity;
import com.bravovo.activity.OTPActivity;
import com.bravovo.activity.RegisterActivity;
import com.bravovo.activity.ReportServicesActivity;
import com.bravovo.secure.ForgotMpinActivity;
import com.bravovo.activity.OperatorsActivity;
import com.bravovo.activity.PrepaidActivity;
import com.bravovo.secure.TransactionPinActivity;
import com.bravovo.secure.PinActivity;
import com.bravovo.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import app.core.session.UserSession;
import standin.StandInServer;
import testing.AppTest;

public class StartTest extends AppTest {

    static void typePin(Activity pin, String code) {
        for (char digit : code.toCharArray()) {
            tap(pin.findViewById(pin.getResources().getIdentifier("button_" + digit, "id", pin.getPackageName())));
        }
    }

    /** From the launcher to the splash on a first run: intro slides and a new app PIN. */
    SplashActivity toSplash() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager slides = intro.findViewById(R.id.screen_viewpager);
        assertTrue(intro.findViewById(R.id.btn_get_started).getVisibility() != View.VISIBLE);
        slides.setCurrentItem(4);
        waitFor(() -> intro.findViewById(R.id.btn_get_started).getVisibility() == View.VISIBLE);
        tap(intro.findViewById(R.id.btn_get_started));
        PinActivity pin = next(intro, PinActivity.class);
        typePin(pin, "2468");
        assertEquals(pin.getString(R.string.lock_screen_title_pin), ((TextView) pin.findViewById(R.id.title_text_view)).getText().toString());
        typePin(pin, "2468");
        return next(pin, SplashActivity.class);
    }

    /** From the launcher to the login screen on a first run: intro slides, a new app PIN, the splash asking for permissions. */
    LoginActivity firstRun() throws Exception {
        SplashActivity splash = toSplash();
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(splash.getApplication()).grantPermissions(asked);
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return next(splash, LoginActivity.class);
    }

    /** The Snackbar a screen shows, once it has slid into the window. */
    static TextView snackbar(Activity screen) throws InterruptedException {
        waitFor(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        assertShown(text);
        return text;
    }

    @Test
    public void aUserWhoRefusesThePermissionsIsToldAndSentToTheSettings() throws Exception {
        SplashActivity splash = toSplash();
        assertEquals(splash.getString(R.string.permission), snackbar(splash).getText().toString());
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> splash.getString(R.string.deny).equals(((TextView) splash.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString()));
        snackbar(splash);
        tap(splash.findViewById(com.google.android.material.R.id.snackbar_action));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    static void login(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.input_username)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        tap(login.findViewById(R.id.btn_login));
    }

    @Test
    public void fromTheLauncherToARechargeAndBack() throws Exception {
        LoginActivity login = firstRun();
        login(login, "9876543210", "wrong");
        assertEquals("Invalid username or password", shown().getContentText());
        shown().dismiss();
        login(login, "9876543210", "retail@123");
        CustomActivity home = next(login, CustomActivity.class);
        GridView grid = home.findViewById(R.id.gridviewtab);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

        // the prepaid tile, an operator, the number and amount, the app PIN again for the transaction
        tapTile(grid, home.getString(R.string.MOBILE_HOME));
        OperatorsActivity operators = next(home, OperatorsActivity.class);
        ListView list = operators.findViewById(R.id.operator_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals("Airtel")) {
                int row = i;
                list.setSelection(row);
                waitFor(() -> list.getChildCount() > row - list.getFirstVisiblePosition());
                assertShown(list.getChildAt(row - list.getFirstVisiblePosition()));
                list.performItemClick(null, row, row);
            }
        }
        PrepaidActivity recharge = next(operators, PrepaidActivity.class);
        ((EditText) recharge.findViewById(R.id.input_prepaidnumber)).setText("9900112233");
        ((EditText) recharge.findViewById(R.id.input_amount)).setText("199");
        tap(recharge.findViewById(R.id.recharge));
        tap(dialog(android.app.Dialog.class).findViewById(R.id.dialog_continue));
        TransactionPinActivity pin = next(recharge, TransactionPinActivity.class);
        ((EditText) pin.findViewById(R.id.pin_input)).setText("2468");
        tap(pin.findViewById(R.id.pin_submit));
        waitFor(() -> "4801.00".equals(server.user("9876543210").get("balance")));
        confirm();
        recharge.onBackPressed();
        assertTrue(recharge.isFinishing());
        waitFor(() -> ((TextView) home.findViewById(R.id.bal)).getText().toString().endsWith("4801.00"));
    }

    /** Drags the grid up with a finger, as a user does, until the tile of that label shows whole, and taps it. */
    static void tapTile(GridView grid, String label) throws InterruptedException {
        waitFor(() -> grid.getChildCount() > 0);
        for (int drags = 0; drags <= grid.getCount(); drags++) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View tile = grid.getChildAt(i);
                TextView text = tile.findViewById(R.id.android_gridview_text);
                if (text.getText().toString().equals(label) && tile.getTop() >= 0 && tile.getBottom() <= grid.getHeight()) {
                    assertShown(tile);
                    grid.performItemClick(tile, grid.getFirstVisiblePosition() + i, i);
                    return;
                }
            }
            swipe(grid, grid.getHeight() * 3 / 4f, -grid.getHeight() / 2f);
        }
        throw new AssertionError("no tile " + label);
    }

    @Test
    public void theNetworkCheckWaitsForAConnectionThenOpensTheSplash() throws Exception {
        // started as the host would start it: nothing in the app opens it
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        com.bravovo.activity.SplashScreenActivity check = Robolectric.buildActivity(com.bravovo.activity.SplashScreenActivity.class).setup().get();
        waitFor(() -> check.findViewById(R.id.no_net_connection_view).getVisibility() == View.VISIBLE);
        shadowOf(network).setActiveNetworkInfo(connected);
        next(check, SplashActivity.class);
    }

    @Test
    public void thePinIsCheckedOnTheNextStartAndTheStoredUserLogsInSilently() throws Exception {
        LoginActivity login = firstRun();
        login(login, "9876543210", "retail@123");
        next(login, CustomActivity.class);
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        PinActivity pin = next(again, PinActivity.class);
        typePin(pin, "1111");
        assertEquals("Pin validation error", ShadowToast.getTextOfLatestToast());
        pin.findViewById(R.id.button_delete).performLongClick();
        typePin(pin, "2468");
        shadowOf(pin.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        SplashActivity splash = next(pin, SplashActivity.class);
        next(splash, CustomActivity.class);
    }

    @Test
    public void loginOtpOpensTheHome() throws Exception {
        LoginActivity login = firstRun();
        login(login, "9876500002", "otp@123");
        OTPActivity otp = next(login, OTPActivity.class);
        ((EditText) otp.findViewById(R.id.input_otp)).setText((String) server.user("9876500002").get("pendingotp"));
        tap(otp.findViewById(R.id.btn_otp));
        next(otp, CustomActivity.class);
        assertNull(server.user("9876500002").get("pendingotp"));

        // the next start logs in silently on this device, with no OTP again
        PinActivity pin = next(Robolectric.buildActivity(IntroActivity.class).setup().get(), PinActivity.class);
        typePin(pin, "2468");
        shadowOf(pin.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        next(next(pin, SplashActivity.class), CustomActivity.class);
    }

    @Test
    public void aRetailerRegistersAndAnotherForgetsThePassword() throws Exception {
        LoginActivity login = firstRun();
        tap(login.findViewById(R.id.link_register));
        RegisterActivity register = next(login, RegisterActivity.class);
        String[][] fields = {{"input_shopname", "Gupta Mobiles"}, {"input_name", "Anil Gupta"}, {"input_number", "9812300000"},
                {"input_email", "anil@example.com"}, {"input_address", "12 Main Road"}, {"input_taluk", "Hisar"}, {"input_district", "Hisar"}, {"input_pincode", "125001"}};
        for (String[] field : fields) {
            ((EditText) register.findViewById(register.getResources().getIdentifier(field[0], "id", register.getPackageName()))).setText(field[1]);
        }
        tap(register.findViewById(R.id.btn_reg));
        waitFor(() -> server.user("9812300000") != null);
        assertEquals("Vendor", server.user("9812300000").get("role"));
        confirm();
        LoginActivity again = next(register, LoginActivity.class);
        login(again, "9812300000", (String) server.user("9812300000").get("password"));
        next(again, CustomActivity.class);
        assertEquals("9812300000", new UserSession(context).getUserName());

        tap(login.findViewById(R.id.link_forgot));
        ForgotActivity forgot = next(login, ForgotActivity.class);
        ((EditText) forgot.findViewById(R.id.input_username)).setText("9876543210");
        tap(forgot.findViewById(R.id.btn_forgot));
        waitFor(() -> !"retail@123".equals(server.user("9876543210").get("password")));
    }

    private View retailerHome(CustomActivity[] home) throws Exception {
        loginAs("9876543210", "retail@123");
        home[0] = Robolectric.buildActivity(CustomActivity.class).setup().get();
        return tab(home[0], 0);
    }

    /** Opens the home's round menu button, which shows the services, call-me and WhatsApp buttons. */
    private static void openFabMenu(View page) {
        ViewGroup menu = page.findViewById(R.id.fab_menu);
        // the buttons sit below the tiles: the page scrolls them into the window, as a user does before tapping
        View row = (View) menu.getParent();
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton) tap(menu.getChildAt(i));
        }
    }

    @Test
    public void retailerHomeShowsBannersAndTheLastTransactionsAndTakesCallAndChatRequests() throws Exception {
        CustomActivity[] home = new CustomActivity[1];
        View page = retailerHome(home);
        ViewGroup banners = page.findViewById(R.id.banner_slider1);
        waitFor(() -> banners.getChildCount() == 2);
        RecyclerView last = page.findViewById(R.id.lastten_horizontal_recycler_view);
        waitFor(() -> last.getAdapter() != null && last.getAdapter().getItemCount() == 2);
        // both, with their provider and time
        assertRowsShown(last, 2);
        assertTrue(((TextView) last.getChildAt(1).findViewById(R.id.time)).getText().length() > 0);

        openFabMenu(page);
        tap(page.findViewById(R.id.callme));
        assertEquals("Our team will call you shortly", shown().getContentText());
        assertEquals(1, server.list("callRequests").size());
        shown().dismiss();
        openFabMenu(page);
        tap(page.findViewById(R.id.whatsapp));
        Intent chat = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone="));

        // a pull to refresh logs in again and shows the balance the backend now holds
        server.user("9876543210").put("balance", "5500.00");
        pull(page.findViewById(R.id.swirefersh));
        waitFor(() -> ((TextView) home[0].findViewById(R.id.bal)).getText().toString().endsWith("5500.00"));

        // back once only tells how to leave
        home[0].onBackPressed();
        assertEquals(home[0].getString(R.string.exit), snackbar(home[0]).getText().toString());
        assertTrue(!home[0].isFinishing());
    }

    @Test
    public void theOffersFetchedOnTheDashboardShowInTheOffersDialog() throws Exception {
        CustomActivity[] home = new CustomActivity[1];
        retailerHome(home);
        waitFor(() -> "Festive cashback".equals(new UserSession(context).getTitle()));
        // the next time the home opens, it shows the offer and keeps its button
        CustomActivity again = Robolectric.buildActivity(CustomActivity.class).setup().get();
        dialog(android.app.Dialog.class).dismiss();
        tap(again.findViewById(R.id.offers));
        android.app.Dialog offers = dialog(android.app.Dialog.class);
        assertEquals("Festive cashback", ((TextView) offers.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aMasterDistributorsMenuOpensItsScreens() throws Exception {
        loginAs("9876500003", "master@123");
        CustomActivity home = Robolectric.buildActivity(CustomActivity.class).setup().get();
        GridView menu = tab(home, 0).findViewById(R.id.gridviewtab);
        tapTile(menu, home.getString(R.string.ADD_USERS));
        assertEquals(CreateUserActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // the full list, and its last tiles below the first sixteen
        tapTile(menu, home.getString(R.string.all_services));
        waitFor(() -> menu.getCount() > 16);
        tapTile(menu, home.getString(R.string.title_nav_about_us));
        assertEquals(com.bravovo.activity.AboutUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServicesMenuLogsOutAndTheOldTokenIsRefused() throws Exception {
        CustomActivity[] home = new CustomActivity[1];
        View page = retailerHome(home);
        String token = new UserSession(context).getUserApiToken();
        openFabMenu(page);
        tap(page.findViewById(R.id.report));
        ReportServicesActivity services = next(home[0], ReportServicesActivity.class);
        tapTile(services.findViewById(R.id.gridviewtabmore), services.getString(R.string.title_nav_change_password));
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());
        tapTile(services.findViewById(R.id.gridviewtabmore), services.getString(R.string.title_nav_logout));
        next(home[0], LoginActivity.class);
        java.util.Map<String, String> form = new java.util.HashMap<>();
        form.put("apiToken", token);
        assertThrows(StandInServer.Failed.class, () -> server.userByToken(form));
    }

    @Test
    public void appPinSettingsDisableOnlyWithThePinAndChangeIt() throws Exception {
        UserSession session = loginAs("9876543210", "retail@123");
        session.setP("2468");
        ForgotMpinActivity settings = Robolectric.buildActivity(ForgotMpinActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.input_oldpin)).setText("1111");
        tap(settings.findViewById(R.id.disable));
        assertEquals("true", session.getEnp());
        ((EditText) settings.findViewById(R.id.input_oldpin)).setText("2468");
        tap(settings.findViewById(R.id.disable));
        assertEquals("false", session.getEnp());
        tap(settings.findViewById(R.id.enable));
        assertEquals("true", session.getEnp());
        // typed as the fields ask
        EditText current = settings.findViewById(R.id.input_pin);
        EditText next = settings.findViewById(R.id.input_newpin);
        assertEquals("Current PIN, to change it", current.getHint().toString());
        assertEquals("New 4 digit PIN", next.getHint().toString());
        current.setText("2468");
        next.setText("1357");
        tap(settings.findViewById(R.id.btn_forgot));
        assertEquals("1357", session.getP());
    }
}

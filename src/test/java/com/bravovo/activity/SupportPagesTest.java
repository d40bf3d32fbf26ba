package com.bravovo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import testing.AppTest;

public class SupportPagesTest extends AppTest {

    @Test
    public void contactUsShowsTheSupportSettingsAndCalls() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        TextView email = screen.findViewById(R.id.support_email);
        waitFor(() -> email.getText().toString().contains("support@bravovo.example"));
        assertTrue(((TextView) screen.findViewById(R.id.customer_care_no)).getText().toString().contains("80000 12345"));

        screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        tap(screen.findViewById(R.id.btn_customer));
        Intent call = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("tel:8000012345", call.getDataString());
    }

    @Test
    public void policyPageOpensItsAddress() throws Exception {
        Intent start = new Intent(context, PolicyActivity.class);
        start.putExtra(AppConstants.titleKey, "Terms");
        start.putExtra(AppConstants.typeKey, AppConstants.siteUrl + "/terms-conditions");
        PolicyActivity screen = Robolectric.buildActivity(PolicyActivity.class, start).setup().get();
        WebView page = screen.findViewById(R.id.content);
        assertEquals(AppConstants.siteUrl + "/terms-conditions", shadowOf(page).getLastLoadedUrl());
        // the page the web view loads is there, with its text
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        assertTrue(http.getContentType().startsWith("text/html"));
        assertTrue(new String(http.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("Terms and conditions"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackNeedsACategory() throws Exception {
        loginAs("9876543210", "retail@123");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input_text)).setText("Plans load slowly");
        tap(screen.findViewById(R.id.btn_submit));
        assertEquals(null, server.user("9876543210").get("feedback"));

        ((Spinner) screen.findViewById(R.id.feedback)).setSelection(3);
        waitFor(() -> true);
        // offline nothing is sent, and the words typed stay for the next try
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tap(screen.findViewById(R.id.btn_submit));
        assertEquals(screen.getString(R.string.network_conn), shown().getContentText());
        assertEquals("Plans load slowly", ((EditText) screen.findViewById(R.id.input_text)).getText().toString());
        shadowOf(network).setActiveNetworkInfo(connected);
        tap(screen.findViewById(R.id.btn_submit));
        waitFor(() -> server.user("9876543210").get("feedback") != null);
        waitFor(() -> ((EditText) screen.findViewById(R.id.input_text)).getText().length() == 0);
        assertEquals("App", ((List<Map<String, Object>>) server.user("9876543210").get("feedback")).get(0).get("category"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void notificationsAreListedAndCleared() throws Exception {
        loginAs("9876543210", "retail@123");
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertRowsShown(list, 2);
        assertEquals("08-12-2026 09:30 AM", ((TextView) list.getChildAt(0).findViewById(R.id.text_time)).getText().toString());
        tap(list.getChildAt(0).findViewById(R.id.ic_delete));
        tap(dialog(cn.pedant.SweetAlert.SweetAlertDialog.class).findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        waitFor(() -> ((List<Object>) server.user("9876543210").get("notifications")).size() == 1);

        tap(screen.findViewById(R.id.btn_clear));
        waitFor(() -> ((List<Object>) server.user("9876543210").get("notifications")).isEmpty());
    }

    @Test
    public void companyBankAccountsAreListedAndFiltered() throws Exception {
        loginAs("9876543210", "retail@123");
        BankDetailsActivity screen = Robolectric.buildActivity(BankDetailsActivity.class).setup().get();
        waitFor(() -> screen.bankAdapter != null && screen.bankAdapter.getCount() == 2);
        // the list has the room of the screen, its rows shown
        waitFor(() -> ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) screen.findViewById(R.id.activity_stickylistheaders_listview)).getListChildCount() == 2);
        tap(screen.findViewById(R.id.search_btn));
        ((EditText) screen.findViewById(R.id.search_field)).setText("HDFC");
        assertEquals(1, screen.bankAdapter.getCount());
    }

    @Test
    public void panCardPageShowsTheFeeTermsAndCredentialsAndOpensTheLogin() throws Exception {
        loginAs("9876543210", "retail@123");
        PancardActivity pan = Robolectric.buildActivity(PancardActivity.class).setup().get();
        assertTrue(((TextView) pan.findViewById(R.id.imp_text)).getText().toString().contains("₹ 107 inclusive of GST"));
        tap(pan.findViewById(R.id.view_credentials));
        assertTrue(shown().getContentText().contains("Login : 9876543210"));
        shown().dismiss();
        tap(pan.findViewById(R.id.terms));
        assertTrue(((TextView) dialog(android.app.Dialog.class).findViewById(R.id.content)).getText().toString().contains("PAN Application form"));
        tap(pan.findViewById(R.id.login_to_uti));
        assertEquals(LoginActivity.class.getName(), shadowOf(pan).getNextStartedActivity().getComponent().getClassName());
    }
}

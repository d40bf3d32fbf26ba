package com.bravovo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import app.core.session.UserSession;
import testing.AppTest;

import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileEditIsStoredAndABadBirthDateRefused() throws Exception {
        UserSession session = loginAs("9876543210", "retail@123");
        MainProfileActivity screen = Robolectric.buildActivity(MainProfileActivity.class).setup().get();
        // the picture is tapped to add one before any exists
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        tap(screen.findViewById(R.id.imageView));
        pick(screen, photo());
        ((EditText) screen.findViewById(R.id.input_outletname)).setText("Ravi Mobiles");
        ((EditText) screen.findViewById(R.id.input_first)).setText("Ravindra");
        ((EditText) screen.findViewById(R.id.input_last)).setText("Kumar");
        ((EditText) screen.findViewById(R.id.input_email)).setText("ravindra@example.com");
        ((EditText) screen.findViewById(R.id.input_dbo)).setText("31-02-1990");
        tap(screen.findViewById(R.id.btn_reg));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorinputDBO).getVisibility());

        ((EditText) screen.findViewById(R.id.input_dbo)).setText("15-08-1990");
        tap(screen.findViewById(R.id.btn_reg));
        Map<String, Object> user = server.user("9876543210");
        waitFor(() -> "Ravindra".equals(user.get("firstname")));
        assertEquals("15-08-1990", user.get("dob"));
        assertEquals(true, String.valueOf(((Map<?, ?>) user.get("kyc")).get("profilepicturepath")).startsWith("/uploads/"));
        waitFor(() -> "Ravindra".equals(session.getFirstName()));
    }

    /** A small photo in the app's cache, as the picker hands it back. */
    private static Uri photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Hands a picked image back to the screen that has just asked the picker for one. */
    private static void pick(Activity screen, Uri image) {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void kycIsUploadedAndEachStatusShown() throws Exception {
        loginAs("9876543210", "retail@123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        KycActivity screen = Robolectric.buildActivity(KycActivity.class).setup().get();
        TextView status = screen.findViewById(R.id.kyc_status);
        waitFor(() -> status.getText().toString().endsWith("REQUIRED"));

        for (int field : new int[]{R.id.aadhaar_front_click, R.id.aadhaar_back_click, R.id.profile_click, R.id.shop_click}) {
            tap(screen.findViewById(field));
            pick(screen, photo());
        }
        ((EditText) screen.findViewById(R.id.input_aadhaarnumber)).setText("123412341234");
        ((EditText) screen.findViewById(R.id.input_pan)).setText("ABCDE12345");
        tap(screen.findViewById(R.id.btn_upload));
        assertNull(server.user("9876543210").get("kyc"));
        com.google.android.material.textfield.TextInputLayout panLayout = screen.findViewById(R.id.input_layout_pan);
        assertTrue(panLayout.isErrorEnabled());

        ((EditText) screen.findViewById(R.id.input_pan)).setText("ABCDE1234F");
        // the error clears as the field is mended
        assertTrue(!panLayout.isErrorEnabled());
        tap(screen.findViewById(R.id.btn_upload));
        waitFor(() -> "SCREENING".equals(server.user("9876543210").get("kycstatus")));
        waitFor(() -> status.getText().toString().endsWith("SCREENING"));

        for (String state : new String[]{"REJECTED", "APPROVED"}) {
            server.user("9876543210").put("kycstatus", state);
            KycActivity again = Robolectric.buildActivity(KycActivity.class).setup().get();
            waitFor(() -> ((TextView) again.findViewById(R.id.kyc_status)).getText().toString().endsWith(state));
            // the uploaded photo is shown from where the backend keeps it
            waitFor(() -> ((android.widget.ImageView) again.findViewById(R.id.profile_img)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        }
        assertTrue(((TextView) screen.findViewById(R.id.kyc_reason)).getText().length() > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGstGateAfterLoginRefusesABadPanAndCanBeSkipped() throws Exception {
        ((Map<String, Object>) server.data.get("settings")).put("forcegst", "true");
        ((Map<String, Object>) server.data.get("profileDefaults")).put("profilerequired", "false");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_username)).setText("9876543210");
        ((EditText) login.findViewById(R.id.input_password)).setText("retail@123");
        tap(login.findViewById(R.id.btn_login));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // the dashboard fetches the settings that turn the gate on for the next start
        Robolectric.buildActivity(CustomActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        UserSession session = new UserSession(context);
        waitFor(() -> session.getForceGst().equals("true"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.CALL_PHONE);
        Activity splash = Robolectric.buildActivity(com.bravovo.splash.SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent gate = shadowOf(splash).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), gate.getComponent().getClassName());
        // a login routes as the splash does: neither Aadhaar nor PAN given, so the gate
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.input_username)).setText("9876543210");
        ((EditText) again.findViewById(R.id.input_password)).setText("retail@123");
        tap(again.findViewById(R.id.btn_login));
        next(again, ProfileActivity.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, gate).setup().get();
        // the birth date the profile holds, not a made-up one, is what a submit would send
        assertEquals("15-08-1990", ((EditText) profile.findViewById(R.id.input_dbo)).getText().toString());
        ((EditText) profile.findViewById(R.id.input_pancard)).setText("ABCDE12345");
        tap(profile.findViewById(R.id.btn_reg));
        assertEquals(profile.getString(R.string.err_msg_v_pan), String.valueOf(((com.google.android.material.textfield.TextInputLayout) profile.findViewById(R.id.input_layout_pancard)).getError()));
        tap(profile.findViewById(R.id.btn_skip));
        assertEquals(CustomActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // the gate again at the next start: filled in, it opens the home, and the start after that goes home at once
        profile = Robolectric.buildActivity(ProfileActivity.class, gate).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // a photo taken with the camera is attached
        EditText aadhaar = profile.findViewById(R.id.input_aadhaar);
        aadhaar.setText("123412341234");
        withCamera(aadhaar);
        takePhoto(profile);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.view_attachment_aadhaar).getVisibility());
        for (int[] field : new int[][]{{R.id.input_aadhaar, 0}, {R.id.input_pancard, 1}}) {
            EditText input = profile.findViewById(field[0]);
            input.setText(field[1] == 0 ? "123412341234" : "ABCDE1234F");
            input.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10000, 1, 0));
            pick(profile, photo());
        }
        ((EditText) profile.findViewById(R.id.input_dbo)).setText("15-08-1990");
        tap(profile.findViewById(R.id.btn_reg));
        next(profile, CustomActivity.class);
        assertEquals("ABCDE1234F", server.user("9876543210").get("pancard"));
        next(Robolectric.buildActivity(com.bravovo.splash.SplashActivity.class).setup().get(), CustomActivity.class);
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndAMatchingConfirmation() throws Exception {
        loginAs("9876543210", "retail@123");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        String[][] attempts = {{"wrong@123", "fresh@123", "fresh@123"}, {"retail@123", "fresh@123", "fresh@124"}, {"retail@123", "fresh@123", "fresh@123"}};
        for (String[] attempt : attempts) {
            ((EditText) screen.findViewById(R.id.input_old)).setText(attempt[0]);
            ((EditText) screen.findViewById(R.id.input_new)).setText(attempt[1]);
            ((EditText) screen.findViewById(R.id.input_conf)).setText(attempt[2]);
            tap(screen.findViewById(R.id.recharge));
            if (attempt == attempts[0]) {
                assertEquals("Old password does not match", shown().getContentText());
                shown().dismiss();
            } else if (attempt == attempts[1]) {
                assertEquals(screen.getString(R.string.err_msg_conf), String.valueOf(((com.google.android.material.textfield.TextInputLayout) screen.findViewById(R.id.input_layout_conf)).getError()));
            }
        }
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("fresh@123", server.user("9876543210").get("password"));
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateLinkOpensTheStore() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.ver)).getText().toString());
        tap(about.findViewById(R.id.btn_update));
        assertEquals(Uri.parse("market://details?id=com.bravovo"), shadowOf(about).getNextStartedActivity().getData());
    }
}

/*
 * Stand-in for the AEPS SDK's entry screen (the SDK is served by no registry): start() keeps the
 * host's configuration in the project's AepsApplication; the screen runs the device checks the
 * configuration asks for through the project's device providers, then opens the service screen,
 * or shows why it refuses.
 */
package com.lordafen.aepssdk.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.util.config.AepsConfiguration;

import java.io.File;

import app.device.provider.CheckSystemProvider;
import app.device.provider.InstallerProvider;
import app.device.provider.SignatureProvider;
import app.device.provider.SslPinningProvider;
import app.selection.ResponseDialogFragment;
import i.d.a.application.AepsApplication;

public class SplashActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void start(Activity activity, AepsConfiguration configuration) {
            AepsApplication.Companion.getInstance().setAepsConfiguration(configuration);
            activity.startActivity(new Intent(activity, SplashActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AepsConfiguration configuration = AepsApplication.Companion.getInstance().getAepsConfiguration();
        SignatureProvider.SignatureCompanion.initialize(this);
        InstallerProvider.InstallerCompanion.initialize(this);
        String refusal = null;
        if (configuration.getRootCheck() && (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists())) {
            refusal = "AEPS is not available on a rooted device";
        } else if (configuration.getTestDeviceCheck()) {
            CheckSystemProvider.CheckSystemCompanion.detectEmulator(this);
            if (CheckSystemProvider.CheckSystemCompanion.isEmulator()) refusal = "AEPS is not available on a test device";
        }
        if (refusal == null && configuration.getSslPinning() != null) {
            SslPinningProvider.SslPinningCompanion.initialize(this);
            boolean pinned;
            try {
                pinned = SslPinningProvider.SslPinningCompanion.getInstance().checkSslPinning(configuration.getSslPinning());
            } catch (Exception e) {
                pinned = false;
            }
            if (!pinned) refusal = "Secure connection to the AEPS server could not be verified";
        }
        if (refusal == null) {
            startActivity(new Intent(this, ActionActivity.class));
            finish();
            return;
        }
        ResponseDialogFragment dialog = ResponseDialogFragment.Companion.newInstance(refusal);
        dialog.setOnOkButtonListener(this::finish);
        dialog.show(getSupportFragmentManager(), "refusal");
    }
}

/*
 * Stand-in for the biometric fingerprint devices and their RD services (no device can be had
 * here): the devices the SDK offers, and a capture that answers the PID data block a registered
 * device returns, with a fresh session key, timestamp and finger data.
 */
package com.lordafen.aepssdk.device;

import android.util.Base64;

import com.lordafen.aepssdk.data.Device;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class FingerprintDevice {
    public static final List<Device> DEVICES = Arrays.asList(new Device("Morpho", "morpho"), new Device("Mantra", "mantra"), new Device("Startek", "startek"));

    private FingerprintDevice() {
    }

    public static String capture(Device device, String aadhaar) {
        String time = String.valueOf(System.currentTimeMillis());
        byte[] finger;
        try {
            finger = MessageDigest.getInstance("SHA-256").digest((aadhaar + time).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" qScore=\"80\"/>"
                + "<DeviceInfo dpId=\"" + device.getDevice_name() + "\" ts=\"" + time + "\"/>"
                + "<Skey>" + UUID.randomUUID() + "</Skey>"
                + "<Data type=\"X\">" + Base64.encodeToString(finger, Base64.NO_WRAP) + "</Data></PidData>";
    }
}

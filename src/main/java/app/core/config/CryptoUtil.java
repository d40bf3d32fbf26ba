package app.core.config;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-GCM encryption of the QR payloads with the secret key the login hands out (Base64 text): a fresh IV leads each payload, and a changed one fails to decrypt. */
public class CryptoUtil {

    private static final int IV_BYTES = 12;

    private static SecretKeySpec keyOf(String secretKey) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String secretKey, String text) throws Exception {
        byte[] iv = new byte[IV_BYTES];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(secretKey), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] payload = Arrays.copyOf(iv, IV_BYTES + sealed.length);
        System.arraycopy(sealed, 0, payload, IV_BYTES, sealed.length);
        return Base64.encodeToString(payload, Base64.NO_WRAP);
    }

    public static String decrypt(String secretKey, String data) throws Exception {
        byte[] payload = Base64.decode(data, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(secretKey), new GCMParameterSpec(128, payload, 0, IV_BYTES));
        return new String(cipher.doFinal(payload, IV_BYTES, payload.length - IV_BYTES), StandardCharsets.UTF_8);
    }
}

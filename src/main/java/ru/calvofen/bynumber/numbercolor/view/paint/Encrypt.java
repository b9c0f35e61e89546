/*
 * Returns the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes, 32 characters long. Null
 * or empty input and any hashing failure give an empty string, and the failure is reported to
 * Crashlytics.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Encrypt {

    public static String md5(String string) {
        if (string == null || string.isEmpty()) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes(StandardCharsets.UTF_8));
            byte[] d = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                String h = Integer.toHexString(0xFF & b);
                // toHexString drops leading zeros, so a byte like 0x0a would give one digit
                // without this padding.
                if (h.length() == 1) {
                    sb.append("0");
                }
                sb.append(h);
            }
            return sb.toString();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            return "";
        }
    }
}

/*
 * Turns a string into the lowercase hex form of its MD5 digest, 32 characters for the 16 digest
 * bytes, or null for null input or when MD5 is unavailable.
 */
package ru.calvofen.bynumber.numcolo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    public static final String md5(String inputString) {
        if (inputString == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            messageDigest.update(inputString.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder hexString = new StringBuilder();
            int length = digest.length;
            for (int i = 0; i < length; i++) {
                // Masking with 0xFF drops sign extension, so byte -1 gives ff rather than
                // ffffffff; the loop below pads values under 16, e.g. 0x0a turns a into 0a.
                StringBuilder hex = new StringBuilder(Integer.toHexString(digest[i] & 0xFF));
                while (hex.length() < 2) {
                    hex.insert(0, "0");
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}

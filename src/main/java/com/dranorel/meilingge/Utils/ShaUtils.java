/*
 * Turns a string into its SHA-1 digest as a lowercase hex string.
 */
package com.dranorel.meilingge.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShaUtils {

    private final static String TAG = "MD5Utils";

    /**
     * Returns 40 hex characters, or null if SHA-1 is unavailable. The input is encoded with the
     * platform default charset.
     */
    public static String encode(String str) {
        String encodeStr = null;

        try {
            MessageDigest md = MessageDigest.getInstance("sha-1");
            byte[] bytes = md.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : bytes) {

                // Masking makes byte -1 become 255, giving "ff" instead of a negative value.
                int v = b & 0xff;
                String hv = Integer.toHexString(v);
                // Pads single digits, so byte 0x0a becomes "0a" and every byte gives two
                // characters.
                if (hv.length() == 1) {
                    hv = "0" + hv;
                }

                sb.append(hv);

            }

            encodeStr = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return encodeStr;
    }

    public static void main(String[] args) {
        encode("123456");
    }

}

// Stand-in for a class of the Baidu push SDK: the MD5 digest of bytes as hex text (the key of a
// cached image).
package com.baidu.android.pushservice.k;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class e {

    public static String a(byte[] data, boolean upperCase) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format(upperCase ? "%02X" : "%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

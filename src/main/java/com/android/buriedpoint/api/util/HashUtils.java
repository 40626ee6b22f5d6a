package com.android.buriedpoint.api.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(StringUtils.toBytes(text))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

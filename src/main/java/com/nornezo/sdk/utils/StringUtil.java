/*
 * Converts a string to an in-memory input stream using the platform default charset.
 */
package com.nornezo.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class StringUtil {
    public static InputStream string2inputStream(String str) {
        ByteArrayInputStream stream = null;
        try {
            // Null or empty input yields null rather than an empty stream, so callers must check
            // the result for null.
            if (str != null && !"".equals(str)) {
                stream = new ByteArrayInputStream(str.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }
}

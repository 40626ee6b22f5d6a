// Stand-in for org.teleal.cling.model.ModelUtil (Cling 1.x): UPnP time strings.
package org.teleal.cling.model;

public class ModelUtil {
    /** 125 gives "00:02:05". */
    public static String toTimeString(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /** "H+:MM:SS" with an optional fraction; throws IllegalArgumentException on other text. */
    public static long fromTimeString(String s) {
        if (s == null || !s.matches("\\d+:\\d{1,2}:\\d{1,2}(\\.\\d+)?")) {
            throw new IllegalArgumentException("Can't parse time string: " + s);
        }
        String[] p = s.split("[:.]");
        return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }
}

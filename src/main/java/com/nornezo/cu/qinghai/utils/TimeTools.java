package com.nornezo.cu.qinghai.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts used by the guide, the bookings and the player clock.
 */
public class TimeTools {

	private TimeTools() {
	}

	/** The day of the given time as yyyyMMdd, e.g. "20161205". */
	public static String getDateLong(long time) {
		return format("yyyyMMdd", time);
	}

	/** The clock time as HH:mm, e.g. "14:30". */
	public static String getTimeStr(long time) {
		return format("HH:mm", time);
	}

	/** The clock time as the number HHmmss, e.g. 143005, as bookings store beginTime. */
	public static int getTimeinInt(long time) {
		// Leading zeros fall away: 09:05:07 gives 90507.
		return Integer.parseInt(format("HHmmss", time));
	}

	/** The current clock time as HH:mm, shown on the full-screen player. */
	public static String GetCurData() {
		return getTimeStr(System.currentTimeMillis());
	}

	/** A play position in ms as HH:mm:ss; 3725000 gives "01:02:05". */
	public static String stringForTime(long timeMs) {
		long totalSeconds = timeMs / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		// Hours do not wrap at 24: 90000000 ms gives "25:00:00".
		long hours = totalSeconds / 3600;
		return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
	}

	private static String format(String pattern, long time) {
		// A new formatter each call because SimpleDateFormat is not thread-safe; the device time
		// zone applies, and Locale.US keeps the digits ASCII.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}
}

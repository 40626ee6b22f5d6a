package com.nornezo.cu.qinghai.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class TimeToolsTest {

    /** Guide, bookings and player read the day as yyyyMMdd, the clock as HH:mm / HHmmss. */
    @Test
    public void formatsDayClockAndPlayPosition() {
        Calendar c = Calendar.getInstance();
        // Month is zero-based; both setting and formatting use the default time zone.
        c.set(2016, Calendar.DECEMBER, 5, 9, 7, 3);
        long t = c.getTimeInMillis();
        assertEquals("20161205", TimeTools.getDateLong(t));
        assertEquals("09:07", TimeTools.getTimeStr(t));
        // The int form drops the leading zero: 09:07:03 gives 90703.
        assertEquals(90703, TimeTools.getTimeinInt(t));
        // 3725000 ms is 1 h 2 min 5 s.
        assertEquals("01:02:05", TimeTools.stringForTime(3725000));
        assertEquals("00:00:00", TimeTools.stringForTime(0));
    }
}

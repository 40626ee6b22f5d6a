package com.android.buriedpoint.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's ticket id: made once, then kept in the SDK's preferences.
 */
public class TicketUtil {

    public static synchronized String getTicketId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("buriedpoint", Context.MODE_PRIVATE);
        String ticketId = sp.getString("ticketId", null);
        if (StringUtil2.isEmpty(ticketId)) {
            ticketId = UUID.randomUUID().toString().replaceAll("-", "");
            sp.edit().putString("ticketId", ticketId).commit();
        }
        return ticketId;
    }
}

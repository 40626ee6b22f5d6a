package com.android.buriedpoint.api.util;

import android.content.Context;

import com.obdenix.android.db.DataStore;

/**
 * Binds the SDK's singletons to the application context before any event reaches them with an
 * activity.
 */
public class Initializer {

    public static void init(Context context) {
        DataStore.getInstance(context.getApplicationContext());
    }
}

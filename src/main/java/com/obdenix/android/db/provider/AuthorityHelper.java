package com.obdenix.android.db.provider;

import android.content.Context;

/**
 * The tracking provider's authority: the app's package name + ".buriedpoint" (the manifest
 * declares DbProvider under it).
 */
public class AuthorityHelper
{
    public static String getAuthority(Context context)
    {
        // Changing this suffix also requires changing the provider's authority in the manifest.
        return context.getPackageName() + ".buriedpoint";
    }
}

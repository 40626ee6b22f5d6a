// Stand-in for a class of the Baidu push SDK: tells whether a uri names an image it can load.
package com.baidu.android.pushservice.a.a;

import android.net.Uri;

public class e {

    /** A uri of a net (http, https) or local (file) image. */
    public static boolean a(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase();
        return scheme.equals("http") || scheme.equals("https") || scheme.equals("file");
    }
}

/*
 * Singleton that returns bitmaps for a list of image URIs. It looks each one up in memory, then on
 * disk under the external-storage imagecache directory, keyed by a string derived from the URI.
 * Images missing from both are handed to an asynchronous download, whose results go into both
 * caches before the callback gets the array. For non-empty input, the callback's array has one
 * slot per URI, null where no image is available.
 */
package com.baidu.android.pushservice.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * message imageCacheManager, cache & manage downloaded images.
 *
 */
public class d {

    public static final String a;
    private static d e_3 = null;
    private f b;
    private b c;
    private int d_3 = 1920 * 1080;

    static {
        a = Environment.getExternalStorageDirectory().getPath() + "/baidu/pushservice/imagecache/";
    }

    private d() {
    	b = new f(20);
        c = new b(a, 1, d_3, b);
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static d a() {
        if (e_3 == null) {
            e_3 = new d();
        }
        return e_3;
    }

  

 

    /**
     * Cache lookup only, with no download. URIs rejected by e.a, or with an empty key, leave a
     * null slot, so indexes stay aligned with the input.
     */
    private Bitmap[] a(Uri... uris) {

        Bitmap[] bitmaps = new Bitmap[uris.length];

        for (int i = 0; i < bitmaps.length; i++) {
            if (!e.a(uris[i])) {
                bitmaps[i] = null;
                continue;
            }
            String k = com.baidu.android.pushservice.k.e.a(uris[i].toString().getBytes(), false);
            if (!TextUtils.isEmpty(k)) {
                // first get image bitmap from memory cache
                bitmaps[i] = b.a(k);
                if (bitmaps[i] == null) {
                    // fall back to the disk cache
                    bitmaps[i] = c.a(k);
                }
            }
        }
        return bitmaps;

    }
  
    /**
     * Load images from memory or disk cache, download if none-exists.
     *
     * @param context
     * @param callback Callback invoked on error or completion.
     * @param uris     Uri arrays, locating local or net images.
     */
    public void a(final Context context, final a_2.a_3 callback, final Uri... uris) {
        if (uris == null || uris.length < 1) {// nothing to handle
            callback.a();
            return;
        }

        final ArrayList<Uri> pending = new ArrayList<Uri>();

        //首先在缓存中查找图片，没找到则下载
        for (int i = 0; i < uris.length; i++) {

            //首先在内存和磁盘缓存中查找图片
            if (e.a(uris[i])) {
                String k = com.baidu.android.pushservice.k.e.a(uris[i].toString().getBytes(), false);
                // Only URIs missing from both caches are queued, so images already cached are not
                // downloaded again.
                if (!TextUtils.isEmpty(k) && b.a(k) == null && c.a(k) == null) {
                    pending.add(uris[i]);
                }
            }
        }

        if (pending.isEmpty()) {// all images exist
            callback.a(a(uris));
        } else {

            //开启异步任务下载图片并缓存
            new a_2(d_3, new a_2.a_3() {
                @Override
                public void a(Bitmap... bitmaps) {
                    if (bitmaps != null) {
                        for (int i = 0; i < bitmaps.length; i++) {
                            if (bitmaps[i] != null) {
                                String k = com.baidu.android.pushservice.k.e.a(pending.get(i).toString().getBytes(), false);
                                d.this.c.a(k, bitmaps[i]);
                                d.this.b.a(k, bitmaps[i]);
                            }
                        }
                    }
                    // Reads every URI from the caches again, so the callback gets results in input
                    // order, including images cached before this download.
                    callback.a(d.this.a(uris));
                }

            }, pending.toArray(new Uri[pending.size()])).start();
        }

    }
}

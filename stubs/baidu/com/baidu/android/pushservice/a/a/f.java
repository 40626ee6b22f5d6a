// Stand-in for a class of the Baidu push SDK: the in-memory image cache (least recently used first out).
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {

    private final Map<String, Bitmap> map;

    /** Holds at most {@code capacity} images. */
    public f(final int capacity) {
        map = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized Bitmap a(String key) {
        return map.get(key);
    }

    public synchronized void a(String key, Bitmap bitmap) {
        map.put(key, bitmap);
    }
}

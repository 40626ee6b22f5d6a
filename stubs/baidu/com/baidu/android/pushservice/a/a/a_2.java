// Stand-in for a class of the Baidu push SDK: the thread that loads images (net or local) and
// passes them, in the order of the uris, to its callback; an image that fails is null. Images
// larger than the pixel limit are scaled down by powers of two.
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class a_2 extends Thread {

    public interface a_3 {
        void a(Bitmap... bitmaps);
    }

    private final int maxPixels;
    private final a_3 callback;
    private final Uri[] uris;

    public a_2(int maxPixels, a_3 callback, Uri... uris) {
        this.maxPixels = maxPixels;
        this.callback = callback;
        this.uris = uris;
    }

    @Override
    public void run() {
        Bitmap[] bitmaps = new Bitmap[uris.length];
        for (int i = 0; i < uris.length; i++) {
            try {
                bitmaps[i] = decode(read(uris[i]));
            } catch (IOException e) {
                bitmaps[i] = null;
            }
        }
        callback.a(bitmaps);
    }

    private static byte[] read(Uri uri) throws IOException {
        InputStream in = new URL(uri.toString()).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while ((long) options.outWidth * options.outHeight / ((long) sample * sample) > maxPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}

package com.baidu.android.pushservice.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class dTest {

    @Test
    public void aLoadedImageIsFoundAgainInTheCacheWithoutLoading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getCacheDir(), "pushed.png");
        Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(source);
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final LinkedBlockingQueue<Bitmap[]> results = new LinkedBlockingQueue<Bitmap[]>();
        a_2.a_3 callback = new a_2.a_3() {
            public void a(Bitmap... bitmaps) {
                results.add(bitmaps);
            }
        };
        Uri uri = Uri.fromFile(source);

        d.a().a(context, callback, uri);
        Bitmap[] loaded = results.poll(10, TimeUnit.SECONDS);
        assertEquals(8, loaded[0].getWidth());
        assertEquals(Color.RED, loaded[0].getPixel(3, 3));

        assertTrue(source.delete());
        d.a().a(context, callback, uri, Uri.parse("ftp://host/pushed.png"));
        Bitmap[] cached = results.poll();
        assertNotNull(cached[0]);
        assertEquals(6, cached[0].getHeight());
        assertNull(cached[1]);
    }
}

/*
 * Checks that d.a().a keeps an image it loaded: a second call with the same Uri, made after the
 * source file is deleted, still hands the 8×6 bitmap to the callback.
 */
package com.baidu.android.pushservice.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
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

/**
 * Native graphics make compress and decode work on real pixels, so the PNG round-trip keeps the
 * bitmap's size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class dTest {

    @Test
    public void aLoadedImageIsFoundAgainInTheCacheWithoutLoading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getCacheDir(), "pushed.png");
        Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(source);
        // Full-quality PNG, so the decoded image keeps height 6, which the second load is checked
        // against.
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
        // The first load may finish on another thread, so it waits up to 10 seconds for the
        // callback.
        assertNotNull(results.poll(10, TimeUnit.SECONDS)[0]);

        // With the file gone, the second result cannot come from disk; only what was kept under
        // the Uri can answer.
        assertTrue(source.delete());
        d.a().a(context, callback, uri);
        // poll() does not wait, so a result must already be queued when the call returns;
        // otherwise it is null and the test fails.
        assertEquals(6, results.poll()[0].getHeight()); // at once, from the cache
    }
}

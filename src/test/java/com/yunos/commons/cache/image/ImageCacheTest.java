/*
 * Tests ImageCache under Robolectric, recording every listener callback in loads. The first test
 * serves a generated 8x6 PNG from a LoopbackServer and checks four things: the first load
 * downloads, a repeat is answered from memory, a second cache over the same folder reads the file,
 * and a missing URL reports an error after the set retries. Callbacks are delivered through the
 * main looper, so waitFor must idle it between loads. The second test backdates a file and checks
 * that expired-file cleanup and full clearing act on the cache folder.
 */
package com.yunos.commons.cache.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.yunos.LoopbackServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    /**
     * Shared by every listener; each entry is "name:type", plus ":width" when a bitmap came back.
     */
    private final List<String> loads = new ArrayList<String>();

    private OnCacheLoadListener<String> listener(final String name) {
        return new OnCacheLoadListener<String>() {
            public void onLoad(String object, Bitmap bitmap, ImageLoadType type) {
                loads.add(object + ":" + type + (bitmap == null ? "" : ":" + bitmap.getWidth()));
            }

            public String getObject() {
                return name;
            }
        };
    }

    private void waitFor(int count) throws InterruptedException {
        // The deadline is 10 s; on timeout it returns quietly and the later assertEquals reports
        // the shortfall.
        for (long end = System.currentTimeMillis() + 10000; loads.size() < count && System.currentTimeMillis() < end; ) {
            // Runs the tasks posted to the main looper, which is where the cache delivers its
            // callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Download once to the file cache, then memory; a new cache reads the file; a bad URL reports an error. */
    @Test
    public void loadsFromNetworkThenMemoryThenFile() throws Exception {
        LoopbackServer server = new LoopbackServer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        server.files.put("/poster.png", png.toByteArray());
        String url = server.url("/poster.png");
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/img/";
        try {
            ImageCache<String> cache = new ImageCache<String>(dir);
            cache.loadImage(url, listener("a"));
            // Two events for "a": the default image, then the download, whose width is 8.
            waitFor(2);
            cache.loadImage(url, listener("b"));
            assertTrue(new File(cache.createLocalPath(url)).exists());

            ImageCache<String> again = new ImageCache<String>(dir);
            again.loadImage(url, listener("c"));
            // Five events: two for "a", one memory hit for "b", then the default image and the
            // file-cache hit for "c".
            waitFor(5);
            ImageLoadInfo info = new ImageLoadInfo();
            // Matched by the two hits on /gone.png asserted below.
            info.repeatCount = 2;
            again.loadImage(server.url("/gone.png"), listener("d"), info);
            waitFor(7);
            assertEquals("[a:default_image, a:download:8, b:mem_cache:8, c:default_image, c:file_cache:8, d:default_image, d:error]",
                    loads.toString());
            // A single hit shows that the memory and file-cache loads never went back to the
            // server.
            assertEquals(Integer.valueOf(1), server.hits.get("/poster.png"));
            assertEquals(Integer.valueOf(2), server.hits.get("/gone.png"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cleanupRemovesExpiredFilesAndClearAllRemovesTheDirectory() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old/");
        ImageCache<String> cache = new ImageCache<String>(dir.getPath() + "/", 1);
        File old = new File(dir, "old");
        File fresh = new File(dir, "fresh");
        old.createNewFile();
        fresh.createNewFile();
        // Backdating by twice DAY_MIN_SEC makes "old" expired under the constructor's second
        // argument of 1, while "fresh" is not.
        old.setLastModified(System.currentTimeMillis() - 2 * ImageCache.DAY_MIN_SEC);
        // Static and given no cache, so it must reach the folder of the cache built above.
        ImageCache.clearExpiredCache();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        cache.clearAllCache();
        assertFalse(dir.exists());
    }
}

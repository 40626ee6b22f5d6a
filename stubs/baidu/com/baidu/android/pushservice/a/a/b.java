// Stand-in for a class of the Baidu push SDK: the disk image cache. Images are PNG files named by
// key under the cache folder's version sub-folder; past the byte limit the oldest go first. An
// image read from disk is also put in the memory cache.
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class b {

    private final File dir;
    private final long maxBytes;
    private final f memory;

    public b(String path, int version, long maxBytes, f memory) {
        this.dir = new File(path, "v" + version);
        this.maxBytes = maxBytes;
        this.memory = memory;
    }

    public Bitmap a(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            file.setLastModified(System.currentTimeMillis());
            memory.a(key, bitmap);
        }
        return bitmap;
    }

    public synchronized void a(String key, Bitmap bitmap) {
        dir.mkdirs();
        File file = new File(dir, key);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            return;
        }
        trim(file);
    }

    /** Deletes the oldest files, never the one just written, until the folder fits the limit. */
    private void trim(File keep) {
        File[] files = dir.listFiles();
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File x, File y) {
                return Long.compare(x.lastModified(), y.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            if (!files[i].equals(keep)) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }
}

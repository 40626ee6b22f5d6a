/*
 * Loads images by path for a target object or a listener. A hit in an in-memory map of soft bitmap
 * references is answered at once. Otherwise the target is mapped in ImageLoadQueue, and a download
 * task is added only when the path is not already queued. Each instance owns a disk directory and
 * registers itself in a static list. The static clean-up methods walk that list to delete expired
 * files or to trim the total size.
 */
package com.yunos.commons.cache.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.yunos.commons.net.http.Request;
import com.yunos.commons.net.http.Response;
import com.yunos.commons.utils.FileUtils;
import com.yunos.commons.utils.IOUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;

public class ImageCache<T> {
	public final static String TAG = "ImageCache";
	/**
	 * Milliseconds in one day: 1000 × 86400 = 86,400,000.
	 */
	public final static long DAY_MIN_SEC = 1000 * 86400;

	/**
	 * Keyed by cacheId (imageArg ordinal, underscore, path); soft references let the VM reclaim
	 * bitmaps under memory pressure, so an entry can be empty when read.
	 */
	public static ConcurrentHashMap<String, SoftReference<Bitmap>> mCache = null;

	private String mCacheDir;
	/**
	 * Limit in megabytes on the combined size of all registered directories, checked by
	 * clearCache().
	 */
	private static int CACHE_SIZE = 20; // 20M
    /**
     * Age in milliseconds after which clearExpiredCache deletes a file; the four-argument
     * constructor replaces this default with day × DAY_MIN_SEC.
     */
    private long expiredTime = DAY_MIN_SEC * 3; //默认缓存时间3天
    /**
     * Every constructed instance is added here and none is removed, so the static clean-up visits
     * every directory created so far.
     */
    static private List<ImageCache> mCacheList = new ArrayList<ImageCache>();
    /**
     * Callback for object-based loads; listener-based loads call the listener passed in instead.
     */
    OnCacheLoadListener<T> mOnDefaultLoadListener;
    private static int MB = 1024 * 1024;

    public void setOnDefaultLoadListener(
            OnCacheLoadListener<T> onDefaultLoadListener) {
        mOnDefaultLoadListener = onDefaultLoadListener;
    }

    public ImageCache(String path) {
        this(path, null);
    }

    public ImageCache(String path, int day) {
        this(path, null, day);
    }

    /**
     * Defaults expiry to 3 days.
     */
    public ImageCache(String path, OnCacheLoadListener<T> onDefaultLoadListener) {
        this(path, onDefaultLoadListener, 3);
    }

    /**
     * mCache is static, so each construction gives all instances the same newly created empty map.
     */
    public ImageCache(String path, OnCacheLoadListener<T> onDefaultLoadListener, int day) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        mCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
        mCacheDir = path;
        mOnDefaultLoadListener = onDefaultLoadListener;
        mCacheList.add(this);
        expiredTime = day * DAY_MIN_SEC;
    }

    public void loadImage(String path, T object) {
        loadImage(path, object, null, null);
    }

    public void loadImage(String path, T object, ImageLoadInfo info) {
        loadImage(path, object, null, info);
    }

    public void loadImage(String path, OnCacheLoadListener onLoadListener) {
        loadImage(path, null, onLoadListener, null);
    }

    public void loadImage(String path, OnCacheLoadListener onLoadListener, ImageLoadInfo info) {
        loadImage(path, null, onLoadListener, info);
    }

    /**
     * 获取可以的使用空间大小
     */
    private int freeSpace() {
        // Free megabytes on the filesystem of mCacheDir: available blocks × block size /
        // 1,048,576, truncated; e.g. 5000 blocks of 4096 bytes gives 19.53, returned as 19.
        StatFs stat = new StatFs(mCacheDir);
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    /**
     * 加载图片
     * 
     * @param path 加载路径
     * @param object 加载对象
     * @param onLoadListener 加载回调
     */
    private void loadImage(String path, T object, OnCacheLoadListener onLoadListener,
            ImageLoadInfo imageLoadInfo) {
        // A null or empty path reports error to the explicit listener if given, else to the
        // default listener with the object; nothing is queued.
        if (path == null || TextUtils.isEmpty(path)) {
            if (onLoadListener != null) {
                onLoadListener.onLoad(onLoadListener.getObject(), null,
                        ImageLoadType.error);
            } else if (mOnDefaultLoadListener != null) {
                mOnDefaultLoadListener.onLoad(object, null, ImageLoadType.error);
            }
            return;
        }
		// The caller's settings are copied into a fresh info, so later changes to the caller's
		// object do not reach the queued mapping.
		ImageLoadInfo info = new ImageLoadInfo();
		if (imageLoadInfo != null) {
			info.imageArg = imageLoadInfo.imageArg;
			info.width = imageLoadInfo.width;
			info.height = imageLoadInfo.height;
			info.repeatCount = imageLoadInfo.repeatCount;
			info.mLocalPath = imageLoadInfo.mLocalPath;
		}
        
		
		String mId = new StringBuilder(String.valueOf(info.imageArg.ordinal())).append("_").append(path).toString();
        
        Log.i("ImageCache", "loadImage: mId=" + mId + ", path:" + path);
        // 读取内存
        SoftReference<Bitmap> bitmap = mCache.get(mId);
        // Entries whose bitmap was reclaimed or recycled are dropped and treated as misses.
        if (bitmap != null) {
            if (bitmap.get() == null || bitmap.get().isRecycled()) {
                mCache.remove(mId);
                bitmap = null;
            }
        }
        // 内存中有图片
        if (bitmap != null) {
            // On a hit the object with its default listener is served first, else the explicit
            // listener; any pending queue mapping for that target is removed before the callback.
            if (object != null && mOnDefaultLoadListener != null) {
                ImageLoadQueue.removeMapping(object);
                mOnDefaultLoadListener.onLoad(object, bitmap.get(),
                        ImageLoadType.mem_cache);
            } else if (onLoadListener != null) {
                ImageLoadQueue.removeMapping(onLoadListener);
                onLoadListener.onLoad(onLoadListener.getObject(), bitmap.get(),
                        ImageLoadType.mem_cache);
            }

        } else {
            // When ImageLoadQueue.exits(path) is true only the mapping is added, so several
            // targets share one download instead of queueing a second task.
            if (ImageLoadQueue.exits(path)) {
                info.cacheId = mId;
                if (object != null) {
                    info.mObject = object;
                    info.mOnDefaultLoadListener = mOnDefaultLoadListener;
                    ImageLoadQueue.addMapping(object, info, path);
                } else if (onLoadListener != null) {
                    info.mListener = onLoadListener;
                    info.mObject = onLoadListener.getObject();
                    ImageLoadQueue.addMapping(onLoadListener, info, path);
                }
            } else {
                info.cacheId = mId;
                if (object != null) {
                    info.mObject = object;
                    info.mOnDefaultLoadListener = mOnDefaultLoadListener;
                    ImageLoadQueue.addMapping(object, info, path);
                } else if (onLoadListener != null) {
                    info.mListener = onLoadListener;
                    info.mObject = onLoadListener.getObject();
                    ImageLoadQueue.addMapping(onLoadListener, info, path);
                }
                ImageDownInfo down = new ImageDownInfo();
                down.imageUrl = path;
                down.mWidth = info.width;
                down.mHeight = info.height;
                down.repeatCount = info.repeatCount;
                // Non-network paths are read as local files: imageUrl is cleared and the path
                // itself becomes localPath.
                if (!URLUtil.isNetworkUrl(path)) {
                    down.imageUrl = null;
                    down.localPath = path;
                } else {
                    down.imageUrl = path;
                    // Network images are saved to mCacheDir plus mLocalPath when given, otherwise
                    // to mCacheDir plus the URL's MD5.
                    if (info.mLocalPath != null) {
                        down.localPath = new StringBuilder(mCacheDir)
                                .append(info.mLocalPath).toString();
                    } else {
                        down.localPath = createLocalPath(path);
                    }
                }
                ImageLoadQueue.addTask(down);
            }
            // Every miss first reports default_image; here the explicit listener is checked before
            // the object, the reverse of the hit order.
            if (onLoadListener != null) {
                onLoadListener.onLoad(onLoadListener.getObject(), null,
                        ImageLoadType.default_image);
            } else if (object != null && mOnDefaultLoadListener != null) {
                mOnDefaultLoadListener.onLoad(object, null,
                        ImageLoadType.default_image);
            }
        }
    }
	
	public String createLocalPath(String mRemotePath) {
		// The result is mCacheDir followed directly by the 32-character MD5 hex of the URL, with
		// no separator inserted.
		return new StringBuilder(mCacheDir).append(new String(DigestUtils.md5Hex(mRemotePath))).toString();
	}

    /**
     * 清除所有
     */
    public void clearAllCache() {
        // Exceptions from removing the directory are swallowed, and then the memory map is not
        // cleared.
        try {
            FileUtils.removeDir(new File(mCacheDir));
            mCache.clear();
        } catch (Exception ex) {
        }
    }

    public void clearCache(String url) {
        try {
            // Deletes only the MD5-named file; a file saved under an mLocalPath name is not
            // touched.
            File f = new File(createLocalPath(url));
            if (f.exists()) {
                f.delete();
            }
            // Removes the entries for this URL under every imageArg by comparing the text after
            // the first underscore.
            for (String key : mCache.keySet()) {
                if (key.substring(key.indexOf('_') + 1).equals(url)) {
                    mCache.remove(key);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 缓存总大小超过上限时，删除每个缓存目录中最旧的40%文件
     */
    public static void clearCache() {
        // Sums the file sizes of all registered directories; if any directory cannot be listed,
        // the method returns without trimming.
        int size = 0;
        for (ImageCache cache : mCacheList) {
            File dir = new File(cache.mCacheDir);
            File[] files = dir.listFiles();
            
            if(files == null){
                return;
            }
            
            for (int i = 0; i < files.length; i++) {
                size += files[i].length();
            }
        }
        // Trims only above 20 × 1,048,576 = 20,971,520 bytes in total.
        if (size <= CACHE_SIZE * MB) {
            return;
        }
        for (ImageCache cache : mCacheList) {
            File dir = new File(cache.mCacheDir);

            File[] files = dir.listFiles();

            // Deletes the oldest 40% of each directory, rounded down; e.g. of 12 files sorted
            // oldest first, 12 × 0.4 = 4.8 gives the first 4.
            int factor = (int) (files.length * 0.4);
            
            Arrays.sort(files, new FileLastModifSort());
            for (int i = 0; i < factor; i++) {
                Log.i("ImageCache", "清理缓存文件 ");
                files[i].delete();
            }
        }
    }

    /**
     * 清除过期的缓存文件
     */
    public static void clearExpiredCache() {
        for (ImageCache cache : mCacheList) {
            File dir = new File(cache.mCacheDir);
            if (dir == null || !dir.exists()) {
                continue;
            }
            for (File file : dir.listFiles()) {
                // Uses each instance's own expiry; with the 3-day default, files last modified
                // more than 259,200,000 ms ago are deleted.
                if (System.currentTimeMillis() - file.lastModified() > cache.expiredTime) {
                    Log.i("ImageFileCache", "清理缓存文件 ");
                    file.delete();
                }
            }
        }
    }

    /**
     * Runs a blocking GET and decodes the whole body in memory; BitmapFactory returns null for
     * bytes it cannot decode.
     */
    public static Bitmap getBitmapFromInternet(String path) throws Exception {
        Request request = new Request(Request.HttpMethod.Get, path);
        Response response = request.execute();
        byte[] buf = IOUtils.readBytes(response.getInputStream());
        Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
        
        return bitmap;
    }
    
    /**
     * Sorts by last-modified time ascending, oldest first, so clearCache deletes from the front of
     * the array.
     */
    private static class FileLastModifSort implements Comparator<File>{
        @Override
        public int compare(File arg0, File arg1) {
            if (arg0.lastModified() > arg1.lastModified()) {
                return 1;
            } else if (arg0.lastModified() == arg1.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
        
    }
}

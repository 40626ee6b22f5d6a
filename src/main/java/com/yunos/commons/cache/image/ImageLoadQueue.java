/*
 * Lets one file read or download per path serve every target waiting on it. Callers record
 * target-to-info and target-to-path with addMapping, and exits tells whether a task for a path is
 * already running. addTask hands the work to a three-thread pool and posts the result to the main
 * looper, where deliver runs. The static maps are shared by those threads and guarded by the class
 * lock, while listeners are called outside it. Mapping a target again replaces its path, so the
 * target is told only about its latest load.
 */
package com.yunos.commons.cache.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.yunos.commons.net.http.Request;
import com.yunos.commons.net.http.Response;
import com.yunos.commons.utils.IOUtils;
import com.yunos.commons.utils.LogEx;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads of ImageCache: each target (an object or a listener) maps to its latest load, and one task
 * per path reads the file or downloads it on a worker thread, then on the main thread fills the
 * memory cache and tells every target still waiting for that path.
 */
public class ImageLoadQueue {
	private static final HashMap<Object, ImageLoadInfo> sInfos = new HashMap<Object, ImageLoadInfo>();
	private static final HashMap<Object, String> sPaths = new HashMap<Object, String>();
	private static final HashSet<String> sTasks = new HashSet<String>();
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static synchronized void addMapping(Object target, ImageLoadInfo info, String path) {
		sInfos.put(target, info);
		sPaths.put(target, path);
	}

	public static synchronized void removeMapping(Object target) {
		sInfos.remove(target);
		sPaths.remove(target);
	}

	/** Whether a task for this path is running. */
	public static synchronized boolean exits(String path) {
		return sTasks.contains(path);
	}

	public static void addTask(final ImageDownInfo down) {
		// The task key is the url when there is one, else the local path. Mappings must use the
		// same key, or deliver finds no targets.
		final String path = down.imageUrl != null ? down.imageUrl : down.localPath;
		synchronized (ImageLoadQueue.class) {
			// Marked before queueing, so exits is true at once.
			sTasks.add(path);
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ImageLoadType type = ImageLoadType.file_cache;
				File file = new File(down.localPath);
				// A cached file is tried first, and a download happens only when the file is
				// missing or fails to decode.
				Bitmap bmp = file.exists() ? decode(down) : null;
				// Up to repeatCount attempts. A repeatCount of 0 or a null url means no download,
				// so a missing file ends in error.
				for (int i = 0; bmp == null && down.imageUrl != null && i < down.repeatCount; i++) {
					type = ImageLoadType.download;
					try {
						Response response = new Request(Request.HttpMethod.Get, down.imageUrl).execute();
						byte[] data = IOUtils.readBytes(response.getInputStream());
						// The file is written first because decode reads only from localPath.
						file.getParentFile().mkdirs();
						FileOutputStream fos = new FileOutputStream(file);
						try {
							fos.write(data);
						} finally {
							fos.close();
						}
						bmp = decode(down);
					} catch (Exception ex) {
						LogEx.w("download " + down.imageUrl + " failed: " + ex);
					}
				}
				final Bitmap result = bmp;
				// For example, a cached file that decodes gives file_cache, a later download
				// success gives download, and three failed attempts give error.
				final ImageLoadType resultType = bmp == null ? ImageLoadType.error : type;
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(path, result, resultType);
					}
				});
			}
		});
	}

	private static Bitmap decode(ImageDownInfo down) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (down.mWidth > 0 && down.mHeight > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(down.localPath, opts);
			// For example, a 1600x900 image for a 400x300 target gives max(4, 3) = 4; images
			// smaller than the target get 1.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth / down.mWidth, opts.outHeight / down.mHeight));
			opts.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(down.localPath, opts);
	}

	@SuppressWarnings("unchecked")
	private static void deliver(String path, Bitmap bmp, ImageLoadType type) {
		HashMap<Object, ImageLoadInfo> waiting = new HashMap<Object, ImageLoadInfo>();
		synchronized (ImageLoadQueue.class) {
			// Cleared even on error, so a later request for the path starts a fresh task.
			sTasks.remove(path);
			Iterator<Map.Entry<Object, String>> it = sPaths.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Object, String> e = it.next();
				if (path.equals(e.getValue())) {
					// Each target waiting on this path leaves both maps under the lock.
					waiting.put(e.getKey(), sInfos.remove(e.getKey()));
					it.remove();
				}
			}
		}
		for (ImageLoadInfo info : waiting.values()) {
			if (bmp != null) {
				// A failed load caches nothing, but listeners are still called, with a null bitmap
				// and type error.
				ImageCache.mCache.put(info.cacheId, new SoftReference<Bitmap>(bmp));
			}
			// The info's own listener takes precedence over the default one.
			OnCacheLoadListener listener = info.mListener != null ? info.mListener : info.mOnDefaultLoadListener;
			if (listener != null) {
				listener.onLoad(info.mObject, bmp, type);
			}
		}
	}
}

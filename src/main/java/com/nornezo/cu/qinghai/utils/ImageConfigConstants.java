/*
 * getImagePipelineConfig builds a fresh Fresco config on each call from the fixed limits below.
 * Fresco asks the supplier for the memory limits and always gets the same object.
 */
package com.nornezo.cu.qinghai.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco's image pipeline set-up: a memory cache of a quarter of the heap, a disk cache in the
 * app's cache folder and RGB_565 bitmaps for the many posters.
 */
public class ImageConfigConstants {

	/**
	 * For example, a 256 MB heap limit gives a 64 MB memory cache.
	 */
	private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
	private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
	private static final long MAX_DISK_CACHE_SIZE = 50L * 1024 * 1024;
	private static final String IMAGE_PIPELINE_CACHE_DIR = "image_cache";

	private ImageConfigConstants() {
	}

	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		// The limits are the cache bytes, entry count, eviction-queue bytes, eviction-queue
		// entries and largest entry. With Integer.MAX_VALUE for the counts and entry size, only
		// the two byte totals limit the cache.
		final MemoryCacheParams memoryParams = new MemoryCacheParams(MAX_MEMORY_CACHE_SIZE,
				Integer.MAX_VALUE, MAX_MEMORY_CACHE_SIZE, Integer.MAX_VALUE, Integer.MAX_VALUE);
		// Cached files go under getCacheDir()/image_cache, up to 52428800 bytes in all.
		DiskCacheConfig diskConfig = DiskCacheConfig.newBuilder(context)
				.setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
				.setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
				.setMaxCacheSize(MAX_DISK_CACHE_SIZE)
				.build();
		return ImagePipelineConfig.newBuilder(context)
				.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
					@Override
					public MemoryCacheParams get() {
						return memoryParams;
					}
				})
				.setMainDiskCacheConfig(diskConfig)
				.setBitmapsConfig(Bitmap.Config.RGB_565)
				.build();
	}
}

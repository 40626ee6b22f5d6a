package com.yunos.commons.cache.image;

import android.graphics.Bitmap;

/** Told of a load of an image for its object; the bitmap is null unless one was loaded. */
public interface OnCacheLoadListener<T> {
	void onLoad(T object, Bitmap bitmap, ImageLoadType type);

	/**
	 * The object whose image this listener waits for.
	 */
	T getObject();
}

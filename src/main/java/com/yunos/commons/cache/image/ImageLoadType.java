package com.yunos.commons.cache.image;

/** Where a loaded bitmap came from, or why there is none. */
public enum ImageLoadType {
	mem_cache, // 内存缓存
	file_cache, // 文件缓存
	download, // 网络下载
	/**
	 * With this type and with error no bitmap was loaded, so listeners get null.
	 */
	default_image, // 加载中，显示默认图片
	error // 加载失败
}

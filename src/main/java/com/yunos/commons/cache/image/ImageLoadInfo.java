/*
 * Per-request settings that ImageCache.loadImage copies. Before the info is queued, it fills
 * cacheId and mObject plus the listener field that matches the target kind. Width and height
 * default to -1.
 */
package com.yunos.commons.cache.image;

/**
 * 加载图片的属性信息，用于设置加载图片的属性
 * 
 */
public class ImageLoadInfo {
	public static final int DEFAULT_WIDTH = -1;
	public static final int DEFAULT_HEIGHT = -1;
	public ImageArg imageArg = ImageArg.normal;
	public Object mObject;
	public String cacheId; // 该加载的唯一id，由 imageArg 序号和 imageUrl 组成
	public OnCacheLoadListener mListener; // imageview下载监听器
	public OnCacheLoadListener mOnDefaultLoadListener; // 图片默认加载监听器
	public int repeatCount = 3; // 失败时，最大重复次数
	public int width = DEFAULT_WIDTH;
	public int height = DEFAULT_HEIGHT;
	public String mLocalPath = null;

}

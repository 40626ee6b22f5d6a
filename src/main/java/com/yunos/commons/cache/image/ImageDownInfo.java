/*
 * One queued download: source URL (null for local files), target path, retry limit and requested
 * size, defaulting to -1.
 */
package com.yunos.commons.cache.image;

/**
 * 下载信息
 * 
 */
public class ImageDownInfo {
    public static final int REPEAT_COUNT = 3;
    public int repeatCount = REPEAT_COUNT; // 失败时，最大重复次数
    public String imageUrl; // 下载网络图片地址，若为网络图片则需要赋值
    public String localPath; // 下载后的本地路径
    public ImageDowningInfo imageDowningInfo;
    public int mWidth = -1;
    public int mHeight = -1;
}

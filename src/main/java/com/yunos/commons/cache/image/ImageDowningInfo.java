/*
 * Progress record for one in-flight image URL; process and total both start at zero.
 */
package com.yunos.commons.cache.image;

/**
 * 正在下载的图片信息
 * 一个图片可能对多个对象同时下载，这里保存正在下载的图片信息，防止每个对象都下载该图片
 * 
 */
public class ImageDowningInfo {
    public String imageUrl;
    public int process; // 下载进度
    public int total; // 图片大小

    public ImageDowningInfo(String imageUrl) {
        this.imageUrl = imageUrl;
        process = 0;
        total = 0;
    }
}

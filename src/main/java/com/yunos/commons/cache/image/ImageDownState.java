package com.yunos.commons.cache.image;

/**
 * 图片下载状态
 * 
 */
public enum ImageDownState {
    /**
     * The states a download passes through.
     */
    downing, // 下载中
    error, // 下载失败
    update // 更新状态
}

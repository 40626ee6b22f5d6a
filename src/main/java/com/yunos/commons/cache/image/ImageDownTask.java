package com.yunos.commons.cache.image;

/**
 * 下载图片任务
 * 
 */
public abstract class ImageDownTask {
    /**
     * Lifecycle hooks for one download, and all except doProgress have empty defaults.
     */
    public void onPre() {
    }

    /**
     * 进度
     * 
     * @param values
     */
    public void onUpdate(Integer... values) {
    }

    /**
     * 下载回调
     * 
     * @param result 下载结果
     */
    public void onPost(boolean result, Integer process) {
    }

    public abstract boolean doProgress() throws Exception;
}

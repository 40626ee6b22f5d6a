/*
 * Event that pairs an integer flag with the Download it concerns; Download posts flag 2 once its
 * last segment is saved.
 */
package com.nornezo.cu.qinghai.eventbus;

import com.nornezo.cu.qinghai.model.Download;

/**
 * 下载变动 Event
 */
public class DownLoadEvent {
    /**
     * 下载变更标识
     */
    public Download download = null;
    public int flag = 0;

    public DownLoadEvent(int flag, Download download) {
        this.flag = flag;
        this.download = download;
    }
}

package com.nornezo.cu.qinghai.eventbus;

/**
 * 播放历史变动 Event
 */
public class PlayHistoryEvent {
    /**
     * 播放历史变更标识   true 启动 默认启动
     */
    public boolean flag = true;

    /**
     * The caller's value replaces the default of true.
     */
    public PlayHistoryEvent(boolean flag) {
        this.flag = flag;
    }
}

package com.nornezo.cu.qinghai.eventbus;

/**
 * 收藏变动 Event
 */
public class CollectionEvent {
    /**
     * 收藏变更标识   true 启动 默认启动
     */
    public boolean flag = true;

    /**
     * Replaces the default of true with the caller's value; the default only applies to a field
     * read before this assignment.
     */
    public CollectionEvent(boolean flag) {
        this.flag = flag;
    }
}

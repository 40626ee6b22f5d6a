/*
 * Empty event type with no fields that carries no data beyond its own type.
 */
package com.nornezo.cu.qinghai.eventbus;

/**
 * Event 默认事件
 */
public class DefaultEvent {
    public DefaultEvent() {
    }
}

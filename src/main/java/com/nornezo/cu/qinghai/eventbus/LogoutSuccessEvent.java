package com.nornezo.cu.qinghai.eventbus;

/**
 * 注销 Event
 */
public class LogoutSuccessEvent {
}

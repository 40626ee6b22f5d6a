package com.nornezo.cu.qinghai.eventbus;

/**
 * order
 */
public class OrderEvent {

}

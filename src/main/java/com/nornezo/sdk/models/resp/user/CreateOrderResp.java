/*
 * Order-creation result; unlike CreateOrderReq, price here is an int.
 */
package com.nornezo.sdk.models.resp.user;

/**
 *
 * 创建订单响应
 *
 */

public class CreateOrderResp {
    public String pay_channel;
    public int price;
    public String order_num;
}

/*
 * Holds an order request's user, product and price as public string fields.
 */
package com.nornezo.sdk.models.req.user;

/**
 *
 * 创建订单请求
 *
 */

public class CreateOrderReq {
    public String user_id;
    public String product_id;
    public String price;
}

/*
 * Request body whose only field is the user id for a product-list query.
 */
package com.nornezo.sdk.models.req.user;

import com.nornezo.sdk.models.req.RequestBody;

/**
 *
 * 获取产品列表请求参数
 *
 */

public class ProductsReq extends RequestBody {
    public String user_id;
}

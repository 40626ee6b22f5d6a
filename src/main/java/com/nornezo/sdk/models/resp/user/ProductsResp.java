/*
 * Adds one more level of nesting: the product list sits at products.product, reached through a
 * single ProductResp.
 */
package com.nornezo.sdk.models.resp.user;

import com.nornezo.sdk.models.resp.ResponseBody;

/**
 *
 * 产品集合
 *
 */

public class ProductsResp extends ResponseBody {
    public ProductResp products;

    @Override
    public String toString() {
        return "ProductsResp{" +
                "products=" + products +
                '}';
    }
}

/*
 * Wraps a list of ProductInfo items; toString uses the List's own toString, so a null list prints
 * as product=null.
 */
package com.nornezo.sdk.models.resp.user;

import com.nornezo.sdk.models.item.ProductInfo;
import com.nornezo.sdk.models.resp.ResponseBody;

import java.util.List;

/**
 *
 * 产品响应
 *
 */

public class ProductResp extends ResponseBody {
    public List<ProductInfo> product;

    @Override
    public String toString() {
        return "ProductResp{" +
                "product=" + product +
                '}';
    }
}

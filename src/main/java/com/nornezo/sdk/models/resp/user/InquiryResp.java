/*
 * Inquiry result holding the current and original price as strings; toString quotes both, so a
 * missing price prints as price='null'.
 */
package com.nornezo.sdk.models.resp.user;

import com.nornezo.sdk.models.resp.ResponseBody;

/**
 *
 * 询价响应
 *
 */

public class InquiryResp extends ResponseBody {
    public String price;
    public String original_price;

    @Override
    public String toString() {
        return "InquiryResp{" +
                "price='" + price + '\'' +
                ", original_price='" + original_price + '\'' +
                '}';
    }
}

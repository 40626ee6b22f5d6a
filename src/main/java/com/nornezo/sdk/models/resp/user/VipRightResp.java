/*
 * VIP query result with status and day count as ints; both default to 0 when never set, and
 * toString shows them that way.
 */
package com.nornezo.sdk.models.resp.user;

import com.nornezo.sdk.models.resp.ResponseBody;

/**
 *
 * vip查询响应
 *
 */

public class VipRightResp extends ResponseBody {
    public int vip_status;
    public int vip_days;

    @Override
    public String toString() {
        return "VipRightResp{" +
                "vip_status=" + vip_status +
                ", vip_days=" + vip_days +
                '}';
    }
}

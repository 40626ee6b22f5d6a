/*
 * Check result pairing a string value with an integer code.
 */
package com.nornezo.sdk.models.resp.user;

import com.nornezo.sdk.models.resp.ResponseBody;

/**
 *
 * 魅族校验imei响应
 *
 */

public class MeizuCheckImeiResp extends ResponseBody {
    public String value;
    public int code;
}

/*
 * Carries price-inquiry parameters as public fields; type is the only int, and the rest are
 * strings.
 */
package com.nornezo.sdk.models.req.user;

import com.nornezo.sdk.models.req.RequestBody;

/**
 *
 * 询价请求参数
 *
 */

public class InquiryReq extends RequestBody {
    public String user_id;
    public String video_id;
    public String cid;
    public int type;
    public String video_pid;
    public String video_name;
}

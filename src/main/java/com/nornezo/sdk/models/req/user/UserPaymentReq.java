/*
 * Payment request body with the same video fields as InquiryReq, plus uuid and price; only type is
 * an int.
 */
package com.nornezo.sdk.models.req.user;

import com.nornezo.sdk.models.req.RequestBody;

public class UserPaymentReq extends RequestBody {
    public int type;
    public String user_id;
    public String uuid;
    public String price;
    public String video_id;
    public String cid;
    public String video_name;
    public String video_pid;
}

/*
 * Login request body with twelve public string fields; even age and sex are strings, so callers
 * supply them as text.
 */
package com.nornezo.sdk.models.req.user;

import com.nornezo.sdk.models.req.RequestBody;

/**
 *
 * 用户登录
 *
 */

public class UserLoginReq extends RequestBody {
    public String uuid;
    public String account_id;
    public String account_type;
    public String user_id;
    public String name;
    public String os_version;
    public String channel;
    public String sex;
    public String age;
    public String address;
    public String email;
    public String phone;
}

/*
 * Login result carrying a single UserInfo; toString delegates to it, printing userinfo=null when
 * it is absent.
 */
package com.nornezo.sdk.models.resp.user;

import com.nornezo.sdk.models.item.UserInfo;
import com.nornezo.sdk.models.resp.ResponseBody;

/**
 *
 * 用户登录响应
 *
 */

public class UserLoginResp extends ResponseBody {
    public UserInfo userinfo;

    @Override
    public String toString() {
        return "UserLoginResp{" +
                "userinfo=" + userinfo +
                '}';
    }
}

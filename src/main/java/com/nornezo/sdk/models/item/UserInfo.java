package com.nornezo.sdk.models.item;

import com.nornezo.sdk.models.BaseBean;

/**
 * The user object of a login response (UserLoginResp.userinfo); no field of it is read.
 */
public class UserInfo extends BaseBean
{
}

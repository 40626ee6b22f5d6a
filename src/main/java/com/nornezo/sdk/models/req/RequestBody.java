package com.nornezo.sdk.models.req;

import com.nornezo.sdk.models.BaseBean;

/**
 *
 * 请求体基类
 *
 */

public class RequestBody extends BaseBean {
}

package com.nornezo.sdk.models.resp;

import java.io.Serializable;

/**
 *
 * 返回结果基类
 *
 */

public class ResponseBody implements Serializable {
}

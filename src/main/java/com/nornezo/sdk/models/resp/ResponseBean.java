/*
 * Generic response wrapper that holds one ResponseContentBean<T>, so the payload type chosen by T
 * comes back from getResponse without casts.
 */
package com.nornezo.sdk.models.resp;

import com.nornezo.sdk.models.BaseBean;

/**
 *
 * 响应基类
 *
 */

public class ResponseBean<T> extends BaseBean {

    private ResponseContentBean<T> response;

    public ResponseContentBean<T> getResponse() {
        return response;
    }

    public void setResponse(ResponseContentBean<T> response) {
        this.response = response;
    }

    /**
     * Prints only the nested bean, so that bean's own toString decides the detail; with no
     * response set, it prints response=null.
     */
    @Override
    public String toString() {
        return "ResponseBean{" +
                "response=" + response +
                '}';
    }
}

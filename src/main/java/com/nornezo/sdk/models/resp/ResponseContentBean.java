package com.nornezo.sdk.models.resp;

import com.nornezo.sdk.models.BaseBean;

/**
 * The payload ResponseBean wraps: the response body of type T.
 */
public class ResponseContentBean<T> extends BaseBean {
    /**
     * Private with no setter, so only reflection can fill it.
     */
    private T body;

    @Override
    public String toString() {
        return "ResponseContentBean{" +
                "body=" + body +
                '}';
    }
}

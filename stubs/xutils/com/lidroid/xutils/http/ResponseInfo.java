// Stand-in for xUtils 2 (not served by any registry): a reply handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * Holds only the result; xUtils 2's ResponseInfo also carries the status code and headers.
 */
public final class ResponseInfo<T> {
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}

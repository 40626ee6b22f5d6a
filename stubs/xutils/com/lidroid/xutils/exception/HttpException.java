// Stand-in for xUtils 2 (not served by any registry): a failed HTTP request.
package com.lidroid.xutils.exception;

/**
 * Unlike xUtils 2's HttpException, this keeps no status code and has no getExceptionCode.
 */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}

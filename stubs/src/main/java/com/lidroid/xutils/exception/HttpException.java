/*
 * Stand-in for xUtils 2's HttpException (the library is not served here): a failed request,
 * with the HTTP status as its code, or 0 when the request failed on I/O.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}

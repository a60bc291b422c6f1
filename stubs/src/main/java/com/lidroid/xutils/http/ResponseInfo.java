/*
 * Stand-in for xUtils 2's ResponseInfo (the library is not served here): the answer of a request,
 * result being the body text for send() and the saved File for download().
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}

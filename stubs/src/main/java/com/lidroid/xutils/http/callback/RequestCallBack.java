/*
 * Stand-in for xUtils 2's RequestCallBack (the library is not served here): the steps of one request,
 * all called on the main thread: onStart, onLoading..., then onSuccess, onFailure or onCancelled.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }
}

/*
 * Stand-in for xUtils 2's HttpUtils (the library is not served here; written from the app's callers):
 * runs each request on a background thread (see HttpHandler) with java.net.HttpURLConnection.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, null, false, false, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }

    /** 下载到 target；autoResume 续传已有部分，autoRename 按服务器给的文件名保存 */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, new File(target),
                autoResume, autoRename, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }
}

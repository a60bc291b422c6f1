/*
 * Stand-in for xUtils 2's HttpHandler (the library is not served here; written from the app's callers):
 * one request of HttpUtils, run on a background thread over java.net.HttpURLConnection (which honours the
 * JVM proxy settings), its RequestCallBack steps posted to the main thread in order.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one request: run() posts onStart, then request() builds the address, with the GET form
 * appended after ? or &, and sends a urlencoded or multipart body for POST and PUT. A status
 * outside 2xx becomes onFailure with the error body as its message; otherwise the reply is read as
 * text or into the target file. Every callback step is posted to the main looper. cancel() sets a
 * flag and disconnects, so the copy loop stops and a pending step reports onCancelled instead. On
 * a resumed download with 1000 bytes on disk, Range asks for bytes=1000-, and a 206 reply to the
 * same file is appended with progress counting on from 1000.
 */
public class HttpHandler<T> implements Runnable {

    private static final int TIMEOUT = 15 * 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /** target 为 null 时结果是响应文本，否则把响应写入 target，结果是该文件 */
    public HttpHandler(HttpMethod method, String url, RequestParams params, File target, boolean autoResume,
            boolean autoRename, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null)
            c.disconnect();
    }

    @Override
    public void run() {
        mainHandler.post(() -> callBack.onStart());
        try {
            request();
        } catch (IOException e) {
            if (cancelled)
                mainHandler.post(() -> callBack.onCancelled());
            else
                mainHandler.post(() -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
        }
    }

    @SuppressWarnings("unchecked")
    private void request() throws IOException {
        boolean withBody = method == HttpMethod.POST || method == HttpMethod.PUT;
        String form = params == null ? "" : params.encode();
        String address = url;
        if (!withBody && form.length() > 0)
            address += (url.indexOf('?') < 0 ? "?" : "&") + form;
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        connection = conn;
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod(method.name());
        long existing = target != null && autoResume && target.exists() ? target.length() : 0;
        if (existing > 0)
            conn.setRequestProperty("Range", "bytes=" + existing + "-");
        if (withBody) {
            boolean multipart = params != null && params.hasFiles();
            String boundary = "----RequestParams" + System.nanoTime();
            byte[] body = multipart ? params.multipart(boundary) : form.getBytes("UTF-8");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            loading(body.length, body.length, true);
        }
        final int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            InputStream err = conn.getErrorStream();
            String text = err == null ? "" : new String(copy(err, new ByteArrayOutputStream(), 0, -1).toByteArray(),
                    charset(conn));
            final HttpException error = new HttpException(code, conn.getResponseMessage());
            final String msg = text.length() > 0 ? text : String.valueOf(conn.getResponseMessage());
            mainHandler.post(() -> {
                if (cancelled)
                    callBack.onCancelled();
                else
                    callBack.onFailure(error, msg);
            });
            return;
        }
        final T result;
        if (target == null) {
            ByteArrayOutputStream buf = copy(conn.getInputStream(), new ByteArrayOutputStream(), 0,
                    conn.getContentLengthLong());
            result = (T) new String(buf.toByteArray(), charset(conn));
        } else {
            File file = target;
            String disposition = conn.getHeaderField("Content-Disposition");
            Matcher m = disposition == null ? null : Pattern.compile("filename=\"?([^\";]+)").matcher(disposition);
            if (autoRename && m != null && m.find())
                file = new File(target.getParentFile(), new File(m.group(1)).getName());
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && existing > 0 && file.equals(target);
            if (!append)
                existing = 0;
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            long length = conn.getContentLengthLong();
            copy(conn.getInputStream(), new FileOutputStream(file, append), existing,
                    length < 0 ? -1 : existing + length);
            result = (T) file;
        }
        mainHandler.post(() -> {
            if (cancelled)
                callBack.onCancelled();
            else
                callBack.onSuccess(new ResponseInfo<T>(result));
        });
    }

    /** 读完 in 写入 out（两者随后关闭），每读一段报一次进度；取消后停下 */
    private <O extends OutputStream> O copy(InputStream in, O out, long current, long total) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                loading(total, current, false);
            }
            if (cancelled)
                throw new IOException("cancelled");
            return out;
        } finally {
            in.close();
            out.close();
        }
    }

    private void loading(final long total, final long current, final boolean isUploading) {
        mainHandler.post(() -> {
            if (!cancelled)
                callBack.onLoading(total, current, isUploading);
        });
    }

    private static String charset(HttpURLConnection conn) {
        String type = conn.getContentType();
        int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        return i < 0 ? "UTF-8" : type.substring(i + 8).split(";")[0].trim().replace("\"", "");
    }
}

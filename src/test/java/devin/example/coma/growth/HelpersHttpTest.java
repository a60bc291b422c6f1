package devin.example.coma.growth;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;
import devin.example.coma.growth.help.HelpNetWorkUtils;
import devin.example.coma.growth.network.HttpAsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HelpersHttpTest {
    private static final String API = "http://203.0.113.10:8080/";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final HttpAsyncTask.HttpCallBack recorder = new Recorder("");

    /** Notes each callback as "<tag><reqCode> <event>". */
    private class Recorder implements HttpAsyncTask.HttpCallBack {
        private final String tag;

        Recorder(String tag) { this.tag = tag; }
        public void onReadCacheCallBack(int reqCode, String content) { events.add(tag + reqCode + " cache " + content); }
        public void onStartCallBack(int reqCode) { events.add(tag + reqCode + " start"); }
        public void onLoadingCallBack(int reqCode, long total, long current, boolean isUploading) { }
        public <T> void onSuccessCallBack(int reqCode, ResponseInfo<T> info) { events.add(tag + reqCode + " ok " + info.result); }
        public void onFailureCallBack(int reqCode, HttpException error, String msg) {
            events.add(tag + reqCode + " fail " + error.getExceptionCode() + " " + msg);
        }
        public void onCancelledCallBack(int reqCode) { }
    }

    @Before
    public void setUp() {
        AppHost.prepare();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private String last(String prefix) {
        AppHost.waitUntil(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return events.stream().filter(e -> e.startsWith(prefix)).reduce((a, b) -> b).get().substring(prefix.length());
    }

    private RequestParams login(String[] user) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserName", user[0]);
        params.addBodyParameter("Password", user[1]);
        return params;
    }

    private String cacheText(String name) throws Exception {
        return Files.readString(new File(context.getExternalCacheDir(), "files/" + name + ".txt").toPath());
    }

    @Test
    public void postAndGetKeepTheCacheAndDownloadSavesTheFile() throws Exception {
        String[] user = AppHost.newUser();
        String name = AppHost.unique("login");
        HttpAsyncTask.post(context, 1, login(user), API + "login?Vooda-Method=Get", true, name, recorder);
        String body = last("1 ok ");
        assertTrue(events.contains("1 start"));
        assertTrue(body.contains(user[2]));
        assertEquals(body, cacheText(name));

        HttpAsyncTask.get(context, 2, login(user), API + "login?Vooda-Method=Get", true, name, recorder);
        assertEquals(body, last("2 cache "));
        assertEquals(body, last("2 ok "));

        String id = JSONObject.parseObject(body).getJSONArray("data").getJSONObject(0).getString("UserID");
        byte[] picture = {1, 2, 0, (byte) 0xff};
        String path = AppHost.api("uploadphotoes", "Put", "UserID", id, "Format", "png", "UserImg",
                Base64.getEncoder().encodeToString(picture)).getJSONArray("data").getJSONObject(0).getString("msg");
        File target = new File(context.getCacheDir(), "down/avatar.png");
        HttpAsyncTask.fileDownload(context, 3, "http://203.0.113.10:8081" + path, target.getPath(), false, false, recorder);
        assertEquals(target.getPath(), last("3 ok "));
        assertArrayEquals(picture, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void eachRequestKeepsItsCallbackAndFileUploadSendsTheFile() throws Exception {
        String[] user = AppHost.newUser();
        HttpAsyncTask.post(context, 1, login(user), API + "login?Vooda-Method=Get", false, null, new Recorder("a"));
        HttpAsyncTask.post(context, 2, null, API + "nosuch?Vooda-Method=Get", false, null, new Recorder("b"));
        assertTrue(last("a1 ok ").contains(user[2]));
        assertTrue(last("b2 fail 404 ").contains("接口不存在"));
        assertTrue(events.toString(), events.stream().allMatch(e -> e.startsWith("a1 ") || e.startsWith("b2 ")));

        byte[][] received = new byte[1][];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        File photo = new File(context.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 0, 3});
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserID", "7");
        HttpAsyncTask.fileUpload(context, 3, photo, params, "http://127.0.0.1:" + server.getAddress().getPort() + "/",
                "UserImg", recorder);
        assertEquals("ok", last("3 ok "));
        server.stop(0);
        String body = new String(received[0], StandardCharsets.ISO_8859_1);
        assertTrue(body, body.contains("name=\"UserID\"\r\n\r\n7\r\n"));
        assertTrue(body, body.contains("name=\"UserImg\"; filename=\"photo.png\""));
        assertTrue(body, body.contains("\r\n\r\n\u0001\u0002\u0000\u0003\r\n"));
    }

    @Test
    public void helpNetWorkUtilsGetReachesTheApi() throws Exception {
        Field field = HelpNetWorkUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        ((AsyncHttpClient) field.get(null)).setProxy("127.0.0.1", Integer.parseInt(System.getProperty("http.proxyPort")));
        String[] user = AppHost.newUser();
        HelpNetWorkUtils.get("login?Vooda-Method=Get&UserName=" + user[0] + "&Password=" + user[1],
                new TextHttpResponseHandler() {
                    public void onSuccess(int status, Header[] headers, String text) { events.add("ok " + status + text); }
                    public void onFailure(int status, Header[] headers, String text, Throwable e) { events.add("fail " + status); }
                });
        String answer = last("ok 200");
        assertTrue(answer.contains(user[2]));
    }

    @Test
    public void failuresReachOnFailureAndLeaveTheCache() throws Exception {
        String name = AppHost.unique("code");
        RequestParams params = new RequestParams();
        params.addBodyParameter("Phone", AppHost.uniquePhone());
        HttpAsyncTask.post(context, 1, params, API + "smscode?Vooda-Method=Post", true, name, recorder);
        String body = last("1 ok ");

        HttpAsyncTask.get(context, 2, null, API + "nosuch?Vooda-Method=Get", true, name, recorder);
        assertTrue(last("2 fail 404 ").contains("接口不存在"));
        assertEquals(body, last("2 cache "));
        assertEquals(body, cacheText(name));

        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        HttpAsyncTask.post(context, 3, null, "http://localhost:" + closed + "/", false, null, recorder);
        assertTrue(last("3 fail ").startsWith("0 "));
        assertEquals("null", last("3 cache "));
        assertTrue(events.stream().noneMatch(e -> e.matches("[23] ok.*")));
    }
}

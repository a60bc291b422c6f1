package devin.example.coma.growth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the host set-up, waiting for the app's background work, and direct calls to the backend
 * stand-in (through the same proxy setting as the app) to lay out a test's data.
 */
public final class AppHost {
    private static final AtomicInteger SEQUENCE = new AtomicInteger((int) (System.nanoTime() % 100000));

    private AppHost() {
    }

    /** Binds the BLE service as Android would and puts the bracelet in reach; call in each test's @Before. */
    public static void prepare() {
        standin.Start.prepare();
    }

    /** Runs the main looper, in real time for the app's HTTP threads, until the condition holds (15 s at most). */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** A touch that no view takes (an empty spot of the screen) while no view holds focus. */
    public static void touchWithoutFocus(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null)
            focus.clearFocus();
        if (activity.getCurrentFocus() != null)
            throw new AssertionError("a view still holds focus");
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** A name and phone no other test uses. */
    public static String unique(String prefix) {
        return prefix + SEQUENCE.incrementAndGet();
    }

    public static String uniquePhone() {
        return "139" + String.format("%08d", SEQUENCE.incrementAndGet());
    }

    /** Posts a form to the backend stand-in's API path with the Vooda-Method, returns its JSON answer. */
    public static JSONObject api(String path, String method, String... fields) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://203.0.113.10:8080/" + path + "?Vooda-Method=" + method).openConnection();
        connection.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return JSON.parseObject(bytes.toString("UTF-8"));
        }
    }

    /** Registers a new user with the backend stand-in: {name, password, phone}. */
    public static String[] newUser() throws Exception {
        String[] user = {unique("user"), "pass123", uniquePhone()};
        String code = api("smscode", "Post", "Phone", user[2]).getJSONArray("data").getJSONObject(0).getString("Code");
        api("register", "Post", "UserName", user[0], "Password", user[1], "ConfirmPassword", user[1], "Phone", user[2],
                "Code", code);
        return user;
    }
}

/*
 * Drives the sport tab, the sleep tab, their bar charts, the share screens and the bracelet alarm
 * screens through the app's own activities under Robolectric. It uses a server account made by
 * AppHost and the Bracelet device object. mainScreen() logs a fresh user in and follows the
 * started intents to FunctionMainActivity, storing the user id in the shared field id. Sync and
 * alarm checks read the command frames the bracelet has received. Alarm tests check the repeat
 * byte the screen builds, the server record, the list row and the bracelet's refusal of an id it
 * already holds.
 */
package devin.example.coma.growth.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import devin.example.coma.growth.AppHost;
import devin.example.coma.growth.MainActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.service.BluetoothLeService;
import devin.example.coma.growth.ui.plugin.WheelView;
import standin.Bracelet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sport tab, sleep tab and alarms; rules: alarm repeat mask, alarm refused by the bracelet, chart tabs. */
@RunWith(RobolectricTestRunner.class)
public class SportSleepAlarmTest {
    /**
     * Uploaded as the user's avatar with Format png in the sleep share test.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";
    /**
     * Shared by the alarm tests to read the device bean and the AlarmRemind preference;
     * sportTabSetsClockSyncsAndShares shadows it with a local of the same name.
     */
    private final TAApplication app = (TAApplication) RuntimeEnvironment.getApplication();
    /**
     * Set by mainScreen(), so tests that call the server with the user id must call mainScreen()
     * first.
     */
    private String id;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts on fresh host state.
        AppHost.prepare();
    }

    /** A user with the bracelet bound on the server, logged in and brought to the main screen by the app's path. */
    private FunctionMainActivity mainScreen() throws Exception {
        // user[0] is the account name and user[1] the password.
        String[] user = AppHost.newUser();
        id = AppHost.api("login", "Get", "UserName", user[0], "Password", user[1])
                .getJSONArray("data").getJSONObject(0).getString("UserID");
        // CalledName and NickName are the names the share screens later show as "To:小明" and
        // "From:乐乐".
        AppHost.api("update", "Put", "UserID", id, "CalledName", "小明", "NickName", "乐乐");
        // Binds the bracelet's address to the user on the server before login.
        AppHost.api("device", "Put", "UserID", id, "DeviceName", "YDY_P107", "MacName", Bracelet.ADDRESS, "UUID", "");
        // The account fields are filled and the login button clicked, so the user comes in through
        // the login screen rather than a prepared session.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText(user[0]);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(user[1]);
        login.findViewById(R.id.login_login_btn).performClick();
        // Login starts MainActivity, which in turn starts FunctionMainActivity; each hop is
        // checked by next().
        return next(next(login, MainActivity.class).get(), FunctionMainActivity.class).get();
    }

    /**
     * Waits for the activity from to start something, checks it is type and builds that activity
     * from the very intent, so extras reach it unchanged.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        AppHost.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a later call on the same activity sees
        // the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void connect() {
        TAApplication.getService().connect(Bracelet.ADDRESS);
        // Blocks until the service reports STATE_READY, after which alarm frames reach the
        // bracelet.
        AppHost.waitUntil(() -> TAApplication.getService().mConnectionState == BluetoothLeService.STATE_READY);
    }

    private static byte[] lastFrame() {
        // The newest frame the bracelet got; it throws if none has arrived yet.
        return Bracelet.received().get(Bracelet.received().size() - 1);
    }

    /** Each platform button hands on a share intent: the platform, the server text, a saved snapshot. */
    private static void shareEach(Activity screen, String text, int... buttons) {
        // The buttons must be passed in this platform order: QQ, QZone, Wechat, WechatMoments,
        // SinaWeibo.
        String[] platforms = {QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // The share is wrapped in a chooser-style intent whose EXTRA_INTENT carries the real
            // send intent.
            Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(platforms[i], send.getStringExtra("platform"));
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
            Uri snapshot = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // A snapshot file longer than zero bytes shows the screen image was written before
            // sending.
            assertTrue(new File(snapshot.getPath()).length() > 0);
        }
    }

    /** What the chart list shows: "title:height of the first bar" per item. */
    private static List<String> bars(Activity chart) {
        // Only the first child of the list is read; it holds all the bars of the chosen tab.
        ViewGroup row = (ViewGroup) ((ViewGroup) chart.findViewById(R.id.bar_chart_list)).getChildAt(0);
        List<String> bars = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            // For example, an hourly item titled "7" with a 120 px first bar gives "7:120".
            bars.add(((TextView) item.findViewById(R.id.bar_chart_item_title)).getText() + ":"
                    + item.findViewById(R.id.bar_chart_item_one).getLayoutParams().height);
        }
        return bars;
    }

    @Test
    public void sportTabSetsClockSyncsAndShares() throws Exception {
        // 没有蓝牙服务时点同步：只有“未找到服务”的提示
        TAApplication app = TAApplication.getApplication();
        // The service is bound and the looper idled so the connections exist, then each is told it
        // disconnected, leaving the app without a service.
        app.bindBleService();
        ShadowLooper.idleMainLooper();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections())
            connection.onServiceDisconnected(null);
        FunctionMainActivity without = Robolectric.buildActivity(FunctionMainActivity.class).setup().get();
        // FunctionMainActivity checks for the service on creation and toasts "未找到服务" when it is
        // gone.
        assertTrue(ShadowToast.showedToast("未找到服务"));
        // A sync click without a service only needs to not crash here; no frame is checked.
        without.findViewById(R.id.fragment_sport_layout1).performClick();

        FunctionMainActivity main = mainScreen();
        // Idling one second lets the delayed clock setting run after connecting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitUntil(() -> "设置系统时间成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first frame the bracelet received starts 0x03 0x01, the set-time command.
        assertArrayEquals(new byte[]{3, 1}, Arrays.copyOf(Bracelet.received().get(0), 2));
        main.findViewById(R.id.fragment_sport_layout1).performClick();
        // A sync click sends 0x08 0x01; the bracelet answers it with today's hourly step records.
        AppHost.waitUntil(() -> Arrays.equals(lastFrame(), new byte[]{8, 1}));

        main.findViewById(R.id.fragment_sport_share).performClick();
        ShareActivity share = next(main, ShareActivity.class).get();
        String title = "小明，我今天走了1111步！";
        // The title is filled in after the share screen opens, from the server and the CalledName,
        // so it is awaited.
        AppHost.waitUntil(() -> title.equals(share.share_title.getText().toString()));
        shareEach(share, title, R.id.share_qq_iv, R.id.share_qzone_iv, R.id.share_wechat_iv,
                R.id.share_wechat_friends_iv, R.id.share_sina_weibo_iv);
    }

    @Test
    public void sleepTabChartAndShareWithAvatar() throws Exception {
        FunctionMainActivity main = mainScreen();
        // The upload answers with a path in msg, which the update below stores as the user's
        // image.
        String img = AppHost.api("uploadphotoes", "Put", "UserID", id, "Format", "png", "UserImg", PNG)
                .getJSONArray("data").getJSONObject(0).getString("msg");
        AppHost.api("update", "Put", "UserID", id, "NickName", "乐乐", "UserImg", img);
        main.findViewById(R.id.function_main_sleep_btn).performClick();
        // Lets the sleep fragment finish its switch before its views are clicked.
        ShadowLooper.idleMainLooper();

        main.findViewById(R.id.fragment_sleep_layout1).performClick();
        BarChartActivity chart = next(main, BarChartActivity.class).get();
        assertEquals("深睡时长", ((TextView) chart.findViewById(R.id.bar_chart_tv1)).getText().toString());
        // The day tab shows 24 hourly bars; the weeks tab shows 7.
        assertEquals(24, bars(chart).size());
        chart.findViewById(R.id.bar_chart_radio_weeks).performClick();
        assertEquals(7, bars(chart).size());

        main.findViewById(R.id.fragment_sleep_share).performClick();
        ShareSleepActivity share = next(main, ShareSleepActivity.class).get();
        // The avatar loads asynchronously; the labels are checked once it is drawn.
        AppHost.waitUntil(() -> share.mSimpleDraweeView.getDrawable() != null);
        assertEquals("To:小明", share.share_sleep_call_name.getText().toString());
        assertEquals("From:乐乐", share.share_sleep_nick_name.getText().toString());
        assertEquals("乐乐要睡觉啦", share.getTitleString());
        shareEach(share, "小明，晚安！明天见", R.id.share_sleep_qq_iv, R.id.share_sleep_qzone_iv,
                R.id.share_sleep_wechat_iv, R.id.share_sleep_wechat_friends_iv, R.id.share_sleep_sina_weibo_iv);
    }

    /** Drags a wheel up by the given number of items and lets go. */
    private static void spin(WheelView wheel, int items) {
        // One wheel item is taken as 40 dp, so on a density of 2 an item is 80 px and 7 items make
        // a 560 px drag.
        float step = 40 * wheel.getResources().getDisplayMetrics().density;
        // The down and up events come at the same time with no move events between them; the wheel
        // settles by distance alone.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500 - items * step, 0));
    }

    @Test
    public void alarmSetOnBraceletSavedAndListed() throws Exception {
        mainScreen();
        connect();
        // The device id comes from the app's device info, filled in once the bracelet is
        // connected.
        String devId = app.mDeviceInfoBean.DevID;
        // Alarms already saved on the server are counted, so the new one is expected at index
        // before.
        int before = AppHost.api("alarm", "Get", "UserID", id, "DevID", devId).getJSONArray("data").size();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_sleep_bracelet_layout).performClick();
        ActivityController<SleepBraceletListActivity> list = next(more, SleepBraceletListActivity.class);
        AppHost.waitUntil(() -> "获取闹钟成功".equals(ShadowToast.getTextOfLatestToast()));

        list.get().findViewById(R.id.sleep_bracelet_list_btn).performClick();
        // The list is paused before the add screen opens and resumed after saving, so it must
        // reload on coming back to the front.
        list.pause();
        SleepBraceletActivity add = next(list.get(), SleepBraceletActivity.class).get();
        // From the initial 0, the wheels reach hour 7 and minute 30, giving the 07:30 checked
        // below.
        spin(add.sleep_bracelet_wv1, 7);
        spin(add.sleep_bracelet_wv2, 30);
        // Repeat is turned on first, because day taps count only while repeat is on.
        for (int day : new int[]{R.id.sleep_bracelet_repeat_btn, R.id.sleep_bracelet_tuesday_btn, R.id.sleep_bracelet_wednesday_btn})
            add.findViewById(day).performClick();
        add.findViewById(R.id.my_bracelet_confirm_btn).performClick();
        AppHost.waitUntil(add::isFinishing);
        // Reading the bytes: 3 2 is the alarm command, 10 the alarm id, 7 30 the time. The mask
        // 0x8b is 0x80 for the preset Sunday, plus 0x08, 0x02 for the two day taps, plus 0x01 for
        // repeat.
        assertArrayEquals(new byte[]{3, 2, 10, 1, 0, 7, 30, (byte) 0x8b}, lastFrame());
        // AlarmRemind reads 11 afterwards, one past the id 10 just sent; on refusal it stays 0.
        assertEquals(11, PreferencesUtils.getInt(app, "AlarmRemind", 0));

        JSONArray saved = AppHost.api("alarm", "Get", "UserID", id, "DevID", devId).getJSONArray("data");
        assertEquals(before + 1, saved.size());
        JSONObject a = saved.getJSONObject(before);
        // Mon, Wed and Sun are 1 and Tues 0, matching the mask bits 0x02, 0x08 and 0x80.
        assertEquals("07:30 1 0 1 1", a.get("Time") + " " + a.get("Mon") + " " + a.get("Tues") + " " + a.get("Wed") + " " + a.get("Sun"));
        list.resume();
        ListView view = list.get().findViewById(R.id.sleep_bracelet_list_lv);
        AppHost.waitUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() == before + 1);
        // The new alarm is the row at index before; its inner group holds the time text and the
        // day text.
        ViewGroup item = (ViewGroup) ((ViewGroup) view.getAdapter().getView(before, null, view)).getChildAt(0);
        assertEquals("07:30", ((TextView) item.getChildAt(0)).getText().toString());
        assertEquals("星期一、星期三、星期日、", ((TextView) item.getChildAt(1)).getText().toString());
    }

    /** The bracelet already holds alarm id 10 (e.g. set before the app's data was cleared): refused, nothing saved. */
    @Test
    public void alarmRefusedWhenBraceletHoldsTheId() {
        // No user or login is needed here: the service is bound and connected directly.
        app.bindBleService();
        ShadowLooper.idleMainLooper();
        connect();
        // Stores alarm id 10 on the bracelet first; the bracelet answers an id it already holds
        // with status 2.
        TAApplication.getService().send0x03Cmd(null, (byte) 10, (byte) 6, (byte) 0, (byte) 0, false);
        // Waits until that frame arrives, so the screen's frame is the second one.
        AppHost.waitUntil(() -> Bracelet.received().size() == 1);
        SleepBraceletActivity add = Robolectric.buildActivity(SleepBraceletActivity.class).setup().get();
        add.findViewById(R.id.my_bracelet_confirm_btn).performClick();
        AppHost.waitUntil(() -> "失败-id已被占用".equals(ShadowToast.getTextOfLatestToast()));
        // The add screen also sends id 10, which the bracelet has taken.
        assertEquals(10, lastFrame()[2]);
        assertEquals(0, PreferencesUtils.getInt(app, "AlarmRemind", 0));
        // A refused alarm keeps the screen open.
        assertFalse(add.isFinishing());
    }

    /** Mask bit 0x01 = repeat, 0x02 (button 一) .. 0x40 (六), 0x80 (日, preset); day taps need repeat on. */
    @Test
    public void alarmRepeatMaskAndDayLabels() {
        int repeat = R.id.sleep_bracelet_repeat_btn;
        int[][] taps = {{R.id.sleep_bracelet_tuesday_btn, R.id.sleep_bracelet_friday_btn}, {repeat},
                {repeat, R.id.sleep_bracelet_tuesday_btn, R.id.sleep_bracelet_friday_btn, R.id.sleep_bracelet_sunday_btn},
                {repeat, R.id.sleep_bracelet_tuesday_btn, R.id.sleep_bracelet_monday_btn, R.id.sleep_bracelet_wednesday_btn,
                        R.id.sleep_bracelet_thursday_btn, R.id.sleep_bracelet_friday_btn, R.id.sleep_bracelet_saturday_btn},
                {repeat, R.id.sleep_bracelet_saturday_btn, repeat, repeat}};
        // Case by case: day taps without repeat give 0 and no label. Repeat alone gives 0x81 with
        // the preset Sunday. The next case toggles Sunday off, leaving 0x01|0x02|0x20 = 0x23.
        // Repeat with all six days gives 0xff, shown as "每天". Turning repeat off and on again
        // clears every day, Sunday included, leaving 0x01.
        int[] masks = {0, 0x81, 0x23, 0xff, 0x01};
        String[] labels = {"", "星期日、", "星期一、星期五、", "每天", ""};
        for (int i = 0; i < taps.length; i++) {
            SleepBraceletActivity alarm = Robolectric.buildActivity(SleepBraceletActivity.class).setup().get();
            for (int button : taps[i])
                alarm.findViewById(button).performClick();
            // getRepeat() returns a byte, so & 0xff turns 0x81 into 129 rather than -127.
            assertEquals(masks[i], alarm.getRepeat() & 0xff);
            assertEquals(labels[i], alarm.selectData);
        }
    }

    /** Sport texts without the extra; each tab shows its own items; a tab seen before keeps its data. */
    @Test
    public void chartTabsShowTheirOwnData() {
        // Started without an extra, the chart uses the sport texts: activity steps and kilometres.
        BarChartActivity chart = Robolectric.buildActivity(BarChartActivity.class).setup().get();
        assertEquals("活动步数", ((TextView) chart.findViewById(R.id.bar_chart_tv1)).getText().toString());
        assertEquals("公里数", ((TextView) chart.findViewById(R.id.bar_chart_hint_tv2)).getText().toString());
        List<String> day = bars(chart);
        int[] tabs = {R.id.bar_chart_radio_weeks, R.id.bar_chart_radio_month, R.id.bar_chart_radio_year};
        // The first and last titles for each tab: a Monday-to-Sunday week, a month of 30 days and
        // a year of 12 months.
        String[][] ends = {{"星期一", "星期日"}, {"12月1号", "30号"}, {"1月", "12月"}};
        int[] sizes = {7, 30, 12};
        for (int i = 0; i < tabs.length; i++) {
            chart.findViewById(tabs[i]).performClick();
            List<String> bars = bars(chart);
            assertEquals(sizes[i], bars.size());
            assertTrue(bars.get(0).startsWith(ends[i][0] + ":") && bars.get(sizes[i] - 1).startsWith(ends[i][1] + ":"));
        }
        chart.findViewById(R.id.bar_chart_radio_day).performClick();
        // Returning to the day tab shows the same bars as first seen, so each tab keeps its own
        // data.
        assertEquals(day, bars(chart));
        assertTrue(day.get(0).startsWith("0:") && day.get(23).startsWith("23:"));
    }
}

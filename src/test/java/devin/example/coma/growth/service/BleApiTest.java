/*
 * Exercises the Bluetooth layer against the Bracelet class: BleManager and BLEConnectHelper report
 * through a recorder proxy that turns each BleManagerCallBack call into an event string, and reply
 * listeners append tagged strings to replies. waitFor hands the awaited event to AppHost.waitUntil
 * and then clears the list, so each wait sees only events after the previous one. codes lists the
 * first byte of every frame Bracelet received, in order, and later advances the main looper's
 * clock to fire timeouts. setUp resets the bound MAC and unbinding flag that TAApplication keeps
 * in static fields shared across tests.
 */
package devin.example.coma.growth.service;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devin.example.coma.growth.AppHost;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.service.bean.ExpandDevice;
import standin.Bracelet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** BleManager and BLEConnectHelper as callers use them, and the command/reply rules of BluetoothLeService. */
@RunWith(RobolectricTestRunner.class)
public class BleApiTest {
    /**
     * One entry per callback, as the method name, a space and the recorded argument.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> replies = new ArrayList<>();
    /**
     * Implements BleManagerCallBack through a dynamic proxy, so every callback method is recorded
     * without writing each one.
     */
    private final BleManagerCallBack recorder = (BleManagerCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{BleManagerCallBack.class}, (proxy, method, args) -> {
                // Calls declared on Object are answered here and never recorded.
                if (method.getDeclaringClass() == Object.class)
                    return "recorder";
                // No-argument callbacks record an empty string, giving events like "scanTimeOut "
                // with a trailing space; an ExpandDevice is reduced to its MAC; otherwise only the
                // first argument is kept, for example 0 in "bindCallback 0".
                Object arg = args == null ? "" : args[0] instanceof ExpandDevice ? ((ExpandDevice) args[0]).getMacAddress() : args[0];
                events.add(method.getName() + " " + arg);
                return null;
            });

    @Before
    public void setUp() {
        AppHost.prepare();
        // Static state survives between tests, so the bound MAC and unbinding flag are reset here.
        TAApplication.setBindBleMac("");
        TAApplication.isUnbinding = false;
    }

    private void waitFor(String event) {
        AppHost.waitUntil(() -> events.contains(event));
        // Clears every event, not only the awaited one, so events that came before it are dropped
        // too.
        events.clear();
    }

    private static String codes() {
        StringBuilder s = new StringBuilder();
        // Two hex digits per frame's first byte, for example a frame starting with 0xf1 gives
        // "f1".
        for (byte[] frame : Bracelet.received())
            s.append(String.format("%02x ", frame[0]));
        return s.toString().trim();
    }

    private static void later(int seconds) {
        // Advances Robolectric's main-looper clock so delayed tasks due within the span run, such
        // as scan timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bleManagerScansBindsSendsEachCommandAndUnbinds() {
        BleManager manager = new BleManager(TAApplication.getApplication(), recorder);
        // Runs tasks already queued on the main looper before the first command.
        ShadowLooper.idleMainLooper();
        manager.startScan(10, "YDY");
        waitFor("discoverDevice " + Bracelet.ADDRESS);
        // The scan was started with 10, and moving the clock 10 seconds is what brings
        // scanTimeOut.
        later(10);
        waitFor("scanTimeOut ");
        manager.bindDevice(Bracelet.ADDRESS, 10);
        // A bind result of 0 goes with the STATE_READY state asserted next.
        waitFor("bindCallback 0");
        assertEquals(BluetoothLeService.STATE_READY, manager.getToothState());

        // doReboot takes no listener, so its frame shows only in codes.
        manager.doReboot(false);
        manager.doSetTime(s -> replies.add("time:" + s), false);
        manager.doSetPersonalInfo(s -> replies.add("02:" + s), 30, (byte) 120, (byte) 1, "2012-5-6", (byte) 50, (byte) 1, false);
        manager.doSetAlarm(s -> replies.add("03:" + s), (byte) 7, (byte) 7, (byte) 30, (byte) 0x7f, false);
        manager.doSetGoal(s -> replies.add("04:" + s), 8000, 480, false);
        manager.doSetLongTimeSet(s -> replies.add("08:" + s), 60, 8, 0, 20, 0, (byte) 0x7f, false);
        manager.doSetAnliLoss(s -> replies.add("09:" + s), (byte) 1, (byte) 2, false);
        manager.doGetDeviceInfo((s, d) -> replies.add("0a:" + s + Arrays.toString(d)), false);
        manager.doGetDeviceTime((s, t) -> replies.add("0b:" + s + (Math.abs(t - System.currentTimeMillis()) < 3000)), false);
        manager.doSendAllOnceSports((s, d) -> replies.add("11:" + s + "/" + d.length), false);
        manager.doSyncDataPerHour((s, d) -> replies.add("13:" + s + "/" + d.length), false);
        manager.doSyncSleep((s, d) -> replies.add("16:" + s + "/" + d.length), false);
        manager.doRemindStart(s -> replies.add("20:" + s), (byte) 1, "喝水", false);
        manager.doRemindEnd(s -> replies.add("21:" + s), (byte) 1, false);
        manager.doSendOnceSport(s -> replies.add("41:" + s), (byte) 1, (byte) 2, false);
        manager.doElseCmd(s -> replies.add("f3:" + s), (byte) 1, (byte) 2, false);
        manager.sendOtherCmd((s, d) -> replies.add("30:" + s), new byte[]{0x30, 0x01}, false);
        // Sixteen listeners were given; all statuses are 0, the 0b check is whether the device
        // time is within 3 seconds of now, and 11, 13 and 16 report data lengths.
        AppHost.waitUntil(() -> replies.size() == 16);
        assertEquals("[time:0, 02:0, 03:0, 04:0, 08:0, 09:0, 0a:0[1, 0, 85], 0b:0true, 11:0/8, 13:0/12, 16:0/8, 20:0, 21:0,"
                + " 41:0, f3:0, 30:0]", replies.toString());

        manager.unBindDevice(false);
        waitFor("bindCallback 0");
        // Frames arrive in call order; the first and last come from binding and unbinding, as the
        // helper test's "f1 f2" shows.
        assertEquals("f1 00 03 02 03 04 08 09 0a 0b 11 13 16 20 21 41 f3 30 f2", codes());
        manager.disConnect();
        waitFor("connectLoss ");
        // connectDevice reconnects the known address without a new bind.
        manager.connectDevice(Bracelet.ADDRESS, 10);
        waitFor("connectedAndReady ");
    }

    @Test
    public void helperBindsReconnectsAndUnbinds() {
        // Built with null as its first argument; getInstance hands out the BleManager it drives.
        BLEConnectHelper helper = new BLEConnectHelper(null, recorder);
        BleManager manager = helper.getInstance();
        ShadowLooper.idleMainLooper();
        manager.bindDevice(Bracelet.ADDRESS, 10);
        waitFor("bindCallback 0");
        // Binding records the MAC both in TAApplication and in preferences under "devicesMac".
        assertEquals(Bracelet.ADDRESS, TAApplication.getBindBleMac());
        assertEquals(Bracelet.ADDRESS, PreferencesUtils.getString(TAApplication.getApplication(), "devicesMac"));
        // reduce keeps the last element, so this checks the most recent broadcast only.
        assertEquals("action.aidu.ble.connect", shadowOf(TAApplication.getApplication()).getBroadcastIntents()
                .stream().reduce((a, b) -> b).get().getAction());

        manager.disConnect();
        waitFor("connectLoss ");
        helper.reConnect();
        waitFor("connectedAndReady ");
        // 扫描到期时连接已断开：重新连接
        manager.disConnect();
        waitFor("connectLoss ");
        // No reConnect call this time: only moving the clock 10 seconds brings connectedAndReady.
        later(10);
        waitFor("connectedAndReady ");

        helper.unBind();
        waitFor("unbindBack ");
        // Across bind, two reconnects and unbind, only the bind and unbind frames reach the
        // bracelet.
        assertEquals("f1 f2", codes());
        assertEquals("", TAApplication.getBindBleMac());
        assertFalse(TAApplication.isUnbinding);

        // 解绑时扫描不到手环也算解绑成功（此前的扫描找到过手环）
        TAApplication.setBindBleMac("00:11:22:33:44:55");
        // This MAC is not the Bracelet's address, so no device answers, and the 10-second advance
        // is what ends the unbind.
        helper.unBind();
        later(10);
        waitFor("unbindBack ");
        assertEquals("", TAApplication.getBindBleMac());
    }

    @Test
    public void commandsQueueWhileConnectingAndRepliesReachTheirListeners() {
        // The service becomes reachable through getService only after the bind and a main-looper
        // idle.
        TAApplication.getApplication().bindBleService();
        ShadowLooper.idleMainLooper();
        BluetoothLeService service = TAApplication.getService();
        service.setBleManagerCallBack(recorder);
        // Written before any connect: the recorder gets occurrError 5 and no frame reaches
        // Bracelet.
        service.writeDataBefore(service.getBackBraceletSend0x05Cmd(), false);
        waitFor("occurrError 5");
        assertTrue(Bracelet.received().isEmpty());

        // A one-element array lets the lambda store the device time.
        long[] deviceTime = new long[1];
        service.connect(Bracelet.ADDRESS);
        service.writeDataBefore(service.getSetTimeSend0x03Cmd(s -> replies.add("time:" + s)), false);
        service.send0x0bCmd((s, t) -> deviceTime[0] = t, false);
        // Both commands were issued while still connecting; their replies arriving afterwards show
        // they were held and sent later.
        assertEquals(BluetoothLeService.STATE_CONNECTING, service.getState());
        AppHost.waitUntil(() -> deviceTime[0] != 0);
        assertEquals("[time:0]", replies.toString());
        // Tolerance of 2000 ms between the device time and now.
        assertEquals(System.currentTimeMillis(), deviceTime[0], 2000);

        // 同一闹钟id第二次设置：2 id已被占用
        for (int i = 0; i < 2; i++) {
            byte[] alarm = service.getAlarmRemindSend0x03Cmd(s -> replies.add("alarm:" + s));
            // Both passes write the same value at index 2, so the second one repeats the first.
            alarm[2] = 11;
            service.writeDataBefore(alarm, false);
            // Expected reply count after this pass, copied to a local so the lambda can use it.
            int size = 2 + i;
            AppHost.waitUntil(() -> replies.size() == size);
        }
        assertEquals("[time:0, alarm:0, alarm:2]", replies.toString());
    }
}

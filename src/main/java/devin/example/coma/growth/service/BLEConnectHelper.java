/*
 * Drives scanning for, reconnecting to and unbinding the bound BLE device through a BleManager,
 * forwarding every event to the caller's callback. Public calls and callback events post numbered
 * messages to one Handler, and each case makes one BleManager call. The flow is: scan, match the
 * stored MAC, connect, and then, if TAApplication.isUnbinding is set, unbind and disconnect before
 * reporting completion. getInstance must run before reConnect or unBind, since the handler cases
 * use bleManager.
 */
package devin.example.coma.growth.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.help.VDLog;
import devin.example.coma.growth.help.VDNotic;
import devin.example.coma.growth.service.bean.ExpandDevice;

/**
 * ble 帮助类
 * <p>
 * 1.绑定
 * 2.取消绑定
 * 3.连接
 */
public class BLEConnectHelper {

    private static String TAG = "BLEConnectHelper";
    /**
     * Builds a fresh BleManager on each call, which binds the service again, and wires it to the
     * inner callBack so events come back through this helper.
     */
    public BleManager getInstance() {
        bleManager = new BleManager(context, callBack);
        return bleManager;
    }

    /**
     * Static, so the manager built by the latest getInstance call on any instance is the one the
     * handler uses.
     */
    private static BleManager bleManager;
    private BleManagerCallBack blecallback;
    private Context context;
    /**
     * Set by reConnect and cleared once a connection is ready outside an unbind.
     */
    private boolean isReconnect = false;
    /**
     * Reset at each scan start; tells scanTimeOut whether the bound MAC was seen during that scan.
     */
    private boolean hasMac = false;


    /**
     * Takes the application context, which is used for service binding, preferences and
     * broadcasts.
     */
    public BLEConnectHelper(String mac, BleManagerCallBack callBack) {
        this.blecallback = callBack;
        this.context = TAApplication.getApplication();
    }

    // 封装重连(不取消绑定)
    // 1.1 扫描设备列表
    // 1.2 遍历匹配mac地址
    public void reConnect() {
        isReconnect = true;
        handler.sendEmptyMessage(0);
    }

    // 扫描设备
    // 遍历匹配mac地址
    public void unBind() {
        // Sets TAApplication.isUnbinding, then scans. The unbind steps in the callbacks run while
        // that flag is true.
        TAApplication.isUnbinding = true;
        handler.sendEmptyMessage(0);
    }

    /**
     * 设备回调监听
     */
    private BleManagerCallBack callBack = new BleManagerCallBack() {

        @Override
        public void occurrError(int errorCode, String errorMessage) {
            VDLog.i(TAG, "occurrError...paramInt\uff1a" + errorCode + "   paramString:" + errorMessage);
            if (blecallback != null) {
                blecallback.occurrError(errorCode, errorMessage);
            }

        }

        @Override
        public void discoverDevice(ExpandDevice device) {
            VDLog.i(TAG, "\u627e\u5230\u84dd\u7259\u3002\u3002\u8fd4\u56de...");
            if (blecallback != null) {
                blecallback.discoverDevice(device);
            }
            // The outer callback has already seen the device, including a null one; matching only
            // needs a non-empty MAC.
            if (device == null)
                return;
            String mac = device.getMacAddress();
            if (mac == null || mac.equals(""))
                return;
            if (mac.equals(TAApplication.getBindBleMac())){
                hasMac = true;
                // Stops scanning once the bound MAC is seen, so the connect attempt is not raced
                // by further discoveries.
                bleManager.stopScan();
                VDLog.i(TAG, "\u627e\u5230\u76f8\u540c\u7684\u84dd\u7259..." + mac + "     \u4fe1\u53f7 "
                                + device.getRssi());
                TAApplication.setBindBleMac(mac);
                handler.sendEmptyMessage(1);
            }

        }

        @Override
        public void scanTimeOut() {
            // When no match was found and an unbind is in progress, the device is treated as gone
            // and the stored binding is cleared. When a match was found but currentDevice is still
            // empty, the connect is retried.
            if (hasMac == false) {
                VDLog.i(TAG, "\u6ca1\u6709\u76f8\u540c\u7684\u84dd\u7259...");
                if (TAApplication.isUnbinding) {//解绑中未再找到设备，视为取消设备成功
                    PreferencesUtils.putString(context, "devicesMac", "");
                    TAApplication.setBindBleMac("");
                    TAApplication.isUnbinding = false;
                    handler.sendEmptyMessage(4);
                } else {//非解绑状态
                    VDLog.i(TAG, "\u91cd\u65b0\u626b\u63cf \u91cd\u8fde...");
                }
            } else {
                if (TAApplication.currentDevice == null || "".equals(TAApplication.currentDevice)) {
                    handler.sendEmptyMessage(1);
                }
            }
            if (blecallback != null) {
                blecallback.scanTimeOut();
            }
        }

        @Override
        public void connectedAndReady() {
            if (blecallback != null) {
                blecallback.connectedAndReady();
            }
            // During an unbind, a ready connection is the cue to send the unbind command (message
            // 2).
            if (TAApplication.isUnbinding) {
                handler.sendEmptyMessage(2);
            } else {
                isReconnect = false;

            }

        }

        @Override
        public void bindCallback(int result) {
            // An unbind clears the stored MAC and then disconnects (message 3); connectLoss then
            // finishes the flow.
            if (TAApplication.isUnbinding) {
                PreferencesUtils.putString(context, "devicesMac", "");
                TAApplication.setBindBleMac("");
                handler.sendEmptyMessage(3);
            } else {
                // Outside an unbind, the currently connected device becomes the bound MAC, both in
                // preferences and in TAApplication.
                PreferencesUtils.putString(context, "devicesMac", TAApplication.currentDevice);
                TAApplication.setBindBleMac(TAApplication.currentDevice);
                context.sendBroadcast(new Intent("action.aidu.ble.connect"));
            }
            if (blecallback != null) {
                blecallback.bindCallback(result);
            }
        }

        @Override
        public void connectLoss() {
            if (blecallback != null) {
                blecallback.connectLoss();
            }
            // The queued message 4 runs after this method returns, so the flag is already false
            // when case 4 clears it again.
            if (TAApplication.isUnbinding) {
                handler.sendEmptyMessage(4);
                TAApplication.isUnbinding = false;
            }
        }

        @Override
        public void unbindBack() {
            if (blecallback != null) {
                blecallback.unbindBack();
            }
        }

    };

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // BleManager.startScan turns 10 into a 10000 ms scan limited to devices matching
                // "YDY".
                case 0://扫描
                    VDLog.i(TAG, "\u641c\u7d22...");
                    hasMac = false;
                    bleManager.startScan(10, "YDY");
                    break;

                case 2://解绑
                    VDLog.i(TAG, "\u6b63\u5728\u89e3\u7ed1...");
                    // Passes true so the service retries the unbind if it fails.
                    bleManager.unBindDevice(true);
                    break;
                case 3: //断开连接
                    VDLog.i(TAG, "\u65ad\u5f00\u8fde\u63a5...");
                    bleManager.disConnect();
                    break;
                case 1://连接设备
                    VDNotic.alert(context, R.string.growth_device_connecting);
                    VDLog.i(TAG, "\u8fde\u63a5...");
                    // Connects to whatever MAC is currently bound, with a 10 second timeout (10000
                    // ms in BleManager).
                    bleManager.connectDevice(TAApplication.getBindBleMac(), 10);
                    break;
                case 4://解绑完成
                    TAApplication.isUnbinding = false;
                    VDLog.i(TAG, "unbind\u5b8c\u6210...");
                    if (blecallback != null) {
                        blecallback.unbindBack();
                    }
                    break;
                default:
                    break;
            }

        }

    };
}

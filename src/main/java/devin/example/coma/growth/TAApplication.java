/*
 * Process-wide state. onCreate stores the instance for the static getters and starts Fresco. The
 * object then tracks open activities for exit(), holds the bound BluetoothLeService and the bound
 * device, and keeps the band's MAC address in preferences. bindBleService must run before
 * getService can return a service.
 */
package devin.example.coma.growth;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.facebook.drawee.backends.pipeline.Fresco;

import devin.example.coma.growth.Bean.DeviceInfoBean;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.service.BluetoothLeService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TAApplication extends Application {

    private static final String BIND_BLE_MAC = "bindBleMac";

    /**
     * Set in onCreate; every static accessor here, including the MAC preference helpers, depends
     * on it being non-null.
     */
    private static TAApplication mApplication;
    private static BluetoothLeService mBluetoothLeService;

    /**
     * 是否正在解绑设备
     */
    public static boolean isUnbinding = false;
    /**
     * 当前连接的设备mac
     */
    public static String currentDevice;

    /**
     * 当前用户绑定的设备
     */
    public DeviceInfoBean mDeviceInfoBean;

    /**
     * Keeps registration order, and the contains check in addActivity keeps each activity in the
     * list at most once.
     */
    private List<Activity> mActivityList = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        Fresco.initialize(this);
    }

    public static TAApplication getApplication() {
        return mApplication;
    }

    /**
     * 已绑定的蓝牙服务，未绑定时为null
     */
    public static BluetoothLeService getService() {
        return mBluetoothLeService;
    }

    public void addActivity(Activity activity) {
        if (!mActivityList.contains(activity))
            mActivityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public void exit() {
        // Looping over a copy means a removeActivity triggered while finishing cannot change the
        // list being iterated; clear then drops any entries left.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
        mActivityList.clear();
    }

    /**
     * 绑定蓝牙服务
     */
    public void bindBleService() {
        // BIND_AUTO_CREATE starts the service if it is not running. Binding is asynchronous, so
        // getService stays null until onServiceConnected runs.
        bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared when the service connection drops, so callers of getService must handle null
            // again.
            mBluetoothLeService = null;
        }
    };

    public void setDeviceInfo(DeviceInfoBean deviceInfoBean) {
        this.mDeviceInfoBean = deviceInfoBean;
    }

    public static String getBindBleMac() {
        // Returns the empty default when no MAC has been saved.
        return PreferencesUtils.getString(mApplication, BIND_BLE_MAC, "");
    }

    public static void setBindBleMac(String mac) {
        PreferencesUtils.putString(mApplication, BIND_BLE_MAC, mac);
    }
}

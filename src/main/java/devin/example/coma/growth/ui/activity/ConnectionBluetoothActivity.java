/*
 * Connects to the device whose address arrives in the "deviceAddress" intent extra, and shows a
 * centered connecting text while it waits. initView reads the address and finishes when it is
 * empty. initEvent registers the GATT receiver, asks the application to bind the BLE service if
 * none exists yet, and posts a runnable that retries until TAApplication.getService() returns a
 * service to connect with. A connected broadcast stores the address under "device_address" and
 * opens AuthorizationActivity; a disconnected broadcast shows a toast and closes. onDestroy stops
 * the retry and unregisters the receiver, using the same empty-address check as registration.
 */
package devin.example.coma.growth.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.service.BluetoothLeService;

/**
 * 设备连接界面：连接扫描到的手环，连接成功后保存地址并进入授权界面
 */
public class ConnectionBluetoothActivity extends BaseActivity {
    private String mDeviceAddress;
    private Handler mHandler = new Handler();

    /**
     * 服务绑定完成后再连接设备
     */
    private final Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            BluetoothLeService service = TAApplication.getService();
            if (service == null) {
                // Polls again after 200 ms because the service binding started in initEvent
                // completes asynchronously; the loop ends only when a service appears or onDestroy
                // removes the callback.
                mHandler.postDelayed(this, 200);
            } else {
                service.connect(mDeviceAddress);
            }
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                // The address is saved before the next screen starts and this one finishes, so it
                // is stored whenever a connection is reported.
                PreferencesUtils.putString(ConnectionBluetoothActivity.this, "device_address", mDeviceAddress);
                startActivity(AuthorizationActivity.class);
                finish();
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                showShortToast("连接断开");
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.growth_device_connecting);
        setContentView(textView);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        mDeviceAddress = getIntent().getStringExtra("deviceAddress");
        // 没有扫描到设备时返回搜索界面继续搜索
        if (TextUtils.isEmpty(mDeviceAddress)) {
            showShortToast("没有找到设备");
            finish();
        }
    }

    @Override
    protected void initEvent() {
        // finish() in initView does not stop onCreate, so without this return the receiver would
        // still be registered and a connect attempted for an empty address.
        if (TextUtils.isEmpty(mDeviceAddress))
            return;
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        if (TAApplication.getService() == null) {
            TAApplication.getApplication().bindBleService();
        }
        mHandler.post(mConnectRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mConnectRunnable);
        // The receiver was registered only for a non-empty address, so this check avoids
        // unregistering a receiver that was never registered, which would throw.
        if (!TextUtils.isEmpty(mDeviceAddress))
            unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     * Also accepts the services-discovered and data-available actions, which this activity's
     * receiver ignores.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }
}

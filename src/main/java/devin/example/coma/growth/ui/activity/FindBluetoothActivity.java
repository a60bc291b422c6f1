/*
 * Scans for Bluetooth LE devices and opens ConnectionBluetoothActivity, passing the address and
 * name, when a device with one fixed name is seen. initBluetooth starts a scan once BLE support
 * and an adapter are confirmed. A delayed task stops the scan after SCAN_PERIOD, and onPause stops
 * it early. onResume asks the user to enable Bluetooth and restarts the scan whenever mScanning is
 * false. The scan callback moves to the UI thread before touching state, and mScanning is the
 * shared flag that keeps onResume from starting a second scan.
 */
package devin.example.coma.growth.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.common.utils.ToastUtils;

/**
 * 设备扫描界面
 */
public class FindBluetoothActivity extends BaseActivity {
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from the start of a scan until it is stopped or until any scan result arrives.
     */
    private boolean mScanning;
    private Handler mHandler;

    private static final int REQUEST_ENABLE_BT = 1;
    // Stops scanning after 10 seconds.
    private static final long SCAN_PERIOD = 10000;

    /**
     * Both values are whole seconds. firstTime marks when the last scan was started, so the button
     * can throttle restarts.
     */
    long firstTime , endTime; // 搜索请求秒数 比较

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_bluetooth);
        TAApplication.getApplication().addActivity(this);
        TAApplication.getApplication().bindBleService();
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        mHandler = new Handler();
        initBluetooth();
    }

    private void initBluetooth() {
        // 检查是否支持蓝牙模块
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without BLE support mBluetoothAdapter stays null, which makes scanLeDevice and the
            // enable check in onResume do nothing.
            Toast.makeText(this, "手机不支持该4.0蓝牙设备哟！", Toast.LENGTH_SHORT).show();
        } else {
            // 初始化蓝牙适配器
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();

            // 检查是否支持蓝牙设备
            if (mBluetoothAdapter == null) {
                ToastUtils.show(context, "bluetooth4.0 is not supported!");
            }else {
                // 开始扫描
                firstTime = System.currentTimeMillis() / 1000;
                scanLeDevice(true);
            }
        }
    }

    /**
     * With enable true, a stop task is posted SCAN_PERIOD ms ahead and the scan starts. With
     * false, every pending handler task is cancelled, including that stop task, and the scan stops
     * at once. Both paths pass the same mLeScanCallback, because a stop call must name the
     * callback that started the scan.
     */
    private void scanLeDevice(final boolean enable) {
        if (mBluetoothAdapter == null) {
            return;
        }
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mHandler.removeCallbacksAndMessages(null);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * 扫描回调，扫描到蓝牙设备时自动调用
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // Scan results arrive off the main thread, so view work and startActivity run on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any result, matching or not, clears the flag. The next onResume therefore
                    // starts a new scan even if this one is still running.
                    mScanning = false;
                    if (device != null) {
                        if (!TextUtils.isEmpty(device.getName())) {
                            // The scan is not stopped here, so later results for the same device
                            // also reach this branch.
                            if (device.getName().equals("YDY_P107")) {
                                final Intent intent = new Intent(FindBluetoothActivity.this, ConnectionBluetoothActivity.class);
                                intent.putExtra("deviceAddress", device.getAddress());
                                intent.putExtra("deviceName", device.getName());
                                startActivity(intent);
                            }
                            System.out.println("mDeviceAddress=" + device.getAddress() + "-----name=" + device.getName() + "===" + PreferencesUtils.getString(context, "device_address"));
                        } else {
                            showShortToast("没有找到设备");
                        }
                    }
                }
            });
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // 确保蓝牙在设备上打开
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        // After onCreate the flag is already true, so this only restarts scanning after onPause or
        // after a result has cleared the flag.
        if (!mScanning){
            scanLeDevice(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanLeDevice(false);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.find_bluetooth_connection_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTime = System.currentTimeMillis() / 1000; // 毫秒值  1/1000 秒 --> 秒
                // Example: a scan started at second 100. A tap at 105 gives 5 and only shows the
                // toast. A tap at 110 gives 10, restarts the scan and resets firstTime.
                if (endTime - firstTime >= 10){
                    firstTime = System.currentTimeMillis() / 1000;
                    scanLeDevice(true);
                }else {
                    showShortToast("正在搜索中...");
                }
                // Runs on every tap whichever branch ran above, and opens the connection screen
                // without the device extras.
                startActivity(ConnectionBluetoothActivity.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TAApplication.getApplication().removeActivity(this);
    }
}

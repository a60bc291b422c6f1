/*
 * Lets the user send a find-my-band command to the paired band through the BluetoothLeService held
 * by TAApplication. On create and on every resume, it asks the service to connect to the address
 * stored under "device_address" when the state is neither connected nor ready. The confirm button
 * sends the command only in those two states and otherwise shows a toast naming the problem. A
 * GATT broadcast receiver shows toasts for connect and disconnect and prints incoming data; it is
 * registered on resume and unregistered on pause.
 */
package devin.example.coma.growth.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.service.BluetoothLeService;

/**
 * 类注释 手环找回
 */
public class BackBraceletActivity extends BaseActivity implements HelpUtils.TBarOnListener, View.OnClickListener {
    /**
     * Shared service from the application; it stays null when none exists, and every use checks
     * for that first.
     */
    private BluetoothLeService mBluetoothLeService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_bracelet);
        registerReceiver(mGattUpdateReceiver,
                ConnectionBluetoothActivity.makeGattUpdateIntentFilter());
        initView();
        initEvent();
    }

    @Override
    protected void initView() {

        HelpUtils.initToolBar(this, this, "手环找回");
        if (TAApplication.getService() != null) {
            mBluetoothLeService = TAApplication.getService();

            // Connects only when the state is neither connected nor ready, so a working link is
            // not restarted.
            if (mBluetoothLeService != null
                    && mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_CONNECTED
                    && mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_READY) {
                mBluetoothLeService.connect(PreferencesUtils.getString(
                        context, "device_address"));

            }

        } else {
            showShortToast("未找到服务");

        }


    }

    @Override
    protected void initEvent() {
        findViewById(R.id.back_bracelet_confirm_btn).setOnClickListener(this);
    }

    /**
     * Toolbar back button closes the screen.
     */
    @Override
    public void btnOnClick() {
        finish();
    }

    /**
     * 注册
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered again on each resume to pair with the unregister in onPause, and the
        // reconnect below retries each time the screen returns.
        registerReceiver(mGattUpdateReceiver,
                ConnectionBluetoothActivity.makeGattUpdateIntentFilter());

        if (mBluetoothLeService != null
                && mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_CONNECTED
                && mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_READY) {
            mBluetoothLeService.connect(PreferencesUtils.getString(context,
                    "device_address"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bracelet_confirm_btn:
                // No service shows "service not started"; a connected or ready state sends the
                // command; a disconnected state shows "not connected to Bluetooth"; any other
                // state shows "channel not open".
                if (mBluetoothLeService != null) {
                    if (mBluetoothLeService.mConnectionState == BluetoothLeService.STATE_CONNECTED
                            || mBluetoothLeService.mConnectionState == BluetoothLeService.STATE_READY) {
                        //发送找回手环指令
                        System.out.println();
                        // Builds the command with the service's 0x05 helper and passes it to
                        // writeDataBefore.
                        mBluetoothLeService.writeDataBefore(mBluetoothLeService.getBackBraceletSend0x05Cmd(), false);
                    } else {
                        if (mBluetoothLeService.mConnectionState == BluetoothLeService.STATE_DISCONNECTED) {
                            showShortToast("没有连接到蓝牙");
                        } else {
                            showShortToast("通道未打开");
                        }
                    }
                } else {
                    showShortToast("服务未开启");
                }
                break;
        }
    }

    /**
     * Matches the service's action strings: toasts on connect and disconnect, does nothing for
     * services discovered, and prints the data extra.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            System.out.println("action = " + action);
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                showShortToast("连接成功");
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                showShortToast("连接断开");
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] data = intent
                        .getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                System.out.println(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
            }
        }
    };

}

/*
 * Sport screen that drives the Bluetooth LE service held by TAApplication. After the activity is
 * created it registers a receiver for GATT broadcasts and takes the service. It starts a
 * connection to the saved device_address unless the state is already connected or ready, and one
 * second later sends the set-time command with this fragment as listener; callback then reports
 * the result in a toast. The receiver is registered in onResume and unregistered in onPause, and
 * onResume also reconnects when needed. Clicking layout1 asks the service to send its sync
 * command.
 */
package devin.example.coma.growth.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.service.BluetoothLeService;
import devin.example.coma.growth.ui.activity.ConnectionBluetoothActivity;
import devin.example.coma.growth.ui.activity.ShareActivity;

/**
 * 运动
 */
public class SportFragment extends BaseFragment implements View.OnClickListener, BluetoothLeService.SetSystemTimeListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sport, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is attached to the hosting activity with the filter from
        // ConnectionBluetoothActivity, so connection broadcasts reach this fragment while it is
        // registered.
        getActivity().registerReceiver(mGattUpdateReceiver, ConnectionBluetoothActivity.makeGattUpdateIntentFilter());
        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_sport_share:
                startActivity(new Intent(context, ShareActivity.class));
                break;
            case R.id.fragment_sport_layout1:
                // mBluetoothLeService stays null when initView found no service, and in that case
                // this click does nothing.
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.setSynchronousDataBeginSend0x08Cmd();
                }
                break;
        }
    }

    private BluetoothLeService mBluetoothLeService;

    void initView() {
        if (TAApplication.getService() != null) {
            mBluetoothLeService = TAApplication.getService();
            // 状态 2、3 表示正在连接或已连接
            if (mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_CONNECTED &&
                    mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_READY) {
                // Reconnecting is skipped for an existing link, so entering the screen again does
                // not restart a live connection.
                mBluetoothLeService.connect(PreferencesUtils.getString(context, "device_address"));
            }
            // The set-time command goes out through mHandler 1000 ms later, whether or not the
            // connect call has completed; mBluetoothLeService is non-null on this branch.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSystemTime();
                }
            }, 1000);

        } else {
            // With no service, mBluetoothLeService stays null, no time is set, and clicks on
            // layout1 are ignored.
            showShortToast("未找到服务");
        }


    }

    void initEvent() {
        getView().findViewById(R.id.fragment_sport_share).setOnClickListener(this);
        getView().findViewById(R.id.fragment_sport_layout1).setOnClickListener(this);
    }

    /**
     * Created during field initialisation, so it posts to the Looper of the thread that constructs
     * the fragment.
     */
    Handler mHandler = new Handler();

    // 检测蓝牙连接状态
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            System.out.println("action = " + action);
            // Only connect and disconnect raise toasts; services-discovered is matched but
            // ignored, and data-available only prints EXTRA_DATA.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                showShortToast("连接成功");
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                showShortToast("连接断开");
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                System.out.println(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mGattUpdateReceiver, ConnectionBluetoothActivity.makeGattUpdateIntentFilter());
        // Repeats the connect check from initView each time the fragment resumes, but only when a
        // service was found.
        if (mBluetoothLeService != null) {
            if (mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_CONNECTED &&
                    mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_READY) {
                mBluetoothLeService.connect(PreferencesUtils.getString(context, "device_address"));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts that arrive while the fragment is
        // paused are not handled.
        getActivity().unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void setSystemTime() {
        // Passing this registers callback(int) as the listener for the time command built by
        // getSetTimeSend0x03Cmd, and writeDataBefore then sends it.
        mBluetoothLeService.writeDataBefore(mBluetoothLeService.getSetTimeSend0x03Cmd(this), false);

    }

    @Override
    public void callback(int status) {
        // A status of 0 counts as success; any other value is reported as failure.
        if (status == 0) {
            showShortToast("设置系统时间成功");
        } else {
            showShortToast("设置系统时间失败");
        }
    }
}

package devin.example.coma.growth.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * Front end to BleService. mService stays null until onServiceConnected fires, and most methods
 * use it without a check, so they need the service to be bound first.
 */
public class BleManager {
    private String TAG = "BleManager";
    private BleManagerCallBack callBack;
    private Context context;

    public BleManager(Context context, BleManagerCallBack callBack) {
        // callBack must be non-null, because it is dereferenced before any check.
        System.out.println("-------------" + callBack.toString());
        // With a null context nothing is bound, so context, callBack and mService all stay null.
        if (context != null) {
            context.bindService(new Intent(context, BluetoothLeService.class), conn,
                    Context.BIND_AUTO_CREATE);
            this.callBack = callBack;
            this.context = context;
        }

    }

    // 开启蓝牙服务回调的监听
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "BleService Disconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The callback reaches the service only here, after binding completes. Events raised
            // earlier have no listener.
            mService = ((BluetoothLeService.LocalBinder) service).getService();
            if (callBack != null) {
                mService.setBleManagerCallBack(callBack);
            }
        }
    };
    private BluetoothLeService mService;

    /**
     * 绑定服务时初始化UUID
     *
     * @param serviUuid
     *            服务UUID
     * @param writeUuid
     *            写特征UUID
     * @param notifyUuid
     *            通知特征UUID
     */
    public void init(UUID serviUuid, UUID writeUuid, UUID notifyUuid) {
        mService.init(serviUuid, writeUuid, notifyUuid);
    }

    /**
     * 开启扫描
     *
     * @param time
     *            扫描时间，秒为单位
     * @param filter_condition
     *            过滤条件
     */
    public void startScan(int time, String filter_condition) {
        // Converts seconds to milliseconds, so 10 becomes 10000. A value of zero or less keeps the
        // service's current scan time.
        mService.SCAN_TIME = time > 0 ? time * 1000 : mService.SCAN_TIME;
        mService.SCAN_DEVICE_NAME = filter_condition;
        mService.scan(true);
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        if (mService != null)
            mService.scan(false);
    }

    /**
     * 绑定设备
     *
     * @param macAddress
     *            mac地址
     * @param time
     *            连接超时时间，秒为单位
     */
    public void bindDevice(String macAddress, int time) {
        // A null MAC is ignored without any report.
        if (macAddress == null)
            return;
        // Seconds to milliseconds. A value of zero or less keeps the current connect timeout.
        mService.CONN_TIME = time > 0 ? time * 1000 : mService.CONN_TIME;
        mService.bind(macAddress);
    }

    /**
     * 解除绑定
     *
     * @param needRetry
     *            失败是否重试
     */
    public void unBindDevice(boolean needRetry) {
        mService.unBindDevice(needRetry);
    }

    /**
     * 连接设备
     *
     * @param macAddress
     *            mac地址
     * @param time
     *            连接超时时间，秒为单位
     */
    public void connectDevice(String macAddress, int time) {
        // Returns without effect if the service is not bound yet or no MAC is given.
        if (macAddress == null || mService == null)
            return;

        mService.CONN_TIME = time > 0 ? time * 1000 : mService.CONN_TIME;

        mService.connectBefore(macAddress, false);
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        mService.disConnected();
    }

    /**
     * 数据写入
     *
     * @param data
     *            要写入的数据
     * @param needRetry
     *            失败是否重试
     */
    public void writeData(byte[] data, boolean needRetry) {
        mService.writeDataBefore(data, needRetry);
    }

    /**
     * 获取当前的蓝牙状态
     *
     * @return 当前的蓝牙状态
     */
    public int getToothState() {
        return mService.getState();
    }

    /**
     * 解绑蓝牙服务
     */
    public void unBindService() {
        // Needs the context from the constructor, which is null when null was passed there.
        context.unbindService(conn);
    }

    /**
     * 0：设备重启指令
     *
     * @param needRetry
     *            失败是否重试
     */
    public void doReboot(boolean needRetry) {
        mService.send0x00Cmd(needRetry);
    }

    /**
     * 0x01：APP设置系统时间
     *
     * @param listener
     *            回调监听
     * @param needRetry
     *            失败是否重试
     */
    public void doSetTime(BluetoothLeService.SetTimeListener listener, boolean needRetry) {
        mService.writeDataBefore(mService.getSetTimeSend0x03Cmd(listener), needRetry);
    }

    /**
     * 0x02：APP设置个人数据
     *
     * @param listener
     *            回调监听
     * @param weight
     *            体重
     * @param height
     *            身高
     * @param gender
     *            性别
     * @param birthday
     *            生日
     * @param stride
     *            跑步步幅
     * @param metric
     *            公制标志
     * @param needRetry
     *            失败是否重试
     */
    public void doSetPersonalInfo(BluetoothLeService.SetPersonalInfoListener listener, int weight, byte height, byte gender,
                                  String birthday, byte stride, byte metric, boolean needRetry) {
        mService.send0x02Cmd(listener, weight, height, gender, birthday, stride, metric, needRetry);
    }

    /**
     * 0x03：APP设置闹钟
     *
     * @param listener
     *            回调监听
     * @param id
     *            闹钟id
     * @param hour
     *            时
     * @param minute
     *            分
     * @param repetitions
     *            每周重复标志
     * @param needRetry
     *            失败是否重试
     */
    public void doSetAlarm(BluetoothLeService.SetAlarmListener listener, byte id, byte hour, byte minute, byte repetitions,
                           boolean needRetry) {
        mService.send0x03Cmd(listener, id, hour, minute, repetitions, needRetry);
    }

    /**
     * 0x04：APP设置目标
     *
     * @param listener
     *            回调监听
     * @param steps
     *            目标步数
     * @param sleep_minutes
     *            目标睡眠时间（单位分钟）
     * @param needRetry
     *            失败是否重试
     */
    public void doSetGoal(BluetoothLeService.SetGoalListener listener, int steps, int sleep_minutes, boolean needRetry) {
        mService.send0x04Cmd(listener, steps, sleep_minutes, needRetry);
    }

    /**
     * 0x0a：获取设备信息
     *
     * @param listener
     *            回调监听
     * @param needRetry
     *            失败是否重试
     */
    public void doGetDeviceInfo(BluetoothLeService.GetDeviceInfoListener listener, boolean needRetry) {
        mService.send0x0aCmd(listener, needRetry);
    }

    /**
     * 0x0b：获取设备时间
     *
     * @param listener
     *            回调监听
     * @param needRetry
     *            失败是否重试
     */
    public void doGetDeviceTime(BluetoothLeService.GetDeviceTimeListener listener, boolean needRetry) {
        mService.send0x0bCmd(listener, needRetry);
    }// 获取设备时间

    /**
     * 0x13：数据同步
     *
     * @param listener
     *            回调监听
     * @param needRetry
     *            失败是否重试
     */
    public void doSyncDataPerHour(BluetoothLeService.SyncDayDataListener listener, boolean needRetry) {
        mService.send0x13Cmd(listener, needRetry);
    }

    /**
     * 0x16：同步睡眠
     *
     * @param listener
     *            回调监听
     * @param needRetry
     *            失败是否重试
     */
    public void doSyncSleep(BluetoothLeService.SyncSleepListener listener, boolean needRetry) {
        mService.send0x16Cmd(listener, needRetry);
    }

    /**
     * 0x20：提醒开始（提醒上传数据）
     *
     * @param listener
     *            回调监听
     * @param type
     *            提醒类型
     * @param data
     *            发送数据
     * @param needRetry
     *            失败是否重试
     */
    public void doRemindStart(BluetoothLeService.RemindStartListener listener, byte type, String data, boolean needRetry) {
        // The start flag is always sent as 0x01.
        mService.send0x20Cmd(listener, type, (byte) 0x01, data, needRetry);
    }

    /**
     * 0x21：提醒结束（停止提醒数据上传）
     *
     * @param listener
     *            回调监听
     * @param type
     *            提醒类型
     * @param needRetry
     *            失败是否重试
     */
    public void doRemindEnd(BluetoothLeService.RemindEndListener listener, byte type, boolean needRetry) {
        mService.send0x21Cmd(listener, type, needRetry);
    }

    /**
     * 0xf3：其他指令
     *
     * @param listener
     *            回调监听
     * @param eve_type
     *            事件类型
     * @param eve_id
     *            事件id
     * @param needRetry
     *            失败是否重试
     */
    public void doElseCmd(BluetoothLeService.ElseCmdListener listener, byte eve_type, byte eve_id, boolean needRetry) {
        mService.send0xf3Cmd(listener, eve_type, eve_id, needRetry);
    }

    /**
     * 0x09：防丢设置
     *
     * @param listener
     *            回调监听
     * @param status
     *            防丢状态
     * @param dist
     *            防丢距离
     * @param needRetry
     *            失败是否重试
     */
    public void doSetAnliLoss(BluetoothLeService.AnliLossListener listener, byte status, byte dist, boolean needRetry) {
        mService.send0x09Cmd(listener, status, dist, needRetry);
    }

    /**
     * 0x08：蓝牙定时设置
     *
     * @param listener
     *            回调监听
     * @param interval
     *            上传时间间隔
     * @param startH
     *            开始小时
     * @param startM
     *            开始分钟
     * @param endH
     *            结束小时
     * @param endM
     *            结束分钟
     * @param repetitions
     *            重复标志
     * @param needRetry
     *            失败是否重试
     */
    public void doSetLongTimeSet(BluetoothLeService.LongTimeSetListener listener, int interval, int startH, int startM, int endH,
                                 int endM, byte repetitions, boolean needRetry) {
        mService.send0x08Cmd(listener, interval, startH, startM, endH, endM, repetitions, needRetry);
    }

    /**
     * 0x41：单次运动开始/结束指令
     *
     * @param listener
     *            回调监听
     * @param flag
     *            开始/结束标志
     * @param sportType
     *            运动类型
     * @param needRetry
     *            失败是否重试
     */
    public void doSendOnceSport(BluetoothLeService.OnceSportListener listener, byte flag, byte sportType, boolean needRetry) {
        mService.send0x41Cmd(listener, flag, sportType, needRetry);
    }

    /**
     * 其他命令
     *
     * @param listener
     *            回调监听
     * @param data
     *            要发送的数据
     * @param needRetry
     *            失败是否重试
     */
    public void sendOtherCmd(BluetoothLeService.OtherCmdListener listener, byte[] data, boolean needRetry) {
        mService.sendOtherCmd(listener, data, needRetry);
    }

    /**
     * 0x11：获取所有单次运动数据
     *
     * @param listener
     *            回调监听
     * @param needRetry
     *            失败是否重试
     */
    public void doSendAllOnceSports(BluetoothLeService.AllOnceSportListener listener, boolean needRetry) {
        mService.send0x11Cmd(listener, needRetry);
    }
}

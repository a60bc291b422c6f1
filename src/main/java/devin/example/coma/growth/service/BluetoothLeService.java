/*
 * Bound service that owns one GATT link to a wristband. Callers bind, set a BleManagerCallBack,
 * then scan, connect or bind. A connection moves through CONNECTING, CONNECTED once the link is
 * up, and READY once services are found and notifications are enabled. Each command is built by
 * cmd or expect, which record its reply listener under the frame's first two bytes, then queued by
 * writeDataBefore; writes go out one at a time and only in READY. GATT events are moved to the
 * main thread, where received hands each reply to its listener and close resets the link, queue
 * and listeners.
 */
package devin.example.coma.growth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.service.bean.ExpandDevice;

/**
 * 蓝牙4.0服务：扫描、连接手环，向写特征发送指令，从通知特征接收回复。
 * <p>
 * 指令帧：[0] 指令码，[1] 子指令或第一个参数，[2..] 数据。
 * 回复帧：[0][1] 与指令相同，[2] 状态（0 成功），[3..] 数据。回复按 [0][1] 交给等待它的监听，
 * 每条通知都以十六进制文本广播 ACTION_DATA_AVAILABLE。
 */
public class BluetoothLeService extends Service {
    private final static String TAG = "BluetoothLeService";

    /**
     * Broadcast actions sent through sendBroadcast; EXTRA_DATA carries the notification bytes as
     * hex text.
     */
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    /**
     * Values held in mConnectionState; writeNext sends nothing unless the state is STATE_READY.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    // 服务已发现，通知已打开，可以收发指令
    public static final int STATE_READY = 3;

    // occurrError 的错误码
    public static final int ERROR_BLUETOOTH = 1;
    public static final int ERROR_SCAN = 2;
    public static final int ERROR_CONNECT = 3;
    public static final int ERROR_SERVICE = 4;
    public static final int ERROR_WRITE = 5;

    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it makes the band push notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * A write that asks for retries gets up to three more attempts, each started 200 ms after a
     * failure.
     */
    private static final int RETRY_TIMES = 3;
    private static final int RETRY_DELAY = 200;

    public int mConnectionState = STATE_DISCONNECTED;
    // 扫描时间、连接超时时间，毫秒
    public int SCAN_TIME = 10000;
    public int CONN_TIME = 10000;
    // 扫描过滤条件：设备名包含它
    public String SCAN_DEVICE_NAME = "YDY";

    // 手环的服务、写特征、通知特征，init 可以改
    private UUID mServiceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private UUID mWriteUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private UUID mNotifyUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    /**
     * Main-thread handler that runs the timeouts, the retries and each GATT callback, so the
     * callbacks change the state fields on the main thread rather than on the Bluetooth thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private String mBluetoothDeviceAddress;
    private BleManagerCallBack mCallBack;
    /**
     * True only between startScan and the next stop; onScanResult drops results while it is false.
     */
    private boolean mScanning;
    /**
     * Set by connectBefore and consumed once by ready(), which then queues the bind command.
     */
    private boolean mBindWhenReady;
    /**
     * True while one characteristic write is waiting for onCharacteristicWrite; writeNext sends
     * nothing until it clears.
     */
    private boolean mWriting;
    /**
     * Pending frames in send order. The head stays in the queue until its write is confirmed or
     * given up, which is what keeps one write in flight at a time.
     */
    private final LinkedList<Write> mWriteQueue = new LinkedList<>();
    // 等待回复的监听，键为指令的 [0][1]
    private final Map<Integer, Object> mReplyListeners = new HashMap<>();

    /** 只回复状态的指令：status 0 成功 */
    public interface CmdListener {
        void callback(int status);
    }

    /** 回复带数据的指令：data 为状态之后的字节 */
    public interface DataListener {
        void callback(int status, byte[] data);
    }

    /**
     * These sub-interfaces only name the command they wait for; received picks the callback by
     * whether a listener is a CmdListener, a DataListener or a GetDeviceTimeListener.
     */
    public interface SetSystemTimeListener extends CmdListener {
    }

    public interface SetTimeListener extends SetSystemTimeListener {
    }

    public interface SetPersonalInfoListener extends CmdListener {
    }

    // status：0 成功，1 超过最大值，2 id已被占用，3 id无效
    public interface SetAlarmListener extends CmdListener {
    }

    public interface SetGoalListener extends CmdListener {
    }

    public interface RemindStartListener extends CmdListener {
    }

    public interface RemindEndListener extends CmdListener {
    }

    public interface ElseCmdListener extends CmdListener {
    }

    public interface AnliLossListener extends CmdListener {
    }

    public interface LongTimeSetListener extends CmdListener {
    }

    public interface OnceSportListener extends CmdListener {
    }

    public interface GetDeviceInfoListener extends DataListener {
    }

    public interface SyncDayDataListener extends DataListener {
    }

    public interface SyncSleepListener extends DataListener {
    }

    public interface AllOnceSportListener extends DataListener {
    }

    public interface OtherCmdListener extends DataListener {
    }

    // time：设备时间的毫秒值
    public interface GetDeviceTimeListener {
        void callback(int status, long time);
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null when the device has no Bluetooth; scan and connect then report
        // ERROR_BLUETOOTH.
        mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When the last client unbinds, the GATT link, write queue and listeners are torn down, so
        // no connection outlives its clients.
        close();
        return super.onUnbind(intent);
    }

    public void setBleManagerCallBack(BleManagerCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Takes effect at the next service discovery; a link that is already READY keeps the
     * characteristics it found.
     */
    public void init(UUID serviUuid, UUID writeUuid, UUID notifyUuid) {
        mServiceUuid = serviUuid;
        mWriteUuid = writeUuid;
        mNotifyUuid = notifyUuid;
    }

    public int getState() {
        return mConnectionState;
    }

    /**
     * 开启/停止扫描。开启后 SCAN_TIME 到时停止并回调 scanTimeOut（中途停止的扫描也在那时回调）
     */
    public void scan(boolean enable) {
        // getBluetoothLeScanner returns null while Bluetooth is off, which is why a null scanner
        // is reported as Bluetooth not enabled.
        BluetoothLeScanner scanner = mBluetoothAdapter == null ? null : mBluetoothAdapter.getBluetoothLeScanner();
        // Any running scan is stopped first, so scan(true) during a scan restarts it with a fresh
        // timeout instead of running two scans.
        if (mScanning && scanner != null)
            scanner.stopScan(mScanCallback);
        mScanning = false;
        if (!enable)
            return;
        if (scanner == null) {
            error(ERROR_BLUETOOTH, "蓝牙未开启");
            return;
        }
        // Removing the old timeout before posting keeps exactly one pending mScanTimeOut.
        mHandler.removeCallbacks(mScanTimeOut);
        mHandler.postDelayed(mScanTimeOut, SCAN_TIME);
        mScanning = true;
        // A null filter list reports every advertiser; the name filter is applied in onScanResult
        // instead.
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                mScanCallback);
    }

    private final Runnable mScanTimeOut = new Runnable() {
        @Override
        public void run() {
            // The scan is stopped before scanTimeOut is called, so a handler that starts a new
            // scan finds the old one already stopped.
            scan(false);
            if (mCallBack != null)
                mCallBack.scanTimeOut();
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String name = result.getDevice().getName();
            // Devices with no advertised name are skipped, and a null SCAN_DEVICE_NAME accepts
            // every named device; the same device can be reported more than once.
            if (mScanning && name != null && (SCAN_DEVICE_NAME == null || name.contains(SCAN_DEVICE_NAME))
                    && mCallBack != null)
                mCallBack.discoverDevice(new ExpandDevice(result.getDevice().getAddress(), result.getRssi()));
        }

        @Override
        public void onScanFailed(int errorCode) {
            // The flag is cleared, but the pending timeout still runs later and calls scanTimeOut.
            mScanning = false;
            error(ERROR_SCAN, "扫描失败:" + errorCode);
        }
    };

    /**
     * 连接设备，已在连接或已连上同一地址时不重复连接
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null) {
            error(ERROR_BLUETOOTH, "蓝牙不可用");
            return false;
        }
        // checkBluetoothAddress accepts only six upper-case hex pairs separated by colons, so
        // lower-case text is rejected here.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            error(ERROR_CONNECT, "设备地址无效:" + address);
            return false;
        }
        if (mBluetoothGatt != null) {
            // For the same address while connecting, connected or ready, it returns true without
            // reconnecting. Any other case closes the old GATT first, so only one link exists at a
            // time.
            if (address.equals(mBluetoothDeviceAddress) && mConnectionState != STATE_DISCONNECTED)
                return true;
            close();
        }
        mBluetoothDeviceAddress = address;
        mConnectionState = STATE_CONNECTING;
        // autoConnect false asks for a direct connection attempt; the outcome arrives through
        // mGattCallback.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        return true;
    }

    /**
     * 停止扫描后连接，CONN_TIME 内未就绪则断开并报错；isBind 为 true 时就绪后发送绑定指令
     */
    public void connectBefore(String mac, boolean isBind) {
        scan(false);
        mBindWhenReady = isBind;
        // When already READY on the same address, ready() runs again: it repeats connectedAndReady
        // and, if asked, sends the bind command without reconnecting.
        if (mConnectionState == STATE_READY && mac.equals(mBluetoothDeviceAddress)) {
            ready();
            return;
        }
        // Any earlier timeout is dropped so only this attempt is timed; none is posted when
        // connect refuses the address.
        mHandler.removeCallbacks(mConnTimeOut);
        if (connect(mac))
            mHandler.postDelayed(mConnTimeOut, CONN_TIME);
    }

    private final Runnable mConnTimeOut = new Runnable() {
        @Override
        public void run() {
            // Only ready() cancels this timeout, so it also covers service discovery and enabling
            // notifications; a link stuck before READY is closed here.
            if (mConnectionState != STATE_READY) {
                close();
                error(ERROR_CONNECT, "连接超时");
            }
        }
    };

    // 绑定：连接后发送 0xf1，回复经 bindCallback 返回
    public void bind(String mac) {
        connectBefore(mac, true);
    }

    // 解绑：发送 0xf2，回复经 bindCallback 返回
    public void unBindDevice(boolean needRetry) {
        writeDataBefore(cmd(mBindListener, 0xf2, 0x00), needRetry);
    }

    /**
     * Shared by the bind (0xf1) and unbind (0xf2) replies. Their keys differ, 0xf100 and 0xf200,
     * so both can wait at the same time.
     */
    private final CmdListener mBindListener = new CmdListener() {
        @Override
        public void callback(int status) {
            if (mCallBack != null)
                mCallBack.bindCallback(status);
        }
    };

    public void disConnected() {
        // This only asks the link to drop; cleanup happens when onConnectionStateChange reports
        // STATE_DISCONNECTED and calls close.
        if (mBluetoothGatt != null)
            mBluetoothGatt.disconnect();
    }

    private void close() {
        // Drops the connect timeout, queued writes and waiting listeners, so nothing from the old
        // link is answered on a new one. Because mBluetoothGatt becomes null, later callbacks from
        // the old GATT are ignored. connectLoss is not called here; only the disconnect callback
        // calls it.
        mHandler.removeCallbacks(mConnTimeOut);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mConnectionState = STATE_DISCONNECTED;
        mWriteCharacteristic = null;
        mWriteQueue.clear();
        mWriting = false;
        mReplyListeners.clear();
    }

    private void ready() {
        mHandler.removeCallbacks(mConnTimeOut);
        mConnectionState = STATE_READY;
        // Cleared again when the link drops, in onConnectionStateChange.
        TAApplication.currentDevice = mBluetoothDeviceAddress;
        if (mCallBack != null)
            mCallBack.connectedAndReady();
        if (mBindWhenReady) {
            mBindWhenReady = false;
            // The bind frame joins the end of the queue, after any frames queued while connecting;
            // writeNext below starts sending whatever is at the head.
            writeDataBefore(cmd(mBindListener, 0xf1, 0x00), true);
        }
        writeNext();
    }

    // GATT 回调来自蓝牙线程，都转到主线程处理
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Events from a GATT object that was already closed or replaced are ignored by
                    // this identity check, and the same check guards each callback below.
                    if (gatt != mBluetoothGatt)
                        return;
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        mConnectionState = STATE_CONNECTED;
                        broadcastUpdate(ACTION_GATT_CONNECTED);
                        // Service discovery runs next, and its result arrives in
                        // onServicesDiscovered.
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        close();
                        TAApplication.currentDevice = "";
                        broadcastUpdate(ACTION_GATT_DISCONNECTED);
                        if (mCallBack != null)
                            mCallBack.connectLoss();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mBluetoothGatt)
                        return;
                    BluetoothGattService service = gatt.getService(mServiceUuid);
                    BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(mNotifyUuid);
                    mWriteCharacteristic = service == null ? null : service.getCharacteristic(mWriteUuid);
                    // On failure the link stays open and the connect timeout stays pending, so
                    // mConnTimeOut later closes it.
                    if (status != BluetoothGatt.GATT_SUCCESS || notify == null || mWriteCharacteristic == null) {
                        error(ERROR_SERVICE, "未找到手环服务");
                        return;
                    }
                    broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
                    // 打开通知
                    gatt.setCharacteristicNotification(notify, true);
                    BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // The descriptor write finishes in onDescriptorWrite, which is where the
                    // service reaches READY.
                    gatt.writeDescriptor(descriptor);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mBluetoothGatt)
                        return;
                    if (status == BluetoothGatt.GATT_SUCCESS)
                        ready();
                    else
                        error(ERROR_SERVICE, "打开通知失败");
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mBluetoothGatt)
                        written(status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The bytes are copied here, on the Bluetooth thread, so the posted runnable works on
            // this notification's bytes even if the characteristic's value changes before it runs.
            final byte[] data = characteristic.getValue().clone();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mBluetoothGatt)
                        received(data);
                }
            });
        }
    };

    /**
     * 写入数据：已就绪时按顺序写入，连接中先排队等就绪；needRetry 时写入失败重试
     */
    public void writeDataBefore(byte[] data, boolean needRetry) {
        // Frames given while CONNECTING or CONNECTED wait in the queue and are sent from ready();
        // frames are refused only when the service is fully disconnected.
        if (mConnectionState == STATE_DISCONNECTED) {
            error(ERROR_WRITE, "没有连接到蓝牙");
            return;
        }
        mWriteQueue.add(new Write(data, needRetry ? RETRY_TIMES : 0));
        writeNext();
    }

    private void writeNext() {
        if (mWriting || mWriteQueue.isEmpty() || mConnectionState != STATE_READY)
            return;
        mWriteCharacteristic.setValue(mWriteQueue.peek().data);
        // writeCharacteristic returns false when the stack cannot start the write. That is treated
        // as an immediate failure, so the retry count still applies.
        mWriting = mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
        if (!mWriting)
            written(false);
    }

    private void written(boolean success) {
        mWriting = false;
        Write write = mWriteQueue.peek();
        if (write == null)
            return;
        // retry is checked before it is decremented. Starting at 3, failures seen with 3, 2 and 1
        // are retried and a failure seen with 0 drops the frame with an error, so a frame gets at
        // most 4 attempts.
        if (!success && write.retry-- > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeNext();
                }
            }, RETRY_DELAY);
            return;
        }
        // The head is removed only after success or its last failure, then the next frame starts,
        // which keeps the send order.
        mWriteQueue.poll();
        if (!success)
            error(ERROR_WRITE, "数据写入失败");
        writeNext();
    }

    private static class Write {
        final byte[] data;
        int retry;

        Write(byte[] data, int retry) {
            this.data = data;
            this.retry = retry;
        }
    }

    // 收到通知：广播，并把回复交给等待它的监听
    private void received(byte[] data) {
        broadcastUpdate(ACTION_DATA_AVAILABLE, data);
        // Frames shorter than three bytes have no status byte, so they are only broadcast.
        if (data.length < 3)
            return;
        // remove makes each registration answer once: a reply with no waiting listener, or a
        // repeat of one already answered, is broadcast but handed to nobody.
        Object listener = mReplyListeners.remove(key(data));
        // Masking with 0xff gives 0 to 255, so a status byte of 0xFF reads as 255, not -1.
        int status = data[2] & 0xff;
        byte[] body = Arrays.copyOfRange(data, 3, data.length);
        // A GetDeviceTimeListener gets a converted time only when status is 0, and then at least
        // six data bytes must follow the status.
        if (listener instanceof CmdListener) {
            ((CmdListener) listener).callback(status);
        } else if (listener instanceof DataListener) {
            ((DataListener) listener).callback(status, body);
        } else if (listener instanceof GetDeviceTimeListener) {
            ((GetDeviceTimeListener) listener).callback(status,
                    status == 0 ? Util.dateTimeLong(body[0], body[1], body[2], body[3], body[4], body[5]) : 0);
        }
    }

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    private void broadcastUpdate(String action, byte[] data) {
        StringBuilder hex = new StringBuilder();
        // %02X on a byte prints two hex digits even for negative values, so (byte) 0xf1 becomes
        // "F1"; bytes are joined with spaces and the trailing space is trimmed.
        for (byte b : data)
            hex.append(String.format("%02X ", b));
        sendBroadcast(new Intent(action).putExtra(EXTRA_DATA, hex.toString().trim()));
    }

    private void error(int code, String message) {
        Log.e(TAG, code + " " + message);
        if (mCallBack != null)
            mCallBack.occurrError(code, message);
    }

    // 组帧，并登记等待回复的监听
    private byte[] cmd(Object listener, int... values) {
        byte[] frame = new byte[values.length];
        // The (byte) cast keeps the low 8 bits, so callers pass shifted ints. Example: weight 600
        // gives 600 >> 8 = 2, then 600 gives 0x58.
        for (int i = 0; i < values.length; i++)
            frame[i] = (byte) values[i];
        return expect(listener, frame);
    }

    private byte[] expect(Object listener, byte[] frame) {
        // A null listener registers nothing. A second listener under the same key replaces the
        // first one, because mReplyListeners is a HashMap keyed by the frame's first two bytes.
        if (listener != null)
            mReplyListeners.put(key(frame), listener);
        return frame;
    }

    private static int key(byte[] frame) {
        // The frame needs at least two bytes. Example: f2 00 gives the key 0xf200.
        return (frame[0] & 0xff) << 8 | (frame[1] & 0xff);
    }

    // 0x00：设备重启
    public void send0x00Cmd(boolean needRetry) {
        // With no listener, the reply is only broadcast.
        writeDataBefore(cmd(null, 0x00, 0x00), needRetry);
    }

    // 0x02：个人数据 [2-3]体重 [4]身高 [5]性别 [6-7]出生年 [8]月 [9]日 [10]步幅 [11]公制标志；birthday 如 "2000-1-1"
    public void send0x02Cmd(SetPersonalInfoListener listener, int weight, byte height, byte gender, String birthday,
                            byte stride, byte metric, boolean needRetry) {
        String[] date = birthday.split("-");
        // birthday must split on "-" into three numeric parts, or parseInt or the array index
        // throws; the year is then sent as a high byte and a low byte.
        int year = Integer.parseInt(date[0]);
        writeDataBefore(cmd(listener, 0x02, 0x00, weight >> 8, weight, height, gender, year >> 8, year,
                Integer.parseInt(date[1]), Integer.parseInt(date[2]), stride, metric), needRetry);
    }

    // 0x03 01：设置系统时间 [2]年(后两位) [3]月 [4]日 [5]时 [6]分 [7]秒
    public byte[] getSetTimeSend0x03Cmd(SetSystemTimeListener listener) {
        Calendar c = Calendar.getInstance();
        // Only the last two digits of the year are sent, and Calendar.MONTH starts at 0, hence the
        // +1. The phone's local time is used. Building the frame already registers the listener,
        // but the caller still has to write the frame.
        return cmd(listener, 0x03, 0x01, c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    // 0x03 02：设置闹钟 [2]id [3]开关(1 开) [4]类型(0 普通) [5]时 [6]分 [7]每周重复标志
    public byte[] getAlarmRemindSend0x03Cmd(SetAlarmListener listener) {
        // Template with id, hour, minute and repeat at 0 and the switch on; send0x03Cmd overwrites
        // the variable bytes.
        return cmd(listener, 0x03, 0x02, 0, 1, 0, 0, 0, 0);
    }

    public void send0x03Cmd(SetAlarmListener listener, byte id, byte hour, byte minute, byte repetitions,
                            boolean needRetry) {
        // The listener is registered under 0x0302 whatever the id is, so only one alarm reply can
        // wait at a time.
        byte[] frame = getAlarmRemindSend0x03Cmd(listener);
        frame[2] = id;
        frame[5] = hour;
        frame[6] = minute;
        frame[7] = repetitions;
        writeDataBefore(frame, needRetry);
    }

    // 0x04：目标 [2-5]步数 [6-7]睡眠分钟
    public void send0x04Cmd(SetGoalListener listener, int steps, int sleep_minutes, boolean needRetry) {
        // Steps are sent as four bytes, high byte first, and sleep minutes as two. Example: 10000
        // steps gives 00 00 27 10, and 480 minutes gives 01 E0.
        writeDataBefore(cmd(listener, 0x04, 0x00, steps >> 24, steps >> 16, steps >> 8, steps, sleep_minutes >> 8,
                sleep_minutes), needRetry);
    }

    // 0x05：找回手环（手环振动）
    public byte[] getBackBraceletSend0x05Cmd() {
        // Only builds the frame, with no listener; the caller writes it.
        return cmd(null, 0x05, 0x00);
    }

    // 0x08 01：开始同步数据，手环逐条通知
    public void setSynchronousDataBeginSend0x08Cmd() {
        // No listener and no retry; the band's data then arrives as notifications, which are only
        // broadcast.
        writeDataBefore(cmd(null, 0x08, 0x01), false);
    }

    // 0x08 02：蓝牙定时设置 [2-3]上传间隔 [4]开始时 [5]开始分 [6]结束时 [7]结束分 [8]重复标志
    public void send0x08Cmd(LongTimeSetListener listener, int interval, int startH, int startM, int endH, int endM,
                            byte repetitions, boolean needRetry) {
        // The interval takes two bytes; each hour and minute value is cut to one byte by cmd.
        writeDataBefore(cmd(listener, 0x08, 0x02, interval >> 8, interval, startH, startM, endH, endM, repetitions),
                needRetry);
    }

    // 0x09：防丢设置 [1]状态 [2]距离
    public void send0x09Cmd(AnliLossListener listener, byte status, byte dist, boolean needRetry) {
        // status is the second byte, so it is part of the key, and the reply must echo the same
        // status byte to reach this listener.
        writeDataBefore(cmd(listener, 0x09, status, dist), needRetry);
    }

    // 0x0a：获取设备信息
    public void send0x0aCmd(GetDeviceInfoListener listener, boolean needRetry) {
        writeDataBefore(cmd(listener, 0x0a, 0x00), needRetry);
    }

    // 0x0b：获取设备时间，回复 年(后两位) 月 日 时 分 秒
    public void send0x0bCmd(GetDeviceTimeListener listener, boolean needRetry) {
        writeDataBefore(cmd(listener, 0x0b, 0x00), needRetry);
    }

    // 0x11：获取所有单次运动数据
    public void send0x11Cmd(AllOnceSportListener listener, boolean needRetry) {
        writeDataBefore(cmd(listener, 0x11, 0x00), needRetry);
    }

    // 0x13：数据同步（每小时数据）
    public void send0x13Cmd(SyncDayDataListener listener, boolean needRetry) {
        writeDataBefore(cmd(listener, 0x13, 0x00), needRetry);
    }

    // 0x16：同步睡眠
    public void send0x16Cmd(SyncSleepListener listener, boolean needRetry) {
        writeDataBefore(cmd(listener, 0x16, 0x00), needRetry);
    }

    // 0x20：提醒开始 [1]提醒类型 [2]开始标志 [3..]内容(UTF-8)
    public void send0x20Cmd(RemindStartListener listener, byte type, byte flag, String data, boolean needRetry) {
        byte[] text = data.getBytes(Charset.forName("UTF-8"));
        // copyOf pads the three header bytes with zeros up to the full length, then arraycopy
        // fills the text in from index 3; the reply key is 0x20 with type.
        byte[] frame = Arrays.copyOf(new byte[]{0x20, type, flag}, 3 + text.length);
        System.arraycopy(text, 0, frame, 3, text.length);
        writeDataBefore(expect(listener, frame), needRetry);
    }

    // 0x21：提醒结束 [1]提醒类型
    public void send0x21Cmd(RemindEndListener listener, byte type, boolean needRetry) {
        writeDataBefore(cmd(listener, 0x21, type), needRetry);
    }

    // 0x41：单次运动开始/结束 [1]开始/结束标志 [2]运动类型
    public void send0x41Cmd(OnceSportListener listener, byte flag, byte sportType, boolean needRetry) {
        writeDataBefore(cmd(listener, 0x41, flag, sportType), needRetry);
    }

    // 0xf3：其他指令 [1]事件类型 [2]事件id
    public void send0xf3Cmd(ElseCmdListener listener, byte eve_type, byte eve_id, boolean needRetry) {
        writeDataBefore(cmd(listener, 0xf3, eve_type, eve_id), needRetry);
    }

    // 其他命令：data 为整帧，回复按 data[0][1] 返回
    public void sendOtherCmd(OtherCmdListener listener, byte[] data, boolean needRetry) {
        // When a listener is given, data must have at least two bytes to form its key.
        writeDataBefore(expect(listener, data), needRetry);
    }
}

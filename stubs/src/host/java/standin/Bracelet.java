/*
 * Device stand-in (not project code): plays the "YDY_P107" bracelet, the Bluetooth LE device the app talks to, inside
 * Robolectric's Bluetooth shadows. It answers LE scans with its name and address, accepts the GATT connection, offers
 * its service (write and notify characteristics) and answers each command written to it by notification: set time
 * and set alarm answer a status (an alarm id it already holds gets 2), find (0x05) is noted, sync (0x08 01) sends its
 * step records. received() lists every command it got. Install with Bracelet.install() after Robolectric's reset (a
 * test's @Before, the start launcher); BraceletAdapterShadow, listed in robolectric.properties, lets it answer the
 * old-style BluetoothAdapter.startLeScan too.
 */
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class Bracelet {
    public static final String NAME = "YDY_P107";
    public static final String ADDRESS = "66:55:44:33:22:11";
    static final int RSSI = -58;
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Advertising data: flags, complete local name. */
    static final byte[] ADVERTISEMENT = {2, 0x01, 0x06, 9, 0x09, 'Y', 'D', 'Y', '_', 'P', '1', '0', '7'};
    static final int MAX_ALARMS = 10;
    /** Today's steps per hour: {hour, steps}. */
    static final int[][] STEPS = {{7, 820}, {8, 1530}, {9, 640}};

    static BluetoothDevice device;
    private static Handler main;
    private static final List<byte[]> received = new ArrayList<>();
    private static final Set<Integer> alarms = new HashSet<>();
    private static long clockOffset;

    /** Puts the bracelet in reach, switched on and advertising; call after Robolectric's reset. */
    public static void install() {
        received.clear();
        alarms.clear();
        clockOffset = 0;
        main = new Handler(Looper.getMainLooper());
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(Bracelet::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
                ScanRecord.parseFromBytes(ADVERTISEMENT), RSSI, SystemClock.elapsedRealtimeNanos()));
    }

    /** Every command frame written to the bracelet, oldest first. */
    public static List<byte[]> received() {
        return received;
    }

    /** Answers an old-style LE scan started on the adapter while the scan is still running. */
    static void advertise(final ShadowBluetoothAdapter adapter, final BluetoothAdapter.LeScanCallback callback) {
        if (device == null)
            return;
        main.post(() -> {
            if (adapter.getLeScanCallbacks().contains(callback))
                callback.onLeScan(device, RSSI, ADVERTISEMENT);
        });
    }

    /** A phone opens a GATT connection: offer the service and connect. */
    private static void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Link(gatt, shadow.getGattCallback(), notify));
        main.post(() -> shadow.notifyConnection(ADDRESS));
    }

    /** The bracelet's firmware: one answer per command, [0][1] echoed, then status and data. */
    private static void answer(Link link, byte[] cmd) {
        received.add(cmd);
        Calendar c = clock();
        int yy = c.get(Calendar.YEAR) % 100, mm = c.get(Calendar.MONTH) + 1, dd = c.get(Calendar.DAY_OF_MONTH);
        switch (cmd[0] & 0xff) {
            case 0x03:
                if (cmd[1] == 0x01) {
                    Calendar set = Calendar.getInstance();
                    set.set(2000 + cmd[2], cmd[3] - 1, cmd[4], cmd[5], cmd[6], cmd[7]);
                    clockOffset = set.getTimeInMillis() - System.currentTimeMillis();
                    link.reply(cmd, 0);
                } else {
                    link.reply(cmd, alarm(cmd[2] & 0xff));
                }
                break;
            case 0x08:
                if (cmd[1] == 0x01) {
                    for (int[] hour : STEPS)
                        link.reply(cmd, 0, yy, mm, dd, hour[0], hour[1] >> 8, hour[1]);
                } else {
                    link.reply(cmd, 0);
                }
                break;
            case 0x0a: // firmware 1.0, battery 85%
                link.reply(cmd, 0, 1, 0, 85);
                break;
            case 0x0b:
                link.reply(cmd, 0, yy, mm, dd, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                break;
            case 0x11: // one walk: 17:30, 25 minutes, 3200 steps
                link.reply(cmd, 0, yy, mm, dd, 17, 30, 25, 3200 >> 8, 3200);
                break;
            case 0x13:
                int[] hours = new int[3 + STEPS.length * 3];
                hours[0] = yy;
                hours[1] = mm;
                hours[2] = dd;
                for (int i = 0; i < STEPS.length; i++) {
                    hours[3 + i * 3] = STEPS[i][0];
                    hours[4 + i * 3] = STEPS[i][1] >> 8;
                    hours[5 + i * 3] = STEPS[i][1];
                }
                link.reply(cmd, 0, hours);
                break;
            case 0x16: // asleep 22:10, awake 06:45, 150 minutes deep sleep
                link.reply(cmd, 0, yy, mm, dd, 22, 10, 6, 45, 150);
                break;
            default: // reboot, personal data, goal, find, anti-loss, reminders, sport, bind, unbind, other
                link.reply(cmd, 0);
        }
    }

    /** 0 stored, 1 no room, 2 id taken, 3 id invalid. */
    private static int alarm(int id) {
        if (id == 0)
            return 3;
        if (alarms.contains(id))
            return 2;
        if (alarms.size() >= MAX_ALARMS)
            return 1;
        alarms.add(id);
        return 0;
    }

    private static Calendar clock() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return c;
    }

    /** The radio link to one phone: hands the phone's GATT callbacks on and notices what the phone writes. */
    private static class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback phone;
        private final BluetoothGattCharacteristic notify;
        private boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback phone, BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.phone = phone;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED)
                notifying = false;
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] cmd = characteristic.getValue().clone();
            phone.onCharacteristicWrite(g, characteristic, status);
            main.post(() -> answer(this, cmd));
        }

        void reply(byte[] cmd, int status, int... data) {
            if (!notifying)
                return;
            byte[] frame = new byte[3 + data.length];
            frame[0] = cmd[0];
            frame[1] = cmd[1];
            frame[2] = (byte) status;
            for (int i = 0; i < data.length; i++)
                frame[3 + i] = (byte) data[i];
            notify.setValue(frame);
            phone.onCharacteristicChanged(gatt, notify, frame);
        }
    }
}

/*
 * Device stand-in helper (not project code): Robolectric's BluetoothAdapter shadow, plus the bracelet stand-in's answer
 * to the old-style LE scan (BluetoothAdapter.startLeScan). Listed in robolectric.properties as
 * shadows=standin.BraceletAdapterShadow
 */
package standin;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.UUID;

@Implements(BluetoothAdapter.class)
public class BraceletAdapterShadow extends ShadowBluetoothAdapter {
    @Implementation
    @Override
    protected boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        boolean started = super.startLeScan(serviceUuids, callback);
        if (started)
            Bracelet.advertise(this, callback);
        return started;
    }
}

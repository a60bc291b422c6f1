/*
 * Holds one scanned Bluetooth device as a MAC address and signal strength, set only in the
 * constructor and read through getters.
 */
package devin.example.coma.growth.service.bean;

/**
 * 扫描到的蓝牙设备：mac地址和信号强度
 */
public class ExpandDevice {
    private String macAddress;
    private int rssi;

    public ExpandDevice(String macAddress, int rssi) {
        this.macAddress = macAddress;
        this.rssi = rssi;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getRssi() {
        return rssi;
    }
}

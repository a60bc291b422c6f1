/*
 * Holds one bound device; TAApplication keeps the current one in mDeviceInfoBean.
 */
package devin.example.coma.growth.Bean;

/**
 * 用户绑定的设备
 */
public class DeviceInfoBean {
    public String MacName;
    public String DevID;

    public DeviceInfoBean() {
    }
}

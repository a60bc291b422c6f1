/*
 * Declares only the enum of network kinds; no detection code is here.
 */
package devin.example.coma.growth.common.utils;

public class NetworkUtil {

    /**
     * 网络类型
     */
    public enum netType {
        wifi, CMNET, CMWAP, noneNet
    }
}

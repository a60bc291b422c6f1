/*
 * Stand-in for ShareSDK's QZone platform (the service is not served here): only its NAME is used.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}

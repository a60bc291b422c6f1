/*
 * Stand-in for ShareSDK's QQ platform (the service is not served here): only its NAME is used.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}

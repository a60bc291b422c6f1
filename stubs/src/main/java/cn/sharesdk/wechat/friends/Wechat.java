/*
 * Stand-in for ShareSDK's Wechat platform (the service is not served here): only its NAME is used.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}

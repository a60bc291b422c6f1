/*
 * Stand-in for ShareSDK's WechatMoments platform (the service is not served here): only its NAME is used.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}

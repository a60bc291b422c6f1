/*
 * Stand-in for ShareSDK's SinaWeibo platform (the service is not served here): only its NAME is used.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}

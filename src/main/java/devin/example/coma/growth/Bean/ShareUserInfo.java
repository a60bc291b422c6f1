/*
 * Holds the name and image shown with shared content.
 */
package devin.example.coma.growth.Bean;

/**
 * 分享的用户信息
 */
public class ShareUserInfo {
    public String CalledName;
    public String UserImg;

    public ShareUserInfo() {
    }
}

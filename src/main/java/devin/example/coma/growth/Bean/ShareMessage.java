/*
 * Holds the title and slogan text used for sharing.
 */
package devin.example.coma.growth.Bean;

/**
 * 分享语
 */
public class ShareMessage {
    public String Title;
    public String Slogan;

    public ShareMessage() {
    }
}

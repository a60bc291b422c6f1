/*
 * Stand-in for ShareSDK's OnekeyShare (a social sharing service, not served here): keeps what it is given
 * and show() hands it on as an Android share intent (ACTION_SEND), the chosen platform's NAME as the
 * extra "platform".
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Unlike ShareSDK, which shares through the chosen platform's own SDK, this stub only rides the
 * platform along as an extra and passes imageUrl on unfetched; show() joins text and link by a
 * newline, preferring url over titleUrl.
 */
public class OnekeyShare {

    private String address;
    private String title;
    private String text;
    private String titleUrl;
    private String url;
    private String imagePath;
    private String imageUrl;
    private String platform;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** 系统分享不经平台授权，没有 SSO 可关 */
    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        String link = url != null ? url : titleUrl;
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text == null ? link : link == null ? text : text + "\n" + link);
        if (imagePath != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            send.setType("image/*");
        } else {
            send.setType("text/plain");
        }
        if (imageUrl != null)
            send.putExtra("imageUrl", imageUrl);
        if (address != null)
            send.putExtra("address", address);
        send.putExtra("platform", platform);
        context.startActivity(Intent.createChooser(send, title));
    }
}

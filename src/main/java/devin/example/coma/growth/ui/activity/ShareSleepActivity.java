/*
 * Shows a sleep-sharing card addressed from the signed-in user to another person, with an avatar,
 * title and slogan, and shares it to five social platforms. initView binds the views, writes the
 * sender line through setName and calls SharePresenterImpl.sleep. That result comes back in
 * returnData, which fills the recipient, avatar, title and slogan and keeps the ShareUserInfo for
 * getNickName. Each share tap captures the card as a JPEG through getFilePath. It hands that file,
 * with the title and slogan text, to ShareUtil.initOnekeyShare under a platform name.
 */
package devin.example.coma.growth.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.Bean.ShareMessage;
import devin.example.coma.growth.Bean.ShareUserInfo;
import devin.example.coma.growth.R;
import devin.example.coma.growth.common.utils.DateUtils;
import devin.example.coma.growth.common.utils.ImageUtils;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.help.ShareUtil;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.SharePresenterImpl;
import devin.example.coma.growth.view.IShareView;

import java.io.File;
import java.util.Date;

public class ShareSleepActivity extends BaseActivity implements View.OnClickListener, HelpUtils.TBarOnListener, IShareView {
    SharePresenterImpl mSharePresenter;
    TextView share_sleep_nick_name;
    TextView share_sleep_call_name;
    TextView share_sleep_title;
    TextView share_sleep_context;
    SimpleDraweeView share_sleep_bg;
    SimpleDraweeView mSimpleDraweeView;
    View shareView;
    UserInfoTool mUserInfoTool;
    /**
     * Null until returnData receives a non-null userInfo; getNickName checks it before reading
     * UserImg.
     */
    ShareUserInfo mShareUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before setContentView, because inflating the layout's
        // SimpleDraweeView widgets needs it.
        Fresco.initialize(this);


        setContentView(R.layout.activity_share_sleep);
        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Here the title and slogan fill the two text arguments; the nickname and avatar URL are
        // not part of the shared text.
        switch (v.getId()) {
            case R.id.share_sleep_qq_iv:
                ShareUtil.initOnekeyShare(QQ.NAME, getTitleString(), getCountString(), "", getFilePath(), this);
                break;
            case R.id.share_sleep_qzone_iv:
                ShareUtil.initOnekeyShare(QZone.NAME, getTitleString(), getCountString(), "", getFilePath(), this);
                break;
            case R.id.share_sleep_wechat_iv:
                ShareUtil.initOnekeyShare(Wechat.NAME, getTitleString(), getCountString(), "", getFilePath(), this);
                break;
            case R.id.share_sleep_wechat_friends_iv:
                ShareUtil.initOnekeyShare(WechatMoments.NAME, getTitleString(), getCountString(), "", getFilePath(), this);
                break;
            case R.id.share_sleep_sina_weibo_iv:
                ShareUtil.initOnekeyShare(SinaWeibo.NAME, getTitleString(), getCountString(), "", getFilePath(), this);
                break;
        }
    }

    @Override
    public String getTitleString() {
        // trim removes the three leading tabs that returnData puts before the title, so the shared
        // text starts with the title itself.
        return share_sleep_title.getText().toString().trim();
    }

    @Override
    public String getCountString() {
        return share_sleep_context.getText().toString();
    }

    @Override
    public String getNickName() {
        // Joins a fixed server prefix to the first comma-separated entry of UserImg. For example,
        // "/a.jpg,/b.jpg" yields the prefix followed by "/a.jpg". Returns an empty string before
        // any user info has arrived.
        return mShareUserInfo != null ? "http://203.0.113.10:8081" + mShareUserInfo.UserImg.split(",")[0] : "";
    }

    public void setName() {
        // With no UserInfoTool or an empty nickname, the layout's sender label is left unchanged.
        if (mUserInfoTool != null && !TextUtils.isEmpty(mUserInfoTool.getNickName())) {
            share_sleep_nick_name.setText("From:" + mUserInfoTool.getNickName());
        }
    }

    @Override
    public void returnData(String sport, ShareUserInfo userInfo, ShareMessage message) {
        // User info and message are each applied only when present, so a response carrying only a
        // message still fills the title and slogan.
        if (userInfo != null) {
            mShareUserInfo = userInfo;
            share_sleep_call_name.setText("To:" + userInfo.CalledName);
            System.out.println("http://203.0.113.10:8081" + userInfo.UserImg.split(",")[0]);
            // Same first-entry URL as getNickName; UserImg must be non-null here, or split throws.
            mSimpleDraweeView.setImageURI(Uri.parse("http://203.0.113.10:8081" +
                    userInfo.UserImg.split(",")[0]));
        }
        if (message != null) {
            // The tabs indent the title on screen only; getTitleString strips them again for
            // sharing.
            share_sleep_title.setText("\t\t\t" + message.Title);
            share_sleep_context.setText(message.Slogan);
        }
    }

    @Override
    public void btnOnClick() {
        // Toolbar callback registered through HelpUtils.initToolBar; it closes the screen.
        finish();
    }

    @Override
    protected void initView() {
        HelpUtils.initToolBar(this, this, "益成长亲子手环");
        shareView = findViewById(R.id.share_sleep_view);
        share_sleep_call_name = (TextView) findViewById(R.id.share_sleep_call_name);
        share_sleep_title = (TextView) findViewById(R.id.share_sleep_title);
        share_sleep_context = (TextView) findViewById(R.id.share_sleep_context);
        share_sleep_nick_name = (TextView) findViewById(R.id.share_sleep_nick_name);
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.share_sleep_avatar);
        share_sleep_bg = (SimpleDraweeView) findViewById(R.id.share_sleep_bg);

        mUserInfoTool = new UserInfoTool(this);
        // Runs after mUserInfoTool is assigned; called earlier, its null check would skip setting
        // the sender label.
        setName();
        mSharePresenter = new SharePresenterImpl(this, this);
        // The sleep request's result arrives through returnData; until then the card shows the
        // layout's own text.
        mSharePresenter.sleep();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.share_sleep_qq_iv).setOnClickListener(this);
        findViewById(R.id.share_sleep_qzone_iv).setOnClickListener(this);
        findViewById(R.id.share_sleep_wechat_iv).setOnClickListener(this);
        findViewById(R.id.share_sleep_wechat_friends_iv).setOnClickListener(this);
        findViewById(R.id.share_sleep_sina_weibo_iv).setOnClickListener(this);

    }

    String getFilePath() {
        // As on the step card, this stays null when shareView is absent or saving the bitmap
        // fails.
        String imgPath = null;
        if (shareView != null) {
            Bitmap bitmap = ImageUtils.getBitmapFromView(shareView);
            // The timestamp runs from year to millisecond, so repeated taps write new files rather
            // than overwriting the last one.
            String picName = DateUtils.formatDate(new Date(), "yyyyMMddHHmmssSSS") + ".jpg";
            File file = new File(context.getExternalFilesDir(null), picName);
            if (ImageUtils.saveBitmap(context, file, bitmap)) {
                imgPath = file.getAbsolutePath();
            }
        }
        return imgPath;
    }

}

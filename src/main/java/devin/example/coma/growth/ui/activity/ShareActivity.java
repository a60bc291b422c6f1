/*
 * Shows a daily step-count card and shares it to five social platforms. initView fills the
 * nickname and today's date from UserInfoTool and the clock, then asks SharePresenterImpl for
 * sport data, which comes back through returnData to set the title. initEvent wires the five share
 * icons to onClick. Each tap renders the card to a JPEG through getFilePath and passes it, with
 * text built from the nickname, count and title views, to ShareUtil.initOnekeyShare under one
 * platform name. initView must run before initEvent and before any tap, because the getters read
 * the views and the UserInfoTool it assigns.
 */
package devin.example.coma.growth.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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

public class ShareActivity extends BaseActivity implements View.OnClickListener, HelpUtils.TBarOnListener, IShareView {
    SharePresenterImpl mSharePresenter;
    TextView share_nick_name;
    TextView share_count;
    TextView share_title;
    TextView share_time;
    /**
     * Root of the card that getFilePath captures as the shared image.
     */
    View shareView;
    UserInfoTool mUserInfoTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Every case sends the same text and image and differs only in the platform name. The
        // first text is getNickName's phrase joined directly to the count view's text. An id
        // outside the five wired icons matches no case and shares nothing.
        switch (v.getId()) {
            case R.id.share_qq_iv:
                ShareUtil.initOnekeyShare(QQ.NAME, getNickName() + getCountString(), getTitleString(), "", getFilePath(), this);
                break;
            case R.id.share_qzone_iv:
                ShareUtil.initOnekeyShare(QZone.NAME, getNickName() + getCountString(), getTitleString(), "", getFilePath(), this);
                break;
            case R.id.share_wechat_iv:
                ShareUtil.initOnekeyShare(Wechat.NAME, getNickName() + getCountString(), getTitleString(), "", getFilePath(), this);
                break;
            case R.id.share_wechat_friends_iv:
                ShareUtil.initOnekeyShare(WechatMoments.NAME, getNickName() + getCountString(), getTitleString(), "", getFilePath(), this);
                break;
            case R.id.share_sina_weibo_iv:
                ShareUtil.initOnekeyShare(SinaWeibo.NAME, getNickName() + getCountString(), getTitleString(), "", getFilePath(), this);
                break;
        }
    }

    @Override
    public String getTitleString() {
        return share_title.getText().toString();
    }

    @Override
    public String getCountString() {
        return share_count.getText().toString();
    }

    @Override
    public String getNickName() {
        // The phrase is appended without the line break used by the on-screen label in initView,
        // so the count text can follow it as one sentence.
        return mUserInfoTool.getNickName() + "小朋友,今天一共走了";
    }

    @Override
    public void returnData(String sport, ShareUserInfo userInfo, ShareMessage message) {
        // A null or empty sport string leaves the title as it is; userInfo and message are not
        // used by this screen.
        if (!TextUtils.isEmpty(sport))
            share_title.setText(sport);
    }

    @Override
    public void btnOnClick() {
        // Toolbar callback registered through HelpUtils.initToolBar; it closes the screen.
        finish();
    }

    @Override
    protected void initView() {
        HelpUtils.initToolBar(this, this, "益成长亲子手环");
        shareView = findViewById(R.id.share_view);
        share_nick_name = (TextView) findViewById(R.id.share_nick_name);
        share_count = (TextView) findViewById(R.id.share_count);
        share_title = (TextView) findViewById(R.id.share_title);
        share_time = (TextView) findViewById(R.id.share_time);

        // Must exist before the label below is set and before any share, because both the label
        // and getNickName read the nickname from it.
        mUserInfoTool = new UserInfoTool(this);

        share_nick_name.setText(mUserInfoTool.getNickName() + "小朋友\n今天一共走了");
        System.out.println(DateUtils.formatLong(System.currentTimeMillis(), "yyyy-MM-dd"));
        // The date label comes from the device clock, not from the presenter's data.
        share_time.setText(DateUtils.formatLong(System.currentTimeMillis(), "MM月dd日"));

        mSharePresenter = new SharePresenterImpl(this, this);
        // The presenter delivers its result through returnData, which may replace the title text.
        mSharePresenter.sport();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.share_qq_iv).setOnClickListener(this);
        findViewById(R.id.share_qzone_iv).setOnClickListener(this);
        findViewById(R.id.share_wechat_iv).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends_iv).setOnClickListener(this);
        findViewById(R.id.share_sina_weibo_iv).setOnClickListener(this);

    }

    String getFilePath() {
        // Stays null when shareView is missing or saving fails, and that null is then passed to
        // ShareUtil as the image path.
        String imgPath = null;
        if (shareView != null) {
            Bitmap bitmap = ImageUtils.getBitmapFromView(shareView);
            // The name uses year through milliseconds, seventeen digits plus .jpg, so separate
            // taps write separate files unless two fall in the same millisecond.
            String picName = DateUtils.formatDate(new Date(), "yyyyMMddHHmmssSSS") + ".jpg";
            // A null argument selects the root of the app-specific external files directory.
            File file = new File(context.getExternalFilesDir(null), picName);
            if (ImageUtils.saveBitmap(context, file, bitmap)) {
                imgPath = file.getAbsolutePath();
            }
        }
        return imgPath;
    }

}

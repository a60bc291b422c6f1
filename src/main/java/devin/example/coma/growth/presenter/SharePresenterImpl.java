/*
 * Requests share content and hands the parsed parts to the share view. sport() uses request code 8
 * and sleep() uses code 9. Their successful responses go to onMvpNetWorkDataReceived, which reads
 * the data field as a JSON array of single-key objects. For sport, the first element's "Message"
 * list gives a title. For sleep, element 0 holds "UserInfo" and element 1 holds "Message", and the
 * first item of each is passed on. A successful sleep response also starts the frame request (code
 * 16), whose body is only printed.
 */
package devin.example.coma.growth.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import devin.example.coma.growth.Bean.ResultBean;
import devin.example.coma.growth.Bean.ShareMessage;
import devin.example.coma.growth.Bean.ShareUserInfo;
import devin.example.coma.growth.common.utils.ToastUtils;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.network.HttpAsyncTask;
import devin.example.coma.growth.view.IShareView;

import java.util.List;

public class SharePresenterImpl extends MvpNetCallbackPresenter implements MvpPresenter {

    Context mContext;
    IShareView mIShareView;
    /**
     * Built in the constructor. It supplies the UserID for the sport and sleep requests.
     */
    UserInfoTool mUserInfoTool;

    public SharePresenterImpl(Context mContext, IShareView mIShareView) {
        this.mContext = mContext;
        this.mIShareView = mIShareView;
        mUserInfoTool = new UserInfoTool(mContext);
    }

    @Override
    public void onMvpCreate() {


    }

    @Override
    public void onMvpStop() {

    }

    @Override
    public void onMvpNetWorkDataReceived(String result, int requestCode) {

        ResultBean resultBean = JSON.parseObject(result, ResultBean.class);

        // The comparison is written with "ok" on the left, so a null result field counts as
        // failure instead of throwing. A null parse and a non-ok result both end in the same
        // failure hint.
        if (resultBean != null && "ok".equals(resultBean.result)) {
            switch (requestCode) {
                case 8:

                    // data is a JSON array string. Its first element is an object whose "Message"
                    // value is itself a JSON array of ShareMessage items.
                    String sportItem = JSON.parseArray(resultBean.data).getString(0);
                    String sportMessageJson = JSON.parseObject(sportItem).getString("Message");

                    List<ShareMessage> sportShareMessageList = JSON.parseArray(sportMessageJson, ShareMessage.class);

                    // Only the first message's title is used, so the list must not be empty. The
                    // view receives null for the user info and the message in this case.
                    String shareTitle = sportShareMessageList.get(0).Title;
                    mIShareView.returnData(shareTitle, null, null);

                    System.out.println(shareTitle);

                    break;
                case 9:

                    // The sleep response needs at least two array elements: UserInfo at index 0
                    // and Message at index 1.
                    String userInfoItem = JSON.parseArray(resultBean.data).getString(0);
                    String userInfoJson = JSON.parseObject(userInfoItem).getString("UserInfo");

                    String messageItem = JSON.parseArray(resultBean.data).getString(1);
                    String messageJson = JSON.parseObject(messageItem).getString("Message");

                    List<ShareUserInfo> shareUserInfoList = JSON.parseArray(userInfoJson, ShareUserInfo.class);
                    List<ShareMessage> shareMessageList = JSON.parseArray(messageJson, ShareMessage.class);

                    // An empty title is passed because sleep sharing uses the user info and the
                    // message instead of a title.
                    mIShareView.returnData("", shareUserInfoList.get(0), shareMessageList.get(0));

                    break;
            }
        } else {

            hint("分享信息获取失败");
        }
    }

    /**
     * 运动
     */
    public void sport() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("UserID", mUserInfoTool.getUserID());
        requestParams.addBodyParameter("StepsCount", "1111");

        // Request code 8 routes the response to the sport branch of both callbacks.
        HttpAsyncTask.post(mContext, 8, requestParams, "http://203.0.113.10:8080/sportshare_p?Vooda-Method=Get", false, null, this);
    }

    /**
     * 睡眠
     */
    public void sleep() {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("UserID", mUserInfoTool.getUserID());

        // Request code 9 matches the sleep cases in both callbacks. Its success also chains the
        // frame request.
        HttpAsyncTask.post(mContext, 9, requestParams, "http://203.0.113.10:8080/sleeppush_p?Vooda-Method=Get", false, null, this);
    }

    /**
     * 图片
     */
    public void frame() {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("ImgType", "2");
        requestParams.addBodyParameter("ImgSize", "1080*1920");

        // Request code 16 has no case in onMvpNetWorkDataReceived, so its response is never parsed
        // for the view.
        HttpAsyncTask.post(mContext, 16, requestParams, "http://203.0.113.10:8080/frame?Vooda-Method=Get", false, null, this);
    }

    @Override
    public <T> void onSuccessCallBack2(int reqCode, ResponseInfo<T> result) {
        super.onSuccessCallBack2(reqCode, result);

        switch (reqCode) {
            case 9:
                String sleepData = result.result.toString();
                System.out.println(sleepData);
                onMvpNetWorkDataReceived(sleepData,reqCode);

                // The frame request starts after the sleep response has been parsed, whatever its
                // result value. It is not sent if the sleep request fails.
                frame();

                break;
            case 8:
                String sportData = result.result.toString();
                System.out.println(sportData);
                onMvpNetWorkDataReceived(sportData,reqCode);
                break;
            case 16:
                String frameData = result.result.toString();
                System.out.println(frameData);
                break;
        }
    }

    @Override
    public void onFailureCallBack2(int reqCode, HttpException error, String msg) {
        super.onFailureCallBack2(reqCode, error, msg);

        // All three request codes show the same network hint. There is no loading view to hide.
        switch (reqCode) {
            case 9:
                hint("网络不给力");
                break;
            case 8:
                hint("网络不给力");
                break;
            case 16:
                hint("网络不给力");
                break;
        }
    }

    /**
     * 提示语
     * @param hint
     */
    public void hint (String hint) {
        // Empty hints are skipped, so no empty toast is shown.
        if (!TextUtils.isEmpty(hint)) {
            ToastUtils.show(mContext, hint);
        }
    }
}

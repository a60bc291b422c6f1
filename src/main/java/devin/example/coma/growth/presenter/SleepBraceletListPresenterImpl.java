/*
 * Loads the alarm list for the current device and hands it to the list view. getData posts the
 * user ID and the application's current device ID with request code 18. The successful response
 * body goes to onMvpNetWorkDataReceived. There, the hint extracted from the raw response is shown
 * for any parsed response. Only a result of "ok" leads to the data field being parsed as
 * AlarmInfoBean items and passed to the view.
 */
package devin.example.coma.growth.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import devin.example.coma.growth.Bean.AlarmInfoBean;
import devin.example.coma.growth.Bean.ResultBean;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.ListUtils;
import devin.example.coma.growth.common.utils.ToastUtils;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.network.HttpAsyncTask;
import devin.example.coma.growth.view.SleepBraceletListView;

import java.util.List;

public class SleepBraceletListPresenterImpl extends MvpNetCallbackPresenter implements MvpPresenter {

    Context mContext;
    SleepBraceletListView mSleepBraceletListView;

    public SleepBraceletListPresenterImpl(Context mContext, SleepBraceletListView mSleepBraceletListView) {
        this.mContext = mContext;
        this.mSleepBraceletListView = mSleepBraceletListView;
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

        if (resultBean != null) {

            // 提示语
            ToastUtils.show(mContext, HelpUtils.getVoodaHint(result));

            if (resultBean.result.equals("ok")) {

                List<AlarmInfoBean> list = JSON.parseArray(resultBean.data, AlarmInfoBean.class);
                // A null list is not passed to the view.
                if (list != null) {

                    mSleepBraceletListView.returnData(list);
                }
            }
        }
    }

    /**
     * 获取数据
     * @param userID
     */
    public void getData(String userID) {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("UserID", userID);
        // Needs TAApplication's mDeviceInfoBean to be set before this call, because its DevID is
        // read directly.
        requestParams.addBodyParameter("DevID", TAApplication.getApplication().mDeviceInfoBean.DevID);
        // Request code 18 is the only code the two callbacks handle.
        HttpAsyncTask.post(mContext, 18, requestParams, "http://203.0.113.10:8080/alarm?Vooda-Method=Get", false, null, SleepBraceletListPresenterImpl.this);
    }

    @Override
    public <T> void onSuccessCallBack2(int reqCode, ResponseInfo<T> result) {
        super.onSuccessCallBack2(reqCode, result);

        switch (reqCode) {
            case 18:
                String returnData = result.result.toString();
                System.out.println(returnData);
                onMvpNetWorkDataReceived(returnData,reqCode);
                break;
        }
    }

    @Override
    public void onFailureCallBack2(int reqCode, HttpException error, String msg) {
        super.onFailureCallBack2(reqCode, error, msg);

        switch (reqCode) {
            case 18:
                // The failure hint is the only feedback, since getData shows no loading view.
                ToastUtils.show(mContext, "网络不给力");
                break;
        }
    }
}

/*
 * Adds an alarm to the current device and reports the outcome to the bracelet view. addAlarm shows
 * a loading view, then posts the device ID, one flag per weekday, an open flag and the time with
 * request code 17. Both callbacks hide the loading view for that code. A successful response is
 * then parsed: its hint is shown, and a result of "ok" triggers returnResult on the view.
 */
package devin.example.coma.growth.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import devin.example.coma.growth.Bean.ResultBean;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.ToastUtils;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.network.HttpAsyncTask;
import devin.example.coma.growth.view.SleepBraceletView;

public class SleepBraceletPresenterImpl extends MvpNetCallbackPresenter implements MvpPresenter{

    Context mContext;
    SleepBraceletView sleepBraceletView;

    /**
     * The arguments come in the order view, then context, which differs from the other presenters
     * in this package.
     */
    public SleepBraceletPresenterImpl(SleepBraceletView sleepBraceletView, Context context) {

        this.sleepBraceletView = sleepBraceletView;
        this.mContext = context;
    }

    @Override
    public void onMvpCreate() {


    }

    @Override
    public void onMvpNetWorkDataReceived(String result, int requestCode) {

        ResultBean resultBean = JSON.parseObject(result, ResultBean.class);

        if (resultBean != null) {

            // 提示语
            ToastUtils.show(mContext, HelpUtils.getVoodaHint(result));

            if (resultBean.result.equals("ok")) {

                sleepBraceletView.returnResult();
            }
        }

    }

    @Override
    public void onMvpStop() {


    }

    /**
     * Each weekday boolean becomes a "1" or "0" body parameter. For example, monday true and
     * sunday false send Mon=1 and Sun=0. The parameter order puts sunday first, but the body
     * fields are added Monday to Sunday.
     */
    public void addAlarm(boolean sunday, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, String time) {

        sleepBraceletView.showLoadView();
        RequestParams requestParams = new RequestParams();
        // Requires TAApplication's mDeviceInfoBean to be set, because its DevID is read directly.
        requestParams.addBodyParameter("DevID", TAApplication.getApplication().mDeviceInfoBean.DevID);
        requestParams.addBodyParameter("Mon", monday ? "1" : "0");
        requestParams.addBodyParameter("Tues", tuesday ? "1" : "0");
        requestParams.addBodyParameter("Wed", wednesday ? "1" : "0");
        requestParams.addBodyParameter("Thur", thursday ? "1" : "0");
        requestParams.addBodyParameter("Fri", friday ? "1" : "0");
        requestParams.addBodyParameter("Sat", saturday ? "1" : "0");
        requestParams.addBodyParameter("Sun", sunday ? "1" : "0");
        // Every alarm added here is sent as switched on.
        requestParams.addBodyParameter("IsOpen", "true");
        requestParams.addBodyParameter("Time", time);

        HttpAsyncTask.post(mContext, 17, requestParams, "http://203.0.113.10:8080/alarm?Vooda-Method=Put", false, null, SleepBraceletPresenterImpl.this);
    }

    @Override
    public <T> void onSuccessCallBack2(int reqCode, ResponseInfo<T> result) {
        super.onSuccessCallBack2(reqCode, result);

        switch (reqCode) {
            case 17:
                // The loader is hidden before the response is parsed, so it closes whatever the
                // server returns.
                sleepBraceletView.hideLoadView();
                String returnData = result.result.toString();
                onMvpNetWorkDataReceived(returnData,reqCode);
                System.out.println(returnData);
                break;
        }
    }

    @Override
    public void onFailureCallBack2(int reqCode, HttpException error, String msg) {
        super.onFailureCallBack2(reqCode, error, msg);

        switch (reqCode){
            case 17:
                // Hides the loading view on failure too, so it never stays on screen after a
                // network error.
                sleepBraceletView.hideLoadView();
                ToastUtils.show(mContext, "网络不给力");
                break;
        }
    }
}

/*
 * Sends two device requests to one server endpoint and handles their replies, using request code
 * 18 for binding and 19 for fetching the user's device. HttpAsyncTask reports back through the
 * base class into onSuccessCallBack2 or onFailureCallBack2, and successful bodies go on to
 * onMvpNetWorkDataReceived. A successful fetch takes the first device in the data array, stores
 * its MAC under "device_address", gives it to the application and reopens FunctionMainActivity.
 * bindDevice sends whatever MAC is stored under that same preference. The finish step casts
 * mContext, so it must be an Activity.
 */
package devin.example.coma.growth.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import devin.example.coma.growth.Bean.DeviceInfoBean;
import devin.example.coma.growth.Bean.ResultBean;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.common.utils.ToastUtils;
import devin.example.coma.growth.network.HttpAsyncTask;
import devin.example.coma.growth.ui.activity.FunctionMainActivity;
import devin.example.coma.growth.view.FunctionMainView;

/**
 * 功能主页面P层类
 */

public class FunctionMainPresenterImpl extends MvpNetCallbackPresenter implements MvpPresenter
{
	Context mContext;
	FunctionMainView mFunctionMainView;

	/**
	 * 构造函数
	 *
	 * @param functionMainView FunctionMainView
	 * @param context          Context
	 */
	public FunctionMainPresenterImpl(FunctionMainView functionMainView, Context context)
	{
		this.mFunctionMainView = functionMainView;
		this.mContext = context;
	}

	@Override
	public void onMvpCreate()
	{

	}

	@Override
	public void onMvpNetWorkDataReceived(String result, int requestCode)
	{
		// If the body does not parse to a bean, the reply is dropped with no message.
		ResultBean resultBean = JSON.parseObject(result, ResultBean.class);
		if(null != resultBean)
		{
			// Any code other than 18 is handled as the fetch reply.
			if(resultBean.result.equals("ok"))
			{
				//绑定设备
				if(requestCode == 18)
				{
					ToastUtils.show(mContext, "绑定设备成功");
				}
				else
				{
					//获取设备
					try
					{
						// The BLE service is bound first. If the data array is empty, get(0)
						// throws, the empty catch swallows it, and nothing is stored or opened.
						TAApplication.getApplication().bindBleService();
						DeviceInfoBean deviceInfoBean = JSON.parseArray(resultBean.data, DeviceInfoBean.class).get(0);
						PreferencesUtils.putString(mContext, "device_address", deviceInfoBean.MacName);
						TAApplication.getApplication().setDeviceInfo(deviceInfoBean);
						// The new FunctionMainActivity starts before the current one finishes, and
						// the cast requires mContext to be an Activity.
						mContext.startActivity(new Intent(mContext, FunctionMainActivity.class));
						((Activity) mContext).finish();
					}
					catch(Exception e)
					{
					}
				}
			}
			else
			{
				// Only a failed bind shows a toast; a failed fetch shows nothing.
				if(requestCode == 18)
				{
					ToastUtils.show(mContext, "绑定设备失败");
				}
			}
		}
	}

	@Override
	public void onMvpStop()
	{

	}

	/**
	 * Posts the fixed device name, the stored MAC, the user ID and an empty UUID, and the reply
	 * comes back under code 18.
	 */
	public void bindDevice(String userID)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("DeviceName", "YDY_P107");
		params.addBodyParameter("MacName", PreferencesUtils.getString(mContext, "device_address"));
		params.addBodyParameter("UserID", userID);
		params.addBodyParameter("UUID", "");
		HttpAsyncTask.post(mContext, 18, params, "http://203.0.113.10:8080/device?Vooda-Method=Put", false, null, this);

	}

	/**
	 * The reply comes back under code 19 and takes the fetch branch in onMvpNetWorkDataReceived.
	 */
	public void getDevice(String userID)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userID);
		HttpAsyncTask.post(mContext, 19, params, "http://203.0.113.10:8080/device?Vooda-Method=Get", false, null, this);
	}

	/**
	 * Both branches print the body to stdout and forward it with its code, so they behave the
	 * same.
	 */
	@Override
	public <T> void onSuccessCallBack2(int requestCode, ResponseInfo<T> responseInfo)
	{
		super.onSuccessCallBack2(requestCode, responseInfo);
		if(requestCode == 18)
		{
			String returnData = responseInfo.result.toString();
			System.out.println(returnData);
			onMvpNetWorkDataReceived(returnData, requestCode);
		}
		else
		{
			String returnData = responseInfo.result.toString();
			System.out.println(returnData);
			onMvpNetWorkDataReceived(returnData, requestCode);
		}
	}

	/**
	 * Every failure, whatever its code, shows the same network message.
	 */
	@Override
	public void onFailureCallBack2(int requestCode, HttpException e, String s)
	{
		super.onFailureCallBack2(requestCode, e, s);
		if(requestCode == 18)
		{
			ToastUtils.show(mContext, "网络不给力");
		}
		else
		{
			ToastUtils.show(mContext, "网络不给力");
		}
	}
}

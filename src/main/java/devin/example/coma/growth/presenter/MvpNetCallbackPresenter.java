/*
 * Adapts HttpAsyncTask.HttpCallBack to the overridable methods ending in 2 from MvpNetPresenter,
 * so a subclass passes itself as the callback and overrides only the events it needs. Success,
 * start, failure, cancel and loading events are forwarded with their arguments unchanged.
 */
package devin.example.coma.growth.presenter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import devin.example.coma.growth.network.HttpAsyncTask;

/**
 * Presenter基类
 */
public class MvpNetCallbackPresenter extends MvpNetPresenter implements HttpAsyncTask.HttpCallBack
{

	@Override
	public <T> void onSuccessCallBack(int requestCode, ResponseInfo<T> responseInfo)
	{
		onSuccessCallBack2(requestCode, responseInfo);
	}


	/**
	 * Cache reads have no counterpart ending in 2 and are ignored here.
	 */
	@Override
	public void onReadCacheCallBack(int requestCode, String cache)
	{

	}

	@Override
	public void onStartCallBack(int requestCode)
	{
		onStartCallBack2(requestCode);
	}

	@Override
	public void onFailureCallBack(int requestCode, HttpException e, String s)
	{
		onFailureCallBack2(requestCode, e, s);
	}

	@Override
	public void onCancelledCallBack(int requestCode)
	{
		onCancelledCallBack2(requestCode);
	}

	@Override
	public void onLoadingCallBack(int requestCode, long total, long current, boolean isUploading)
	{
		onLoadingCallBack2(requestCode, total, current, isUploading);
	}

}

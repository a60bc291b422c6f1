/*
 * Gives empty default handlers for each network event, keyed by request code, so subclasses
 * override only the ones they use. MvpNetCallbackPresenter forwards nothing to onReloginCallBack2.
 */
package devin.example.coma.growth.presenter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class MvpNetPresenter
{

	public void onReloginCallBack2(int requestCode)
	{

	}

	public <T> void onSuccessCallBack2(int requestCode, ResponseInfo<T> responseInfo)
	{

	}

	public void onStartCallBack2(int requestCode)
	{

	}

	public void onFailureCallBack2(int requestCode, HttpException e, String s)
	{
	}

	public void onCancelledCallBack2(int requestCode)
	{

	}

	public void onLoadingCallBack2(int requestCode, long total, long current, boolean isUploading)
	{

	}
}

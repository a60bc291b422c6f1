/*
 * Drives the login screen: it fills the input fields from stored preferences, checks the input,
 * posts the credentials under request code 3 and, on an "ok" reply, saves the user data and opens
 * MainActivity. Auto-login reuses the stored account and password and goes through the same
 * request path as a manual login. Replies reach onSuccessCallBack2 or onFailureCallBack2 through
 * the base class, and both hide the loading view before the reply is handled. Every message shown
 * to the user goes through hint, which skips empty text.
 */
package devin.example.coma.growth.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import devin.example.coma.growth.Bean.ResultBean;
import devin.example.coma.growth.MainActivity;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.common.utils.ToastUtils;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.network.HttpAsyncTask;
import devin.example.coma.growth.ui.activity.ForgetPasswordActivity;
import devin.example.coma.growth.ui.activity.RegisterActivity;
import devin.example.coma.growth.view.ILoginView;

/**
 * 登陆P层类
 */

public class LoginPresenterImpl extends MvpNetCallbackPresenter implements MvpPresenter
{
	Context mContext;
	ILoginView mILoginView;

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param loginView
	 */
	public LoginPresenterImpl(Context context, ILoginView loginView)
	{
		this.mContext = context;
		this.mILoginView = loginView;
	}

	/**
	 * Copies the values stored under "autoLoginData" and "rememberPwdData" into the account and
	 * password fields; the no-argument disposeLogin submits those same keys.
	 */
	@Override
	public void onMvpCreate()
	{
		//如果自动登录过的话
		mILoginView.setAccountString(PreferencesUtils.getString(mContext, "autoLoginData"));
		mILoginView.setPasswordString(PreferencesUtils.getString(mContext, "rememberPwdData"));
	}

	@Override
	public void onMvpNetWorkDataReceived(String result, int requestCode)
	{

		// A body that parses to null gives the server-error message.
		ResultBean resultBean = JSON.parseObject(result, ResultBean.class);
		if(null != resultBean)
		{
			if(resultBean.result.equals("ok"))
			{
				hint("登录成功");
				// The view is told first, then the returned data is saved and MainActivity opens
				// with FLAG_ACTIVITY_CLEAR_TOP. The cast used to finish the screen requires
				// mContext to be an Activity.
				mILoginView.returnLoginStatus();
				//存入用户信息
				new UserInfoTool(mContext).saveLoginResult(resultBean.data);
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
			else
			{
				// On a non-"ok" result, the message is taken from the full raw body, not from the
				// parsed bean.
				hint(HelpUtils.getVoodaHint(result));
			}
		}
		else
		{
			hint("服务器内部错误");
		}
	}

	@Override
	public void onMvpStop()
	{

	}

	/**
	 * 监听、处理设置的按钮点击事件
	 */
	public void disposeBtnListener(int status_code)
	{
		// Code 1 opens password recovery and code 2 opens registration; any other code does
		// nothing.
		switch(status_code)
		{
			case 1:
			{
				Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
				mContext.startActivity(intent);
				break;
			}
			case 2:
			{
				Intent intent = new Intent(mContext, RegisterActivity.class);
				mContext.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * 处理自动登录和记住密码的接口
	 */
	public void disposeAutoLoginOrRememberPwd()
	{
		// 自动登陆字段： autoLogin
		if(PreferencesUtils.getBoolean(mContext, "autoLogin"))     //如果自动登陆
		{
			// Because this is an if/else-if, when both flags are true only this branch runs, and
			// it also sets remember-password on the view before filling the fields and submitting.
			mILoginView.rememberPassword();
			mILoginView.autoLogin();
			onMvpCreate();
			disposeLogin();     //模拟点击登陆按钮
		}
		// 如果没有自动登录，再判断是否设置了记住密码，如果执行到这步，那么自动登录一定为false
		else if(PreferencesUtils.getBoolean(mContext, "rememberPwd"))
		{
			mILoginView.rememberPassword();
			onMvpCreate();          //设置输入框为上次登录数据
		}
	}

	/**
	 * 处理登录按钮点击事件的接口
	 */
	public void disposeLogin()
	{
		// Submits the stored preference values, not the current text of the fields. If either
		// value is empty, the checks below stop the request.
		disposeLogin(PreferencesUtils.getString(mContext, "autoLoginData"), PreferencesUtils.getString(mContext, "rememberPwdData"));
	}

	/**
	 * 处理登录按钮点击事件的接口
	 *
	 * @param account  账号
	 * @param password 密码
	 */
	public void disposeLogin(String account, String password)
	{
		//判断账号是否为空
		if(TextUtils.isEmpty(account))
		{
			hint("账号为空");
			return;
		}
		//判断密码是否为空
		if(TextUtils.isEmpty(password))
		{
			hint("密码为空");
			return;
		}
		// The loading view appears only after both checks pass, so the early returns never leave
		// it showing.
		mILoginView.showLoadView();

		//提交数据
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserName", account);
		params.addBodyParameter("Password", password);
		// The reply comes back under code 3, the only code the callbacks below handle.
		HttpAsyncTask.post(mContext, 3, params, "http://203.0.113.10:8080/login?Vooda-Method=Get", false, null, this);
	}

	@Override
	public <T> void onSuccessCallBack2(int requestCode, ResponseInfo<T> responseInfo)
	{
		super.onSuccessCallBack2(requestCode, responseInfo);
		if(requestCode == 3)
		{
			mILoginView.hideLoadView();
			String returnData = responseInfo.result.toString();
			System.out.println(returnData);
			onMvpNetWorkDataReceived(returnData, requestCode);
		}
	}

	@Override
	public void onFailureCallBack2(int requestCode, HttpException e, String s)
	{
		super.onFailureCallBack2(requestCode, e, s);
		// The loading view is hidden on failure as well, so it never stays up after a request
		// ends.
		if(requestCode == 3)
		{
			hint("网络不给力");
			mILoginView.hideLoadView();
		}
	}

	public void hint(String hintString)
	{
		// Null or empty text is skipped, for example when getVoodaHint returns nothing.
		if(!TextUtils.isEmpty(hintString))
		{
			ToastUtils.show(mContext, hintString);
		}
	}
}

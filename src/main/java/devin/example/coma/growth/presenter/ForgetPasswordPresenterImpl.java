/*
 * Drives a two-step password reset. getCode validates the phone number and posts it with reqCode
 * 1. On an "ok" reply, the code returned by the server is stored in codeStr. forgetPassword
 * validates its inputs and checks the typed code against codeStr before posting phone, password
 * and code with reqCode 4. The presenter passes itself as the HttpCallBack. onSuccessCallBack2 and
 * onFailureCallBack2 dispatch on reqCode, and successful bodies are parsed in
 * onMvpNetWorkDataReceived.
 */
package devin.example.coma.growth.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import devin.example.coma.growth.Bean.ResultBean;
import devin.example.coma.growth.Bean.ResultDataBean;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.common.utils.ToastUtils;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.network.HttpAsyncTask;
import devin.example.coma.growth.ui.activity.LoginActivity;
import devin.example.coma.growth.view.IForgetPasswordView;

/**
 * 忘记密码界面的逻辑处理类
 */
public class ForgetPasswordPresenterImpl extends MvpNetCallbackPresenter implements MvpPresenter {
	IForgetPasswordView mIForgetPasswordView;
	Context mContext;
	/**
	 * Stays null until a code request succeeds, and forgetPassword refuses to send while it is
	 * empty.
	 */
	String codeStr;

	public ForgetPasswordPresenterImpl(Context context,IForgetPasswordView forgetPasswordView) {
		this.mContext=context;
		mIForgetPasswordView=forgetPasswordView;
	}
	@Override
	public void onMvpCreate() {

	}

	@Override
	public void onMvpStop() {

	}

	@Override
	public void onMvpNetWorkDataReceived(String result,int code) {
		// A null parse result is ignored without a toast. Any result other than "ok" shows the
		// message HelpUtils derives from the raw body.
		ResultBean resultBean= JSON.parseObject(result, ResultBean.class);
		if (resultBean!=null){
			if (resultBean.result.equals("ok")){
				switch (code){
					case 1:
						hint("获取验证码成功");
						ResultDataBean resultDataBean=JSON.parseObject(result, ResultDataBean.class);
						// Keeps the first data element's Code so the typed code can be compared
						// locally.
						codeStr=resultDataBean.data.get(0).Code;
						break;
					case 4:
						hint("修改密码成功");
						// After a successful reset, opens the login screen and removes the stored
						// remembered-password and auto-login entries.
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
						PreferencesUtils.removeData(mContext, "rememberPwd");
						PreferencesUtils.removeData(mContext,"rememberPwdData");
						PreferencesUtils.removeData(mContext, "autoLogin");
						break;
					default:
						break;
				}


			}else {
				hint(HelpUtils.getVoodaHint(result));
			}

		}

	}

	/**
	 * 获取验证码
	 * @param phone
	 */
	public void getCode(String phone){
		if (!TextUtils.isEmpty(phone)){
			if (HelpUtils.isMobileNO(phone)){
				mIForgetPasswordView.codeIsNull(false);
				RequestParams params =new RequestParams();
				params.addBodyParameter("Phone", phone);
				// reqCode 1 routes the reply to case 1 in both the success and failure handlers.
				// Caching is off and no file name is given.
				HttpAsyncTask.post(mContext, 1, params, "http://203.0.113.10:8080/smscode?Vooda-Method=Post", false, null, ForgetPasswordPresenterImpl.this);
			}else {
				hint("手机号格式不正确");
			}
		}else {
			hint("手机号为空");
		}

	}

	/**
	 * 忘记密码
	 * @param phone
	 * @param password
	 * @param code
     */
	public void forgetPassword(String phone,String password,String code){
		if (!TextUtils.isEmpty(phone)) {
			if (HelpUtils.isMobileNO(phone)) {
				if (!TextUtils.isEmpty(password)) {
					// Checks run in a fixed order: phone present, phone format, password present,
					// code requested, code typed, code matching. The first failing check shows its
					// toast and nothing is sent.
					if (!TextUtils.isEmpty(codeStr)) {
						if (!TextUtils.isEmpty(code)) {
							if (code.equals(codeStr)) {
								mIForgetPasswordView.shoLoadView();
								RequestParams params = new RequestParams();
								params.addBodyParameter("Phone", phone);
								params.addBodyParameter("Password", password);
								params.addBodyParameter("Code", code);
								HttpAsyncTask.post(mContext, 4, params, "http://203.0.113.10:8080/getpassword?Vooda-Method=Put", false, null, this);
							} else hint("验证码不正确");
						} else hint("验证码为空");

					} else hint("请获取验证码");

				} else hint("密码为空");

			} else hint("手机号格式不正确");

		} else hint("手机号为空");


	}

	@Override
	public <T> void onSuccessCallBack2(int reqCode, ResponseInfo<T> responseInfo) {
		super.onSuccessCallBack2(reqCode, responseInfo);
		String result;
		// For reqCode 4, the loading view shown in forgetPassword is hidden before parsing. Other
		// request codes fall through and are ignored.
		switch (reqCode){
			case 1:
				result= responseInfo.result.toString();
				onMvpNetWorkDataReceived(result,reqCode);
				break;
			case 4:
				mIForgetPasswordView.hideLoadView();
				result= responseInfo.result.toString();
				System.out.println(result);
				onMvpNetWorkDataReceived(result,reqCode);
				break;
		}
	}

	@Override
	public void onFailureCallBack2(int reqCode, HttpException error, String msg) {
		super.onFailureCallBack2(reqCode, error, msg);
		// Hides the loading view for reqCode 4 on failure too, so the loader is dismissed
		// whichever way the reset request ends.
		switch (reqCode){
			case 1:
				hint("网络不给力");
				break;
			case 4:
				mIForgetPasswordView.hideLoadView();
				hint("网络不给力");
				break;
		}
	}

	/**
	 * 显示内容
	 * @param hint
	 */
	public void hint(String hint){
		// Empty or null text is skipped, so only non-empty messages produce a toast.
		if (!TextUtils.isEmpty(hint)){
			ToastUtils.show(mContext, hint);
		}
	}

}

/*
 * Handles the registration screen. It checks the user's input, sends a request for an SMS
 * verification code and then a registration request, and acts on each response. Each request
 * carries a request code: 1 for the verification code and 2 for registration. onSuccessCallBack2
 * passes the response body, with that same code, to onMvpNetWorkDataReceived. The code returned by
 * request 1 is kept in codeStr, and register() refuses to send until codeStr is set and matches
 * the typed code. So getCode must succeed before registration can go ahead. On successful
 * registration the credentials are saved, MainActivity is started and the hosting context is
 * finished, which needs mContext to be an Activity.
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
import devin.example.coma.growth.Bean.ResultDataBean;
import devin.example.coma.growth.MainActivity;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.common.utils.ToastUtils;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.network.HttpAsyncTask;
import devin.example.coma.growth.view.IRegisterView;

public class RegisterPresenterImpl extends MvpNetCallbackPresenter implements MvpPresenter{

    Context mContext;
    IRegisterView mIRegisterView;

    /**
     * userName and userPass hold the values from the last registration that was sent, so the
     * success handler can store them. codeStr holds the verification code from the last successful
     * code response.
     */
    String userName, userPass, codeStr;

    public RegisterPresenterImpl(Context mContext, IRegisterView registerView) {
        this.mContext = mContext;
        this.mIRegisterView = registerView;
    }

    @Override
    public void onMvpCreate() {

    }

    /**
     * 网络访问回调，参数: response数据, 请求code
     */
    @Override
    public void onMvpNetWorkDataReceived(String result, int code) {

        // Both request codes share this parsing. A null parse result skips all handling, including
        // any hint.
        ResultBean resultBean = JSON.parseObject(result, ResultBean.class);

        if (resultBean != null) {
            // Only a result of "ok" counts as success. Any other value shows the hint that
            // HelpUtils extracts from the raw response.
            if (resultBean.result.equals("ok")) {

                switch (code) {
                    case 1:

                        hint("获取验证码成功");
                        ResultDataBean resultDataBean = JSON.parseObject(result, ResultDataBean.class);
                        // Keeps the Code of the first element of the data list. register()
                        // compares the user's input against this value.
                        codeStr = resultDataBean.data.get(0).Code;

                        break;
                    case 2:
                        hint("注册成功");

                        // Stores the password and user name that register() saved just before
                        // sending, and turns on "remember password", so later logins can prefill
                        // these values.
                        PreferencesUtils.putString(mContext, "rememberPwdData", userPass);
                        PreferencesUtils.putString(mContext, "autoLoginData", userName);
                        PreferencesUtils.putBoolean(mContext, "rememberPwd", true);

                        UserInfoTool userInfoTool = new UserInfoTool(mContext);
                        // Calls removeAllData on a new UserInfoTool before MainActivity opens.
                        userInfoTool.removeAllData();

                        mContext.startActivity(new Intent(mContext, MainActivity.class));
                        ((Activity)mContext).finish();

                        break;
                }

            } else {

                hint(HelpUtils.getVoodaHint(result));
            }
        }
    }

    /**
     * 获取验证码
     */
    public void getCode(String phone) {
        // An empty phone number and a badly formatted one each give a different hint. No request
        // is sent in either case.
        if (!TextUtils.isEmpty(phone)) {

            if (HelpUtils.isMobileNO(phone)) {

                mIRegisterView.codeIsNull(false);

                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("Phone", phone);
                // Request code 1 sends the response to case 1 in both callbacks, where the
                // returned code is captured.
                HttpAsyncTask.post(mContext, 1, requestParams, "http://203.0.113.10:8080/smscode?Vooda-Method=Post", false, null, RegisterPresenterImpl.this);
            } else {

                hint("手机号格式不正确");
            }
        } else {

            hint("手机号为空");
        }
    }

    /**
     * 注册
     */
    public void register(String userName, String userPass, String confirmPass, String phone, String code, boolean isAgree) {

        // The checks run in a fixed order: user name, password, confirmation, passwords match,
        // phone present, phone format, code present, a code was requested, code matches, agreement
        // accepted. The first check that fails shows its hint and stops, so only one message
        // appears.
        if (!TextUtils.isEmpty(userName)) {

            if (!TextUtils.isEmpty(userPass)) {

                if (!TextUtils.isEmpty(confirmPass)) {

                    if (confirmPass.equals(userPass)) {

                        if (!TextUtils.isEmpty(phone)) {

                            if (HelpUtils.isMobileNO(phone)) {

                                if (!TextUtils.isEmpty(code)) {

                                    // An empty codeStr means no code response has succeeded yet,
                                    // so the user is asked to request a code first.
                                    if (!TextUtils.isEmpty(codeStr)) {

                                        if (code.equals(codeStr)) {

                                            if (isAgree) {

                                                // These are saved before sending because the success
                                                // handler reads them later.
                                                this.userName = userName;
                                                this.userPass = userPass;

                                                // The loading view shown here is hidden in both
                                                // callbacks under request code 2.
                                                mIRegisterView.showLoadView();
                                                RequestParams requestParams = new RequestParams();
                                                requestParams.addBodyParameter("UserName", userName);
                                                requestParams.addBodyParameter("Password", userPass);
                                                requestParams.addBodyParameter("ConfirmPassword", confirmPass);
                                                requestParams.addBodyParameter("Phone", phone);
                                                requestParams.addBodyParameter("Code", code);
                                                HttpAsyncTask.post(mContext, 2, requestParams, "http://203.0.113.10:8080/register?Vooda-Method=Post", false, null, RegisterPresenterImpl.this);
                                            } else {

                                                hint("请阅读用户注册协议");
                                            }

                                        } else {

                                            hint("验证码不正确");
                                        }

                                    } else {

                                        hint("请获取验证码");
                                    }

                                } else {

                                    hint("验证码不能为空");
                                }

                            } else {

                                hint("手机号格式不正确");
                            }
                        } else {

                            hint("手机号不能为空");
                        }

                    } else {

                        hint("两次密码不一致");
                    }

                } else {

                    hint("确认密码不能为空");
                }
            } else {

                hint("密码不能为空");
            }
        } else {

            hint("用户名不能为空");
        }
    }

    @Override
    public void onMvpStop() {


    }

    @Override
    public <T> void onSuccessCallBack2(int reqCode, ResponseInfo<T> result) {
        // The base class handling runs first, then the response is routed by request code.
        super.onSuccessCallBack2(reqCode, result);

        switch (reqCode) {
            case 1:
                String data = result.result.toString();
                onMvpNetWorkDataReceived(data,1);
                break;
            case 2:
                // Only registration showed a loading view, so only case 2 hides it, and it does so
                // before parsing.
                mIRegisterView.hideLoadView();
                String data1 = result.result.toString();
                System.out.println(data1);
                onMvpNetWorkDataReceived(data1,2);
                break;
        }
    }

    @Override
    public void onFailureCallBack2(int reqCode, HttpException error, String msg) {
        super.onFailureCallBack2(reqCode, error, msg);

        // Both requests show the same network hint on failure. Only case 2 hides the loader,
        // because getCode never shows one.
        switch (reqCode) {
            case 1:
                hint("网络不给力");
                break;
            case 2:
                hint("网络不给力");
                mIRegisterView.hideLoadView();
                break;
        }
    }


    /**
     * 提示语
     * @param hint
     */
    public void hint(String hint) {

        // Empty hints are dropped, so an empty server hint shows no toast.
        if (!TextUtils.isEmpty(hint)) {
            ToastUtils.show(mContext, hint);
        }
    }
}

/*
 * Resets a password using a phone number, a verification code and a new password. Both requests go
 * to ForgetPasswordPresenterImpl, which reads the fields back through the IForgetPasswordView
 * getters. When the presenter calls codeIsNull(false), the code button is disabled and a 60-second
 * MyCount countdown rewrites its label every second, after which SwitchColor(0) enables it again.
 * The toolbar back action finishes the screen, and onDestroy cancels the timer.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.presenter.ForgetPasswordPresenterImpl;
import devin.example.coma.growth.view.IForgetPasswordView;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements HelpUtils.TBarOnListener, View.OnClickListener ,IForgetPasswordView{
    EditText phoneEt, passwordEt, codeEt;
    Button codeBtn;

    ForgetPasswordPresenterImpl mForgetPasswordPresenter;

    /**
     * 验证码倒计时
     */
    private MyCount myCount = new MyCount(60000, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_code_btn:
                // The presenter answers through codeIsNull, which starts the countdown.
                mForgetPasswordPresenter.getCode(getPhoneString());
                break;
            case R.id.forget_submit_btn:
                mForgetPasswordPresenter.forgetPassword(getPhoneString(),getPasswordString(),getCodeString());
                break;
        }
    }

    @Override
    public void shoLoadView() {
        showLoadingDialog("修改密码中...","Loading...");
    }

    @Override
    public void hideLoadView() {
        dismissLoadingDialog();
    }

    @Override
    public String getPhoneString() {
        return phoneEt.getText().toString();
    }

    @Override
    public String getPasswordString() {
        return passwordEt.getText().toString();
    }

    @Override
    public String getCodeString() {
        return codeEt.getText().toString();
    }

    @Override
    public void codeIsNull(boolean isNull) {
        if (!isNull){
            SwitchColor(1);
            myCount.start();
        }
    }

    @Override
    protected void initView() {
        HelpUtils.initToolBar(this, ForgetPasswordActivity.this, "密码找回");
        mForgetPasswordPresenter = new ForgetPasswordPresenterImpl(this,this);
        phoneEt = (EditText) findViewById(R.id.forget_phone_et);
        passwordEt = (EditText) findViewById(R.id.forget_password_et);
        codeEt = (EditText) findViewById(R.id.forget_code_et);
        codeBtn = (Button) findViewById(R.id.forget_code_btn);
    }

    @Override
    protected void initEvent() {
        codeBtn.setOnClickListener(this);
        findViewById(R.id.forget_submit_btn).setOnClickListener(this);
    }


    @Override
    public void btnOnClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further onTick and onFinish calls, which would otherwise touch codeBtn after the
        // screen is gone.
        myCount.cancel();
    }

    /**
     * 验证显示
     * @param mode 0：为立即验证   1: 为还在获取
     */
    public void SwitchColor(int mode){
        // Any mode other than 1 takes the reset branch.
        if (mode == 1){
            // Blocking clicks keeps a second code request from being sent while the countdown
            // runs.
            codeBtn.setClickable(false);
            codeBtn.setTextColor(getResources().getColor(R.color.left_title_color));
        }else {
            codeBtn.setText("重新获取");
            codeBtn.setClickable(true);
            codeBtn.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * 验证帮助类，默认从新获取验证
     */
    class MyCount extends CountDownTimer {
        /**
         *
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          例如 millisInFuture=1000 表示1秒
         *
         * @param countDownInterval 表示 间隔 毫秒
         *                          例如 countDownInterval=1000 表示每间隔一秒调用一次onTick()
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label, the click handling and the red colour once the 60 seconds end.
            SwitchColor(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45300 ms left shows "(45)".
            codeBtn.setText("(" + millisUntilFinished / 1000 + ")重新获取");
        }
    }

    /**
     * 点击任意位置 隐藏键盘事件
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by a child view come here. If a view holds focus, the keyboard is
        // hidden and the result of the hide call is returned.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView == null) {
            return super.onTouchEvent(event);
        }
        return manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }
}

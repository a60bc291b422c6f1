/*
 * Runs the registration form as the view for RegisterPresenterImpl. The code button sends the
 * phone number to the presenter, which reports back through codeIsNull; only when it passes false
 * is the button greyed and made unclickable and the 60-second countdown started, with each tick
 * showing the seconds left and the finish restoring a red, clickable "重新获取" label. Tapping the
 * agreement link opens the agreement screen and ticks the agreement box. Submit hands all five
 * fields and the checkbox state to the presenter in one call. The countdown is cancelled in
 * onDestroy.
 */
package devin.example.coma.growth.ui.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.presenter.RegisterPresenterImpl;
import devin.example.coma.growth.view.IRegisterView;

public class RegisterActivity extends BaseActivity implements HelpUtils.TBarOnListener,
		View.OnClickListener, IRegisterView {
	private EditText register_user_et, register_password_et,
			forget_confirm_password_et, register_phone_et, register_code_et;
	private Button register_code_btn;
	private CheckBox mCheckBox;
	/**
	 * 60000 ms total with a tick every 1000 ms; the timer is built with the activity but only runs
	 * once start is called.
	 */
	private MyCount myCount = new MyCount(60000, 1000);
	private TextView register_user_agreement_tv;
	RegisterPresenterImpl mRegisterPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_code_btn:
			mRegisterPresenter.getCode(getUserPhoneString());
			break;
		case R.id.register_user_agreement_tv1:
			startActivity(UserAgreementActivity.class);
			// Opening the agreement counts as accepting it: the box is ticked and the link
			// recoloured straight away, before the user returns.
			mCheckBox.setChecked(true);
			register_user_agreement_tv.setTextColor(getResources().getColor(
					R.color.left_title_color));
			break;
		case R.id.register_submit_btn:
			mRegisterPresenter.register(getUserNameString(),
					getPassWordString(), getConfirmPassWordString(),
					getUserPhoneString(), getCodeString(),
					mCheckBox.isChecked());
			break;
		}
	}

	@Override
	public String getUserNameString() {
		return register_user_et.getText().toString();
	}

	@Override
	public String getPassWordString() {
		return register_password_et.getText().toString();
	}

	@Override
	public String getConfirmPassWordString() {
		return forget_confirm_password_et.getText().toString();
	}

	@Override
	public String getUserPhoneString() {
		return register_phone_et.getText().toString();
	}

	@Override
	public String getCodeString() {
		return register_code_et.getText().toString();
	}

	@Override
	public void codeIsNull(boolean isNull) {
		// A true argument does nothing, so the button stays clickable and no countdown starts.
		if (!isNull) {
			SwitchColor(1);
			myCount.start();
		}
	}

	@Override
	public void showLoadView() {
		showLoadingDialog("注册中...", "Loading...");
	}

	@Override
	public void hideLoadView() {
		dismissLoadingDialog();
	}

	@Override
	protected void initView() {
		HelpUtils.initToolBar(this, this, "注册");
		mRegisterPresenter = new RegisterPresenterImpl(this, this);
		register_user_et = (EditText) findViewById(R.id.register_user_et);
		register_password_et = (EditText) findViewById(R.id.register_password_et);
		forget_confirm_password_et = (EditText) findViewById(R.id.forget_confirm_password_et);
		register_phone_et = (EditText) findViewById(R.id.register_phone_et);
		register_code_et = (EditText) findViewById(R.id.register_code_et);
		register_code_btn = (Button) findViewById(R.id.register_code_btn);
		mCheckBox = (CheckBox) findViewById(R.id.register_check_box);
		register_user_agreement_tv = (TextView) findViewById(R.id.register_user_agreement_tv1);
		register_user_agreement_tv.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.register_submit_btn).setOnClickListener(this);
		register_code_btn.setOnClickListener(this);
		register_user_agreement_tv.setOnClickListener(this);
	}

	@Override
	public void btnOnClick() {
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its ticks and finish no longer update the button after the screen is
		// gone.
		myCount.cancel();
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			SwitchColor(0);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, e.g. 59400 ms left shows "(59)重新获取".
			register_code_btn.setText("(" + millisUntilFinished / 1000 + ")"
					+ "重新获取");
		}
	}

	/**
	 * Status 1 locks the button for the countdown; any other value unlocks it and resets its
	 * label.
	 */
	public void SwitchColor(int status) {
		if (status == 1) {
			// Making it unclickable is what stops a second code request while the countdown runs.
			register_code_btn.setClickable(false);
			register_code_btn.setTextColor(getResources().getColor(
					R.color.left_title_color));
		} else {
			register_code_btn.setText("重新获取");
			register_code_btn.setClickable(true);
			register_code_btn.setTextColor(getResources().getColor(R.color.red));
		}
	}

	// 输入法隐藏
	public boolean onTouchEvent(MotionEvent event) {
		// With nothing focused the default handling is used; otherwise the return value reports
		// whether the keyboard was actually hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		if (focusView == null) {
			return super.onTouchEvent(event);
		}
		return imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
	}

}

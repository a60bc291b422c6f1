/*
 * Runs the login screen as the view half of a presenter pair: button clicks pass the current
 * account and password text to LoginPresenterImpl, and the presenter drives the screen back
 * through the ILoginView methods (loading dialog, field filling, checkbox ticking, saving
 * credentials). initView creates the presenter with this activity as its view and binds every
 * widget before asking it to restore the remember-password/auto-login state, so that step can
 * already reach the fields. The two checkbox listeners mirror their state into the "rememberPwd"
 * and "autoLogin" preference flags. Touches that reach the activity itself hide the soft keyboard.
 */
package devin.example.coma.growth.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.presenter.LoginPresenterImpl;
import devin.example.coma.growth.view.ILoginView;

public class LoginActivity extends BaseActivity implements View.OnClickListener , ILoginView{
	EditText accountEt, passwordEt;
	CheckBox rememberPwd, autoLogin;
	LoginPresenterImpl mLoginPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The presenter tells these two buttons apart only by the integer: 1 for the
		// forget-password area, 2 for register.
		case R.id.login_forget_layout:
			mLoginPresenter.disposeBtnListener(1);
			break;
		case R.id.login_register_btn:
			mLoginPresenter.disposeBtnListener(2);
			break;
		case R.id.login_login_btn:
			// Field text is read at click time, so whatever is typed at that moment is what gets
			// checked.
			mLoginPresenter.disposeLogin(getAccountString(), getPassWordString());
			break;
		}
		
	}

	@Override
	public void showLoadView() {
		showLoadingDialog("正在登陆...","Loading...");
	}

	@Override
	public void hideLoadView() {
		dismissLoadingDialog();
	}

	@Override
	public String getAccountString() {
		return accountEt.getText().toString();
	}

	@Override
	public void setAccountString(String account) {
		// Null or empty input leaves the field as it is; otherwise the cursor is put after the
		// last character, e.g. "abc" gives selection 3.
		if (!TextUtils.isEmpty(account)) {
			accountEt.setText(account);
			accountEt.setSelection(account.length());
		}
	}

	@Override
	public String getPassWordString() {
		return passwordEt.getText().toString();
	}

	@Override
	public void setPasswordString(String password) {
		if (!TextUtils.isEmpty(password)) {
			passwordEt.setText(password);
			passwordEt.setSelection(password.length());
		}
		
	}

	@Override
	public void returnLoginStatus() {
		// The account is stored under "autoLoginData" in both branches; the password is stored
		// under "rememberPwdData" only while remember-password is ticked.
		if (rememberPwd.isChecked()) {
			PreferencesUtils.putString(context, "rememberPwdData", getPassWordString());
			PreferencesUtils.putString(context, "autoLoginData", getAccountString());
		} else {
			PreferencesUtils.putString(context, "autoLoginData", getAccountString());
		}
	}

	@Override
	public void rememberPassword() {
		rememberPwd.setChecked(true);
	}

	@Override
	public void autoLogin() {
		autoLogin.setChecked(true);
	}

	@Override
	protected void initView() {
		mLoginPresenter = new LoginPresenterImpl(this, this);
		rememberPwd = (CheckBox) findViewById(R.id.login_remember_checkbox);
		autoLogin = (CheckBox) findViewById(R.id.login_auto_checkbox);
		accountEt = (EditText) findViewById(R.id.login_account_et);
		passwordEt = (EditText) findViewById(R.id.login_password_et);
		mLoginPresenter.disposeAutoLoginOrRememberPwd();
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.login_forget_layout).setOnClickListener(this);
		findViewById(R.id.login_register_btn).setOnClickListener(this);
		findViewById(R.id.login_login_btn).setOnClickListener(this);
		rememberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unticking remember-password also turns off auto-login, both as a flag and on
				// screen, and deletes the stored password, so auto-login is never left on without
				// a saved password.
				if (isChecked) {
					PreferencesUtils.putBoolean(context, "rememberPwd", true);
				} else {
					PreferencesUtils.putBoolean(context, "rememberPwd", false);
					PreferencesUtils.putBoolean(context, "autoLogin", false);
					PreferencesUtils.removeData(context, "rememberPwdData");
					// If auto-login was ticked, this change fires its own listener, which writes
					// "autoLogin" false a second time.
					autoLogin.setChecked(false);
				}
			}
		});
		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					PreferencesUtils.putBoolean(context, "autoLogin", true);
				} else {
					PreferencesUtils.putBoolean(context, "autoLogin", false);
				}
			}
		});
	}

	// 输入法隐藏
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		// The activity only gets touches that no child view consumed; with nothing focused the
		// default handling is used, otherwise the return value reports whether the keyboard was
		// actually hidden.
		if (focusView == null) {
			return super.onTouchEvent(event);
		}
		return imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
	}

}

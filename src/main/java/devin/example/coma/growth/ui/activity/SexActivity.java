/*
 * Picks the user's sex in one of two modes chosen by the "data" intent extra. Without it the
 * screen is a step in a step-by-step flow: the previous button closes it, and next stores the
 * choice in ManageUploadUserInfo and opens AgeActivity. With a non-empty "data" extra the
 * previous/next layout is hidden, a confirm button is shown, and the radio buttons are preset from
 * the "sex" extra; confirm sends the choice to ModifyPresenterImpl, which hands a UserInfoTool
 * back to returnResult, where the choice is written and the screen closes. The activity is kept in
 * the application's activity list from onCreate to onDestroy.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.help.ManageUploadUserInfo;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.ModifyPresenterImpl;
import devin.example.coma.growth.view.IModifyView;

public class SexActivity extends BaseActivity implements View.OnClickListener,
		IModifyView {
	RadioButton sex_boy_btn, sex_girl_btn;
	LinearLayout lastLayout;
	Button confirm;
	String data;
	ManageUploadUserInfo mManageUploadUserInfo;
	ModifyPresenterImpl mModifyPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAApplication.getApplication().addActivity(this);
		setContentView(R.layout.activity_sex);
		initView();
		initEvent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_last_btn:
			finish();
			break;
		case R.id.sex_next_btn:
			setSex();
			startActivity(AgeActivity.class);
			break;
		case R.id.sex_confirm_btn:
			mModifyPresenter.modifySex(sex_boy_btn.isChecked());
			break;
		}
	}

	@Override
	public void showLoadView() {
		showLoadingDialog("修改用户信息中...", "Loading...");
	}

	@Override
	public void hideLoadView() {
		dismissLoadingDialog();
	}

	@Override
	public void returnResult(UserInfoTool userInfoTool) {
		// The radio state is read again when the presenter calls back, so the value written is
		// whatever is checked at that moment.
		if (sex_boy_btn.isChecked()) {
			userInfoTool.setSex(true);
		} else {
			userInfoTool.setSex(false);
		}
		finish();
	}

	@Override
	protected void initView() {
		mModifyPresenter = new ModifyPresenterImpl(this, this);
		mManageUploadUserInfo = new ManageUploadUserInfo(context);
		sex_boy_btn = (RadioButton) findViewById(R.id.sex_boy_btn);
		sex_girl_btn = (RadioButton) findViewById(R.id.sex_girl_btn);
		lastLayout = (LinearLayout) findViewById(R.id.sex_last_layout);
		confirm = (Button) findViewById(R.id.sex_confirm_btn);
		data = getIntent().getStringExtra("data");
		if (!TextUtils.isEmpty(data)) {
			lastLayout.setVisibility(View.GONE);
			confirm.setVisibility(View.VISIBLE);
			// A missing "sex" extra defaults to true and checks the boy button; only an explicit
			// false checks the girl button.
			if (getIntent().getBooleanExtra("sex", true) == false) {
				sex_girl_btn.setChecked(true);
			} else {
				sex_boy_btn.setChecked(getIntent().getBooleanExtra("sex", true));
			}
		}
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.sex_last_btn).setOnClickListener(this);
		findViewById(R.id.sex_next_btn).setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	/**
	 * Only called from the next button in the flow mode; confirm mode goes through the presenter
	 * instead.
	 */
	public void setSex() {
		if (sex_boy_btn.isChecked()) {
			mManageUploadUserInfo.setSex(true);
		} else {
			mManageUploadUserInfo.setSex(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TAApplication.getApplication().removeActivity(this);
	}
}

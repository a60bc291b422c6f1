/*
 * Lets the user pick get-up and sleep times, either as a step of the registration sequence or to
 * edit an existing profile. When the launching intent carries both "up" and "sleep" extras,
 * initView hides the last/next row, shows the confirm button and prefills both text views.
 * Otherwise the next button saves the pair into ManageUploadUserInfo and moves on to
 * UploadAvatarActivity. Tapping either time opens a popup through SleepDetectionPresenterImpl, and
 * the ISleepDetectionView setters keep upString and sleepString equal to the displayed text.
 * Confirm hands the pair to ModifyPresenterImpl, and returnResult copies it into UserInfoTool
 * before closing.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.help.ManageUploadUserInfo;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.ModifyPresenterImpl;
import devin.example.coma.growth.presenter.SleepDetectionPresenterImpl;
import devin.example.coma.growth.view.IModifyView;
import devin.example.coma.growth.view.ISleepDetectionView;

public class SleepDetectionActivity extends BaseActivity implements View.OnClickListener, ISleepDetectionView, IModifyView {

    ManageUploadUserInfo mManageUploadUserInfo;
    SleepDetectionPresenterImpl mSleepDetectionPresenter;
    ModifyPresenterImpl mModifyPresenter;
    /**
     * upString and sleepString hold the current selection: they start as the intent extras, which
     * are null when absent, and are replaced through setUpText and setSleepText.
     */
    String upString;
    String sleepString;
    private Button confirm;
    private LinearLayout sleep_detection_next_layout;
    private TextView sleep_detection_sleep_tv;
    private TextView sleep_detection_up_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is added to the application's list here and removed in onDestroy, so the
        // two calls must stay paired.
        TAApplication.getApplication().addActivity(this);
        setContentView(R.layout.activity_sleep_detection);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        upString = getIntent().getStringExtra("up");
        sleepString = getIntent().getStringExtra("sleep");
        mSleepDetectionPresenter = new SleepDetectionPresenterImpl(this, this);
        mModifyPresenter = new ModifyPresenterImpl(this, this);
        mManageUploadUserInfo = new ManageUploadUserInfo(context);
        confirm = (Button) findViewById(R.id.sleep_detection_confirm_btn);
        sleep_detection_next_layout = (LinearLayout) findViewById(R.id.sleep_detection_next_layout);
        sleep_detection_sleep_tv = (TextView) findViewById(R.id.sleep_detection_sleep_tv);
        sleep_detection_up_tv = (TextView) findViewById(R.id.sleep_detection_up_tv);
        // Both extras must be non-empty for edit mode; if only one is present the screen stays in
        // registration mode with blank times.
        if (!TextUtils.isEmpty(upString) && !TextUtils.isEmpty(sleepString)) {
            sleep_detection_next_layout.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            setUpText(upString);
            setSleepText(sleepString);
        }

    }

    @Override
    protected void initEvent() {
        findViewById(R.id.sleep_detection_last_btn).setOnClickListener(this);
        findViewById(R.id.sleep_detection_next_btn).setOnClickListener(this);
        confirm.setOnClickListener(this);
        sleep_detection_sleep_tv.setOnClickListener(this);
        sleep_detection_up_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sleep_detection_up_tv:
                // The first argument picks which time the popup edits, 1 for get-up and 2 for
                // sleep, and the current text is passed along with it.
                mSleepDetectionPresenter.showPopupWindow(1, getUpText(), sleep_detection_up_tv);
                break;
            case R.id.sleep_detection_sleep_tv:
                mSleepDetectionPresenter.showPopupWindow(2, getSleepText(), sleep_detection_up_tv);
                break;
            case R.id.sleep_detection_last_btn:
                finish();
                break;
            case R.id.sleep_detection_next_btn:
                // Moves on only when setSleep accepted both values; on failure setSleep has
                // already shown its toast.
                if (setSleep()) {
                    startActivity(UploadAvatarActivity.class);
                }
                break;
            case R.id.sleep_detection_confirm_btn:
                // Edit-mode path: the fields, not the text views, are sent, so they must have been
                // kept in step by the setters.
                mModifyPresenter.modifyUpSleep(upString, sleepString);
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
    public void returnResult(UserInfoTool mUserInfoTool) {
        // Writes the confirmed values into the UserInfoTool handed back by the presenter, then
        // closes the screen.
        mUserInfoTool.setGetUpTime(upString);
        mUserInfoTool.setSleepTime(sleepString);
        finish();
    }

    @Override
    public String getSleepText() {
        return sleep_detection_sleep_tv.getText().toString();
    }

    @Override
    public void setSleepText(String sleepString) {
        // Updating the field along with the view is what lets setSleep and the confirm button send
        // exactly what is displayed.
        this.sleepString = sleepString;
        sleep_detection_sleep_tv.setText(sleepString);
    }

    @Override
    public String getUpText() {
        return sleep_detection_up_tv.getText().toString();
    }

    @Override
    public void setUpText(String upString) {
        this.upString = upString;
        sleep_detection_up_tv.setText(upString);
    }

    /**
     * Returns true and stores both times in ManageUploadUserInfo only when both are non-empty; for
     * example, up set but sleep still null gives a toast and false.
     */
    boolean setSleep() {
        boolean flag = false;
        if (!TextUtils.isEmpty(upString) && !TextUtils.isEmpty(sleepString)) {
            mManageUploadUserInfo.setUp(upString);
            mManageUploadUserInfo.setSleep(sleepString);
            flag = true;
        } else {
            showShortToast("请选择宝宝睡眠时间");
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TAApplication.getApplication().removeActivity(this);
    }
}

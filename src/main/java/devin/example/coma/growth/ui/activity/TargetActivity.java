/*
 * Lets the user set low and high target thresholds with two spinners backed by Constant.TARGET_LOW
 * and Constant.TARGET_HIGH. The code expects each spinner text to be a number followed by a
 * two-character suffix: setTarget and returnResult strip the last two characters before storing,
 * and initView appends suffixes to the "low" and "high" extras to match them against the lists. In
 * registration mode next stores the stripped values in ManageUploadUserInfo, where
 * TargetExerciseActivity later reads them as tier boundaries. In edit mode confirm passes the
 * spinner texts to ModifyPresenterImpl, and returnResult saves the stripped values into
 * UserInfoTool.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.help.Constant;
import devin.example.coma.growth.help.ManageUploadUserInfo;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.ModifyPresenterImpl;
import devin.example.coma.growth.ui.plugin.NiceSpinner;
import devin.example.coma.growth.view.IModifyView;

import java.util.ArrayList;
import java.util.Arrays;

public class TargetActivity extends BaseActivity implements View.OnClickListener, IModifyView {

    /**
     * The arrays are wrapped in ArrayLists so indexOf can locate a stored value by its full
     * suffixed text.
     */
    ArrayList<String> lowList = new ArrayList<String>(Arrays.asList(Constant.TARGET_LOW));
    ArrayList<String> highList = new ArrayList<String>(Arrays.asList(Constant.TARGET_HIGH));
    NiceSpinner lowNs;
    NiceSpinner highNs;
    ManageUploadUserInfo mManageUploadUserInfo;
    LinearLayout target_next_layout;
    ModifyPresenterImpl mModifyPresenter;
    Button confirm;
    String low = "";
    String high = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAApplication.getApplication().addActivity(this);
        setContentView(R.layout.activity_target);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        mManageUploadUserInfo = new ManageUploadUserInfo(context);
        lowNs = (NiceSpinner) findViewById(R.id.target_low);
        highNs = (NiceSpinner) findViewById(R.id.target_high);
        target_next_layout = (LinearLayout) findViewById(R.id.target_next_layout);
        confirm = (Button) findViewById(R.id.target_confirm_btn);
        lowNs.attachDataSource(lowList);
        highNs.attachDataSource(highList);
        low = getIntent().getStringExtra("low");
        high = getIntent().getStringExtra("high");
        if (!TextUtils.isEmpty(low) && !TextUtils.isEmpty(high)) {
            // The suffixes make the bare stored numbers comparable with the list entries; for
            // example, an extra of "3000" becomes "3000" plus the low suffix before the lookup.
            low = low + "以下";
            high = high + "以上";
            target_next_layout.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            // An unmatched value leaves that spinner on its default selection.
            if (lowList.indexOf(low) >= 0)
                lowNs.setSelectedIndex(lowList.indexOf(low));
            if (highList.indexOf(high) >= 0)
                highNs.setSelectedIndex(highList.indexOf(high));
        }
        mModifyPresenter = new ModifyPresenterImpl(this, this);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.target_last_btn).setOnClickListener(this);
        findViewById(R.id.target_next_btn).setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.target_last_btn:
                finish();
                break;
            case R.id.target_next_btn:
                // Always continues to TargetExerciseActivity; no selection check happens here.
                setTarget();
                startActivity(TargetExerciseActivity.class);
                break;
            case R.id.target_confirm_btn:
                // This path sends the spinner texts with their suffixes, whereas setTarget and
                // returnResult store them stripped.
                mModifyPresenter.modifyLowHigh(lowNs.getText().toString(), highNs.getText().toString());
                break;
        }
    }

    void setTarget() {
        // Drops the last two characters, so a spinner text of "3000" followed by a two-character
        // suffix stores "3000".
        mManageUploadUserInfo.setLow(lowNs.getText().toString().substring(0, lowNs.getText().toString().length() - 2));
        mManageUploadUserInfo.setHigh(highNs.getText().toString().substring(0, highNs.getText().toString().length() - 2));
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
        // Applies the same two-character stripping as setTarget to the values kept in the local
        // profile.
        mUserInfoTool.setLowGrande(lowNs.getText().toString().substring(0, lowNs.getText().toString().length() - 2));
        mUserInfoTool.setHighGrade(highNs.getText().toString().substring(0, highNs.getText().toString().length() - 2));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TAApplication.getApplication().removeActivity(this);
    }
}

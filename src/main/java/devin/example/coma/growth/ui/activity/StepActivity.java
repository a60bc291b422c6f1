/*
 * Lets the user choose a step distance from a wheel filled by ModifyPresenterImpl.getStepList, in
 * registration or edit mode. After startup, the wheel's endSelect callback is the only code here
 * that updates stepString. A "step" intent extra puts the screen in edit mode: the next row is
 * hidden, confirm is shown and the wheel is moved to the matching entry. Confirm sends stepString
 * through the presenter and returnResult stores it in UserInfoTool. Without the extra, next saves
 * stepString to ManageUploadUserInfo and opens TargetActivity.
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
import devin.example.coma.growth.help.ManageUploadUserInfo;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.ModifyPresenterImpl;
import devin.example.coma.growth.ui.plugin.WheelView;
import devin.example.coma.growth.view.IModifyView;

import java.util.ArrayList;

public class StepActivity extends BaseActivity implements View.OnClickListener, IModifyView {

    ModifyPresenterImpl modifyPresenter;
    Button confirm;
    LinearLayout step_next_layout;
    ArrayList<String> mStepList = new ArrayList<>();
    WheelView stepWv;
    /**
     * The empty-string start value is overwritten in initView by the intent extra, which is null
     * when absent.
     */
    String stepString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAApplication.getApplication().addActivity(this);
        setContentView(R.layout.activity_step);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        modifyPresenter = new ModifyPresenterImpl(this, this);
        stepString = getIntent().getStringExtra("step");
        mStepList = modifyPresenter.getStepList();
        step_next_layout = (LinearLayout) findViewById(R.id.step_next_layout);
        confirm = (Button) findViewById(R.id.step_confirm_btn);
        stepWv = (WheelView) findViewById(R.id.step_wv);
        stepWv.setData(mStepList);
        // Starts on the first entry; edit mode may move it below once the stored value is found.
        stepWv.setDefault(0);
        stepWv.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Only the final selection is kept; intermediate scrolling in selecting is
                // ignored.
                stepString = text;
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        if (!TextUtils.isEmpty(stepString)) {
            step_next_layout.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            // indexOf returns -1 when the stored value is not in the list, in which case the wheel
            // stays at index 0 while stepString still holds the stored value.
            if (mStepList.indexOf(stepString) >= 0){
                stepWv.setDefault(mStepList.indexOf(stepString));
            }
        }
    }
    @Override
    protected void initEvent() {
        findViewById(R.id.step_last_btn).setOnClickListener(this);
        findViewById(R.id.step_next_btn).setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.step_last_btn:
                finish();
                break;
            case R.id.step_next_btn:
                // setStep returns false only when stepString is null or empty, and the toast is
                // shown here rather than inside setStep.
                if (setStep()) {
                    startActivity(TargetActivity.class);
                } else {
                    showShortToast("请选择步距");
                }
                break;
            case R.id.step_confirm_btn:
                modifyPresenter.modifyStep(stepString);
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
        mUserInfoTool.setStepDistance(stepString);
        finish();
    }

    boolean setStep() {
        boolean flag = false;
        if (!TextUtils.isEmpty(stepString)) {
            // A new ManageUploadUserInfo is built for each save instead of keeping one in a field.
            new ManageUploadUserInfo(context).setStepDistance(stepString);
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TAApplication.getApplication().removeActivity(this);
    }
}

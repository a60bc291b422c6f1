/*
 * Picks a height from a WheelView filled with Constant.HEIGHT, in one of two modes chosen by the
 * "height" extra. With no extra it is a sign-up step: next saves the value into
 * ManageUploadUserInfo and opens WeightActivity, and last simply closes. With an extra, the
 * next/last row is hidden, the confirm button is shown and the wheel is preset to the value.
 * Confirm then sends the value to ModifyPresenterImpl, whose returnResult callback stores it in
 * UserInfoTool and closes the screen.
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
import devin.example.coma.growth.ui.plugin.WheelView;
import devin.example.coma.growth.view.IModifyView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 身高
 */
public class HeightActivity extends BaseActivity implements View.OnClickListener, IModifyView {
    WheelView heightWv;
    LinearLayout height_next_layout;

    Button confirm;

    ArrayList<String> mHeightList = new ArrayList<>(Arrays.asList(Constant.HEIGHT));
    /**
     * Starts as the intent extra and is replaced by each completed wheel selection. It is the
     * value that gets saved, sent or stored.
     */
    String heightString;

    ModifyPresenterImpl mModifyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height);
        TAApplication.getApplication().addActivity(this);
        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.height_last_btn:   // 上一步
                finish();
                break;
            case R.id.height_next_btn:   // 下一步
                if (setHeight()) {
                    startActivity(WeightActivity.class);
                }
                break;
            case R.id.height_confirm_btn:   // 确认
                // Sends the extra unchanged if the wheel was not moved.
                mModifyPresenter.modifyHeight(heightString);
                break;
        }
    }

    @Override
    public void showLoadView() {
        showLoadingDialog("修改用户信息中...","Loading...");
    }

    @Override
    public void hideLoadView() {
        dismissLoadingDialog();
    }

    @Override
    public void returnResult(UserInfoTool userInfoTool) {
        userInfoTool.setHeight(heightString);
        finish();
    }

    @Override
    protected void initView() {
        mModifyPresenter = new ModifyPresenterImpl(this, this);
        heightString = getIntent().getStringExtra("height");
        height_next_layout = (LinearLayout) findViewById(R.id.height_next_layout);
        confirm = (Button) findViewById(R.id.height_confirm_btn);
        heightWv = (WheelView) findViewById(R.id.height_wv);
        heightWv.setData(mHeightList);
        // Index 0 is the starting position; heightString only changes through endSelect below.
        heightWv.setDefault(0);
        heightWv.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Only a finished selection updates the value. selecting is left empty, so values
                // passed while scrolling are ignored.
                heightString = text;
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        if (!TextUtils.isEmpty(heightString)) {
            height_next_layout.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            // A value not in the list leaves the wheel at index 0, while heightString keeps the
            // unlisted value.
            if (mHeightList.indexOf(heightString) >= 0) {
                heightWv.setDefault(mHeightList.indexOf(heightString));
            }
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.height_last_btn).setOnClickListener(this);
        findViewById(R.id.height_next_btn).setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * Returns true only when a height is present and has been saved, so onClick opens the next
     * step only in that case.
     */
    boolean setHeight() {
        boolean result = false;
        if (!TextUtils.isEmpty(heightString)) {
            new ManageUploadUserInfo(context).setHeight(heightString);
            result = true;
        } else {
            showShortToast("请选择身高");
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TAApplication.getApplication().removeActivity(this);
    }
}

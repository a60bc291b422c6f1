/*
 * Entry screen after sign-in. onCreate builds a centred layout with one button in code, then runs
 * initView and initEvent in that order. initView sends a user who is not logged in to
 * LoginActivity and closes this screen; otherwise it asks FunctionMainPresenterImpl for the user's
 * bound device, with this activity acting as its FunctionMainView. The button opens
 * FindBluetoothActivity.
 */
package devin.example.coma.growth;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.FunctionMainPresenterImpl;
import devin.example.coma.growth.ui.activity.FindBluetoothActivity;
import devin.example.coma.growth.ui.activity.LoginActivity;
import devin.example.coma.growth.view.FunctionMainView;

/**
 * 登录后的界面：已绑定手环时由FunctionMainPresenterImpl进入功能主界面，未绑定时可搜索手环；注册后未登录时回到登录界面
 */
public class MainActivity extends BaseActivity implements FunctionMainView {
    Button mFindBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.CENTER);
        mFindBtn = new Button(this);
        mFindBtn.setText("搜索手环");
        layout.addView(mFindBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        // 注册后尚未登录：回到已填好账号密码的登录界面
        if (!new UserInfoTool(context).isLogin()) {
            startActivity(LoginActivity.class);
            // finish followed by return stops the device query, which needs a logged-in user's ID.
            finish();
            return;
        }
        // 获取用户绑定的设备
        new FunctionMainPresenterImpl(this, this).getDevice(userID());
    }

    @Override
    protected void initEvent() {
        mFindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FindBluetoothActivity.class);
            }
        });
    }
}

/*
 * Collects the name the child uses for the parent, either as a step of the sign-up flow or to edit
 * an existing value. When the "call" extra is non-empty the screen opens in edit mode: the field
 * is prefilled and the button sends the text to ModifyPresenterImpl, which reports back through
 * the IModifyView methods. Otherwise the text is saved into ManageUploadUserInfo and SexActivity
 * is opened. initView must run before initEvent because the click listener uses the views and
 * presenter it creates.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.help.ManageUploadUserInfo;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.ModifyPresenterImpl;
import devin.example.coma.growth.view.IModifyView;

/**
 * 称呼
 */
public class CallActivity extends BaseActivity implements IModifyView {
    EditText call_name_et;
    Button call_next_btn;

    ModifyPresenterImpl mModifyPresenter;

    /**
     * Set once from the intent in initView; whether it is empty decides the mode for the life of
     * the screen.
     */
    String callName; // 回显称呼

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAApplication.getApplication().addActivity(this);
        setContentView(R.layout.activity_call);
        initView();
        initEvent();
    }

    public String getCallText(){
        return call_name_et.getText().toString();
    }

    @Override
    public void showLoadView() {
        showLoadingDialog("修改用户信息中...","Loading...");
    }

    @Override
    public void hideLoadView() {
        dismissLoadingDialog();
    }

    /**
     * Called back with a UserInfoTool after a modify request. It copies the field text into that
     * object and closes, so the value stored is whatever is typed at that moment.
     */
    @Override
    public void returnResult(UserInfoTool userInfoTool) {
        userInfoTool.setCalledName(getCallText());
        finish();
    }

    @Override
    protected void initView() {
        mModifyPresenter = new ModifyPresenterImpl(this,this);
        callName = getIntent().getStringExtra("call");
        call_name_et = (EditText) findViewById(R.id.call_name_et);
        call_next_btn = (Button) findViewById(R.id.call_next_btn);
        if (!TextUtils.isEmpty(callName)){
            call_next_btn.setText("确定");
            call_name_et.setText(callName);
            // Moves the cursor to the end of the prefilled name. For example, after a three-letter
            // name the cursor sits at index 3.
            call_name_et.setSelection(callName.length());
        }
        // Clears the ManageUploadUserInfo data every time this screen is created, in both modes,
        // before any new name is stored.
        new ManageUploadUserInfo(context).removeManageData();
    }

    @Override
    protected void initEvent() {
        call_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(callName)){
                    mModifyPresenter.modifyCallName(getCallText());
                }else {
                    // This local shadows the field, which is known to be empty in this branch.
                    String callName = call_name_et.getText().toString();
                    if (!TextUtils.isEmpty(callName)) {
                        new ManageUploadUserInfo(context).setCallName(callName);
                        startActivity(SexActivity.class);
                    } else {
                        showShortToast("请输入宝宝对您的称呼");
                    }
                }
            }
        });
    }

    /**
     * 点击任意位置 隐藏键盘事件
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes arrive here. When a view has focus the keyboard is
        // hidden, and the result of the hide call is returned as the handled flag.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView == null) {
            return super.onTouchEvent(event);
        }
        return manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TAApplication.getApplication().removeActivity(this);
    }
}

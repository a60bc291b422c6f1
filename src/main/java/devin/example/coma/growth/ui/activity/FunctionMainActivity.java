/*
 * Hosts the three main screens as fragments in one container, switched by three radio buttons,
 * with the sport screen shown first. On creation it binds the BLE service if TAApplication has
 * none. When no device info is held globally, it asks FunctionMainPresenterImpl to fetch the
 * device for the current user ID. Leaving with the back key takes two presses within two seconds:
 * the first shows a toast and records the time, and the second calls exit on TAApplication. The
 * activity registers itself with TAApplication in onCreate and removes itself in onDestroy.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import devin.example.coma.growth.BaseFragmentActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.FunctionMainPresenterImpl;
import devin.example.coma.growth.ui.fragment.PersonFragment;
import devin.example.coma.growth.ui.fragment.SleepFragment;
import devin.example.coma.growth.ui.fragment.SportFragment;
import devin.example.coma.growth.view.FunctionMainView;

/**
 * 功能主界面 (为主界面)
 *
 */
public class FunctionMainActivity extends BaseFragmentActivity implements View.OnClickListener, FunctionMainView {
    /**
     * These buttons are checked by hand in onClick, so exactly one is checked after each tap.
     */
    RadioButton sportRadioBtn, sleepRadioBtn, personRadioBtn;

    FunctionMainPresenterImpl mFunctionMainPresenter;

    //点击两次退出 所需 变量
    private long firstTime = 0; // 毫秒数比较

    /**
     * 三个主界面视图
     */
    SportFragment mSportFragment;
    /**
     * The three fragment instances are created once in initView and reused, so each tap swaps the
     * same objects back in.
     */
    SleepFragment mSleepFragment;
    PersonFragment mPersonFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_main);
        TAApplication.getApplication().addActivity(this);
        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Each case clears all three buttons, checks the tapped one and puts its fragment in the
        // container.
        switch (v.getId()) {  // 三个主视图界面切换
            case R.id.function_main_sports_btn:
                resetRadioButton();
                sportRadioBtn.setChecked(true);
                replaceFragment(mSportFragment);
                break;
            case R.id.function_main_sleep_btn:
                resetRadioButton();
                sleepRadioBtn.setChecked(true);
                replaceFragment(mSleepFragment);
                break;
            case R.id.function_main_person_btn:
                resetRadioButton();
                personRadioBtn.setChecked(true);
                replaceFragment(mPersonFragment);
                break;
        }
    }


    @Override
    protected void initView() {
        HelpUtils.initToolBar(this, "益成长亲子手环", true);
        // Avoids a second bind when the service already exists.
        if (TAApplication.getService() == null) {  // 服务未绑定时绑定蓝牙服务
            TAApplication.getApplication().bindBleService();
        }
        mFunctionMainPresenter = new FunctionMainPresenterImpl(this, this);
        sportRadioBtn = (RadioButton) findViewById(R.id.function_main_sports_btn);
        sleepRadioBtn = (RadioButton) findViewById(R.id.function_main_sleep_btn);
        personRadioBtn = (RadioButton) findViewById(R.id.function_main_person_btn);
        /**
         * 初始化视图界面
         */
        mSportFragment = new SportFragment();
        mSleepFragment = new SleepFragment();
        mPersonFragment = new PersonFragment();
        // Replacing rather than adding keeps at most one fragment in the container.
        replaceFragment(mSportFragment);

        // 判断是否是全局属性有设备对象
        if (TAApplication.getApplication().mDeviceInfoBean == null){
            //  获取设备
            mFunctionMainPresenter.bindDevice(new UserInfoTool(context).getUserID());
        }
    }

    @Override
    protected void initEvent() {
        sportRadioBtn.setOnClickListener(this);
        sleepRadioBtn.setOnClickListener(this);
        personRadioBtn.setOnClickListener(this);
    }


    /**
     * 碎片Fragment切换
     * @param fragment
     */
    public void replaceFragment(Fragment fragment){
        if (fragment != null){
            // commit() is asynchronous, so the swap takes effect after the current message has
            // been handled.
            getSupportFragmentManager().beginTransaction().replace(R.id.function_main_context, fragment).commit();
        }
    }
    /**
     * 重置 RadioButton 回到原始状态
     */
    public void resetRadioButton(){
        sportRadioBtn.setChecked(false);
        sleepRadioBtn.setChecked(false);
        personRadioBtn.setChecked(false);
    }

    /**
     * 监听两次 返回键 按下 退出
     *
     * @param keyCode 按键
     * @param event   事件
     * @return 是否执行系统默认按键事件 返回按键 "back"
     */
   @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true means the key was consumed here.
        boolean defaultResult = true;   // 是否执行系统默认事件
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();   // 毫秒数
                // Example: with firstTime at 0 the first press always shows the toast. A press
                // 1500 ms later exits, while a press 2500 ms later only shows the toast again and
                // resets the time.
                if (secondTime - firstTime > 2000) {
                    showShortToast("2秒内再按一次退出程序");
                    firstTime = secondTime;// 更新firstTime
                    defaultResult = true; // 不执行默认事件
                } else {
                    TAApplication.getApplication().exit(); // 两秒内再次按下 退出APP全部界面
                    // Exit has already been requested from TAApplication; the default key handling
                    // then follows.
                    defaultResult = super.onKeyUp(keyCode, event);
                }
                break;
            default:
                defaultResult = super.onKeyUp(keyCode, event);
        }
        return defaultResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TAApplication.getApplication().removeActivity(this);
    }
}

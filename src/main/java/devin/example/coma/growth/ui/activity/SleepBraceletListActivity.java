/*
 * Shows the current user's alarms in a swipe list and opens SleepBraceletActivity to add one.
 * initView asks the presenter for the alarms of the user id from UserInfoTool. The presenter hands
 * them back through returnData, which builds a new SwipeAdapter on each call. onResume reloads
 * only when the AddAlarmSuccess preference is true, clearing it first so one added alarm causes
 * one reload.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.view.View;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.Bean.AlarmInfoBean;
import devin.example.coma.growth.R;
import devin.example.coma.growth.adapter.SwipeAdapter;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.SleepBraceletListPresenterImpl;
import devin.example.coma.growth.ui.plugin.SwipeListView;
import devin.example.coma.growth.view.SleepBraceletListView;

import java.util.List;

public class SleepBraceletListActivity extends BaseActivity implements View.OnClickListener, SleepBraceletListView {
    private SwipeListView mListView;
    SwipeAdapter adapter;
    SleepBraceletListPresenterImpl mSleepBraceletListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_bracelet_list);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        mListView = (SwipeListView) findViewById(R.id.sleep_bracelet_list_lv);
        mSleepBraceletListPresenter = new SleepBraceletListPresenterImpl(this, this);
        // The first load happens here; later reloads come only from onResume.
        mSleepBraceletListPresenter.getData(new UserInfoTool(context).getUserID());
    }


    @Override
    protected void initEvent() {
        findViewById(R.id.sleep_bracelet_list_cancel_btn).setOnClickListener(this);
        findViewById(R.id.sleep_bracelet_list_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sleep_bracelet_list_cancel_btn:
                finish();
                break;
            case R.id.sleep_bracelet_list_btn:
                startActivity(SleepBraceletActivity.class);
                break;
        }
    }

    @Override
    public void returnData(List<AlarmInfoBean> alarmInfoBeans) {
     // Built fresh on each load so the list shows exactly the returned alarms; taps on the
     // swiped-out right part of a row do nothing.
     adapter = new SwipeAdapter(this, mListView.getRightViewWidth(), new SwipeAdapter.IOnItemRightClickListener() {
            @Override
            public void onRightClick(View v, int position) {
            }
        }, alarmInfoBeans);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so returning from any other screen does not
        // reload, and an added alarm reloads the list only once.
        if(PreferencesUtils.getBoolean(context,"AddAlarmSuccess",false)){
            PreferencesUtils.putBoolean(context,"AddAlarmSuccess",false);
            mSleepBraceletListPresenter.getData(userID());
        }

    }
}

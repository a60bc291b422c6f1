/*
 * Lets the user pick a birth date on three linked wheels (year, month, day), then either saves it
 * locally and moves on to HeightActivity, or, when an existing date arrives as the "age" extra,
 * sends it through ModifyPresenterImpl. The year and month listeners ask the presenter for the
 * chosen year's day lists and reload the day wheel from them. yearString, monthString and
 * dayString hold the current choice, and getBirthday joins them. initView must run before
 * initEvent, because initEvent uses the confirm button that initView binds.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.List;

/**
 * 类注释 选择年龄类
 */
public class AgeActivity extends BaseActivity implements View.OnClickListener,
        IModifyView {
    /**
     * Year labels from the presenter; yearId is an index into this list.
     */
    ArrayList<String> mAgeList = new ArrayList<>();
    ArrayList<String> mMonthList = new ArrayList<>();
    /**
     * Day labels for one year, one inner list per month: the inner list at index m belongs to the
     * month at index m of mMonthList.
     */
    ArrayList<ArrayList<String>> mDayList = new ArrayList<>();

    WheelView mYearWv, mMonthWv, mDayWv;

    String ageString;
    /**
     * Current selection as text; these defaults stand until a wheel reports endSelect or the
     * incoming date overrides them.
     */
    String yearString = "2000", monthString = "1", dayString = "1";

    LinearLayout nextLayout;


    Button confirm;

    /**
     * 999 means no year has been picked yet; the month listener checks it to decide whether to
     * rebuild the day lists. A year text not found in mAgeList leaves it at -1.
     */
    int yearId = 999;

    ModifyPresenterImpl mModifyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in the application's activity list and removed again in onDestroy.
        TAApplication.getApplication().addActivity(AgeActivity.this);
        setContentView(R.layout.activity_age);
        initView();
        initEvent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.age_last_btn:
                finish();
                break;
            case R.id.age_next_btn:
                // Goes on to the height step only when setAge has stored the date.
                if (setAge()) {
                    startActivity(HeightActivity.class);
                }
                break;
            case R.id.age_confirm_btn:
                // Edit path: the presenter drives showLoadView, hideLoadView and returnResult
                // around the update.
                mModifyPresenter.modifyAge(getBirthday());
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
        // Copies the chosen date into the returned user info before closing.
        userInfoTool.setBirthday(getBirthday());
        finish();
    }


    @Override
    protected void initView() {
        mModifyPresenter = new ModifyPresenterImpl(this, this);
        mAgeList = mModifyPresenter.getAgeList();
        mMonthList = mModifyPresenter.getMonthList();
        // Day lists start out for 2000, matching the default yearString, so the day wheel has data
        // before any year is chosen.
        mDayList = mModifyPresenter.getDayList(2000);
        // Prints every day label to standard output; nothing else reads this output.
        for (List<String> days : mDayList) {
            for (int i = 0; i < days.size(); i++) {
                System.out.println(days.get(i));
            }
        }
        // A non-empty "age" extra in year-month-day form switches the screen to edit mode.
        ageString = getIntent().getStringExtra("age");

        nextLayout = (LinearLayout) findViewById(R.id.age_next_layout);
        confirm = (Button) findViewById(R.id.age_confirm_btn);

        mYearWv = (WheelView) findViewById(R.id.age_wv1);
        mYearWv.setData(mAgeList);
        mYearWv.setDefault(0);
        mYearWv.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Looks up the text instead of trusting id, so an unknown label gives -1 and skips
                // the reload.
                yearId = mAgeList.indexOf(text);
                yearString = text;
                if (yearId >= 0) {
                    // A new year resets the month wheel to its first entry and loads that month's
                    // days for the new year, because month lengths depend on the year.
                    mMonthWv.setDefault(0);
                    mDayList = mModifyPresenter.getDayList(Integer.valueOf(mAgeList
                            .get(yearId)));
                    mDayWv.setData(mDayList.get(0));
                    // Message 1 makes the handler redraw the day wheel with the new data.
                    handler.sendEmptyMessage(1);
                    mDayWv.setDefault(0);

                }
            }

            @Override
            public void selecting(int id, String text) {
            }
        });

        mMonthWv = (WheelView) findViewById(R.id.age_wv2);
        mMonthWv.setData(mMonthList);
        mMonthWv.setDefault(0);
        mMonthWv.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                monthString = text;
                int monthIndex = mMonthList.indexOf(text);
                // With a year chosen, the day lists are rebuilt for that year before the month's
                // list is picked; for example, year "2004" and month index 1 load mDayList.get(1)
                // for 2004. Otherwise the lists already loaded are used.
                if (yearId != 999 && yearId >= 0) {
                    mDayList = mModifyPresenter.getDayList(Integer.valueOf(mAgeList
                            .get(yearId)));
                    if (monthIndex >= 0) {
                        mDayWv.setData(mDayList.get(monthIndex));
                        handler.sendEmptyMessage(1);
                        mDayWv.setDefault(0);
                    }
                } else {
                    if (monthIndex >= 0) {
                        mDayWv.setData(mDayList.get(monthIndex));
                        mDayWv.setDefault(0);
                        handler.sendEmptyMessage(1);
                    }

                }

            }

            @Override
            public void selecting(int id, String text) {
            }
        });

        mDayWv = (WheelView) findViewById(R.id.age_wv3);
        // The day wheel starts on the first month's days.
        mDayWv.setData(mDayList.get(0));
        mDayWv.setDefault(0);
        mDayWv.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                dayString = text;
            }

            @Override
            public void selecting(int id, String text) {
            }
        });

        // Edit mode hides the next/previous layout, shows confirm and sets the wheels to the
        // incoming date.
        if (!TextUtils.isEmpty(ageString)) {
            nextLayout.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            // For example, "2005-3-12" splits into "2005", "3" and "12". Each part is applied only
            // if its wheel's list contains it, and the day is looked up in the day list of the
            // month's index. yearId stays 999 here, so mDayList is not rebuilt for the incoming
            // year.
            String[] parts = ageString.split("-");
            if (parts.length >= 3) {
                if (mAgeList.indexOf(parts[0]) >= 0) {
                    yearString = parts[0];
                    mYearWv.setDefault(mAgeList.indexOf(parts[0]));
                }
                if (mMonthList.indexOf(parts[1]) >= 0) {
                    mMonthWv.setDefault(mMonthList.indexOf(parts[1]));
                    monthString = parts[1];
                    if (mDayList.get(mMonthList.indexOf(parts[1])).indexOf(parts[2]) >= 0) {
                        dayString = parts[2];
                        mDayWv.setDefault(mDayList.get(mMonthList.indexOf(parts[1])).indexOf(parts[2]));
                    }
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.age_last_btn).setOnClickListener(this);
        findViewById(R.id.age_next_btn).setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread, where the day
     * wheel may be invalidated.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mDayWv.invalidate();
            }
        }
    };

    /**
     * 保存选择的生日，未选择时提示
     */
    boolean setAge() {
        // Stores the date through ManageUploadUserInfo when it is non-empty; otherwise it shows a
        // prompt and returns false.
        if (!TextUtils.isEmpty(getBirthday())) {
            new ManageUploadUserInfo(context).setBirthday(getBirthday());
            return true;
        } else {
            showShortToast("请选择生日");
        }
        return false;
    }

    String getBirthday() {
        // With the defaults this gives "2000-1-1".
        return yearString + "-" + monthString + "-" + dayString;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TAApplication.getApplication().removeActivity(AgeActivity.this);
    }
}

/*
 * Shows the detail statistics screen. BarChartPresenterImpl is built with the int extra
 * "BarChartActivity" (default 1) and fills the label and value views through the IBarChartView
 * setters. It also supplies bar lists for the day, week, month and year tabs. One adapter on a
 * horizontal list shows one list at a time; a tab click loads that tab's list once, caches it and
 * swaps it into the adapter. An indicator image under the four tabs slides to the clicked tab, and
 * mCurrentPageIndex records where it is.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.Bean.BarChartBean;
import devin.example.coma.growth.R;
import devin.example.coma.growth.adapter.BarChartAdapter;
import devin.example.coma.growth.common.utils.DialogUtil;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.presenter.BarChartPresenterImpl;
import devin.example.coma.growth.ui.plugin.HorizontalListView;
import devin.example.coma.growth.view.IBarChartView;

import java.util.List;

/**
 * 类注释 详情界面
 */
public class BarChartActivity extends BaseActivity implements HelpUtils.TBarOnListener, IBarChartView, View.OnClickListener {

    /**
     * Created in initView; it feeds the text setters and the four lists.
     */
    BarChartPresenterImpl mBarChartPresenter;
    /**
     * Label/value pairs: tv1/tv2 steps, tv3/tv4 consumption, tv5/tv6 mileage, tv7/tv8 duration, as
     * wired by the setters below.
     */
    private TextView bar_chart_tv1;
    private TextView bar_chart_tv2;
    private TextView bar_chart_tv3;
    private TextView bar_chart_tv4;
    private TextView bar_chart_tv5;
    private TextView bar_chart_tv6;
    private TextView bar_chart_tv7;
    private TextView bar_chart_tv8;
    private TextView bar_chart_hint_tv1;
    private TextView bar_chart_hint_tv2;
    BarChart mBarChart;
    private BarData data;
    BarChartAdapter mAdapter;
    private ImageView bar_chart_indicators_iv;
    /**
     * Tab the indicator sits under, 0 day through 3 year; it starts at 0 because the day list is
     * shown first.
     */
    private int mCurrentPageIndex = 0;
    /**
     * One tab's width in pixels, a quarter of the screen width; it stays 0 until
     * initIndicatorsImageView runs.
     */
    private int mScreen1_4;
    HorizontalListView mListView;
    /**
     * Per-tab caches; each stays null until its tab is first shown and is then reused without
     * asking the presenter again.
     */
    List<BarChartBean> monthList;
    List<BarChartBean> weekList;
    List<BarChartBean> dayList;
    List<BarChartBean> yearList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_chart);
        initView();
        initEvent();
        // Runs after initView, which binds the indicator view, and sets mScreen1_4 before any tab
        // click needs it.
        initIndicatorsImageView();
    }

    @Override
    protected void initView() {
        HelpUtils.initToolBar(this, this, "详情");
        // The int extra chooses what the presenter reports, defaulting to 1 when the extra is
        // absent.
        mBarChartPresenter = new BarChartPresenterImpl(this, this, getIntent().getIntExtra("BarChartActivity", 1));
        bar_chart_tv1 = (TextView) findViewById(R.id.bar_chart_tv1);
        bar_chart_tv2 = (TextView) findViewById(R.id.bar_chart_tv2);
        bar_chart_tv3 = (TextView) findViewById(R.id.bar_chart_tv3);
        bar_chart_tv4 = (TextView) findViewById(R.id.bar_chart_tv4);
        bar_chart_tv5 = (TextView) findViewById(R.id.bar_chart_tv5);
        bar_chart_tv6 = (TextView) findViewById(R.id.bar_chart_tv6);
        bar_chart_tv7 = (TextView) findViewById(R.id.bar_chart_tv7);
        bar_chart_tv8 = (TextView) findViewById(R.id.bar_chart_tv8);
        bar_chart_hint_tv1 = (TextView) findViewById(R.id.bar_chart_hint_tv1);
        bar_chart_hint_tv2 = (TextView) findViewById(R.id.bar_chart_hint_tv2);
        bar_chart_indicators_iv = (ImageView) findViewById(R.id.bar_chart_indicators_iv);
        mListView = (HorizontalListView) findViewById(R.id.bar_chart_list);
        // On first creation dayList is still null, so the day data fetched here becomes the list
        // shown first.
        if (dayList == null) {
            dayList = mBarChartPresenter.getData();
        }

        // The adapter keeps this reference in mDatas, which the tab clicks replace.
        mAdapter = new BarChartAdapter(this,
                dayList, R.layout.bar_chart_item);
        mListView.setAdapter(mAdapter);
        // Runs last, once every view the presenter's setters write to has been bound.
        mBarChartPresenter.onMvpCreate();
    }


    @Override
    protected void initEvent() {
        findViewById(R.id.bar_chart_radio_day).setOnClickListener(this);
        findViewById(R.id.bar_chart_radio_weeks).setOnClickListener(this);
        findViewById(R.id.bar_chart_radio_month).setOnClickListener(this);
        findViewById(R.id.bar_chart_radio_year).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bar_chart_radio_day:
                // Each tab follows the same steps: move the indicator, scroll back to the first
                // item, fetch the tab's list only if it is still null, swap it into the adapter,
                // then notify so the list redraws.
                invalidateIndicatorsImageView(0);
                if (mAdapter != null) {
                    // A new data set starts from its first bar, not from the old scroll position.
                    mListView.setSelection(0);
                    if (dayList == null) {
                        dayList = mBarChartPresenter.getData();
                    }
                    // mDatas is replaced directly, so notifyDataSetChanged is what makes the list
                    // show the new items.
                    mAdapter.mDatas = dayList;
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.bar_chart_radio_weeks:
                // The week tab has index 1 and a lazily cached weekList.
                invalidateIndicatorsImageView(1);
                if (mAdapter != null) {
                    mListView.setSelection(0);
                    if (weekList == null) {
                        weekList = mBarChartPresenter.getDataWeek();
                    }
                    mAdapter.mDatas = weekList;
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.bar_chart_radio_month:
                // The month tab has index 2 and a lazily cached monthList.
                invalidateIndicatorsImageView(2);
                if (mAdapter != null) {
                    mListView.setSelection(0);
                    if (monthList == null) {
                        monthList = mBarChartPresenter.getDataMonth();
                    }
                    mAdapter.mDatas = monthList;
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.bar_chart_radio_year:
                // The year tab has index 3 and uses getYear for its list.
                invalidateIndicatorsImageView(3);
                if (mAdapter != null) {
                    mListView.setSelection(0);
                    if (yearList == null) {
                        yearList = mBarChartPresenter.getYear();
                    }
                    mAdapter.mDatas = yearList;
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void btnOnClick() {
        finish();
    }

    /**
     * Presenter callbacks; each writes one string into its fixed view, and the view never reads it
     * back.
     */
    @Override
    public void setStepNumberHint(String stepNumberHint) {
        bar_chart_tv1.setText(stepNumberHint);
    }

    @Override
    public void setStepNumber(String stepNumber) {
        bar_chart_tv2.setText(stepNumber);
    }

    @Override
    public void setConsumeHint(String consumeHint) {
        bar_chart_tv3.setText(consumeHint);
    }

    @Override
    public void setConsume(String consume) {
        bar_chart_tv4.setText(consume);
    }

    @Override
    public void setMileageHint(String mileageHint) {
        bar_chart_tv5.setText(mileageHint);
    }

    @Override
    public void setMileage(String mileage) {
        bar_chart_tv6.setText(mileage);
    }

    @Override
    public void setDurationHint(String durationHint) {
        bar_chart_tv7.setText(durationHint);
    }

    @Override
    public void setDurationStr(String durationStr) {
        bar_chart_tv8.setText(durationStr);
    }

    /**
     * The two hint lines under the chart take free text from the presenter.
     */
    @Override
    public void setHintOneStr(String hintOneStr) {
        bar_chart_hint_tv1.setText(hintOneStr);
    }

    @Override
    public void setHintTwoStr(String hintTwoStr) {
        bar_chart_hint_tv2.setText(hintTwoStr);
    }

    /**
     * 初始化指示线宽度
     */
    void initIndicatorsImageView() {
        // For example, a 1080-pixel-wide screen gives 270 per tab; integer division drops any
        // remainder.
        mScreen1_4 = DialogUtil.getScreenWidth(context) / 4;
        ViewGroup.LayoutParams lp = bar_chart_indicators_iv
                .getLayoutParams();
        // The indicator is set narrower than a tab, so the margin formula in
        // invalidateIndicatorsImageView can centre it inside its tab.
        lp.width = (int) getResources().getDimension(
                R.dimen.x38);
        bar_chart_indicators_iv.setLayoutParams(lp);
    }


    /**
     * 移动指示线到所选标签下
     */
    void invalidateIndicatorsImageView(int position) {
        // Every branch uses one formula: leftMargin = mScreen1_4 * position + (mScreen1_4 - width)
        // / 2. With a tab width of 270 and an indicator 76 wide, position 2 gives 540 + 97 = 637,
        // and position 0 gives 97. Clicking the current tab matches no branch, so the margin stays
        // as it is.
        switch (mCurrentPageIndex) {
            case 0:
                // The cast requires the indicator's parent to be a LinearLayout; getWidth is the
                // laid-out width, so it is 0 before the first layout pass.
                LinearLayout.LayoutParams lp11 = (LinearLayout.LayoutParams) bar_chart_indicators_iv
                        .getLayoutParams();
                if (mCurrentPageIndex == 0 && position == 1) {
                    lp11.leftMargin = mScreen1_4 * position
                            + (mScreen1_4 - bar_chart_indicators_iv.getWidth()) / 2;
                } else if (mCurrentPageIndex == 0 && position == 2) {
                    lp11.leftMargin = mScreen1_4 * position
                            + (mScreen1_4 - bar_chart_indicators_iv.getWidth()) / 2;
                } else if (mCurrentPageIndex == 0 && position == 3) {
                    lp11.leftMargin = mScreen1_4 * position
                            + (mScreen1_4 - bar_chart_indicators_iv.getWidth()) / 2;
                }
                bar_chart_indicators_iv.setLayoutParams(lp11);
                break;
            case 1:
                LinearLayout.LayoutParams lp22 = (LinearLayout.LayoutParams) bar_chart_indicators_iv
                        .getLayoutParams();
                if (mCurrentPageIndex == 1 && position == 0) {
                    lp22.leftMargin = (mScreen1_4 - bar_chart_indicators_iv
                            .getWidth()) / 2;
                } else if (mCurrentPageIndex == 1 && position == 2) {
                    lp22.leftMargin = mScreen1_4 * position
                            + (mScreen1_4 - bar_chart_indicators_iv.getWidth()) / 2;
                } else if (mCurrentPageIndex == 1 && position == 3) {
                    lp22.leftMargin = mScreen1_4 * position
                            + (mScreen1_4 - bar_chart_indicators_iv.getWidth()) / 2;
                }
                bar_chart_indicators_iv.setLayoutParams(lp22);
                break;
            case 2:
                LinearLayout.LayoutParams lp33 = (LinearLayout.LayoutParams) bar_chart_indicators_iv
                        .getLayoutParams();
                if (mCurrentPageIndex == 2 && position == 0) {
                    lp33.leftMargin = (mScreen1_4 - bar_chart_indicators_iv
                            .getWidth()) / 2;
                } else if (mCurrentPageIndex == 2 && position == 1) {
                    lp33.leftMargin = mScreen1_4 * position
                            + (mScreen1_4 - bar_chart_indicators_iv.getWidth()) / 2;
                } else if (mCurrentPageIndex == 2 && position == 3) {
                    lp33.leftMargin = mScreen1_4 * position
                            + (mScreen1_4 - bar_chart_indicators_iv.getWidth()) / 2;
                }
                bar_chart_indicators_iv.setLayoutParams(lp33);
                break;
            case 3:
                LinearLayout.LayoutParams lp44 = (LinearLayout.LayoutParams) bar_chart_indicators_iv
                        .getLayoutParams();
                if (mCurrentPageIndex == 3 && position == 0) {
                    lp44.leftMargin = (mScreen1_4 - bar_chart_indicators_iv
                            .getWidth()) / 2;
                } else if (mCurrentPageIndex == 3 && position == 1) {
                    lp44.leftMargin = mScreen1_4 * position
                            + (mScreen1_4 - bar_chart_indicators_iv.getWidth()) / 2;
                } else if (mCurrentPageIndex == 3 && position == 2) {
                    lp44.leftMargin = mScreen1_4 * position
                            + (mScreen1_4 - bar_chart_indicators_iv.getWidth()) / 2;
                }
                bar_chart_indicators_iv.setLayoutParams(lp44);
                break;
        }
        // Records the new tab so the next call starts from where the indicator now sits.
        mCurrentPageIndex = position;
    }
}

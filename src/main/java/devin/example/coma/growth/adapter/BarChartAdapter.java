/*
 * Adapter that draws a simple bar chart in a list. Each row shows one BarChartBean's title and two
 * bars whose heights come from the bean's values relative to the largest value in the whole list.
 * mDatas is public, so callers can change the data the rows are drawn from.
 */
package devin.example.coma.growth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import devin.example.coma.growth.Bean.BarChartBean;
import devin.example.coma.growth.R;

import java.util.List;

/**
 * 柱状图适配器：每项两根柱子和一个标题，柱高按当前数据的最大值缩放
 */
public class BarChartAdapter extends BaseAdapter {
    /**
     * 最高柱子的高度(dp)
     */
    private static final int BAR_MAX_HEIGHT = 150;

    private Context mContext;
    public List<BarChartBean> mDatas;
    private int mItemLayout;

    public BarChartAdapter(Context context, List<BarChartBean> datas, int itemLayout) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public BarChartBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
        }
        BarChartBean bean = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.bar_chart_item_title)).setText(bean.title);

        // The maximum is recomputed on every getView call across all entries, so each row is
        // scaled against the whole data set. Example: values peak at 50, bean.one is 25 and
        // density is 2, so fullHeight is 300 px and the first bar gets 150 px.
        float max = 0;
        for (BarChartBean item : mDatas) {
            max = Math.max(max, Math.max(item.one, item.two));
        }
        int fullHeight = (int) (BAR_MAX_HEIGHT * mContext.getResources().getDisplayMetrics().density);
        // When every value is 0 or negative, max stays 0 and both bars get height 0 instead of
        // dividing by zero.
        setBarHeight(convertView.findViewById(R.id.bar_chart_item_one), max > 0 ? (int) (bean.one / max * fullHeight) : 0);
        setBarHeight(convertView.findViewById(R.id.bar_chart_item_two), max > 0 ? (int) (bean.two / max * fullHeight) : 0);
        return convertView;
    }

    private void setBarHeight(View bar, int height) {
        ViewGroup.LayoutParams lp = bar.getLayoutParams();
        // The bar view must already have layout params, which it gets from inflating the item
        // layout into parent.
        lp.height = height;
        bar.setLayoutParams(lp);
    }
}

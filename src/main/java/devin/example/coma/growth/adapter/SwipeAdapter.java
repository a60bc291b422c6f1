/*
 * Adapter for the alarm list that builds each row in code and reuses it through a ViewHolder kept
 * in the view's tag. Binding writes the alarm time and the repeat-day text from getRepeatDays, and
 * sets a click listener on the delete cell that reports the row's position to the
 * IOnItemRightClickListener given at construction. The left block takes the full row width, so the
 * delete cell sits past the row's right edge until the row is slid.
 */
package devin.example.coma.growth.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import devin.example.coma.growth.Bean.AlarmInfoBean;
import devin.example.coma.growth.R;

import java.util.List;

/**
 * 闹钟列表适配器：左侧显示时间和重复的星期，右侧为宽rightWidth的删除区域，由SwipeListView滑出
 */
public class SwipeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Width in pixels of the delete cell, applied as its fixed layout width.
     */
    private int mRightWidth;
    private IOnItemRightClickListener mListener;
    private List<AlarmInfoBean> mDatas;

    public SwipeAdapter(Context context, int rightWidth, IOnItemRightClickListener listener, List<AlarmInfoBean> datas) {
        this.mContext = context;
        this.mRightWidth = rightWidth;
        this.mListener = listener;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public AlarmInfoBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when the list offers no recycled view; otherwise the holder
        // saved in the tag returns the three text views without searching the hierarchy.
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout left = new LinearLayout(mContext);
            left.setOrientation(LinearLayout.VERTICAL);
            // 10 dp converted to pixels, for example 20 px at density 2.
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            left.setPadding(padding, padding, padding, padding);
            holder.time = new TextView(mContext);
            holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            holder.time.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.days = new TextView(mContext);
            holder.days.setTextColor(mContext.getResources().getColor(R.color.black));
            left.addView(holder.time);
            left.addView(holder.days);
            item.addView(left, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            holder.right = new TextView(mContext);
            holder.right.setText("删除");
            holder.right.setGravity(Gravity.CENTER);
            holder.right.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.right.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            item.addView(holder.right, new LinearLayout.LayoutParams(mRightWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            convertView = item;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlarmInfoBean bean = mDatas.get(position);
        holder.time.setText(bean.Time);
        holder.days.setText(getRepeatDays(bean));
        // The listener is set again on every bind because a recycled row may now show a different
        // position; the final position captured here is the one reported.
        holder.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener passed to the constructor makes delete clicks do nothing.
                if (mListener != null) {
                    mListener.onRightClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * 重复的星期，七天全选时为"每天"
     */
    private String getRepeatDays(AlarmInfoBean bean) {
        String[] values = {bean.Mon, bean.Tues, bean.Wed, bean.Thur, bean.Fri, bean.Sat, bean.Sun};
        String[] names = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
        StringBuilder builder = new StringBuilder();
        int selectNum = 0;
        for (int i = 0; i < values.length; i++) {
            // Only the exact string "1" counts, so null, "0" or any other value leaves that day
            // out. Each chosen name is followed by 、. Example: Mon and Fri set gives those two
            // names joined that way, while all seven set gives 每天.
            if ("1".equals(values[i])) {
                builder.append(names[i]).append("、");
                selectNum++;
            }
        }
        return selectNum == 7 ? "每天" : builder.toString();
    }

    static class ViewHolder {
        TextView time;
        TextView days;
        TextView right;
    }

    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }
}

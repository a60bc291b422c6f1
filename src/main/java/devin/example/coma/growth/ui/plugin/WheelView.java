/*
 * Draws a vertical picker of strings in which the centred row is the selection, and turns vertical
 * drags into selection changes. onTouchEvent records where the finger starts on down. It feeds
 * each move, and the final up or cancel, through moveBy, which adds the drag to mOffset and moves
 * mSelected by one row each time the offset passes half a row. onDraw reads mSelected and mOffset
 * to lay out the rows around the centre line. setData and setDefault set the selection directly,
 * reset the offset and do not call the listener.
 */
package devin.example.coma.growth.ui.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器：居中的一项为选中项，拖动时回调selecting，松手后对齐到最近的一项并回调endSelect
 */
public class WheelView extends View {
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_SP = 16;
    private static final int SELECTED_TEXT_SIZE_SP = 20;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    /**
     * setData stores the caller's list reference as is, so later changes to that list show on the
     * next draw or touch.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private int mSelected;
    /** selecting最后回调的位置 */
    private int mReported;
    /** 拖动中选中项偏离中线的距离，松手归零 */
    private float mOffset;
    private float mLastY;
    /**
     * Row height in pixels: 40 dp converted with the screen density in the constructor. Measuring,
     * drawing and drag stepping all use it.
     */
    private float mItemHeight;
    private float mTextSize;
    private float mSelectedTextSize;
    /** 首尾相接循环滚动 */
    protected boolean mLoop;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP, getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, getResources().getDisplayMetrics());
        mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, SELECTED_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<String> data) {
        mData = data;
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * 不在列表范围内的位置（如-1）不改变当前选中项，不回调监听
     */
    public void setDefault(int index) {
        if (index < 0 || index >= mData.size()) {
            return;
        }
        mSelected = index;
        mOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, for example 200 px at a density of 1, but resolveSize lets
        // an exact or smaller parent limit win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = mItemHeight / 2;
        mPaint.setColor(LINE_COLOR);
        canvas.drawLine(0, cy - half, getWidth(), cy - half, mPaint);
        canvas.drawLine(0, cy + half, getWidth(), cy + half, mPaint);
        int size = mData.size();
        if (size == 0) {
            return;
        }
        // Rows to draw on each side of the centre. With a 200 px view and 40 px rows, cy is 100
        // and range is 3, so i runs from -3 to 3 and rows that mOffset pushes into view are drawn
        // too.
        int range = (int) (cy / mItemHeight) + 1;
        for (int i = -range; i <= range; i++) {
            int index = mSelected + i;
            if (mLoop) {
                // Wraps negative positions as well: with 5 items, index -2 gives (-2 % 5 + 5) % 5
                // = 3.
                index = (index % size + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            mPaint.setColor(i == 0 ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            mPaint.setTextSize(i == 0 ? mSelectedTextSize : mTextSize);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float y = cy + i * mItemHeight + mOffset;
            // Ascent is negative, so moving the baseline by half of ascent plus descent centres
            // the text vertically on y.
            canvas.drawText(mData.get(index), cx, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            // Consumes the touch but does nothing when there is no data, since the listener calls
            // below read mData at mSelected.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Each drag starts with the current selection as the last reported one, so
                // selecting fires only for rows reached during this drag.
                mReported = mSelected;
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Applies the finger's last travel before snapping.
                moveBy(event.getY());
                // 松手对齐到当前居中的一项
                mOffset = 0;
                invalidate();
                if (mOnSelectListener != null) {
                    // endSelect fires on every release, even when the selection did not change.
                    mOnSelectListener.endSelect(mSelected, mData.get(mSelected));
                }
                break;
        }
        return true;
    }

    private void moveBy(float y) {
        int size = mData.size();
        float half = mItemHeight / 2;
        // Adds the travel since the last event; a downward drag is positive because screen y grows
        // downwards.
        mOffset += y - mLastY;
        mLastY = y;
        // 手指下移时上面的项移到中间
        while (mOffset > half && (mLoop || mSelected > 0)) {
            mSelected = (mSelected - 1 + size) % size;
            mOffset -= mItemHeight;
        }
        // The same stepping in the other direction, stopping at the last row unless looping.
        while (mOffset < -half && (mLoop || mSelected < size - 1)) {
            mSelected = (mSelected + 1) % size;
            mOffset += mItemHeight;
        }
        // At the list ends the offset is capped at half a row, so an end row cannot be dragged
        // further than that.
        mOffset = Math.max(-half, Math.min(half, mOffset));
        invalidate();
        if (mSelected != mReported) {
            mReported = mSelected;
            if (mOnSelectListener != null) {
                mOnSelectListener.selecting(mSelected, mData.get(mSelected));
            }
        }
    }
}

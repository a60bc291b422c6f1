/*
 * Lets a row slide left by up to 80 dp to reveal space on its right, while vertical drags still
 * scroll the list. down() records the touch point, the row under it and that row's current scroll,
 * and collapses any other open row. isSwiping() then decides once per gesture, after the touch
 * slop, whether the drag is horizontal. Once it is, onInterceptTouchEvent takes the events,
 * onTouchEvent moves the row, and on release the row snaps fully open or shut and is remembered in
 * mOpenRow.
 */
package devin.example.coma.growth.ui.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 左滑显示右侧操作区的列表：横向拖动时整行向左滚动，最多滚出getRightViewWidth()，松手后展开或收起
 */
public class SwipeListView extends ListView {
    private static final int RIGHT_VIEW_WIDTH_DP = 80;

    private int mRightViewWidth;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mStartScrollX;
    private View mTouchRow;
    private View mOpenRow;
    /** 本次手势是否已判定方向、是否为横向滑动 */
    private boolean mDecided;
    private boolean mSwiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 80 dp to pixels; for example, on a screen with density 3 this gives 240 px.
        mRightViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RIGHT_VIEW_WIDTH_DP, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwiping(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSwiping(ev)) {
                    // The scroll grows as the finger moves left: a closed row touched at mDownX
                    // 300 and moved to 250 gives x = 50, clamped to the range 0 to
                    // mRightViewWidth.
                    int x = (int) (mStartScrollX + mDownX - ev.getX());
                    mTouchRow.scrollTo(Math.max(0, Math.min(mRightViewWidth, x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    // The row opens only past half the width: with 240 px, a row dragged to 121
                    // opens and one at 120 closes.
                    boolean open = mTouchRow.getScrollX() > mRightViewWidth / 2;
                    mTouchRow.scrollTo(open ? mRightViewWidth : 0, 0);
                    mOpenRow = open ? mTouchRow : null;
                    mSwiping = false;
                    // 横向滑动不触发列表的点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDecided = false;
        mSwiping = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition returns an adapter position, so subtracting the first visible position
        // turns it into an index among the laid-out children.
        mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // 按下其他行时收起已展开的行
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
        mStartScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
    }

    private boolean isSwiping(MotionEvent ev) {
        if (!mDecided && mTouchRow != null) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            // A drag counts as horizontal only when it passes the slop and exceeds the vertical
            // distance. A vertical move past the slop settles the gesture as not swiping, so later
            // horizontal motion in that gesture is ignored.
            if (dx > mTouchSlop && dx > dy) {
                mDecided = true;
                mSwiping = true;
            } else if (dy > mTouchSlop) {
                mDecided = true;
            }
        }
        return mSwiping;
    }
}

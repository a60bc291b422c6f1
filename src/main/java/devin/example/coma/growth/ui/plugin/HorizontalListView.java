/*
 * Lays out every adapter item side by side in one horizontal LinearLayout that the scroll view
 * wraps, so all items exist at once and no views are recycled. setAdapter moves the data-set
 * observer from the old adapter to the new one and rebuilds. The observer rebuilds on any change
 * or invalidation, and setSelection scrolls so that a child's left edge sits at the start.
 */
package devin.example.coma.growth.ui.plugin;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：adapter的每一项横向依次排列，可左右滑动，数据变化时重新生成
 */
public class HorizontalListView extends HorizontalScrollView {
    private LinearLayout mContainer;
    private ListAdapter mAdapter;
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content width so it can grow past the viewport and scroll, while
        // its height fills the scroll view.
        addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    /**
     * 滚动到第position项
     */
    public void setSelection(int position) {
        // A position outside the current children makes getChildAt return null, and the call then
        // does nothing.
        View child = mContainer.getChildAt(position);
        if (child != null) {
            scrollTo(child.getLeft(), 0);
        }
    }

    private void fillViews() {
        mContainer.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Passing null as convertView means each rebuild creates fresh views for every item.
            mContainer.addView(mAdapter.getView(i, null, mContainer));
        }
    }
}

/*
 * A TextView that shows the chosen string and, when tapped, opens a modal ListPopupWindow anchored
 * to itself. Picking a row writes that row's text back and closes the popup.
 */
package devin.example.coma.growth.ui.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择：显示选中项文字，点击弹出列表，选中后更新文字
 */
public class NiceSpinner extends TextView {
    private List<String> mItems = new ArrayList<>();
    private ListPopupWindow mPopup;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPopup = new ListPopupWindow(context);
        mPopup.setAnchorView(this);
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                mPopup.dismiss();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping does nothing while no items are attached.
                if (!mItems.isEmpty()) {
                    mPopup.show();
                }
            }
        });
    }

    /**
     * 设置列表数据，默认选中第一项
     */
    public void attachDataSource(List<String> items) {
        // The caller's list is stored as is and also backs the popup adapter, so the spinner and
        // the popup read the same items.
        mItems = items;
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int index) {
        // The index must lie within mItems. Clicked popup positions always match, because the
        // adapter holds the same list.
        setText(mItems.get(index));
    }
}

/*
 * A WheelView whose constructor sets the inherited mLoop flag to true; all other behavior comes
 * from WheelView.
 */
package devin.example.coma.growth.ui.plugin;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首尾相接的循环滚轮，其余同WheelView（RoundWheelView.OnSelectListener即继承的WheelView.OnSelectListener）
 */
public class RoundWheelView extends WheelView {

    public RoundWheelView(Context context) {
        this(context, null);
    }

    public RoundWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoop = true;
    }
}

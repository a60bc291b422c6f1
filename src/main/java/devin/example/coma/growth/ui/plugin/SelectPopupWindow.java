/*
 * A full-screen, focusable popup with a semi-transparent backdrop shows two WheelView columns
 * filled from the two lists given to the constructor. On confirm it hands the two chosen texts,
 * joined by a colon, to a SelectListener together with the action code. The constructor stores the
 * lists and defaults, then init inflates the layout and initView wires up the wheels, the buttons
 * and the backdrop touch handler. Wheel callbacks record the current text of each column, and
 * confirm falls back to the default string for any column the user never scrolled.
 * setSelectListener has to be called before confirm for a result to be delivered.
 */
package devin.example.coma.growth.ui.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import devin.example.coma.growth.R;
import devin.example.coma.growth.common.utils.ListUtils;

import java.util.ArrayList;

/**
 * 双列选择
 */
public class SelectPopupWindow extends PopupWindow {
    private View menuView;
    private WheelView mv1;
    private WheelView mv2;
    private ArrayList<String> mList1;
    private ArrayList<String> mList2;
    private String defaultStr1;
    private String defaultStr2;
    /**
     * selectText1 and selectText2 stay null until their wheel calls selecting; confirm treats null
     * or empty as "not chosen" and substitutes the matching default.
     */
    private String selectText1;
    private String selectText2;


    /**
     * While this is null, pressing confirm only dismisses the popup and no result is sent.
     */
    SelectListener mSelectListener;

    /**
     * Passed back unchanged with every result.
     */
    private int mAction;
    private Context mContext;
    private Activity mActivity;

    public interface SelectListener{
        void selectText(String result, int action);
    }

    /**
     * The lists are kept by reference. default1 and default2 both preselect wheel rows and stand
     * in for a column the user did not scroll.
     */
    public SelectPopupWindow(int action, Context context, Activity activity, ArrayList<String> mdatas1,
                             ArrayList<String> mdatas2, String default1, String default2){
        super();

        mAction = action;
        mContext = context;
        mActivity = activity;
        mList1 = mdatas1;
        mList2 = mdatas2;
        defaultStr1 = default1;
        defaultStr2 = default2;
        // init has to run after the fields above are assigned, because initListData reads the
        // lists and defaults.
        init(context);
    }

    private void init(Context context) {
        //导入布局
        menuView= LayoutInflater.from(context).inflate(R.layout.dialog_wheel, null);
        //设置SelectPicPopupWindow的View
        this.setContentView(menuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x90000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        initView(menuView);
    }

    private void initView(View menuView) {
        mv1 = (WheelView)menuView.findViewById(R.id.dialog_wv1);
        mv2 = (WheelView)menuView.findViewById(R.id.dialog_wv2);
        initListData();
        // Only selecting stores text and endSelect is ignored, so confirm uses the last text
        // reported while the wheel moved.
        mv1.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            }

            @Override
            public void selecting(int id, String text) {
                selectText1 = text;
            }
        });

        mv2.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {

            }

            @Override
            public void selecting(int id, String text) {
                selectText2 = text;
            }
        });

        menuView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The popup is dismissed before the listener runs. For example, with selectText1 "08",
        // selectText2 never set and default2 "30", the result is "08:30". With neither wheel
        // touched, the result is default1 + ":" + default2.
        menuView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(mSelectListener != null){
                    if (!TextUtils.isEmpty(selectText1)) {
                        if (!TextUtils.isEmpty(selectText2)) {
                            mSelectListener.selectText(selectText1 + ":" + selectText2, mAction);
                        } else {
                            mSelectListener.selectText(selectText1 + ":" + defaultStr2, mAction);
                        }
                    } else {
                        if (!TextUtils.isEmpty(selectText2)) {
                            mSelectListener.selectText(defaultStr1 + ":" + selectText2, mAction);
                        } else {
                            mSelectListener.selectText(defaultStr1 + ":" + defaultStr2, mAction);
                        }
                    }
                }
            }
        });

        //触摸位置在选择框上方时关闭弹出框
        menuView.setOnTouchListener(new View.OnTouchListener() {
            // The popup is dismissed only on ACTION_UP when y lies above the top of dialog_layout.
            // Returning true consumes every touch on this view, including those that do not
            // dismiss.
            public boolean onTouch(View v, MotionEvent event) {
                int dialogTop = menuView.findViewById(R.id.dialog_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<dialogTop){
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * A wheel is filled only when ListUtils.getSize reports more than zero items, otherwise it is
     * left without data. If a default is not in its list, indexOf gives -1, and that value is
     * passed to setDefault as is.
     */
    void initListData(){
        if(ListUtils.getSize(mList1) > 0){
            mv1.setData(mList1);
            if (!TextUtils.isEmpty(defaultStr1)) {
                int index = mList1.indexOf(defaultStr1);
                mv1.setDefault(index);
            }
        }
        if(ListUtils.getSize(mList2) > 0){
            mv2.setData(mList2);
            if (!TextUtils.isEmpty(defaultStr2)) {
                int index = mList2.indexOf(defaultStr2);
                mv2.setDefault(index);
            }
        }
    }

    /**
     * Replaces any earlier listener, and passing null turns result delivery off.
     */
    public void setSelectListener(SelectListener selectListener){
        mSelectListener = selectListener;
    }
}

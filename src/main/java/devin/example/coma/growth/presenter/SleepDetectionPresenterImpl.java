/*
 * Opens a picker popup for the wake-up or sleep time on the sleep detection screen. The popup is
 * preset from a colon-separated value and writes the picked value back to the view. Type 1 calls
 * setUpText and any other type calls setSleepText.
 */
package devin.example.coma.growth.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import devin.example.coma.growth.help.Constant;
import devin.example.coma.growth.ui.plugin.SelectPopupWindow;
import devin.example.coma.growth.view.ISleepDetectionView;

import java.util.ArrayList;
import java.util.Arrays;

public class SleepDetectionPresenterImpl {

    Context mContext;
    ISleepDetectionView mISleepDetectionView;
    /**
     * Copies the constant option arrays into ArrayLists for the popup.
     */
    ArrayList<String> upList = new ArrayList<>(Arrays.asList(Constant.SLEEP_DETECTION_UP));
    ArrayList<String> sleepList = new ArrayList<>(Arrays.asList(Constant.SLEEP_DETECTION_SLEEP));

    public SleepDetectionPresenterImpl(Context mContext, ISleepDetectionView mISleepDetectionView) {
        this.mContext = mContext;
        this.mISleepDetectionView = mISleepDetectionView;
    }

    public void showPopupWindow(final int type, final String defaultValue, TextView textView) {

        // Casts mContext to Activity, so the presenter needs an Activity context. getDefaultStr is
        // called twice, once for each preset part.
        SelectPopupWindow mSelectPopupWindow = new SelectPopupWindow(type, mContext, (Activity) mContext, upList, sleepList, getDefaultStr(defaultValue)[0], getDefaultStr(defaultValue)[1]);
        mSelectPopupWindow.showAtLocation(textView, Gravity.CENTER_HORIZONTAL, 0, 0);

        mSelectPopupWindow.setSelectListener(new SelectPopupWindow.SelectListener() {
            @Override
            public void selectText(String value, int type) {

                // Only type 1 updates the wake-up text. Every other type goes to the sleep text.
                if (type == 1) {

                    mISleepDetectionView.setUpText(value);
                } else {

                    mISleepDetectionView.setSleepText(value);
                }
            }
        });
    }

    /**
     * A null or empty value gives {"00", "00"}. Otherwise the value is split on ":", so "07:30"
     * gives {"07", "30"}. Callers read index 1, so a non-empty value needs a colon.
     */
    public String[] getDefaultStr(String value) {

        String[] defaultStr = {"00", "00"};

        if (!TextUtils.isEmpty(value)) {

            defaultStr = value.split(":");
        }
        return defaultStr;
    }
}

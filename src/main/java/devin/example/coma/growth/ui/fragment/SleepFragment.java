/*
 * Sleep screen that inflates fragment_sleep and, once the activity exists, wires two views to
 * onClick: the share view opens ShareSleepActivity, and layout1 opens BarChartActivity.
 */
package devin.example.coma.growth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import devin.example.coma.growth.R;
import devin.example.coma.growth.ui.activity.BarChartActivity;
import devin.example.coma.growth.ui.activity.ShareSleepActivity;

/**
 * 睡眠
 */

public class SleepFragment extends BaseFragment implements View.OnClickListener {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleep, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initView has an empty body, so only initEvent does any work here.
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_sleep_share:
                startActivity(new Intent(context, ShareSleepActivity.class));
                break;

            case R.id.fragment_sleep_layout1:
                Intent intent1 = new Intent(context, BarChartActivity.class);
                // The chart activity gets the int 2 under the key BarChartActivity; the share
                // branch passes no extras.
                intent1.putExtra("BarChartActivity", 2);
                startActivity(intent1);
                break;

        }
    }

    void initView() {
    }

    void initEvent() {
        // Both listeners are found through getView(), which returns the view inflated in
        // onCreateView.
        getView().findViewById(R.id.fragment_sleep_share).setOnClickListener(this);
        getView().findViewById(R.id.fragment_sleep_layout1).setOnClickListener(this);
    }
}

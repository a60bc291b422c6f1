/*
 * Receives a list of AlarmInfoBean entries through returnData for display.
 */
package devin.example.coma.growth.view;

import devin.example.coma.growth.Bean.AlarmInfoBean;

import java.util.List;

public interface SleepBraceletListView {
    void returnData(List<AlarmInfoBean> alarmMsgList);
}

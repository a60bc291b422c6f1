/*
 * Lets the user pick an alarm hour and minute on two wheels plus a set of repeat days, then sends
 * them to the bracelet through the shared BluetoothLeService. onCreate registers a receiver for
 * connection broadcasts. It also reconnects to the saved device_address when the service is
 * neither connected nor ready. initView and initEvent run after setContentView because they look
 * up the views. Day buttons flip the isSunday to isSaturday flags only while isRepeat is on, and
 * getRepeat packs those flags into the repeat byte at send time. The bracelet's answer arrives in
 * callback, which on success stores the next alarm id and passes the alarm to the presenter;
 * returnResult then sets the AddAlarmSuccess flag that SleepBraceletListActivity reads.
 */
package devin.example.coma.growth.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.help.Constant;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.presenter.SleepBraceletPresenterImpl;
import devin.example.coma.growth.service.BluetoothLeService;
import devin.example.coma.growth.ui.plugin.RoundWheelView;
import devin.example.coma.growth.view.SleepBraceletView;

import java.util.ArrayList;
import java.util.Arrays;

/****************************
 * @desc 手环闹钟设置
 ***************************/
public class SleepBraceletActivity extends BaseActivity implements HelpUtils.TBarOnListener, View.OnClickListener, BluetoothLeService.SetAlarmListener, SleepBraceletView {
    /**
     * Hour wheel, filled from upList; the text it settles on ends up in hour.
     */
    RoundWheelView sleep_bracelet_wv1;
    RoundWheelView sleep_bracelet_wv2;
    /**
     * Wheel items come from the Constant arrays; endSelect looks the chosen text up here to
     * re-center the wheel, so a text not in the list leaves the position unchanged.
     */
    ArrayList<String> upList = new ArrayList<>(Arrays.asList(Constant.SLEEP_DETECTION_UP));
    ArrayList<String> sleepList = new ArrayList<>(Arrays.asList(Constant.SLEEP_DETECTION_SLEEP));
    Button sleep_bracelet_repeat_btn;
    Button sleep_bracelet_sunday_btn;
    Button sleep_bracelet_tuesday_btn;
    Button sleep_bracelet_monday_btn;
    Button sleep_bracelet_wednesday_btn;
    Button sleep_bracelet_thursday_btn;
    Button sleep_bracelet_friday_btn;
    Button sleep_bracelet_saturday_btn;
    /**
     * Off by default, so day clicks are ignored and getRepeat returns 0 until the repeat button is
     * pressed.
     */
    boolean isRepeat = false;
    /**
     * isSunday starts true, but it only reaches the repeat byte while isRepeat is on, and
     * switching repeat off clears it through resetData.
     */
    boolean isSunday = true;
    boolean isMonday = false;
    boolean isTuesday = false;
    boolean isWednesday = false;
    boolean isThursday = false;
    boolean isFriday = false;
    boolean isSaturday = false;
    /**
     * Default values until endSelect fires; both are parsed with Integer.valueOf on confirm, so
     * they must stay decimal digit strings or a NumberFormatException is thrown.
     */
    String hour = "01";
    String minute = "01";

    /**
     * getRepeat clears mStringBuilder and selectNum, appends and counts each chosen day, and builds
     * the day text in selectData from them.
     */
    StringBuilder mStringBuilder = new StringBuilder();
    /**
     * Taken from TAApplication in onCreate; stays null when the application has no service, and
     * onClick then only shows a toast.
     */
    private BluetoothLeService mBluetoothLeService;
    SleepBraceletPresenterImpl mSleepBraceletPresenter;
    /**
     * Day text written by getRepeat, for example 星期一、星期五、 with the trailing separator kept, or 每天
     * when all seven days are set.
     */
    String selectData = "";
    int selectNum = 0;
    /**
     * Alarm id sent in byte 2; kept in a field so callback can store the next id from the same
     * value that was sent.
     */
    int alarmRemindID = 0;

    /**
     * Reports connection changes from the service's broadcasts with toasts; services-discovered is
     * accepted and ignored, and data-available only prints the EXTRA_DATA text.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            System.out.println("action = " + action);
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                showShortToast("连接成功");
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                showShortToast("连接断开");
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // data update
                String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                System.out.println(data);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_bracelet);

        // The receiver is registered here and again in onResume; onPause is where it is
        // unregistered.
        registerReceiver(mGattUpdateReceiver, ConnectionBluetoothActivity.makeGattUpdateIntentFilter());
        // Connect only when the state is neither STATE_CONNECTED nor STATE_READY, so an existing
        // link is not restarted; the address is the one saved under device_address.
        if (TAApplication.getService() != null) {
            mBluetoothLeService = TAApplication.getService();
            if (mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_CONNECTED && mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_READY) {
                mBluetoothLeService.connect(PreferencesUtils.getString(context, "device_address"));
            }
        } else {
            showShortToast("未找到服务");
        }

        // initView must run before initEvent, since initEvent sets listeners on the buttons that
        // initView looks up.
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        HelpUtils.initToolBar(this, this, "手环闹钟");
        // The activity is passed as both arguments; as SleepBraceletView it supplies showLoadView,
        // hideLoadView and returnResult.
        mSleepBraceletPresenter = new SleepBraceletPresenterImpl(this, this);
        sleep_bracelet_wv1 = (RoundWheelView) findViewById(R.id.sleep_bracelet_wv1);
        sleep_bracelet_wv2 = (RoundWheelView) findViewById(R.id.sleep_bracelet_wv2);
        sleep_bracelet_wv1.setData(upList);
        sleep_bracelet_wv2.setData(sleepList);
        // Only endSelect changes state: it stores the final text as hour and snaps the wheel to
        // that item, while selecting only logs.
        sleep_bracelet_wv1.setOnSelectListener(new RoundWheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                hour = text;
                // indexOf returns -1 for a text not in upList, so setDefault is skipped rather
                // than given that index.
                if (upList.indexOf(hour) >= 0)
                    sleep_bracelet_wv1.setDefault(upList.indexOf(hour));
                System.out.println("endSelect_text1=" + text);
            }

            @Override
            public void selecting(int id, String text) {
                System.out.println("selecting_text1=" + text);
            }
        });
        // Same pattern for the second wheel, feeding minute from sleepList.
        sleep_bracelet_wv2.setOnSelectListener(new RoundWheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                minute = text;
                if (sleepList.indexOf(minute) >= 0)
                    sleep_bracelet_wv2.setDefault(sleepList.indexOf(minute));
                System.out.println("endSelect_text2=" + text);
            }

            @Override
            public void selecting(int id, String text) {
                System.out.println("selecting_text2=" + text);
            }
        });

        sleep_bracelet_repeat_btn = (Button) findViewById(R.id.sleep_bracelet_repeat_btn);
        sleep_bracelet_sunday_btn = (Button) findViewById(R.id.sleep_bracelet_sunday_btn);
        sleep_bracelet_tuesday_btn = (Button) findViewById(R.id.sleep_bracelet_tuesday_btn);
        sleep_bracelet_monday_btn = (Button) findViewById(R.id.sleep_bracelet_monday_btn);
        sleep_bracelet_wednesday_btn = (Button) findViewById(R.id.sleep_bracelet_wednesday_btn);
        sleep_bracelet_thursday_btn = (Button) findViewById(R.id.sleep_bracelet_thursday_btn);
        sleep_bracelet_friday_btn = (Button) findViewById(R.id.sleep_bracelet_friday_btn);
        sleep_bracelet_saturday_btn = (Button) findViewById(R.id.sleep_bracelet_saturday_btn);
    }

    @Override
    protected void initEvent() {
        sleep_bracelet_repeat_btn.setOnClickListener(this);
        sleep_bracelet_repeat_btn.setOnClickListener(this);
        sleep_bracelet_sunday_btn.setOnClickListener(this);
        sleep_bracelet_tuesday_btn.setOnClickListener(this);
        sleep_bracelet_monday_btn.setOnClickListener(this);
        sleep_bracelet_wednesday_btn.setOnClickListener(this);
        sleep_bracelet_thursday_btn.setOnClickListener(this);
        sleep_bracelet_friday_btn.setOnClickListener(this);
        sleep_bracelet_saturday_btn.setOnClickListener(this);
        // The confirm button is not kept in a field; onClick matches it by its id.
        findViewById(R.id.my_bracelet_confirm_btn).setOnClickListener(this);
    }

    @Override
    public void btnOnClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_bracelet_confirm_btn:
              // No service shows 服务未开启, and a ready or connected link sends the alarm.
              // STATE_DISCONNECTED shows a not-connected toast, and any other state shows that the
              // channel is not open.
              if(mBluetoothLeService!=null){
                  if (mBluetoothLeService.mConnectionState == BluetoothLeService.STATE_READY || mBluetoothLeService.mConnectionState == BluetoothLeService.STATE_CONNECTED) {
                      System.out.println();
                      // The command template comes from the service; this method overwrites byte 2
                      // with the alarm id, byte 5 with the hour, byte 6 with the minute and byte 7
                      // with the repeat mask before writing it.
                      byte[] bytes = mBluetoothLeService.getAlarmRemindSend0x03Cmd(this);
                      bytes[5] = (byte) Integer.valueOf(hour).intValue();
                      // A stored AlarmRemind of 0 or a missing one gives id 10, otherwise the
                      // stored value plus 1. callback stores id+1 on success, so id 10 leads to
                      // stored 11 and id 12, then stored 13 and id 14. A failed write stores
                      // nothing, so the same id is sent again.
                      alarmRemindID = (PreferencesUtils.getInt(context,"AlarmRemind",0) == 0 ? 10 : PreferencesUtils.getInt(context,"AlarmRemind",0) + 1);
                      // The cast keeps only the low 8 bits, so ids above 127 go out as negative
                      // bytes; for example 200 becomes -56.
                      bytes[2] = (byte) alarmRemindID;
                      bytes[6] = (byte) Integer.valueOf(minute).intValue();
                      // getRepeat also refreshes selectData and selectNum as a side effect; with
                      // repeat off it returns 0.
                      bytes[7] = getRepeat();
                      mBluetoothLeService.writeDataBefore(bytes, false);
                  } else if (mBluetoothLeService.mConnectionState == BluetoothLeService.STATE_DISCONNECTED) {
                      showShortToast("没有连接到蓝牙");
                  } else {
                      showShortToast("通道未打开");
                  }
              }else {
                  showShortToast("服务未开启");
              }
                break;
            case R.id.sleep_bracelet_repeat_btn:
                // Turning repeat off clears every day flag and its button style through resetData,
                // so turning it back on starts with no days set.
                if (!isRepeat) {
                    isRepeat = true;
                    sleep_bracelet_repeat_btn.setBackgroundResource(R.drawable.public_rounded_sleep_press_bg);
                } else {
                    isRepeat = false;
                    sleep_bracelet_repeat_btn.setBackgroundResource(R.drawable.public_rounded_grey_bg);
                    resetData();
                }
                break;
            case R.id.sleep_bracelet_sunday_btn:
                // Day clicks do nothing while repeat is off; the number passed selects the flag in
                // resetBtnBg.
                if (isRepeat) {
                    resetBtnBg(1);
                }
                break;
            // This button passes 2, which flips isMonday; the button with id
            // sleep_bracelet_monday_btn passes 3, which flips isTuesday.
            case R.id.sleep_bracelet_tuesday_btn:
                if (isRepeat) {
                    resetBtnBg(2);
                }
                break;
            case R.id.sleep_bracelet_monday_btn:
                if (isRepeat) {
                    resetBtnBg(3);
                }
                break;
            case R.id.sleep_bracelet_wednesday_btn:
                if (isRepeat) {
                    resetBtnBg(4);
                }
                break;
            case R.id.sleep_bracelet_thursday_btn:
                if (isRepeat) {
                    resetBtnBg(5);
                }
                break;
            case R.id.sleep_bracelet_friday_btn:
                if (isRepeat) {
                    resetBtnBg(6);
                }
                break;
            case R.id.sleep_bracelet_saturday_btn:
                if (isRepeat) {
                    resetBtnBg(7);
                }
                break;
        }
    }

    /**
     * 为自定义的闹钟重复时间段赋值
     *
     * @return 重复星期的位掩码，未开启重复时为0
     */
    public byte getRepeat() {

        byte value = 0;


        // Bit 0x01 marks repeat and each day flag adds one bit: isMonday 0x02, isTuesday 0x04,
        // isWednesday 0x08, isThursday 0x10, isFriday 0x20, isSaturday 0x40, isSunday 0x80.
        // Example: repeat with isFriday and isSunday gives 0x01|0x20|0x80 = 0xA1, which is byte
        // -95.
        if (isRepeat) {
            // Builder and counter are fields, so they are cleared first; without this, text and
            // counts from an earlier confirm would pile up.
            mStringBuilder.setLength(0);
            selectNum = 0;
            value = (byte) 0x01;
            if (isMonday) {
                // value is still 0x01 here, so this equals value | 0x02.
                value = (byte) (0x01 | 0x02);
                mStringBuilder.append("星期一、");
                selectNum++;
            }
            if (isTuesday) {
                value = (byte) (value | 0x04);
                mStringBuilder.append("星期二、");
                selectNum++;
            }
            if (isWednesday) {
                value = (byte) (value | 0x08);
                mStringBuilder.append("星期三、");
                selectNum++;
            }
            if (isThursday) {
                value = (byte) (value | 0x10);
                mStringBuilder.append("星期四、");
                selectNum++;
            }
            if (isFriday) {
                value = (byte) (value | 0x20);
                mStringBuilder.append("星期五、");
                selectNum++;
            }
            if (isSaturday) {
                value = (byte) (value | 0x40);
                mStringBuilder.append("星期六、");
                selectNum++;
            }
            if (isSunday) {
                value = (byte) (value | 0x80);
                mStringBuilder.append("星期日、");
                selectNum++;
            }
            // Seven set days give 每天 and fewer leave the joined day names. With repeat on but no
            // day set, value stays 0x01 and selectData becomes empty.
            if (selectNum == 7) {
                selectData = "每天";
            } else {
                selectData = mStringBuilder.toString();
            }

        }

        return value;
    }

    /**
     * 重置btn
     *
     * @param num
     */
    void resetBtnBg(int num) {
        // num comes from onClick: 1 isSunday, 2 isMonday, 3 isTuesday, 4 isWednesday, 5
        // isThursday, 6 isFriday, 7 isSaturday. Any other value does nothing. Each call flips one
        // flag. A set flag gets white text on the pressed background; a cleared flag gets black
        // text on the plain background.
        switch (num) {
            case 1:
                if (!isSunday) {
                    isSunday = true;
                    sleep_bracelet_sunday_btn.setTextColor(getResources().getColor(R.color.white));
                    sleep_bracelet_sunday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_press_bg);
                } else {
                    isSunday = false;
                    sleep_bracelet_sunday_btn.setTextColor(getResources().getColor(R.color.black));
                    sleep_bracelet_sunday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
                }
                break;
            // Case 2 flips isMonday but restyles the button with id sleep_bracelet_tuesday_btn,
            // the same button that passes 2 in onClick, so the highlight follows the button
            // pressed.
            case 2:
                if (!isMonday) {
                    isMonday = true;
                    sleep_bracelet_tuesday_btn.setTextColor(getResources().getColor(R.color.white));
                    sleep_bracelet_tuesday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_press_bg);
                } else {
                    isMonday = false;
                    sleep_bracelet_tuesday_btn.setTextColor(getResources().getColor(R.color.black));
                    sleep_bracelet_tuesday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
                }
                break;
            case 3:
                if (!isTuesday) {
                    isTuesday = true;
                    sleep_bracelet_monday_btn.setTextColor(getResources().getColor(R.color.white));
                    sleep_bracelet_monday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_press_bg);
                } else {
                    isTuesday = false;
                    sleep_bracelet_monday_btn.setTextColor(getResources().getColor(R.color.black));
                    sleep_bracelet_monday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
                }
                break;
            case 4:
                if (!isWednesday) {
                    isWednesday = true;
                    sleep_bracelet_wednesday_btn.setTextColor(getResources().getColor(R.color.white));
                    sleep_bracelet_wednesday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_press_bg);
                } else {
                    isWednesday = false;
                    sleep_bracelet_wednesday_btn.setTextColor(getResources().getColor(R.color.black));
                    sleep_bracelet_wednesday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
                }
                break;
            case 5:
                if (!isThursday) {
                    isThursday = true;
                    sleep_bracelet_thursday_btn.setTextColor(getResources().getColor(R.color.white));
                    sleep_bracelet_thursday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_press_bg);
                } else {
                    isThursday = false;
                    sleep_bracelet_thursday_btn.setTextColor(getResources().getColor(R.color.black));
                    sleep_bracelet_thursday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
                }
                break;
            case 6:
                if (!isFriday) {
                    isFriday = true;
                    sleep_bracelet_friday_btn.setTextColor(getResources().getColor(R.color.white));
                    sleep_bracelet_friday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_press_bg);
                } else {
                    isFriday = false;
                    sleep_bracelet_friday_btn.setTextColor(getResources().getColor(R.color.black));
                    sleep_bracelet_friday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
                }
                break;
            case 7:
                if (!isSaturday) {
                    isSaturday = true;
                    sleep_bracelet_saturday_btn.setTextColor(getResources().getColor(R.color.white));
                    sleep_bracelet_saturday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_press_bg);
                } else {
                    isSaturday = false;
                    sleep_bracelet_saturday_btn.setTextColor(getResources().getColor(R.color.black));
                    sleep_bracelet_saturday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
                }
                break;
        }
    }

    /**
     * 重置数据
     */
    public void resetData() {
        // Only ever clears: each set day flag goes false and its button returns to black text on
        // the plain background, so a second call changes nothing. isRepeat, hour and minute are
        // left as they are.
        if (isSunday) {
            isSunday = false;
            sleep_bracelet_sunday_btn.setTextColor(getResources().getColor(R.color.black));
            sleep_bracelet_sunday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
        }
        if (isMonday) {
            isMonday = false;
            // isMonday is paired with the button with id sleep_bracelet_tuesday_btn here, as in
            // resetBtnBg case 2.
            sleep_bracelet_tuesday_btn.setTextColor(getResources().getColor(R.color.black));
            sleep_bracelet_tuesday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
        }
        if (isTuesday) {
            isTuesday = false;
            sleep_bracelet_monday_btn.setTextColor(getResources().getColor(R.color.black));
            sleep_bracelet_monday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
        }
        if (isWednesday) {
            isWednesday = false;
            sleep_bracelet_wednesday_btn.setTextColor(getResources().getColor(R.color.black));
            sleep_bracelet_wednesday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
        }
        if (isThursday) {
            isThursday = false;
            sleep_bracelet_thursday_btn.setTextColor(getResources().getColor(R.color.black));
            sleep_bracelet_thursday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
        }
        if (isFriday) {
            isFriday = false;
            sleep_bracelet_friday_btn.setTextColor(getResources().getColor(R.color.black));
            sleep_bracelet_friday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
        }
        if (isSaturday) {
            isSaturday = false;
            sleep_bracelet_saturday_btn.setTextColor(getResources().getColor(R.color.black));
            sleep_bracelet_saturday_btn.setBackgroundResource(R.drawable.public_rounded_sleep_bg);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers the receiver each time the screen comes back, matching the unregister in
        // onPause. If the link has dropped, it reconnects under the same rule as onCreate.
        registerReceiver(mGattUpdateReceiver, ConnectionBluetoothActivity.makeGattUpdateIntentFilter());
        if (mBluetoothLeService != null) {
            if (mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_CONNECTED && mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_READY) {
                mBluetoothLeService.connect(PreferencesUtils.getString(context, "device_address"));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistered while paused, so connection toasts appear only while this screen is in
        // front.
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void callback(int resultCode) {
        // Result codes for the alarm write: 0 succeeds, 1 to 3 each show a failure reason, and any
        // other code is ignored without a toast.
        switch (resultCode) {
            case 0:
                // Stores id+1 so the next confirm sends id+2; for id 10 this stores 11 and the
                // next id is 12.
                PreferencesUtils.putInt(context,"AlarmRemind",alarmRemindID+1);
                showShortToast("设置闹钟成功");
                // Only on success does the alarm reach the presenter, with hour and minute joined
                // as text, 01:01 with the defaults; the day flags are passed even when repeat is
                // off.
                mSleepBraceletPresenter.addAlarm(isSunday, isMonday, isTuesday, isWednesday, isThursday, isFriday, isSaturday, hour + ":" + minute);
                break;
            case 1:
                showShortToast("失败-超过最大值");
                break;
            case 2:
                showShortToast("失败-id已被占用");
                break;
            case 3:
                showShortToast("失败-id无效");
                break;
        }
    }

    @Override
    public void showLoadView() {
        // Shown while the presenter stores the alarm; hideLoadView dismisses it.
        showLoadingDialog("添加闹钟数据", "Loading...");
    }

    @Override
    public void hideLoadView() {
        dismissLoadingDialog();
    }

    @Override
    public void returnResult() {
        // Sets the flag that SleepBraceletListActivity checks in onResume, so its list reloads
        // once after returning from here.
        PreferencesUtils.putBoolean(context, "AddAlarmSuccess", true);
        finish();
    }
}

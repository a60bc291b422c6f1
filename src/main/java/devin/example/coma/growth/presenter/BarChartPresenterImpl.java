/*
 * Supplies a bar-chart screen with its summary strings and with randomly generated sample chart
 * data. UiNumber picks the table: 1 selects the sport arrays, any other value selects the sleep
 * arrays. onMvpCreate pushes eight label/value strings and two hint strings to the view. The get*
 * methods build either MPAndroidChart BarData, with x-axis labels and one value per bar, or lists
 * of BarChartBean, each holding a title and two values. Every builder creates a new Random, and
 * the BarData builders also overwrite the dataSet field.
 */
package devin.example.coma.growth.presenter;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import devin.example.coma.growth.Bean.BarChartBean;
import devin.example.coma.growth.R;
import devin.example.coma.growth.view.IBarChartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarChartPresenterImpl extends MvpNetCallbackPresenter implements MvpPresenter {

    IBarChartView mIBarChartView;
    Context mContext;

    private BarDataSet dataSet;
    private Random random;

    /**
     * Entries alternate label then value, so even indices hold captions and odd indices hold the
     * numbers shown under them.
     */
    String[] SPORT={"活动步数","16250","活动里程","1.5公里","消耗热量","150千卡","活跃时长","5小时20分"};
    String[] SLEEP={"深睡时长","8小时","睡眠时长","12小时","浅睡时长","10小时","清醒次数","18次"};

    /**
     * Only two entries each, so getUIHint accepts indices 0 and 1.
     */
    String[] SPORT_HINT={"步数","公里数"};
    String[] SLEEP_HINT={"深睡时长","浅睡时长"};

    int UiNumber =1;

    public BarChartPresenterImpl(Context context,IBarChartView barChartView,int num) {
        this.mContext =context;
        this.mIBarChartView = barChartView;
        this.UiNumber =num;
    }

    @Override
    public void onMvpCreate() {

        // Reads getUI indices 0 to 7 in order, covering every entry of the eight-element tables.
        mIBarChartView.setStepNumberHint(getUI(0));

        mIBarChartView.setStepNumber(getUI(1));

        mIBarChartView.setConsumeHint(getUI(2));

        mIBarChartView.setConsume(getUI(3));

        mIBarChartView.setMileageHint(getUI(4));

        mIBarChartView.setMileage(getUI(5));

        mIBarChartView.setDurationHint(getUI(6));

        mIBarChartView.setDurationStr(getUI(7));




        mIBarChartView.setHintOneStr(getUIHint(0));


        mIBarChartView.setHintTwoStr(getUIHint(1));







    }

    @Override
    public void onMvpStop() {

    }

    @Override
    public void onMvpNetWorkDataReceived(String result, int code) {

    }

    /**
     * number must be in 0..7; any other index throws ArrayIndexOutOfBoundsException from the array
     * access.
     */
    public String getUI( int number){
        String text ="";

        if (UiNumber ==1){
            text=SPORT[number];
        }else {
            text=SLEEP[number];
        }
        return text;
    }

    public String getUIHint(int number){
        String text ="";

        if (UiNumber ==1){
            text=SPORT_HINT[number];
        }else {
            text=SLEEP_HINT[number];
        }
        return text;
    }

    /**
     * Builds 24 monthly bars across two years, with x index i-1 from 0 to 23. For example, i=1
     * gives "2015年1月", i=12 gives "12月", i=13 has 13%12=1 so year becomes 2016 and the label is
     * "2016年1月", and i=24 has 24%12=0 so it gives "12月".
     */
    public BarData getMonth(){


        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        random = new Random();
        int year=2015;
        for(int i=1;i<25;i++){
            // nextFloat returns a value in [0,1), so each bar value lies in [0,1000).
            float profit =  (random.nextFloat() * 1000f);
            entries.add(new BarEntry(profit,i-1));
            if (i>12){
                if (i%12==1){
                    year++;
                    xVals.add(year+"年"+i%12+"月");
                }else if (i%12==0){
                    xVals.add("12月");
                }else {
                    xVals.add(i%12+"月");
                }
            }else {
                if (i==1){
                    xVals.add(year+"年"+i%12+"月");
                }else if (i==12){
                    xVals.add(i+"月");
                }else {
                    xVals.add(i%12+"月");
                }

            }
        }
        dataSet = new BarDataSet(entries,"");
        // The array holds a color resource id. The Context overload resolves it to the actual
        // color.
        dataSet.setColors(new int[]{R.color.bar_chart_color}, mContext);

        return new BarData(xVals,dataSet);
    }

    public BarData getDay(){


        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        random = new Random();
        // One bar per hour, x index 0 to 23, labelled "0时" through "23时".
        for(int i=0;i<24;i++){
            float profit =  (random.nextFloat() * 1000f);
            entries.add(new BarEntry(profit,i));
            xVals.add(i+"时");
        }
        dataSet = new BarDataSet(entries,"");
        dataSet.setColors(new int[]{R.color.bar_chart_color}, mContext);

        return new BarData(xVals,dataSet);
    }


    public BarData getWeek(){
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        random = new Random();
        // i runs 1 to 7, giving Monday ("星期一") to Sunday ("星期日") at x indices 0 to 6.
        for(int i=1;i<8;i++){
            float profit =  (random.nextFloat() * 1000f);
            entries.add(new BarEntry(profit,i-1));
            if (i==7){
                xVals.add("星期日");
            }else if (i==6){
                xVals.add("星期六");
            }else if (i==5){
                xVals.add("星期五");
            }else if (i==4){
                xVals.add("星期四");
            }else if (i==3){
                xVals.add("星期三");
            }else if (i==2){
                xVals.add("星期二");
            }else if (i==1){
                xVals.add("星期一");
            }

        }
        dataSet = new BarDataSet(entries,"");
        dataSet.setColors(new int[]{R.color.bar_chart_color}, mContext);

        return new BarData(xVals,dataSet);
    }


    /**
     * Seven beans, Monday first. one lies in [0,1000) and two in [0,500).
     */
    public List<BarChartBean> getDataWeek(){
        random = new Random();
        List<BarChartBean> xVals = new ArrayList<>();
        for(int i=1;i<8;i++){
            BarChartBean barChartBean =new BarChartBean();

            if (i==7){
                barChartBean.title="星期日";
            }else if (i==6){
                barChartBean.title="星期六";
            }else if (i==5){
                barChartBean.title="星期五";
            }else if (i==4){
                barChartBean.title="星期四";
            }else if (i==3){
                barChartBean.title="星期三";
            }else if (i==2){
                barChartBean.title="星期二";
            }else if (i==1){
                barChartBean.title="星期一";
            }
            barChartBean.one= (random.nextFloat() * 1000f);
            barChartBean.two= (random.nextFloat() * 500f);
            xVals.add(barChartBean);
        }
        return xVals;
    }

    /**
     * 24 beans titled "0" to "23", with the same value ranges as the weekly list.
     */
    public List<BarChartBean> getData(){
        random = new Random();
        List<BarChartBean> xVals = new ArrayList<>();
        for(int i=0;i<24;i++){
            BarChartBean barChartBean =new BarChartBean();
            barChartBean.title=""+i;
            barChartBean.one= (random.nextFloat() * 1000f);
            barChartBean.two= (random.nextFloat() * 500f);
            xVals.add(barChartBean);
        }
        return xVals;
    }

    /**
     * i runs 1 to 30, giving 30 beans. Only the first carries the month prefix ("12月1号"), and the
     * rest read "2号" to "30号".
     */
    public List<BarChartBean> getDataMonth(){
        random = new Random();
        List<BarChartBean> xVals = new ArrayList<>();
        for(int i=1;i<31;i++){
            BarChartBean barChartBean =new BarChartBean();
            if (i==1){
                barChartBean.title="12月"+i+"号";
            }else {
                barChartBean.title=i+"号";
            }
            barChartBean.one= (random.nextFloat() * 1000f);
            barChartBean.two= (random.nextFloat() * 500f);
            xVals.add(barChartBean);
        }
        return xVals;
    }

    /**
     * Twelve beans titled "1月" to "12月".
     */
    public List<BarChartBean> getYear(){
        random = new Random();
        List<BarChartBean> xVals = new ArrayList<>();
        for(int i=1;i<13;i++){
            BarChartBean barChartBean =new BarChartBean();
            barChartBean.title=i+"月";
            barChartBean.one= (random.nextFloat() * 1000f);
            barChartBean.two= (random.nextFloat() * 500f);
            xVals.add(barChartBean);
        }
        return xVals;
    }



}

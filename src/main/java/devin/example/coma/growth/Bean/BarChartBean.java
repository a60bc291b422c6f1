/*
 * One bar-chart entry; BarChartAdapter scales one and two against the largest value in its list.
 */
package devin.example.coma.growth.Bean;

/**
 * 柱状图的一项：标题和两根柱子的值
 */
public class BarChartBean {
    public String title;
    public float one;
    public float two;

    public BarChartBean() {
    }
}

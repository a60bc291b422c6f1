/*
 * Holds one band alarm; SwipeAdapter prints Time as it is and lists each day whose field equals
 * "1".
 */
package devin.example.coma.growth.Bean;

/**
 * 手环闹钟，星期字段为"1"或"0"
 */
public class AlarmInfoBean {
    public String DevID;
    public String Mon;
    public String Tues;
    public String Wed;
    public String Thur;
    public String Fri;
    public String Sat;
    public String Sun;
    public String IsOpen;
    public String Time;

    public AlarmInfoBean() {
    }
}

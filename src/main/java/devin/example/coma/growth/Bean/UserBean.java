/*
 * Public-field holder for one user's profile. Every field is a String except Sex, which is a
 * boolean, and each field stays null or false until it is set.
 */
package devin.example.coma.growth.Bean;

/**
 * 用户信息
 */
public class UserBean {
    public String UserID;
    public String NickName;
    public String HeadImg;
    public boolean Sex;
    public String Age;
    public String Height;
    public String Weight;
    public String CalledName;
    public String UserImg;
    public String Birthday;
    public String Phone;
    public String HighGrade;
    public String LowGrande;
    public String GetUpTime;
    public String SleepTime;
    public String SportTarget;
    public String StepDistance;

    public UserBean() {
    }
}

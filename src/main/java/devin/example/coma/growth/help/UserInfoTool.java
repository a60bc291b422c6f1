/*
 * Keeps the logged-in user's data in preferences: saveLoginResult stores the raw server reply,
 * then save parses it as a JSON array and copies the first UserBean's fields, one preference key
 * each. Getters read those keys back, isLogin treats a non-empty stored reply as being logged in,
 * and the remove methods clear the reply, the user fields, or both. A reply that cannot be parsed
 * is removed again, so the login state and the stored fields stay consistent with what parsed.
 */
package devin.example.coma.growth.help;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import devin.example.coma.growth.Bean.UserBean;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.common.utils.ToastUtils;

public class UserInfoTool {

	/**
	 * Context for every PreferencesUtils and ToastUtils call; it stays null when the no-argument
	 * constructor is used.
	 */
	Context mContext;

	public UserInfoTool(Context context) {
		this.mContext = context;
	}

	public UserInfoTool() {}

	/**
	 * Holds the raw login reply; isLogin tests only this key, not the individual user fields.
	 */
	private static final String LOGIN_RESULT = "loginResult";
	private static final String UserID = "UserID";
	private static final String NickName = "NickName";
	private static final String HeadImg = "HeadImg";
	private static final String Sex = "Sex";
	private static final String Age = "Age";
	private static final String Height = "Height";
	private static final String Weight = "Weight";
	private static final String CalledName = "CalledName";
	private static final String UserImg = "UserImg";
	private static final String Birthday = "Birthday";
	private static final String Phone = "Phone";
	private static final String HighGrade = "HighGrade";
	private static final String LowGrande = "LowGrande";
	private static final String GetUpTime = "GetUpTime";
	private static final String SleepTime = "SleepTime";
	private static final String SportTarget = "SportTarget";
	private static final String StepDistance = "StepDistance";
	
	
	/**
	 * The reply is written before parsing, so a failed parse in save can remove it again and leave
	 * isLogin false.
	 */
	public void saveLoginResult(String result) {
		PreferencesUtils.putString(mContext, LOGIN_RESULT, result);
		save(result);
	}
	
	public String getLoginResult() {
		return PreferencesUtils.getString(mContext, LOGIN_RESULT);
	}
	/**
	 * Calling save directly updates the user fields without touching LOGIN_RESULT, so it does not
	 * change isLogin.
	 */
	public void save(String user) {
		// An empty or null reply is ignored, so the earlier fields are kept and, through
		// saveLoginResult, an empty LOGIN_RESULT means not logged in.
		if (!TextUtils.isEmpty(user)) {
			try{
				// Only the first element is used; an empty array "[]" makes get(0) throw, which
				// the catch below handles like malformed JSON.
				UserBean userBean = JSON.parseArray(user, UserBean.class).get(0);
				// A null first element, such as from "[null]", skips the copy silently without
				// clearing LOGIN_RESULT.
				if (userBean != null) {
					setUserID(userBean.UserID);
					setNickName(userBean.NickName);
					setHeadImg(userBean.HeadImg);
					setSex(userBean.Sex);
					setAge(userBean.Age);
					setHeight(userBean.Height);
					setWeight(userBean.Weight);
					setCalledName(userBean.CalledName);
					setUserImg(userBean.UserImg);
					setPhone(userBean.Phone);
					setHighGrade(userBean.HighGrade);
					setLowGrande(userBean.LowGrande);
					setGetUpTime(userBean.GetUpTime);
					setSleepTime(userBean.SleepTime);
					setSportTarget(userBean.SportTarget);
					// Birthday and StepDistance are copied too, even though they come after the
					// other fields in the key list.
					setBirthday(userBean.Birthday);
					setStepDistance(userBean.StepDistance);
				}
			}catch(Exception e){
				PreferencesUtils.removeData(mContext, LOGIN_RESULT);
				// Shows a toast, so this path needs a non-null context.
				ToastUtils.show(mContext, "内部服务器错误");
			}
		}
	}
	public String getAge() {
		return PreferencesUtils.getString(mContext, Age);
	}
	
	public void setAge(String age) {
		PreferencesUtils.putString(mContext, Age, age);
	}

	public String getCalledName() {
		// Returns "" when nothing is stored; the getters that pass no default rely on the
		// overload's own default.
		return PreferencesUtils.getString(mContext, CalledName,"");
	}

	public void setCalledName(String calledName){
		PreferencesUtils.putString(mContext, CalledName, calledName);
	}

	public String getGetUpTime() {
		return PreferencesUtils.getString(mContext, GetUpTime);
	}

	public void setGetUpTime(String getUpTime){
		PreferencesUtils.putString(mContext, GetUpTime, getUpTime);
	}

	public String getHeadImg() {
		return PreferencesUtils.getString(mContext, HeadImg);
	}
	
	public void setHeadImg(String headImg) {
		PreferencesUtils.putString(mContext, HeadImg, headImg);
	}
	
	public String getHighGrade() {
		return PreferencesUtils.getString(mContext, HighGrade);
	}
	
	public void setHighGrade(String highGrade) {
		PreferencesUtils.putString(mContext, HighGrade, highGrade);
	}
	
	public String getHeight() {
		return PreferencesUtils.getString(mContext, Height);
	}
	
	public void setHeight(String height) {
		PreferencesUtils.putString(mContext, Height, height);
	}
	
	public String getLowGrande() {
		return PreferencesUtils.getString(mContext, LowGrande);
	}

	public void setLowGrande(String lowGrande) {
		PreferencesUtils.putString(mContext, LowGrande, lowGrande);
	}
	
	public String getNickName() {
		return PreferencesUtils.getString(mContext, NickName);
	}
	
	public void setNickName(String nickName) {
		PreferencesUtils.putString(mContext, NickName, nickName);
	}
	
	public String getPhone() {
		return PreferencesUtils.getString(mContext, Phone);
	}
	
	public void setPhone(String phone) {
		PreferencesUtils.putString(mContext, Phone, phone);
	}

	public boolean getSex() {
		// Defaults to false when no value is stored, unlike ManageUploadUserInfo.getSex, which
		// defaults to true.
		return PreferencesUtils.getBoolean(mContext, Sex, false);
	}
	
	public void setSex(boolean sex) {
		PreferencesUtils.putBoolean(mContext, Sex, sex);
	}
	
	public String getSleepTime() {
		return PreferencesUtils.getString(mContext, SleepTime);
	}
	
	public void setSleepTime(String sleepTime) {
		PreferencesUtils.putString(mContext, SleepTime, sleepTime);
	}
	
	public String getSportTarget() {
		return PreferencesUtils.getString(mContext, SportTarget);
	}
	
	public void setSportTarget(String sportTarget) {
		PreferencesUtils.putString(mContext, SportTarget, sportTarget);
	}
	
	public String getUserImg() {
		return PreferencesUtils.getString(mContext, UserImg);
	}
	
	public void setUserImg(String userImg) {
		PreferencesUtils.putString(mContext, UserImg, userImg);
	}
	
	public String getUserID() {
		// Returns "" when no user has been saved, so callers can test it with TextUtils.isEmpty.
		return PreferencesUtils.getString(mContext, UserID,"");
	}
	
	public void setUserID(String userID) {
		PreferencesUtils.putString(mContext, UserID, userID);
	}
	
	public String getWeight() {
		return PreferencesUtils.getString(mContext, Weight);
	}
	
	public void setWeight(String weight) {
		PreferencesUtils.putString(mContext, Weight, weight);
	}

	public String getBirthday() {
		return PreferencesUtils.getString(mContext, Birthday,"");
	}

	public void setBirthday(String birthday) {
		PreferencesUtils.putString(mContext, Birthday, birthday);
	}

	public String getStepDistance() {
		return PreferencesUtils.getString(mContext, StepDistance,"");
	}

	public void setStepDistance(String stepDistance) {
		PreferencesUtils.putString(mContext, StepDistance, stepDistance);
	}

	public boolean isLogin () {
		
		// Login state comes only from the stored reply, so a reply that failed to parse, having
		// been removed in save, reads as logged out.
		return !TextUtils.isEmpty(getLoginResult());
	}

	
	public void removeLoginResultData() {
		PreferencesUtils.removeData(mContext, LOGIN_RESULT);
	}
	
	/**
	 * Clears the seventeen user-field keys but keeps LOGIN_RESULT, so isLogin can still return
	 * true afterwards.
	 */
	public void removeUserData() {
		PreferencesUtils.removeData(mContext, UserID);
		PreferencesUtils.removeData(mContext, NickName);
		PreferencesUtils.removeData(mContext, HeadImg);
		PreferencesUtils.removeData(mContext, Sex);
		PreferencesUtils.removeData(mContext, Age);
		PreferencesUtils.removeData(mContext, Height);
		PreferencesUtils.removeData(mContext, Weight);
		PreferencesUtils.removeData(mContext, CalledName);
		PreferencesUtils.removeData(mContext, UserImg);
		PreferencesUtils.removeData(mContext, Phone);
		PreferencesUtils.removeData(mContext, HighGrade);
		PreferencesUtils.removeData(mContext, LowGrande);
		PreferencesUtils.removeData(mContext, GetUpTime);
		PreferencesUtils.removeData(mContext, SleepTime);
		PreferencesUtils.removeData(mContext, SportTarget);
		PreferencesUtils.removeData(mContext, Birthday);
		PreferencesUtils.removeData(mContext, StepDistance);
	}
	
	
	/**
	 * Clears both the raw reply and every user field; the order does not matter because the two
	 * calls remove separate keys.
	 */
	public void removeAllData() {
	  removeLoginResultData();
	  removeUserData();
	}
	
}

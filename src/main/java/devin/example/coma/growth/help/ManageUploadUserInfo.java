/*
 * Stores and reads a set of profile and target settings, such as call name, sex, age, height,
 * target range, wake and sleep times, three avatar values, exercise target, weight, birthday and
 * step distance, as key-value entries through PreferencesUtils. Each setter writes one key and
 * each getter reads the same key back, so values persist between instances that use the same
 * Context. hasUploadedAvatar checks the three avatar entries together, and removeManageData
 * deletes every key this class defines.
 */
package devin.example.coma.growth.help;

import android.content.Context;
import android.text.TextUtils;

import devin.example.coma.growth.common.utils.PreferencesUtils;

public class ManageUploadUserInfo {
	
	/**
	 * Passed to every PreferencesUtils call; all reads and writes go through it.
	 */
	Context mContext;
	
	public ManageUploadUserInfo(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Leaves mContext null, so every getter and setter receives a null Context unless the other
	 * constructor was used.
	 */
	public ManageUploadUserInfo() {}
	
	/**
	 * All keys start with "Manage" so they do not collide with the unprefixed keys UserInfoTool
	 * writes, such as "Sex" against "ManageSex".
	 */
	private static final String CALL_NAME = "ManageCallName";
	private static final String SEX = "ManageSex";
	private static final String AGE = "ManageAge";
	private static final String HEIGHT = "ManageHeight";
	private static final String TARGET_LOW = "ManageTargetLow";
	private static final String TARGET_HIGH = "ManageTargetHigh";
	private static final String UP = "ManageUp";
	private static final String SLEEP = "ManageSleep";
	private static final String UPLOAD_AVATAR_ONE = "ManageUpLoadOne";
	private static final String UPLOAD_AVATAR_TWO = "ManageUpLoadTwo";
	private static final String UPLOAD_AVATAR_THREE = "ManageUpLoadThree";
	private static final String TARGET_EXERCISE = "ManageTargetExercise";
	private static final String WEIGHT = "ManageWeight";
	private static final String BIRTHDAY = "ManageBirthday";
	private static final String STEP_DISTANCE = "ManageStepDistance";
	
	
	
	public void setCallName(String callName){
		PreferencesUtils.putString(mContext, CALL_NAME, callName);
	}
	
	public String getCallName() {
		return PreferencesUtils.getString(mContext, CALL_NAME);
	}
	
	public void setSex(boolean sex){
		PreferencesUtils.putBoolean(mContext, SEX, sex);
	}
	
	/**
	 * Defaults to true when no value has been stored, whereas UserInfoTool.getSex defaults to
	 * false for its own key.
	 */
	public boolean getSex() {
		return PreferencesUtils.getBoolean(mContext, SEX, true);
	}
	
	public void setAge(String age){
		PreferencesUtils.putString(mContext, AGE, age);
	}
	
	/**
	 * Uses the two-argument overload with no explicit default, unlike the avatar, exercise,
	 * weight, birthday and step-distance getters, which pass "".
	 */
	public String getAge() {
		return PreferencesUtils.getString(mContext, AGE);
	}
	
	public void setHeight(String height){
		PreferencesUtils.putString(mContext, HEIGHT, height);
	}
	
	public String getHeight() {
		return PreferencesUtils.getString(mContext, HEIGHT);
	}
	
	public void setLow(String low){
		// Prints the value to standard output before storing it.
		System.out.println(low);
		PreferencesUtils.putString(mContext, TARGET_LOW, low);
	}
	
	public String getLow() {
		return PreferencesUtils.getString(mContext, TARGET_LOW);
	}
	
	public void setHigh(String high){
		PreferencesUtils.putString(mContext, TARGET_HIGH, high);
	}
	
	public String getHigh() {
		return PreferencesUtils.getString(mContext, TARGET_HIGH);
	}
	
	public void setUp(String up){
		PreferencesUtils.putString(mContext, UP, up);
	}
	
	public String getUp() {
		return PreferencesUtils.getString(mContext, UP);
	}
	
	public void setSleep(String sleep){
		PreferencesUtils.putString(mContext, SLEEP, sleep);
	}
	
	public String getSleep() {
		return PreferencesUtils.getString(mContext, SLEEP);
	}
	
	public void setUploadAvatarOne(String uploadAvatarOne){
		PreferencesUtils.putString(mContext, UPLOAD_AVATAR_ONE, uploadAvatarOne);
	}
	
	public String getUploadAvatarOne() {
		// Returns "" rather than the overload's default when nothing has been stored, which
		// hasUploadedAvatar relies on.
		return PreferencesUtils.getString(mContext, UPLOAD_AVATAR_ONE,"");
	}
	
	public void setUploadAvatarTwo(String uploadAvatarTwo){
		PreferencesUtils.putString(mContext, UPLOAD_AVATAR_TWO, uploadAvatarTwo);
	}
	
	public String getUploadAvatarTwo() {
		return PreferencesUtils.getString(mContext, UPLOAD_AVATAR_TWO,"");
	}
	
	public void setUploadAvatarThree(String uploadAvatarThree){
		PreferencesUtils.putString(mContext, UPLOAD_AVATAR_THREE, uploadAvatarThree);
	}
	
	public String getUploadAvatarThree() {
		return PreferencesUtils.getString(mContext, UPLOAD_AVATAR_THREE,"");
	}
	
	public void setTargetExercise(String targetExercise){
		PreferencesUtils.putString(mContext, TARGET_EXERCISE, targetExercise);
	}
	
	public String getTargetExercise() {
		return PreferencesUtils.getString(mContext, TARGET_EXERCISE,"");
	}
	
	public void setWeight(String weight){
		PreferencesUtils.putString(mContext, WEIGHT, weight);
	}
	
	public String getWeight() {
		return PreferencesUtils.getString(mContext, WEIGHT,"");
	}
	
	public void setBirthday(String birthday){
		PreferencesUtils.putString(mContext, BIRTHDAY, birthday);
	}
	
	public String getBirthday() {
		return PreferencesUtils.getString(mContext, BIRTHDAY,"");
	}
	
	public void setStepDistance(String stepDistance){
		PreferencesUtils.putString(mContext, STEP_DISTANCE, stepDistance);
	}
	
	public String getStepDistance() {
		return PreferencesUtils.getString(mContext, STEP_DISTANCE,"");
	}
	
	/**
	 * True if at least one of the three avatar slots holds a non-empty value; for example, only
	 * slot two set to "a.jpg" gives false || true || false, which is true.
	 */
	public boolean hasUploadedAvatar () {
		return !TextUtils.isEmpty(getUploadAvatarOne()) || !TextUtils.isEmpty(getUploadAvatarTwo()) || !TextUtils.isEmpty(getUploadAvatarThree());
	}
	
	/**
	 * Removes all fifteen keys declared above; a key added to this class must also be added here,
	 * or it will survive the reset.
	 */
	public void removeManageData() {
		PreferencesUtils.removeData(mContext, CALL_NAME);
		PreferencesUtils.removeData(mContext, SEX);
		PreferencesUtils.removeData(mContext, AGE);
		PreferencesUtils.removeData(mContext, HEIGHT);
		PreferencesUtils.removeData(mContext, TARGET_LOW);
		PreferencesUtils.removeData(mContext, TARGET_HIGH);
		PreferencesUtils.removeData(mContext, UP);
		PreferencesUtils.removeData(mContext, SLEEP);
		PreferencesUtils.removeData(mContext, UPLOAD_AVATAR_ONE);
		PreferencesUtils.removeData(mContext, UPLOAD_AVATAR_TWO);
		PreferencesUtils.removeData(mContext, UPLOAD_AVATAR_THREE);
		PreferencesUtils.removeData(mContext, TARGET_EXERCISE);
		PreferencesUtils.removeData(mContext, WEIGHT);
		PreferencesUtils.removeData(mContext, BIRTHDAY);
		PreferencesUtils.removeData(mContext, STEP_DISTANCE);
	}
	
}

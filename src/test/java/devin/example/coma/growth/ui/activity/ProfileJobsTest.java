/*
 * Walks the profile set-up screens after login and the person-tab editors, checking what lands in
 * UserInfoTool, in ManageUploadUserInfo and in the profile the login API returns. login creates a
 * user, optionally writes profile fields through the update API, then logs in through
 * LoginActivity; profile re-reads the stored record. open clicks (or not), takes the next started
 * intent, checks its class and builds that activity, and confirm clicks and waits for the editor
 * to finish. spin drags wheel views by rows, pick drives the time popup, and picture runs a camera
 * shot through the crop screen and returns the uploaded path.
 */
package devin.example.coma.growth.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import devin.example.coma.growth.AppHost;
import devin.example.coma.growth.R;
import devin.example.coma.growth.help.ManageUploadUserInfo;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.ModifyPresenterImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile set-up, the person tab editors and target exercise, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Created fresh in setUp after AppHost.prepare; read to check local user data after each flow.
     */
    private UserInfoTool info;
    /**
     * Holds the values the set-up screens collect before upload.
     */
    private ManageUploadUserInfo manage;

    @Before
    public void setUp() {
        AppHost.prepare();
        info = new UserInfoTool(RuntimeEnvironment.getApplication());
        manage = new ManageUploadUserInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void setupWalkUploadsProfileAndOpensMain() throws Exception {
        String[] user = login();
        CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        AppHost.touchWithoutFocus(call);
        // An empty name is refused before moving on.
        assertEquals("请输入宝宝对您的称呼", click(call, R.id.call_next_btn));
        type(call, R.id.call_name_et, "妈妈");
        click(call, R.id.call_next_btn);
        // The sex screen is passed without a change, so the stored Sex true below is its default.
        AgeActivity age = open(open(call, SexActivity.class), R.id.sex_next_btn, AgeActivity.class);
        // From the default 2000-1-1 shown in birthdayAndMeasureListsFollowCalendar, 12, 1 and 28
        // rows give 2012-2-29, a leap day.
        spin(age.mYearWv, 12);
        spin(age.mMonthWv, 1);
        spin(age.mDayWv, 28);
        HeightActivity height = open(age, R.id.age_next_btn, HeightActivity.class);
        assertEquals("请选择身高", click(height, R.id.height_next_btn));
        // The height list starts at 50, so 50 rows give 100; likewise weight 5 plus 15 gives 20
        // and step 5 plus 25 gives 30.
        spin(height.heightWv, 50);
        WeightActivity weight = open(height, R.id.height_next_btn, WeightActivity.class);
        spin(weight.weightWv, 15);
        StepActivity step = open(weight, R.id.weight_next_btn, StepActivity.class);
        spin(step.stepWv, 25);
        TargetActivity target = open(step, R.id.step_next_btn, TargetActivity.class);
        // Index 3 of the low list is saved as 2500 and index 2 of the high list as 8000, as the
        // profile check below shows.
        target.lowNs.setSelectedIndex(3);
        target.highNs.setSelectedIndex(2);
        TargetExerciseActivity exercise = open(target, R.id.target_next_btn, TargetExerciseActivity.class);
        assertEquals("宝宝的目标运动量为空", click(exercise, R.id.target_exercise_next_btn));
        // 9000 is above the high mark 8000, so the grade reads high.
        assertEquals("档位：高", grade(exercise, "9000"));
        SleepDetectionActivity sleep = open(exercise, R.id.target_exercise_next_btn, SleepDetectionActivity.class);
        assertEquals("请选择宝宝睡眠时间", click(sleep, R.id.sleep_detection_next_btn));
        // Both hour and minute columns start at 0 here, so 21 and 30 rows give 21:30.
        pick(sleep, R.id.sleep_detection_sleep_tv, 21, 30);
        pick(sleep, R.id.sleep_detection_up_tv, 7, 0);
        UploadAvatarActivity avatar = open(sleep, R.id.sleep_detection_next_btn, UploadAvatarActivity.class);
        assertEquals("宝宝昵称为空", click(avatar, R.id.upload_avatar_next_btn));
        type(avatar, R.id.upload_avatar_nick_name_et, "豆豆");
        assertEquals("请上传图片", click(avatar, R.id.upload_avatar_next_btn));
        // Two slots filled, so the image field is both paths joined by a comma.
        String img = picture(avatar, R.id.upload_avatar_iv1) + "," + picture(avatar, R.id.upload_avatar_iv2);

        click(avatar, R.id.upload_avatar_next_btn);
        AppHost.waitUntil(() -> "上传用户信息成功".equals(ShadowToast.getTextOfLatestToast()));
        FunctionMainActivity main = open(avatar, FunctionMainActivity.class);
        JSONObject p = profile(user);
        // UserImg ends with a trailing comma, the empty third slot.
        assertEquals("妈妈|true|2012-2-29|100|20|30|2500|8000|9000|21:30|07:00|豆豆|" + img + ",", p.getString("CalledName")
                + "|" + p.getBoolean("Sex") + "|" + p.getString("Birthday") + "|" + p.getString("Height")
                + "|" + p.getString("Weight") + "|" + p.getString("StepDistance") + "|" + p.getString("LowGrande")
                + "|" + p.getString("HighGrade") + "|" + p.getString("SportTarget") + "|" + p.getString("SleepTime")
                + "|" + p.getString("GetUpTime") + "|" + p.getString("NickName") + "|" + p.getString("UserImg"));
        assertEquals("妈妈|2012-2-29|2500|9000|07:00|豆豆|" + img + ",", info.getCalledName() + "|" + info.getBirthday()
                + "|" + info.getLowGrande() + "|" + info.getSportTarget() + "|" + info.getGetUpTime() + "|"
                + info.getNickName() + "|" + info.getUserImg());
        // The set-up store is emptied once the upload succeeds.
        assertNull(manage.getCallName());
        assertTrue(avatar.isFinishing());

        // 之后在个人页换第三张头像：设置时的两张保留
        click(main, R.id.function_main_person_btn);
        // Lets the person fragment lay out before its rows are clicked.
        ShadowLooper.idleMainLooper();
        UploadAvatarActivity editor = open(main, R.id.fragment_person_avatar_layout, UploadAvatarActivity.class);
        String third = picture(editor, R.id.upload_avatar_iv3);
        confirm(editor, R.id.upload_avatar_confirm_btn);
        // The third path is added after the two from set-up.
        assertEquals(img + "," + third, profile(user).getString("UserImg"));
    }

    @Test
    public void personTabEditorsUpdateServerAndStore() throws Exception {
        // Seeds the profile through the update API before login so each editor starts from known
        // values.
        String[] user = login("CalledName", "爸爸", "Birthday", "2004-2-29", "LowGrande", "2000", "HighGrade", "8000",
                "GetUpTime", "07:00", "SleepTime", "21:30", "NickName", "豆豆", "UserImg", "/a.png");
        FunctionMainActivity main = Robolectric.buildActivity(FunctionMainActivity.class).setup().get();
        click(main, R.id.function_main_person_btn);
        ShadowLooper.idleMainLooper();

        CallActivity call = open(main, R.id.fragment_person_call_name_layout, CallActivity.class);
        // Opened from the person tab, the next button reads as a confirm button instead.
        assertEquals("确定", ((Button) call.findViewById(R.id.call_next_btn)).getText().toString());
        // Feeding the presenter an empty answer with 1 gives the server-error toast.
        new ModifyPresenterImpl(call, call).onMvpNetWorkDataReceived("", 1);
        assertEquals("服务器内部错误", ShadowToast.getTextOfLatestToast());
        type(call, R.id.call_name_et, "妈妈");
        confirm(call, R.id.call_next_btn);

        AgeActivity age = open(main, R.id.fragment_person_age_layout, AgeActivity.class);
        assertEquals("2004-2-29", age.getBirthday());
        // One row back from the 29th gives 2004-2-28.
        spin(age.mDayWv, -1);
        confirm(age, R.id.age_confirm_btn);

        TargetActivity target = open(main, R.id.fragment_person_target_layout, TargetActivity.class);
        // Stored 2000 and 8000 show as the list ends; index 0 of the low list is then saved as
        // 1000.
        assertEquals("2000以下|8000以上", target.lowNs.getText() + "|" + target.highNs.getText());
        target.lowNs.setSelectedIndex(0);
        confirm(target, R.id.target_confirm_btn);

        SleepDetectionActivity sleep = open(main, R.id.fragment_person_sleep_layout, SleepDetectionActivity.class);
        // Only the minute column moves, so the wake time goes from the stored 07:00 to 07:15.
        pick(sleep, R.id.sleep_detection_up_tv, 0, 15);
        confirm(sleep, R.id.sleep_detection_confirm_btn);

        UploadAvatarActivity avatar = open(main, R.id.fragment_person_avatar_layout, UploadAvatarActivity.class);
        // Only the third slot gets a picture, leaving the second empty in "/a.png,," plus the new
        // path.
        String img = picture(avatar, R.id.upload_avatar_iv3);
        type(avatar, R.id.upload_avatar_nick_name_et, "小豆");
        confirm(avatar, R.id.upload_avatar_confirm_btn);

        assertEquals("妈妈|2004-2-28|1000|8000|07:15|21:30|小豆|/a.png,," + img, info.getCalledName() + "|"
                + info.getBirthday() + "|" + info.getLowGrande() + "|" + info.getHighGrade() + "|"
                + info.getGetUpTime() + "|" + info.getSleepTime() + "|" + info.getNickName() + "|" + info.getUserImg());
        JSONObject p = profile(user);
        assertEquals(info.getCalledName() + "|" + info.getBirthday() + "|1000|8000|07:15|21:30|小豆|" + info.getUserImg(),
                p.getString("CalledName") + "|" + p.getString("Birthday") + "|" + p.getString("LowGrande") + "|"
                        + p.getString("HighGrade") + "|" + p.getString("GetUpTime") + "|" + p.getString("SleepTime")
                        + "|" + p.getString("NickName") + "|" + p.getString("UserImg"));
    }

    /** Grade: at or above high is 高, at or below low is 低, between is 中; edit mode saves. */
    @Test
    public void targetExerciseShowsGradeAndSaves() throws Exception {
        String[] user = login("LowGrande", "2000", "HighGrade", "8000");
        TargetExerciseActivity edit = Robolectric.buildActivity(TargetExerciseActivity.class,
                new Intent().putExtra("target", "5000")).setup().get();
        AppHost.touchWithoutFocus(edit);
        // null leaves the "5000" from the intent extra, which lies between 2000 and 8000.
        assertEquals("档位：中", grade(edit, null));
        // A value equal to high counts as high, one equal to low as low, and 2001 lies between.
        assertEquals("档位：高", grade(edit, "8000"));
        assertEquals("档位：低", grade(edit, "2000"));
        assertEquals("档位：中", grade(edit, "2001"));
        // An empty target shows the label with no grade.
        assertEquals("档位：", grade(edit, ""));
        grade(edit, "9000");
        // In edit mode confirm saves locally and to the server before the screen finishes.
        confirm(edit, R.id.target_exercise_confirm_btn);
        assertEquals("9000", info.getSportTarget());
        assertEquals("9000", profile(user).getString("SportTarget"));

    }

    /** Day lists per month and leap year (2000 and 2012 leap, 2001 not), and the ends of each picker list. */
    @Test
    public void birthdayAndMeasureListsFollowCalendar() {
        AgeActivity age = Robolectric.buildActivity(AgeActivity.class).setup().get();
        spin(age.mMonthWv, 1);
        // 40 rows run past the end of February, so the day stops at 29 in 2000.
        spin(age.mDayWv, 40);
        assertEquals("2000-2-29", age.getBirthday());
        // After the year moves, a month spin of 1 lands on February again, so changing the year
        // brings the month back to January.
        spin(age.mYearWv, 1);
        spin(age.mMonthWv, 1);
        spin(age.mDayWv, 40);
        assertEquals("2001-2-28", age.getBirthday());
        spin(age.mMonthWv, 2);
        spin(age.mDayWv, 40);
        // From February, 2 rows reach April, and the day clamps at 30.
        assertEquals("2001-4-30", age.getBirthday());
        spin(age.mYearWv, 40);
        spin(age.mMonthWv, 40);
        spin(age.mDayWv, 40);
        // 40 rows stop at each list's end: 2020, December and the 31st.
        assertEquals("2020-12-31", age.getBirthday());
        click(age, R.id.age_next_btn);
        // The next button stores the birthday in the set-up store.
        assertEquals("2020-12-31", manage.getBirthday());
        // An "age" extra sets the wheels to that date.
        assertEquals("2012-2-29", Robolectric.buildActivity(AgeActivity.class,
                new Intent().putExtra("age", "2012-2-29")).setup().get().getBirthday());

        HeightActivity height = Robolectric.buildActivity(HeightActivity.class).setup().get();
        WeightActivity weight = Robolectric.buildActivity(WeightActivity.class).setup().get();
        StepActivity step = Robolectric.buildActivity(StepActivity.class).setup().get();
        spin(height.heightWv, 1);
        spin(weight.weightWv, 1);
        spin(step.stepWv, 1);
        // One row from the starting values 50, 5 and 5 gives 51, 6 and 6.
        assertEquals("51|6|6", height.heightString + "|" + weight.weightString + "|" + step.stepString);
        spin(height.heightWv, 200);
        spin(weight.weightWv, 200);
        spin(step.stepWv, 200);
        // 200 rows stop at the list ends: 180, 80 and 90.
        assertEquals("180|80|90", height.heightString + "|" + weight.weightString + "|" + step.stepString);
    }

    /** The picker gives "hour:minute", an untouched column keeps its default; the wake picker starts at the wake time. */
    @Test
    public void timePickerResultText() {
        SleepDetectionActivity sleep = Robolectric.buildActivity(SleepDetectionActivity.class).setup().get();
        pick(sleep, R.id.sleep_detection_sleep_tv, 0, 0);
        assertEquals("00:00", sleep.getSleepText());
        // The picker opens at the current value, so 5 minute rows from 00:00 give 00:05.
        pick(sleep, R.id.sleep_detection_sleep_tv, 0, 5);
        assertEquals("00:05", sleep.getSleepText());
        pick(sleep, R.id.sleep_detection_sleep_tv, 22, 0);
        // Only hours move, so the 5 minutes are kept.
        assertEquals("22:05", sleep.getSleepText());
        pick(sleep, R.id.sleep_detection_up_tv, 6, 0);
        assertEquals("06:00", sleep.getUpText());
        pick(sleep, R.id.sleep_detection_up_tv, 0, 0);
        // The wake and sleep pickers are separate; spinning neither column keeps 06:00.
        assertEquals("06:00|22:05", sleep.getUpText() + "|" + sleep.getSleepText());
        sleep.findViewById(R.id.sleep_detection_up_tv).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        spin(menu.findViewById(R.id.dialog_wv1), 3);
        // Cancel throws away the 3-row spin.
        menu.findViewById(R.id.dialog_cancel).performClick();
        assertEquals("06:00", sleep.getUpText());
        click(sleep, R.id.sleep_detection_next_btn);
        // The next button copies both times into the set-up store.
        assertEquals("06:00|22:05", manage.getUp() + "|" + manage.getSleep());
    }

    private String[] login(String... profile) throws Exception {
        String[] user = AppHost.newUser();
        if (profile.length > 0) {
            // Field list for the update call: "UserID" and its value first, then the given
            // name/value pairs.
            String[] fields = new String[profile.length + 2];
            fields[0] = "UserID";
            fields[1] = profile(user).getString("UserID");
            System.arraycopy(profile, 0, fields, 2, profile.length);
            AppHost.api("update", "Put", fields);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account_et, user[0]);
        type(login, R.id.login_password_et, user[1]);
        click(login, R.id.login_login_btn);
        // Waits until login has started the next screen and consumes that intent.
        next(login);
        return user;
    }

    private static JSONObject profile(String[] user) throws Exception {
        return AppHost.api("login", "Get", "UserName", user[0], "Password", user[1])
                .getJSONArray("data").getJSONObject(0);
    }

    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void confirm(Activity editor, int id) {
        click(editor, id);
        // Waits because the editor finishes only after its save has gone through.
        AppHost.waitUntil(editor::isFinishing);
    }

    private static String grade(TargetExerciseActivity activity, String text) {
        // null reads the grade without changing the field.
        if (text != null)
            type(activity, R.id.target_exercise_et, text);
        return ((TextView) activity.findViewById(R.id.target_exercise_tv)).getText().toString();
    }

    private static Intent next(Activity activity) {
        AppHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        click(from, button);
        return open(from, type);
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Drags a wheel by whole rows (positive: later entries) and lets go. */
    private static void spin(View wheel, int rows) {
        // Rows of 40 dp scaled to pixels, negated so positive rows drag upward; for example 3 rows
        // at density 1 give -120 px.
        float y = -rows * 40 * wheel.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
    }

    private static void pick(SleepDetectionActivity activity, int text, int hours, int minutes) {
        activity.findViewById(text).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Zero skips that column entirely, leaving its current value.
        if (hours != 0)
            spin(menu.findViewById(R.id.dialog_wv1), hours);
        if (minutes != 0)
            spin(menu.findViewById(R.id.dialog_wv2), minutes);
        menu.findViewById(R.id.dialog_confirm).performClick();
    }

    /** Camera → crop → upload for one avatar slot (slots filled in order); returns the new picture's server path. */
    private String picture(UploadAvatarActivity avatar, int slot) throws Exception {
        avatar.findViewById(slot).performClick();
        // Chooses the picture option in the dialog, which starts the camera intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.imagechoose_picture).performClick();
        Intent camera = next(avatar);
        // The test writes the photo itself to the path the camera intent asks for: a 40 by 30 red
        // PNG.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The activity is handed the camera result directly, since no camera runs under
        // Robolectric.
        shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK, null);
        PicToViewActivity crop = open(avatar, PicToViewActivity.class);
        crop.findViewById(R.id.pic_to_view_btn).performClick();
        // The crop result is relayed by hand, with the crop screen's own intent as the request.
        shadowOf(avatar).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        String before = manage.getUploadAvatarOne() + manage.getUploadAvatarTwo() + manage.getUploadAvatarThree();
        // Waits until the three concatenated slot paths change, which marks the upload's end.
        AppHost.waitUntil(() -> !before.equals(manage.getUploadAvatarOne() + manage.getUploadAvatarTwo()
                + manage.getUploadAvatarThree()));
        // Slots are filled in order, so the new path is whatever was added after the old
        // concatenation.
        return (manage.getUploadAvatarOne() + manage.getUploadAvatarTwo() + manage.getUploadAvatarThree())
                .substring(before.length());
    }
}

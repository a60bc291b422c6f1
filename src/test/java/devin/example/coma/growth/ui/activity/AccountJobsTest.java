/*
 * Checks registration and password reset: submit types values into a fixed list of fields and
 * clicks, returning the latest toast, and null skips a field. requestCode taps the code button,
 * waits for the success toast and reads the code from the presenter's private codeStr field, so
 * tests can submit a valid code. Validation messages are read right after the click, while answers
 * from the API are awaited with AppHost.waitUntil. open and nextStarted consume the next started
 * intent; open also builds the target activity from it so a flow can go on.
 */
package devin.example.coma.growth.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import devin.example.coma.growth.AppHost;
import devin.example.coma.growth.MainActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.common.utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register and reset password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Order is user, password, confirm password, phone, code; the values given to submit and type
     * follow the same positions.
     */
    private static final int[] REGISTER_FIELDS = {R.id.register_user_et, R.id.register_password_et,
            R.id.forget_confirm_password_et, R.id.register_phone_et, R.id.register_code_et};
    /**
     * Order is phone, new password, code.
     */
    private static final int[] FORGET_FIELDS = {R.id.forget_phone_et, R.id.forget_password_et, R.id.forget_code_et};
    private Application app;

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerWithSmsCodeAndAgreementThenLogsIn() throws Exception {
        // A fresh name, so registration is not refused as taken.
        String name = AppHost.unique("reg");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Only the phone is typed, because the code request checks just that field.
        type(reg, REGISTER_FIELDS, "", "", "", AppHost.uniquePhone(), "");
        String code = requestCode(reg, R.id.register_code_btn, reg.mRegisterPresenter);
        // After a code request the button stops taking clicks.
        assertFalse(reg.findViewById(R.id.register_code_btn).isClickable());
        reg.findViewById(R.id.register_user_agreement_tv1).performClick();
        Intent agreement = shadowOf(reg).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        UserAgreementActivity shown = Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup().get();
        // The agreement screen must show the asset UserAgreement.txt exactly, read as UTF-8.
        assertEquals(new String(getClass().getResourceAsStream("/assets/UserAgreement.txt").readAllBytes(),
                StandardCharsets.UTF_8), shown.user_agreement_tv.getText().toString());
        // Here the box is ticked, while in registerMessagesAndTakenName it stays unticked until
        // set by hand, so visiting the agreement is what ticks it.
        assertTrue(((CheckBox) reg.findViewById(R.id.register_check_box)).isChecked());

        // null keeps the phone the code was requested for.
        submit(reg, R.id.register_submit_btn, REGISTER_FIELDS, name, "pw1234", "pw1234", null, code);
        AppHost.waitUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        // 注册后未登录：MainActivity 回到填好账号密码的登录界面，登录后才能搜索手环
        MainActivity unlogged = open(reg, MainActivity.class);
        LoginActivity login = open(unlogged, LoginActivity.class);
        assertTrue(unlogged.isFinishing());
        assertEquals(name + "|pw1234", ((EditText) login.findViewById(R.id.login_account_et)).getText() + "|"
                + ((EditText) login.findViewById(R.id.login_password_et)).getText());
        login.findViewById(R.id.login_login_btn).performClick();
        MainActivity main = open(login, MainActivity.class);
        ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(FindBluetoothActivity.class.getName(), nextStarted(main));
    }

    /** Each message of getCode and register in the order they are checked, then the server's refusal. */
    @Test
    public void registerMessagesAndTakenName() throws Exception {
        // An existing user, whose account name is reused to reach the duplicate-name refusal.
        String[] taken = AppHost.newUser();
        String phone = AppHost.uniquePhone();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The code button checks the phone only: empty first, then format, with "12345" failing
        // the format.
        assertEquals("手机号为空", submit(reg, R.id.register_code_btn, REGISTER_FIELDS, "", "", "", "", ""));
        assertEquals("手机号格式不正确", submit(reg, R.id.register_code_btn, REGISTER_FIELDS, "", "", "", "12345", ""));
        // Each row is the five field values and the expected toast; every row passes all earlier
        // checks and breaks one, so the rows follow the order of checks, and the last is valid but
        // has no code requested.
        String[][] cases = {{"", "p", "p", phone, "1", "用户名不能为空"}, {"n", "", "p", phone, "1", "密码不能为空"},
                {"n", "p", "", phone, "1", "确认密码不能为空"}, {"n", "p", "q", phone, "1", "两次密码不一致"},
                {"n", "p", "p", "", "1", "手机号不能为空"}, {"n", "p", "p", "1234567890", "1", "手机号格式不正确"},
                {"n", "p", "p", phone, "", "验证码不能为空"}, {"n", "p", "p", phone, "1", "请获取验证码"}};
        for (String[] c : cases)
            assertEquals(c[5], submit(reg, R.id.register_submit_btn, REGISTER_FIELDS, c[0], c[1], c[2], c[3], c[4]));
        String code = requestCode(reg, R.id.register_code_btn, reg.mRegisterPresenter);
        // With a code requested, a wrong code is refused before the agreement check.
        assertEquals("验证码不正确", submit(reg, R.id.register_submit_btn, REGISTER_FIELDS, "n", "p", "p", phone, "0"));
        assertEquals("请阅读用户注册协议", submit(reg, R.id.register_submit_btn, REGISTER_FIELDS, "n", "p", "p", phone, code));
        ((CheckBox) reg.findViewById(R.id.register_check_box)).setChecked(true);
        // Everything valid but the name: the refusal comes back from the API, so it is awaited.
        submit(reg, R.id.register_submit_btn, REGISTER_FIELDS, taken[0], "p", "p", phone, code);
        AppHost.waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void resetPasswordThenOldPasswordRefused() throws Exception {
        String[] user = AppHost.newUser();
        // A remembered password is planted so the reset can be seen to clear it.
        PreferencesUtils.putString(app, "rememberPwdData", user[1]);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // Only the phone is typed before the code request.
        type(forget, FORGET_FIELDS, user[2], "", "");
        String code = requestCode(forget, R.id.forget_code_btn, forget.mForgetPasswordPresenter);
        submit(forget, R.id.forget_submit_btn, FORGET_FIELDS, null, "new789", code);
        assertEquals(LoginActivity.class.getName(), nextStarted(forget));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // A successful reset removes the remembered password.
        assertNull(PreferencesUtils.getString(app, "rememberPwdData"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The old password is refused by the login screen while the API accepts the new one.
        submit(login, R.id.login_login_btn, new int[] {R.id.login_account_et, R.id.login_password_et}, user[0], user[1]);
        AppHost.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ok", AppHost.api("login", "Get", "UserName", user[0], "Password", "new789").getString("result"));
    }

    /** Each message of getCode and forgetPassword in the order they are checked, then an unregistered phone. */
    @Test
    public void resetPasswordMessagesAndUnknownPhone() throws Exception {
        String phone = AppHost.uniquePhone();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        AppHost.touchWithoutFocus(forget);
        assertEquals("手机号为空", submit(forget, R.id.forget_code_btn, FORGET_FIELDS, "", "", ""));
        assertEquals("手机号格式不正确", submit(forget, R.id.forget_code_btn, FORGET_FIELDS, "2345", "", ""));
        // Rows are phone, password, code and expected toast, in the order the reset checks run.
        String[][] cases = {{"", "p", "1", "手机号为空"}, {"23456789012", "p", "1", "手机号格式不正确"},
                {phone, "", "1", "密码为空"}, {phone, "p", "1", "请获取验证码"}};
        for (String[] c : cases)
            assertEquals(c[3], submit(forget, R.id.forget_submit_btn, FORGET_FIELDS, c[0], c[1], c[2]));
        String code = requestCode(forget, R.id.forget_code_btn, forget.mForgetPasswordPresenter);
        // Once a code was requested the empty code is caught, whereas before the request a
        // non-empty code gave the request prompt instead.
        assertEquals("验证码为空", submit(forget, R.id.forget_submit_btn, FORGET_FIELDS, phone, "p", ""));
        assertEquals("验证码不正确", submit(forget, R.id.forget_submit_btn, FORGET_FIELDS, phone, "p", "0"));
        // A fresh phone that was never registered passes every local check and is refused by the
        // API.
        submit(forget, R.id.forget_submit_btn, FORGET_FIELDS, phone, "p", code);
        AppHost.waitUntil(() -> "手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    /** Types the values (null keeps a field) and clicks the button; returns the latest toast. */
    private static String submit(Activity activity, int button, int[] fields, String... values) {
        // values needs at least as many entries as fields, or the loop in type runs past its end.
        type(activity, fields, values);
        activity.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++)
            if (values[i] != null)
                ((EditText) activity.findViewById(fields[i])).setText(values[i]);
    }

    /** Taps the code button and reads back the code the presenter received for comparison. */
    private static String requestCode(Activity activity, int button, Object presenter) throws Exception {
        activity.findViewById(button).performClick();
        AppHost.waitUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // getDeclaredField finds only fields declared on the presenter's own runtime class, not
        // inherited ones.
        Field code = presenter.getClass().getDeclaredField("codeStr");
        code.setAccessible(true);
        return (String) code.get(presenter);
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Builds the next activity from the very intent that was started, so its extras carry
        // over.
        AppHost.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String nextStarted(Activity activity) {
        AppHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}

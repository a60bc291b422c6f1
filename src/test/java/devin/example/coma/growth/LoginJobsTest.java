/*
 * Drives login and what follows it through Robolectric activities: each test builds LoginActivity
 * or MainActivity with setup(), fills fields and clicks, then checks toasts, stored preferences,
 * UserInfoTool state and the class of the next started activity. A user from AppHost.newUser is
 * read as account, password and phone at indexes 0, 1 and 2. nextStarted pops the started intent,
 * so each later call sees only a newer one.
 */
package devin.example.coma.growth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.ui.activity.FindBluetoothActivity;
import devin.example.coma.growth.ui.activity.ForgetPasswordActivity;
import devin.example.coma.growth.ui.activity.FunctionMainActivity;
import devin.example.coma.growth.ui.activity.LoginActivity;
import devin.example.coma.growth.ui.activity.RegisterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in and what follows login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Set in setUp before every test; used for the package manager, UserInfoTool and preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs first in every test; the application is read only after it.
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherOpensLoginScreenWithApplication() {
        // The launcher intent must resolve to LoginActivity, which is the manifest's entry screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // Building with the launcher intent matches a real start; after that, the TAApplication
        // singleton must be the very Robolectric application object.
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertSame(app, TAApplication.getApplication());
        assertTrue(login.findViewById(R.id.login_login_btn).isShown());
    }

    @Test
    public void loginStoresUserAndOpensMain() throws Exception {
        String[] user = AppHost.newUser();
        LoginActivity login = loginScreen(user[0], user[1]);
        click(login, R.id.login_login_btn);
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UserInfoTool info = new UserInfoTool(app);
        assertTrue(info.isLogin());
        assertEquals(user[2], info.getPhone());
        // The stored ID must equal the UserID the login API gives for the same credentials,
        // fetched separately by serverId.
        assertEquals(serverId(user), info.getUserID());
        // After login, "autoLoginData" holds the account name, not the phone.
        assertEquals(user[0], PreferencesUtils.getString(app, "autoLoginData"));
        assertTrue(login.isFinishing());
    }

    /** Empty account / password, the server's refusal of a wrong password, and the register / forget links. */
    @Test
    public void loginMessagesAndLinks() throws Exception {
        String[] user = AppHost.newUser();
        // Asserted without waiting, so empty-field checks must show their toast during the click
        // itself; the account check comes before the password check.
        assertEquals("账号为空", click(loginScreen("", user[1]), R.id.login_login_btn));
        assertEquals("密码为空", click(loginScreen(user[0], ""), R.id.login_login_btn));
        LoginActivity wrong = loginScreen(user[0], user[1] + "x");
        click(wrong, R.id.login_login_btn);
        // The wrong-password refusal arrives later than the click, so the toast is awaited rather
        // than read at once.
        AppHost.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(wrong.isFinishing());
        assertFalse(new UserInfoTool(app).isLogin());

        // The links still work on the same screen after a refusal; each nextStarted pops one
        // intent, so the two checks must stay in this order.
        click(wrong, R.id.login_forget_layout);
        assertEquals(ForgetPasswordActivity.class.getName(), nextStarted(wrong));
        click(wrong, R.id.login_register_btn);
        assertEquals(RegisterActivity.class.getName(), nextStarted(wrong));
    }

    @Test
    public void rememberedPasswordFillsInAndAutoLoginLogsIn() throws Exception {
        String[] user = AppHost.newUser();
        LoginActivity first = loginScreen(user[0], user[1]);
        ((CheckBox) first.findViewById(R.id.login_remember_checkbox)).setChecked(true);
        click(first, R.id.login_login_btn);
        // Waits for login to complete and consumes the MainActivity intent before the second
        // screen is built.
        nextStarted(first);

        // A fresh screen reads the remembered account and password back into its fields.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(user[0], ((EditText) second.findViewById(R.id.login_account_et)).getText().toString());
        assertEquals(user[1], ((EditText) second.findViewById(R.id.login_password_et)).getText().toString());
        assertTrue(((CheckBox) second.findViewById(R.id.login_remember_checkbox)).isChecked());
        // The loading dialog is not showing, so remembering alone does not log in automatically.
        assertFalse(second.mLoadingDialog.isShowing());
        ((CheckBox) second.findViewById(R.id.login_auto_checkbox)).setChecked(true);

        // Ticking auto-login on the second screen is enough: the third screen starts MainActivity
        // during setup with no click.
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(third));
    }

    @Test
    public void mainGoesToMainScreenOnlyWithBoundBracelet() throws Exception {
        String[] user = AppHost.newUser();
        UserInfoTool info = new UserInfoTool(app);
        // Stores a login result straight from the API's "data" string, bypassing LoginActivity.
        info.saveLoginResult(AppHost.api("login", "Get", "UserName", user[0], "Password", user[1]).getString("data"));
        String id = info.getUserID();
        // With no bracelet bound for the user, the find button leads to FindBluetoothActivity.
        MainActivity unbound = Robolectric.buildActivity(MainActivity.class).setup().get();
        unbound.mFindBtn.performClick();
        assertEquals(FindBluetoothActivity.class.getName(), nextStarted(unbound));

        // Binds a device for this user through the device API so the next MainActivity sees it.
        AppHost.api("device", "Put", "UserID", id, "MacName", "C0:11:22:33:44:55", "DeviceName", "YDY_P107");
        MainActivity bound = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a bound device, MainActivity moves on to FunctionMainActivity by itself during
        // setup and keeps the MAC under "device_address".
        assertEquals(FunctionMainActivity.class.getName(), nextStarted(bound));
        assertEquals("C0:11:22:33:44:55", PreferencesUtils.getString(app, "device_address"));
        assertTrue(bound.isFinishing());
        // The earlier intent of the unbound screen was popped already, so nothing further was
        // started from it.
        assertNull(shadowOf(unbound).getNextStartedActivity());
    }

    private static LoginActivity loginScreen(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        return login;
    }

    /**
     * Returns the latest toast, which may be one left over from an earlier step if the click shows
     * none.
     */
    private static String click(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String nextStarted(Activity activity) {
        // peekNextStartedActivity leaves the intent in place for the wait; getNextStartedActivity
        // then removes it.
        AppHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String serverId(String[] user) throws Exception {
        return AppHost.api("login", "Get", "UserName", user[0], "Password", user[1])
                .getJSONArray("data").getJSONObject(0).getString("UserID");
    }
}

package devin.example.coma.growth;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import devin.example.coma.growth.common.utils.DialogUtil;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.service.BluetoothLeService;
import devin.example.coma.growth.ui.activity.*;
import devin.example.coma.growth.ui.fragment.PersonFragment;
import devin.example.coma.growth.ui.fragment.SleepFragment;
import devin.example.coma.growth.ui.fragment.SportFragment;
import standin.Bracelet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Find and connect the bracelet, the main screen, the More screen. */
@RunWith(RobolectricTestRunner.class)
public class BraceletScreensTest {
    private final TAApplication app = (TAApplication) RuntimeEnvironment.getApplication();
    private String[] user;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        user = AppHost.newUser();
    }

    /**
     * Takes the latest start recorded for from; if from started nothing, the intent is null and
     * the test fails here. Building from the same intent keeps its extras for the new activity.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private MainActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText(user[0]);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(user[1]);
        login.findViewById(R.id.login_login_btn).performClick();
        // The login request runs on the app's HTTP threads, so the main looper is pumped until the
        // login screen closes itself.
        AppHost.waitUntil(login::isFinishing);
        return next(login, MainActivity.class);
    }

    @Test
    public void findAndConnectBracelet() {
        MainActivity main = login();
        main.mFindBtn.performClick();
        FindBluetoothActivity find = next(main, FindBluetoothActivity.class);
        ConnectionBluetoothActivity connection = next(find, ConnectionBluetoothActivity.class);
        // The connection screen finishes once it has connected, and by then it has stored the
        // bracelet's address, which is checked next.
        AppHost.waitUntil(connection::isFinishing);
        assertEquals(Bracelet.ADDRESS, PreferencesUtils.getString(app, "device_address"));
        AuthorizationActivity authorization = next(connection, AuthorizationActivity.class);
        authorization.findViewById(R.id.authorization_btn).performClick();
        // With no called name stored, the authorization button leads to CallActivity. Once
        // setCalledName has stored one, the same button leads to FunctionMainActivity.
        next(authorization, CallActivity.class);
        new UserInfoTool(app).setCalledName("宝宝");
        authorization.findViewById(R.id.authorization_btn).performClick();
        next(authorization, FunctionMainActivity.class);

        // 手机不支持蓝牙 4.0：只有提示，界面照常打开和离开
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        Robolectric.buildActivity(FindBluetoothActivity.class).setup().pause().stop().destroy();
        assertEquals("手机不支持该4.0蓝牙设备哟！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainScreenBindsBraceletSwitchesTabsAndExits() throws Exception {
        login();
        // Storing the address before the main screen starts makes it bind this device. The binding
        // is then confirmed by its toast and by asking the backend for the user's device.
        PreferencesUtils.putString(app, "device_address", Bracelet.ADDRESS);
        FunctionMainActivity main = Robolectric.buildActivity(FunctionMainActivity.class).setup().get();
        AppHost.waitUntil(() -> "绑定设备成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Bracelet.ADDRESS, AppHost.api("device", "Get", "UserID", new UserInfoTool(app).getUserID())
                .getJSONArray("data").getJSONObject(0).getString("MacName"));
        int[] tabs = {R.id.function_main_sleep_btn, R.id.function_main_person_btn, R.id.function_main_sports_btn};
        Class<?>[] fragments = {SleepFragment.class, PersonFragment.class, SportFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Fragment transactions commit on the main looper, so the looper is idled before the
            // container is read.
            ShadowLooper.idleMainLooper();
            // Each tab button in tabs is paired with the fragment class at the same position in
            // fragments.
            assertSame(fragments[i], main.getSupportFragmentManager()
                    .findFragmentById(R.id.function_main_context).getClass());
        }
        // The two presses come straight after each other, within the two-second window the first
        // press announces, so the second one finishes the screen.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("2秒内再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreScreens() {
        login();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_my_bracelet_layout).performClick();
        next(more, MyBraceletActivity.class);
        more.findViewById(R.id.more_understand_bracelet_layout).performClick();
        Activity about = next(more, UnderstandBraceletActivity.class);
        assertEquals("当前的版本：1.0", ((TextView) about.findViewById(R.id.understand_bracelet_version_tv)).getText());
        more.findViewById(R.id.more_help_bracelet_layout).performClick();
        Activity help = next(more, HelpBraceletActivity.class);
        assertEquals(DialogUtil.getScreenWidth(help), help.findViewById(R.id.help_bracelet_iv).getLayoutParams().width);

        // 找回手环：无服务、未连接、连接中、已连接
        app.bindBleService();
        ShadowLooper.idleMainLooper();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections())
            connection.onServiceDisconnected(null);
        // Each case pairs a stored address with the expected toast: no service; a service but no
        // address; and an address that is not connected.
        String[][] cases = {{"", "服务未开启"}, {"", "没有连接到蓝牙"}, {"00:11:22:33:44:55", "通道未打开"}};
        for (String[] c : cases) {
            PreferencesUtils.putString(app, "device_address", c[0]);
            more.findViewById(R.id.more_back_bracelet_layout).performClick();
            next(more, BackBraceletActivity.class).findViewById(R.id.back_bracelet_confirm_btn).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // Rebinding after each case restores the service, so only the first case runs without
            // it.
            app.bindBleService();
            ShadowLooper.idleMainLooper();
        }
        PreferencesUtils.putString(app, "device_address", Bracelet.ADDRESS);
        more.findViewById(R.id.more_back_bracelet_layout).performClick();
        Activity back = next(more, BackBraceletActivity.class);
        // The confirm press is made only once the service reports STATE_READY for the simulated
        // bracelet.
        AppHost.waitUntil(() -> TAApplication.getService().getState() == BluetoothLeService.STATE_READY);
        back.findViewById(R.id.back_bracelet_confirm_btn).performClick();
        // Success is seen on the bracelet's side: the test waits until the bracelet has received
        // the two-byte frame {5, 0}.
        AppHost.waitUntil(() -> Bracelet.received().stream().anyMatch(f -> Arrays.equals(f, new byte[]{5, 0})));

        // 退出登录
        more.findViewById(R.id.more_exit_layout).performClick();
        // The test waits for the More screen to finish before it checks the removed push alias and
        // the start of LoginActivity.
        AppHost.waitUntil(more::isFinishing);
        assertTrue(PushAgent.REMOVED_ALIASES.contains("QQ:" + new UserInfoTool(app).getUserID()));
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        // Logging out also finishes the screens opened earlier from More, including the about and
        // back screens.
        assertTrue(about.isFinishing() && back.isFinishing());
    }
}

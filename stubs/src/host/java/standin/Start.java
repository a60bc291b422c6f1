/*
 * The program's start under Robolectric, the app's host here (no device): it starts the backend stand-in, lays the
 * bracelet stand-in in reach, opens the launcher activity as Android would and prints what its screen shows.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import devin.example.coma.growth.service.BluetoothLeService;

import static org.robolectric.Shadows.shadowOf;

public class Start {
    public static void main(String[] args) throws Exception {
        BackendServer.start(Integer.getInteger("backend.port", 18080));
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * What a phone gives the app and Robolectric leaves out: Bluetooth LE, and the BLE service answering bindService
     * with its real binder; and the bracelet is in reach. Call once a test after Robolectric's reset.
     */
    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        Bracelet.install();
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launcher {
        @Test
        public void launch() throws Exception {
            prepare();
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("Screen: " + activity.getClass().getSimpleName() + " — " + activity.getTitle());
            print(activity.findViewById(android.R.id.content), "");
        }

        /** One line a view: its type, id name, and the text or hint that a user sees. */
        static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE)
                return;
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() > 0 && view.getId() >>> 24 == 0x7f)
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                line.append(" \"").append(text.getText()).append('"');
                if (text.getHint() != null)
                    line.append(" (hint: ").append(text.getHint()).append(')');
            }
            System.out.println(line);
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}

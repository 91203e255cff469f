/*
 * Starts the app from SplashActivity under Robolectric against a chosen server and prints the
 * screen it reached. The server comes from launch.server, defaulting to local port 8080, and is
 * copied into the dlgico.server and dlgico.otp properties before any activity is built. After
 * setup the main looper is idled every 50 ms for at most 15 seconds, until an activity start or a
 * dialog appears.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.nordalix.android.dlgico.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part for a person's run: starts the app from SplashActivity under Robolectric against
 * the server named by -Dlaunch.server and prints the screen it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String server = System.getProperty("launch.server", "http://127.0.0.1:8080/");
        System.setProperty("dlgico.server", server);
        System.setProperty("dlgico.otp", server + "API/V1/");
        // A fixed ANDROID_ID gives the app a device id to read.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "launcher-device");

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        long end = System.currentTimeMillis() + 15000;
        while (next == null && ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // peekNextStartedActivity leaves the Intent queued, so polling it again does no harm.
            next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        // If no activity was started, the splash class is reported, with a note added when a
        // dialog was showing.
        String reached = next != null ? next.getComponent().getClassName()
                : splash.get().getClass().getName() + (ShadowDialog.getLatestDialog() != null ? " (update dialog shown)" : "");
        System.out.println("Reached: " + reached);
    }
}

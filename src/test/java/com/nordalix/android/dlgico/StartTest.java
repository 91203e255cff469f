/*
 * Covers launch. SplashActivity waits for the stub backend, then forwards to login, course
 * selection or home depending on the stored user. When the server reports a newer version, it
 * holds the user on an update dialog instead. The application also reapplies the saved language in
 * onCreate. Each test starts the stub server through StubBackend, which points the app at it
 * through system properties, and sets the device's Android ID.
 */
package com.nordalix.android.dlgico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.nordalix.android.dlgico.activity.HomeActivity;
import com.nordalix.android.dlgico.activity.LoginActivity;
import com.nordalix.android.dlgico.activity.SelectCourseActivity;
import com.nordalix.android.dlgico.activity.SplashActivity;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.dialog.UpdateAppDialog;
import com.nordalix.android.dlgico.model.User;
import com.nordalix.android.dlgico.utility.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        // Starts the stub server on first use and sets the dlgico.server and dlgico.otp
        // properties, so it must run before any screen makes a request.
        StubBackend.server();
        app = RuntimeEnvironment.getApplication();
        // Gives the test device its own Android ID, "device-start".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-start");
    }

    @Test
    public void newUserIsSentToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // The splash forwards only after the backend answers, so the looper runs until a start is
        // queued.
        StubBackend.await(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes rather than staying behind the login screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedLanguageIsAppliedWhenTheAppStarts() {
        // Saves a non-English choice, then resets the static flag, so only onCreate reading the
        // saved choice can turn it false.
        AppConstants.saveLanguage(app, false);
        AppConstants.IS_ENGLISH = true; // a new process starts with the default
        try {
            app.onCreate();
            assertFalse(AppConstants.IS_ENGLISH);
        } finally {
            // Saves English again so later tests start from the default.
            AppConstants.saveLanguage(app, true);
        }
    }

    /**
     * Each call builds a fresh splash, so one test can check the route both before and after
     * stored state changes.
     */
    private Intent nextFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        StubBackend.await(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void storedUserGoesToPackagesUntilACourseIsSelectedThenHome() {
        User user = new User();
        user.id = "100";
        user.mobileno = "9999900000";
        user.name = "Demo Student";
        user.semesterId = "1";
        user.fieldId = "1";
        // A stored user with no selected course goes to SelectCourseActivity; after
        // setCourseSelected, the same user goes to HomeActivity.
        AppConstants.setUserData(app, user, false);
        assertEquals(SelectCourseActivity.class.getName(), nextFromSplash().getComponent().getClassName());

        AppConstants.setCourseSelected(app);
        assertEquals(HomeActivity.class.getName(), nextFromSplash().getComponent().getClassName());
    }

    @Test
    public void dueUpdateShowsUpdateAppDialogInsteadOfTheNextScreen() {
        // Sets the stub server's version property to ALERT_VERSION plus one, for example "12" when
        // ALERT_VERSION is "11", so an update is due. The finally clears it for the other tests.
        System.setProperty("stubserver.version", String.valueOf(Integer.parseInt(AppConstants.ALERT_VERSION) + 1));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            StubBackend.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("A new version of the app is available. Please update to keep learning.",
                    ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            // No next screen starts while the dialog shows.
            assertNull(shadowOf(splash).peekNextStartedActivity());

            // Back does not dismiss the dialog. Its button opens the Play Store URL with
            // ACTION_VIEW and finishes the splash.
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.btn_next).performClick();
            Intent store = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(EndPoints.getPlayStoreUrl(app), store.getDataString());
            assertTrue(splash.isFinishing());
        } finally {
            System.clearProperty("stubserver.version");
        }
    }
}

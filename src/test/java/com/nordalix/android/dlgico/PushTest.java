/*
 * Robolectric tests that pass RemoteMessages straight into MyFirebaseMessagingService and read
 * what it posts from the shadow NotificationManager. They also call the AppConstants topic
 * subscriptions on the default Firebase app, which is set up from the app's own resources.
 */
package com.nordalix.android.dlgico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.nordalix.android.dlgico.activity.SplashActivity;
import com.nordalix.android.dlgico.service.MyFirebaseMessagingService;
import com.nordalix.android.dlgico.utility.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** MyFirebaseMessagingService and the topic subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() {
        // Sets AccountKit up with this device id before the service or AppConstants runs.
        AccountKit.setUp("device-push");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the message from alternating keys and values; an odd count throws when the last key
     * has no value.
     */
    private static RemoteMessage message(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    private void assertShown(String title, String text) {
        // Called after each of the three messages, the count of exactly one means each new message
        // leaves a single notification rather than adding one.
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent must open SplashActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void eachKindOfMessagePostsANotificationThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        service.onMessageReceived(message("title", "New lecture", "message", "Cost Accounting part 3 is up"));
        assertShown("New lecture", "Cost Accounting part 3 is up");

        // A message without a title is shown under the app name.
        service.onMessageReceived(message("message", "Exams start on Monday"));
        assertShown(app.getString(R.string.app_name), "Exams start on Monday");

        // With gcm.n.e set to "1" and gcm.notification keys present, RemoteMessage carries a
        // notification payload, and its title and body are what get shown.
        service.onMessageReceived(message("gcm.n.e", "1",
                "gcm.notification.title", "Offer", "gcm.notification.body", "Semester packages from Rs 750"));
        assertShown("Offer", "Semester packages from Rs 750");
    }

    @Test
    public void topicsGoThroughTheRealFirebaseMessaging() {
        // The app's own manifest (FirebaseInitProvider) and resources set up the default app.
        assertEquals(app.getString(R.string.project_id), FirebaseApp.getInstance().getOptions().getProjectId());
        assertEquals(app.getString(R.string.google_app_id), FirebaseApp.getInstance().getOptions().getApplicationId());

        // Firebase's servers cannot be reached: the calls must return without an error.
        AppConstants.subscribeToAllUser(app);
        AppConstants.subscribeToSemester(app, "1");
        AppConstants.subscribeToSemester(app, "2");
        AppConstants.subscribeToField(app, "1");
        // Idles the main looper so any queued callbacks run; the test passes if none of them
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

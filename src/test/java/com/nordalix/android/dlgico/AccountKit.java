package com.nordalix.android.dlgico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.nordalix.android.dlgico.activity.LoginActivity;
import com.nordalix.android.dlgico.activity.OtpActivity;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.utility.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Test-side steps shared by the sign-up, log-in, OTP and push tests.
 */
final class AccountKit {

    private AccountKit() {
    }

    /** Starts the stub server, sets this device's ANDROID_ID and opens the app's toast gate. */
    static void setUp(String deviceId) {
        StubBackend.server();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, deviceId);
        // Utility.setToast drops toasts for 2.5 s after one is shown and reopens through a main
        // looper message. Its static state outlives a test in the same JVM, so each test starts
        // with the gate open, as in a new process.
        setToastGate(10);
        // ButterKnife's click debouncing is static too: a test that ended right after a click
        // leaves it shut, and every bound button of later tests would ignore taps.
        try {
            Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
            debounce.setAccessible(true);
            debounce.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field gate() throws ReflectiveOperationException {
        Field f = Utility.class.getDeclaredField("time");
        f.setAccessible(true);
        return f;
    }

    private static void setToastGate(int value) {
        try {
            gate().setInt(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (as a person would) until the app shows toasts again. */
    static void awaitToastGate() {
        StubBackend.await(() -> {
            try {
                return gate().getInt(null) == 10;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Waits for the toast, then lets the gate reopen for the next one. */
    static void expectToast(String expected) {
        try {
            StubBackend.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
        awaitToastGate();
    }

    static Intent awaitNextStarted(Activity activity) {
        try {
            StubBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            throw new AssertionError("no next screen; latest toast: " + ShadowToast.getTextOfLatestToast());
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertStarts(Class<?> expected, Intent intent) {
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        StubBackend.await(() -> true);
    }

    /** Taps the row showing this text in a picker dialog's list and returns the list's size. */
    static int pick(Dialog dialog, int listId, String text) {
        RecyclerView list = dialog.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.txtCategory);
            if (text.equals(row.getText().toString())) {
                row.performClick();
                StubBackend.await(() -> true);
                return count;
            }
        }
        throw new AssertionError("no row " + text + " among " + count);
    }

    /** A user registered earlier on this device (straight to the stub server). */
    static void registerOnServer(String mobile, String deviceId) throws Exception {
        String form = "name=Test+Student&email=test%40example.com&city=Surat&universityid=1&courseid=1"
                + "&semesterid=1&fieldid=1&enrollment_number=E1&language=english"
                + "&mobileno=" + mobile + "&device_id=" + URLEncoder.encode(deviceId, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(EndPoints.URL_REGISTER).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!body.contains("\"success\":\"1\"")) {
            throw new AssertionError("registration refused: " + body);
        }
    }

    /** Logs in from LoginActivity and opens the OtpActivity it starts. */
    static OtpActivity logInToOtp(String mobile) {
        return logInToOtp(LoginActivity.getStartIntent(RuntimeEnvironment.getApplication()), mobile);
    }

    static OtpActivity logInToOtp(Intent loginIntent, String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(login, R.id.edtMobile, mobile);
        click(login, R.id.btnLogin);
        Intent next = awaitNextStarted(login);
        assertStarts(OtpActivity.class, next);
        return Robolectric.buildActivity(OtpActivity.class, next).setup().get();
    }

    static void enterOtp(OtpActivity otp, String code) {
        type(otp, R.id.edt_Otp1, code.substring(0, 1));
        type(otp, R.id.edt_Otp2, code.substring(1, 2));
        type(otp, R.id.edt_Otp3, code.substring(2, 3));
        type(otp, R.id.edt_Otp4, code.substring(3, 4));
        click(otp, R.id.btn_SetPassword);
    }
}

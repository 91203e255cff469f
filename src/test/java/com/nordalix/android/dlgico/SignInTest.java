/*
 * Drives sign-in against the stub backend. A mobile number typed on the login screen is checked,
 * an OTP is sent, and the four-field OTP screen verifies it and forwards to course selection or
 * home. Each test first calls AccountKit.setUp with a device id. The number-to-device binding held
 * by the stub server decides which device may log in: DEMO passes on "demo-device" but is refused
 * on the default "device-signin". Codes are read back from the stub server with lastOtp, so a test
 * can enter the real code or a wrong one.
 */
package com.nordalix.android.dlgico;

import static com.nordalix.android.dlgico.AccountKit.assertStarts;
import static com.nordalix.android.dlgico.AccountKit.awaitNextStarted;
import static com.nordalix.android.dlgico.AccountKit.click;
import static com.nordalix.android.dlgico.AccountKit.enterOtp;
import static com.nordalix.android.dlgico.AccountKit.expectToast;
import static com.nordalix.android.dlgico.AccountKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.nordalix.android.dlgico.activity.HomeActivity;
import com.nordalix.android.dlgico.activity.LoginActivity;
import com.nordalix.android.dlgico.activity.OtpActivity;
import com.nordalix.android.dlgico.activity.SelectCourseActivity;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.api.VolleySingleton;
import com.nordalix.android.dlgico.model.User;
import com.nordalix.android.dlgico.service.MyFirebaseMessagingService;
import com.nordalix.android.dlgico.utility.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** LoginActivity -> OtpActivity -> SelectCourseActivity or HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Number the stub server knows as registered. The tests show it bound to "demo-device" with
     * user id "100", and its verified login ends in HomeActivity.
     */
    private static final String DEMO = "9999900000";

    private Application app;

    /**
     * Refreshes app as well, so a test that switches device calls this rather than only
     * AccountKit.setUp.
     */
    private void setUp(String device) {
        AccountKit.setUp(device);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Every test starts on "device-signin". Tests that need DEMO to pass the device check switch
     * to "demo-device" first.
     */
    @Before
    public void defaultDevice() {
        setUp("device-signin");
    }

    /**
     * Builds a code that differs from otp only in its fourth digit, raised by one with
     * wrap-around: "4702" gives "4703" and "4709" gives "4700". It needs at least four characters
     * with a digit at index 3, and it drops anything after that digit.
     */
    private static String wrong(String otp) {
        return otp.substring(0, 3) + (char) ('0' + (otp.charAt(3) - '0' + 1) % 10);
    }

    @Test
    public void logInSendsAnOtpForTheNumber() {
        setUp("demo-device");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getStartIntent(app)).setup().get();
        type(login, R.id.edtMobile, DEMO);
        click(login, R.id.btnLogin);
        Intent next = awaitNextStarted(login);
        assertStarts(OtpActivity.class, next);
        // The login screen stays open under the OTP screen, unlike the OTP screen, which finishes
        // once the code is verified.
        assertFalse(login.isFinishing());
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, next).setup().get();
        // The title ends with the number in "+91-" form, showing that the OTP screen was started
        // for the number typed.
        assertEquals(app.getString(R.string.please_type_verification_code) + " +91-" + DEMO,
                ((TextView) otp.findViewById(R.id.txt_Title)).getText().toString());
    }

    @Test
    public void logInRefusesBadNumbersUnknownUsersAndOtherDevices() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getStartIntent(app)).setup().get();
        // Refusals come in a fixed order, each stopping before the next: an empty field, fewer
        // than ten digits, a number the server does not know, then a number bound to another
        // device.
        click(login, R.id.btnLogin);
        expectToast(app.getString(R.string.toast_enter_mobile));
        type(login, R.id.edtMobile, "999990000");
        click(login, R.id.btnLogin);
        expectToast(app.getString(R.string.toast_enter_proper_mobile));
        type(login, R.id.edtMobile, "9000000404");
        click(login, R.id.btnLogin);
        expectToast("This mobile number is not registered. Please register first.");
        type(login, R.id.edtMobile, DEMO);
        click(login, R.id.btnLogin);
        expectToast("This account is registered on another device.");
        // None of the four refusals may open the OTP screen. lastOtp stays null because no code
        // was ever issued for the unregistered number.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(StubBackend.server().lastOtp("9000000404"));
    }

    @Test
    public void newUserVerifiesOtpAndChoosesACourse() throws Exception {
        String mobile = "9823400001";
        // The number is registered with this test's device id, so the device check passes and
        // login reaches the OTP screen.
        AccountKit.registerOnServer(mobile, "device-signin");
        OtpActivity otp = AccountKit.logInToOtp(mobile);
        String code = StubBackend.server().lastOtp(mobile);

        // A wrong code is rejected with a toast and leaves no user stored, so nothing of the
        // account is saved before a match.
        enterOtp(otp, wrong(code));
        expectToast("OTP Mismatch");
        assertNull(AppConstants.getUserData(app));

        // The right code stores the server's user. Since no course is selected yet, it sends the
        // user to SelectCourseActivity while the OTP screen finishes.
        enterOtp(otp, code);
        Intent next = awaitNextStarted(otp);
        assertStarts(SelectCourseActivity.class, next);
        assertTrue(otp.isFinishing());
        User user = AppConstants.getUserData(app);
        assertEquals(mobile, user.mobileno);
        assertEquals("Semester 1", user.semestername);
        assertFalse(AppConstants.isCourseSelected(app));
    }

    /** The token MyFirebaseMessagingService stored goes out with check_cart_v2. */
    @Test
    public void userWithACartLandsInHomeAndSendsItsPushToken() throws Exception {
        setUp("demo-device");
        // onNewToken stores the token locally; the check_cart_v2 request later carries it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("push-token-17");
        assertEquals("push-token-17", AppConstants.getDeviceToken(app));

        // Reads the Volley singleton's private request queue by reflection, so a finished-request
        // listener can watch the app's own queue.
        Field field = VolleySingleton.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(VolleySingleton.getInstance(app));
        List<String> sent = new ArrayList<>();
        // Records the body of each finished check_cart_v2 request. getBody may throw
        // AuthFailureError, which is turned into a test failure.
        RequestQueue.RequestFinishedListener<Object> listener = request -> {
            try {
                if (request.getUrl().equals(EndPoints.URL_CHECK_CART_V2)) {
                    sent.add(new String(request.getBody(), StandardCharsets.UTF_8));
                }
            } catch (AuthFailureError e) {
                throw new AssertionError(e);
            }
        };
        queue.addRequestFinishedListener(listener);
        // The finally removes the listener even when an assertion fails, because the singleton's
        // queue outlives this test.
        try {
            OtpActivity otp = AccountKit.logInToOtp(DEMO);
            enterOtp(otp, StubBackend.server().lastOtp(DEMO));
            Intent next = awaitNextStarted(otp);
            assertStarts(HomeActivity.class, next);
            // FLAG_ACTIVITY_CLEAR_TASK means home replaces the whole sign-in stack.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        } finally {
            queue.removeRequestFinishedListener(listener);
        }
        assertEquals("100", AppConstants.getUserId(app));
        assertTrue(AppConstants.isCourseSelected(app));
        // Exactly one cart check is sent, and its form-encoded body carries firebase_token with
        // the stored token.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("firebase_token=push-token-17"));
    }

    @Test
    public void resendAfterTheCountdownGivesACodeThatVerifies() throws Exception {
        String mobile = "9823400002";
        AccountKit.registerOnServer(mobile, "device-signin");
        OtpActivity otp = AccountKit.logInToOtp(mobile);
        String first = StubBackend.server().lastOtp(mobile);
        Button resend = otp.findViewById(R.id.btn_resend);
        String label = app.getString(R.string.txt_resend);

        // After 30 seconds the button still shows a countdown whose minutes part is 01, so a click
        // sends nothing. lastOtp is still the first code after settle lets any reply arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(resend.getText().toString().startsWith("01:"));
        resend.performClick();
        StubBackend.settle();
        assertEquals(first, StubBackend.server().lastOtp(mobile));

        // Another 91 seconds, 121 in all, end the countdown and bring the resend label back. A
        // click then requests a new code, and the wait ends when the label changes again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(label, resend.getText().toString());
        resend.performClick();
        StubBackend.await(() -> !label.equals(resend.getText().toString()));
        String second = StubBackend.server().lastOtp(mobile);
        // The new code must exist and must verify, leading to course selection.
        assertNotNull(second);

        enterOtp(otp, second);
        Intent next = awaitNextStarted(otp);
        assertStarts(SelectCourseActivity.class, next);
        assertEquals(mobile, AppConstants.getUserData(app).mobileno);
    }

    @Test
    public void otpDigitsRangeOverAllTen() {
        Set<Character> digits = new HashSet<>();
        // Gathers every character of 200 generated codes. Ten distinct characters in the set
        // means, for digit-only codes, that each digit 0 to 9 occurred.
        for (int i = 0; i < 200; i++) {
            for (char c : EndPoints.getRandomOtp().toCharArray()) {
                digits.add(c);
            }
        }
        assertEquals(10, digits.size());
    }

    /** One press of delete (key down and up) clears the current field only and steps back once. */
    @Test
    public void deleteClearsOneDigitAndStepsBackOneField() {
        // The OTP screen is built directly with a session string and DEMO, so key handling is
        // tested without a login or server call.
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class,
                OtpActivity.getStartIntent(app, "session", DEMO)).setup().get();
        type(otp, R.id.edt_Otp1, "4");
        type(otp, R.id.edt_Otp2, "7");
        type(otp, R.id.edt_Otp3, "0");
        type(otp, R.id.edt_Otp4, "2");
        EditText third = otp.findViewById(R.id.edt_Otp3);
        EditText fourth = otp.findViewById(R.id.edt_Otp4);
        // After the fourth digit, focus rests on the last field, where delete starts.
        assertTrue(fourth.hasFocus());

        // Down and up are sent as one press. The asserts catch a handler that acts on both events,
        // which would also clear the third digit or step back two fields.
        otp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        otp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("", fourth.getText().toString());
        assertEquals("0", third.getText().toString());
        assertTrue(third.hasFocus());
    }
}

/*
 * Walks registration through its two forms against the stub backend. The register form checks its
 * fields locally and the number with the server. CourseSelectionActivity then loads its lookups,
 * takes four picker choices and an enrollment number, and posts the registration, which returns to
 * login with a success toast. Helpers build each screen from the intent the previous screen
 * started, so every step also checks which screen came next. The last test builds the course
 * screen directly from a Gson-serialised RegisterRequest, to reach the case where the server
 * refuses only at the final post.
 */
package com.nordalix.android.dlgico;

import static com.nordalix.android.dlgico.AccountKit.assertStarts;
import static com.nordalix.android.dlgico.AccountKit.awaitNextStarted;
import static com.nordalix.android.dlgico.AccountKit.click;
import static com.nordalix.android.dlgico.AccountKit.expectToast;
import static com.nordalix.android.dlgico.AccountKit.pick;
import static com.nordalix.android.dlgico.AccountKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordalix.android.dlgico.activity.CourseSelectionActivity;
import com.nordalix.android.dlgico.activity.LoginActivity;
import com.nordalix.android.dlgico.activity.OtpActivity;
import com.nordalix.android.dlgico.activity.RegisterActivity;
import com.nordalix.android.dlgico.activity.WebViewActivity;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.dialog.CourseDialog;
import com.nordalix.android.dlgico.dialog.FieldDialog;
import com.nordalix.android.dlgico.dialog.SemesterDialog;
import com.nordalix.android.dlgico.dialog.UniversityDialog;
import com.nordalix.android.dlgico.request_model.RegisterRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** RegisterActivity -> CourseSelectionActivity -> LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Server refusal for an already registered number. The register form shows it at the first
     * step; the course screen shows it when posting.
     */
    private static final String TAKEN = "This mobile number is already registered. Please log in.";

    private Application app;

    @Before
    public void setUp() {
        AccountKit.setUp("device-signup");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Starts from login so the Register link is exercised too, then builds RegisterActivity from
     * the intent that link started.
     */
    private RegisterActivity openRegisterFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getStartIntent(app)).setup().get();
        click(login, R.id.txtRegister);
        Intent next = awaitNextStarted(login);
        assertStarts(RegisterActivity.class, next);
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    /**
     * Sets all five text fields in one call, so each case in the rule test differs from a valid
     * form in one field only.
     */
    private static void fill(RegisterActivity form, String name, String mobile, String father, String email, String city) {
        type(form, R.id.edtName, name);
        type(form, R.id.edtMobile, mobile);
        type(form, R.id.edtFatherMobile, father);
        type(form, R.id.edtEmail, email);
        type(form, R.id.edtCity, city);
    }

    /**
     * Opens a legal page from a link on the form and builds WebViewActivity from the started
     * intent.
     */
    private static WebViewActivity openPage(RegisterActivity form, int linkId) {
        click(form, linkId);
        Intent page = awaitNextStarted(form);
        assertStarts(WebViewActivity.class, page);
        return Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
    }

    /**
     * Checks both the app bar title and the URL the WebView last loaded, read through
     * Robolectric's shadow.
     */
    private static void assertPage(WebViewActivity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.txt_AppBarTitle)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The four lookups run as one chain behind one progress dialog, hidden after the last. */
    private static void awaitLookups() {
        // Must run straight after the screen is built, because it takes the latest dialog to be
        // the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        StubBackend.await(() -> !progress.isShowing());
    }

    /**
     * Clicks a row and fails unless the newest dialog is the expected picker class and is showing;
     * the failure message names that class.
     */
    private static Dialog openPicker(CourseSelectionActivity screen, int rowId, Class<?> type) {
        click(screen, rowId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.getSimpleName() + " not shown", type.isInstance(dialog) && dialog.isShowing());
        return dialog;
    }

    @Test
    public void newStudentRegistersThroughBothFormsAndCanLogIn() {
        RegisterActivity form = openRegisterFromLogin();

        // An empty form fails first, on the name.
        click(form, R.id.btnNext);
        expectToast(app.getString(R.string.toast_enter_name));

        // A complete form with the known number is refused by the server, and the form starts no
        // screen.
        fill(form, "Asha Patel", "9999900000", "9812300000", "asha@example.com", "Surat");
        click(form, R.id.btnNext);
        expectToast(TAKEN);
        assertNull(shadowOf(form).getNextStartedActivity());

        // The terms and privacy links each open an in-app page with its own title and URL, and the
        // form stays usable afterwards.
        assertPage(openPage(form, R.id.tc), app.getString(R.string.t_c), EndPoints.TERMS_CONDITIONS);
        assertPage(openPage(form, R.id.pp), app.getString(R.string.p_p), EndPoints.PRIVACY_POLICY);

        // Only the mobile number changes, to a free one; the other earlier entries are reused.
        String mobile = "9812300001";
        type(form, R.id.edtMobile, mobile);
        click(form, R.id.btnNext);
        Intent next = awaitNextStarted(form);
        assertStarts(CourseSelectionActivity.class, next);

        CourseSelectionActivity screen = Robolectric.buildActivity(CourseSelectionActivity.class, next).setup().get();
        // The pickers need the looked-up lists, so the test waits for the progress dialog to close
        // before opening any.
        awaitLookups();
        assertEquals(2, pick(openPicker(screen, R.id.llCourse, CourseDialog.class), R.id.rvCourse, "B.Com"));
        Dialog universities = openPicker(screen, R.id.llUniversity, UniversityDialog.class);
        ((EditText) universities.findViewById(R.id.edtSearch)).setText("saurashtra");
        assertEquals(1, pick(universities, R.id.rvUniversity, "Saurashtra University"));
        assertEquals(3, pick(openPicker(screen, R.id.llSemester, SemesterDialog.class), R.id.rvSemester, "Semester 2"));
        Dialog fields = openPicker(screen, R.id.llField, FieldDialog.class);
        assertEquals(2, pick(fields, R.id.rvField, "Accountancy"));
        // Choosing a field closes its dialog, and each of the four choices then shows on its row.
        assertFalse(fields.isShowing());
        assertEquals("B.Com", ((TextView) screen.findViewById(R.id.txtCourse)).getText().toString());
        assertEquals("Saurashtra University", ((TextView) screen.findViewById(R.id.txtUniversity)).getText().toString());
        assertEquals("Semester 2", ((TextView) screen.findViewById(R.id.txtSemester)).getText().toString());
        assertEquals("Accountancy", ((TextView) screen.findViewById(R.id.txtField)).getText().toString());

        // With every choice made, submit succeeds. Login opens with FLAG_ACTIVITY_CLEAR_TASK, the
        // course screen finishes, and a toast confirms.
        type(screen, R.id.edtEnrollment, "SU2024117");
        click(screen, R.id.btnNext);
        Intent login = awaitNextStarted(screen);
        assertStarts(LoginActivity.class, login);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        expectToast("Registration successful. Please log in.");

        // The server now knows the number on this device: logging in reaches the OTP screen.
        OtpActivity otp = AccountKit.logInToOtp(login, mobile);
        // The OTP screen is started for the newly registered number, shown in "+91-" form.
        assertTrue(((TextView) otp.findViewById(R.id.txt_Title)).getText().toString().endsWith("+91-" + mobile));
    }

    @Test
    public void formRulesStopBeforeTheServer() {
        RegisterActivity form = openRegisterFromLogin();
        // The rules after the name, checked here in order: a five-digit mobile, an empty father's
        // number, an eight-digit father's number, an email without a domain ending, and a city of
        // one space.
        fill(form, "Ravi", "98123", "9812300000", "ravi@example.com", "Rajkot");
        click(form, R.id.btnNext);
        expectToast(app.getString(R.string.toast_enter_proper_mobile));

        fill(form, "Ravi", "9812300002", "", "ravi@example.com", "Rajkot");
        click(form, R.id.btnNext);
        expectToast(app.getString(R.string.toast_enter_father_mobile));

        fill(form, "Ravi", "9812300002", "98123000", "ravi@example.com", "Rajkot");
        click(form, R.id.btnNext);
        expectToast(app.getString(R.string.toast_enter_proper_father_mobile));

        fill(form, "Ravi", "9812300002", "9812300000", "ravi@example", "Rajkot");
        click(form, R.id.btnNext);
        expectToast(app.getString(R.string.toast_enter_proper_email));

        // A city of a single space counts as no city.
        fill(form, "Ravi", "9812300002", "9812300000", "ravi@example.com", " ");
        click(form, R.id.btnNext);
        expectToast(app.getString(R.string.toast_enter_city_name));
        // None of the five cases starts the next screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void courseSelectionNeedsEveryChoiceAndTheServersYes() {
        // The number was free at the first step but is taken by the time the form is posted.
        RegisterRequest request = new RegisterRequest();
        // Uses the same number TAKEN refers to. The empty father's number does not stop this
        // screen, which ends on the server's refusal instead.
        request.name = "Late Comer";
        request.mobileNumber = "9999900000";
        request.fatherMobileNumber = "";
        request.email = "late@example.com";
        request.city = "Vadodara";
        // The screen takes the first form's data as a JSON string in its start intent.
        CourseSelectionActivity screen = Robolectric.buildActivity(CourseSelectionActivity.class,
                CourseSelectionActivity.getStartIntent(app, new Gson().toJson(request))).setup().get();
        awaitLookups();

        // Checks on submit come in order: the enrollment number, then the field once a course is
        // picked, then the university once field and semester are set.
        click(screen, R.id.btnNext);
        expectToast(app.getString(R.string.toast_enter_enrollment_number));
        type(screen, R.id.edtEnrollment, "VU1");
        pick(openPicker(screen, R.id.llCourse, CourseDialog.class), R.id.rvCourse, "BBA");
        click(screen, R.id.btnNext);
        expectToast(app.getString(R.string.toast_select_field));
        pick(openPicker(screen, R.id.llField, FieldDialog.class), R.id.rvField, "Management");
        pick(openPicker(screen, R.id.llSemester, SemesterDialog.class), R.id.rvSemester, "Semester 1");
        click(screen, R.id.btnNext);
        expectToast(app.getString(R.string.toast_select_university));
        pick(openPicker(screen, R.id.llUniversity, UniversityDialog.class), R.id.rvUniversity, "Gujarat University");

        // All local checks now pass, so the post reaches the server. Its refusal is shown while
        // the screen stays open and starts nothing.
        click(screen, R.id.btnNext);
        expectToast(TAKEN);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}

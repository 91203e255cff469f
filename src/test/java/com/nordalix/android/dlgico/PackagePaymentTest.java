/*
 * Robolectric tests that drive the package-selection screen, the unlock dialog and the payment
 * screen against the stub backend. Each test registers or stores a user for the device id, builds
 * an activity, and uses StubBackend.await to wait for lists and results that load asynchronously.
 * It then clicks views and checks the next started activity, result codes, toasts and lock icons.
 * The payment test passes each started intent on to the next screen: the unlock dialog starts
 * MakePaymentActivity, which starts the PayUmoney activity. Its result goes back to
 * MakePaymentActivity, and that screen's result goes back to HomeActivity.
 */
package com.nordalix.android.dlgico;

import static com.nordalix.android.dlgico.AccountKit.expectToast;
import static com.nordalix.android.dlgico.LessonSupport.count;
import static com.nordalix.android.dlgico.LessonSupport.find;
import static com.nordalix.android.dlgico.LessonSupport.launch;
import static com.nordalix.android.dlgico.LessonSupport.nextStarted;
import static com.nordalix.android.dlgico.LessonSupport.openCourseList;
import static com.nordalix.android.dlgico.LessonSupport.registeredUser;
import static com.nordalix.android.dlgico.LessonSupport.row;
import static com.nordalix.android.dlgico.LessonSupport.text;
import static com.nordalix.android.dlgico.LessonSupport.videoRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nordalix.android.dlgico.activity.HomeActivity;
import com.nordalix.android.dlgico.activity.MakePaymentActivity;
import com.nordalix.android.dlgico.activity.SelectCourseActivity;
import com.nordalix.android.dlgico.dialog.UnlockVideoDialog;
import com.nordalix.android.dlgico.model.CheckCartModel;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing packages, the cart, unlocking a video and paying for it. */
@RunWith(RobolectricTestRunner.class)
public class PackagePaymentTest {

    /**
     * Device id given to LessonSupport.setUp and to every registeredUser call; the first test also
     * sends it as device_id when it reads the cart from the server.
     */
    private static final String DEVICE = "device-pay";
    private Application app;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state LessonSupport.setUp prepares
        // for DEVICE and works with the application it returns.
        app = LessonSupport.setUp(DEVICE);
    }

    @Test
    public void tickedPackageGoesToTheCartAndHomeOpens() {
        registeredUser(app, "9811100001", DEVICE);
        SelectCourseActivity screen = Robolectric.buildActivity(SelectCourseActivity.class,
                SelectCourseActivity.getStartIntent(app)).setup().get();
        RecyclerView packages = screen.findViewById(R.id.rvCourse);
        // The package list fills asynchronously, so the rows are read only after both packages are
        // bound.
        StubBackend.await(() -> count(packages) == 2);
        assertEquals("Semester 1", text(row(packages, 0), R.id.txtSemesterName));
        assertEquals("Semester 2", text(row(packages, 1), R.id.txtSemesterName));

        // Ticking the semester and then expanding it with llSubject shows both of its subjects
        // ticked, so ticking a package ticks every subject in it.
        find(row(packages, 1), R.id.chkSemesterName).performClick();
        find(row(packages, 1), R.id.llSubject).performClick();
        RecyclerView subjects = find(row(packages, 1), R.id.rvSubjects);
        assertEquals(View.VISIBLE, subjects.getVisibility());
        assertEquals(2, count(subjects));
        for (int i = 0; i < 2; i++) {
            assertTrue(((CheckBox) find(row(subjects, i), R.id.chkSubject)).isChecked());
        }

        // Without the extra flag in the start intent, confirming starts HomeActivity and finishes
        // this screen.
        screen.findViewById(R.id.btnGoInside).performClick();
        Intent next = nextStarted(screen);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertTrue(AppConstants.isCourseSelected(app));
        // Asks the stub server's check_cart_v2 directly, with the same mobile number and device,
        // to show that the selection reached the server; the test expects redirestStatus "2" once
        // a package has been saved.
        CheckCartModel cart = new Gson().fromJson(LessonSupport.post("check_cart_v2",
                "mobileno=9811100001&device_id=" + DEVICE + "&firebase_token="), CheckCartModel.class);
        assertEquals("2", cart.redirestStatus);
    }

    @Test
    public void browseOnlyReturnsOkAfterTheServerRefusedAnEmptyCart() {
        registeredUser(app, "9811100002", DEVICE);
        // The second argument, true, opens the screen in the mode this test calls browse-only.
        SelectCourseActivity screen = Robolectric.buildActivity(SelectCourseActivity.class,
                SelectCourseActivity.getStartIntent(app, true)).setup().get();
        RecyclerView packages = screen.findViewById(R.id.rvCourse);
        StubBackend.await(() -> count(packages) == 2);

        // With nothing ticked, the screen shows the refusal toast, stays open and does not mark a
        // course as selected.
        screen.findViewById(R.id.btnGoInside).performClick();
        expectToast("Please select at least one subject.");
        assertFalse(screen.isFinishing());
        assertFalse(AppConstants.isCourseSelected(app));

        find(row(packages, 0), R.id.chkSemesterName).performClick();
        screen.findViewById(R.id.btnGoInside).performClick();
        // Once Semester 1 is ticked, the screen finishes asynchronously with RESULT_OK and starts
        // no activity, unlike the first test, which goes on to HomeActivity.
        StubBackend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(AppConstants.isCourseSelected(app));
    }

    @Test
    public void aFailedPackageListIsReported() throws Exception {
        registeredUser(app, "9811100004", DEVICE);
        // try-with-resources closes the offline switch when the block ends, even if the toast
        // check fails, so the backend is not left offline.
        try (AutoCloseable offline = StubBackend.offline()) {
            Robolectric.buildActivity(SelectCourseActivity.class, SelectCourseActivity.getStartIntent(app)).setup();
            expectToast(app.getString(R.string.toast_something_went_wrong));
        }
    }

    /** A row reused for another package or subject shows that one's selection and changes no other. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void reusedRowsShowTheirOwnSelection() {
        registeredUser(app, "9811100005", DEVICE);
        SelectCourseActivity screen = Robolectric.buildActivity(SelectCourseActivity.class,
                SelectCourseActivity.getStartIntent(app)).setup().get();
        RecyclerView packages = screen.findViewById(R.id.rvCourse);
        StubBackend.await(() -> count(packages) == 2);
        find(row(packages, 1), R.id.chkSemesterName).performClick();
        // A spare holder is bound first to position 1, which is ticked, and then to position 0,
        // which is not. The checkbox must follow each bind, so the selection is kept for each
        // package and not left on the reused view.
        RecyclerView.Adapter courses = packages.getAdapter();
        RecyclerView.ViewHolder course = courses.onCreateViewHolder(packages, 0);
        courses.onBindViewHolder(course, 1);
        assertTrue(((CheckBox) find(course.itemView, R.id.chkSemesterName)).isChecked());
        courses.onBindViewHolder(course, 0);
        assertFalse(((CheckBox) find(course.itemView, R.id.chkSemesterName)).isChecked());

        // Semester 2 with its second subject alone ticked.
        find(row(packages, 1), R.id.llSubject).performClick();
        RecyclerView subjects = find(row(packages, 1), R.id.rvSubjects);
        // Semester 2 was fully ticked above, so clicking its first subject unticks only that one.
        find(row(subjects, 0), R.id.chkSubject).performClick();
        RecyclerView.Adapter list = subjects.getAdapter();
        RecyclerView.ViewHolder subject = list.onCreateViewHolder(subjects, 0);
        // Binding 1, then 0, then 1 again checks that binding the unticked first subject does not
        // clear the second subject's tick.
        list.onBindViewHolder(subject, 1);
        list.onBindViewHolder(subject, 0);
        list.onBindViewHolder(subject, 1);
        assertTrue(((CheckBox) find(subject.itemView, R.id.chkSubject)).isChecked());
    }

    @Test
    public void lockedVideoIsUnlockedOnlyByASuccessfulPayment() {
        registeredUser(app, "9811100003", DEVICE);
        HomeActivity home = LessonSupport.home();
        RecyclerView subjects = openCourseList(home);
        // First video of the fourth subject in the course list; it starts locked.
        View locked = videoRow(subjects, 3, 0);
        assertEquals("The Cost Sheet", text(locked, R.id.subject_topic_name));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lock_1).getVisibility());

        // Tapping a locked video opens UnlockVideoDialog, which loads the same two packages.
        find(locked, R.id.llVideoDetail).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock instanceof UnlockVideoDialog);
        RecyclerView packages = unlock.findViewById(R.id.rvCourse);
        StubBackend.await(() -> count(packages) == 2);
        // With nothing ticked, the next button shows the toast and the dialog stays open.
        unlock.findViewById(R.id.btn_next).performClick();
        expectToast("Please select at least one subject to proceed");
        assertTrue(unlock.isShowing());

        // The whole current-semester package, and one subject of semester 2.
        find(row(packages, 0), R.id.chkSemesterName).performClick();
        find(row(packages, 1), R.id.llSubject).performClick();
        RecyclerView semester2 = find(row(packages, 1), R.id.rvSubjects);
        find(row(semester2, 0), R.id.chkSubject).performClick();
        // A valid selection closes the dialog and makes home start MakePaymentActivity for a
        // result. payment.intent is launched below and is handed back to home at the end.
        unlock.findViewById(R.id.btn_next).performClick();
        assertFalse(unlock.isShowing());
        ShadowActivity.IntentForResult payment = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MakePaymentActivity.REQUEST_CODE, payment.requestCode);

        MakePaymentActivity pay = launch(payment.intent);
        assertEquals("Rs. 1350", shown(pay, R.id.tv_total)); // package price 900 + subject 450

        // An unknown code shows an error inside the dialog and leaves the total as it was; a known
        // code closes the dialog with a toast.
        pay.findViewById(R.id.btn_promocode).performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        EditText code = promo.findViewById(R.id.edt_promocode);
        TextView error = promo.findViewById(R.id.tv_error);
        code.setText("NOSUCHCODE");
        promo.findViewById(R.id.d_apply).performClick();
        StubBackend.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Invalid promocode.", error.getText().toString());
        assertEquals("Rs. 1350", shown(pay, R.id.tv_total));
        code.setText("WELCOME10");
        promo.findViewById(R.id.d_apply).performClick();
        expectToast("Promocode applied.");
        assertFalse(promo.isShowing());
        assertEquals("Rs. 100.00", shown(pay, R.id.tv_discount)); // 10% is 135, capped at 100
        // Total after the discount: 1350 minus the capped 100 is 1250.
        assertEquals("Rs. 1250", shown(pay, R.id.tv_total));

        // The payment service answers unpaid.
        pay.findViewById(R.id.btn_pay).performClick();
        // Paying starts the PayUmoney activity with the discounted total as the amount string
        // "1250.0".
        ShadowActivity.IntentForResult gatewayCall = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, gatewayCall.requestCode);
        assertEquals("1250.0", gatewayCall.intent.getStringExtra(PayUmoneyActivity.EXTRA_AMOUNT));
        // The gateway activity built here finishes at once. Its own result code and data are
        // handed back to the payment screen as the unpaid answer.
        Activity gateway = Robolectric.buildActivity(PayUmoneyActivity.class, gatewayCall.intent).setup().get();
        assertTrue(gateway.isFinishing());
        shadowOf(pay).receiveResult(gatewayCall.intent, shadowOf(gateway).getResultCode(),
                shadowOf(gateway).getResultIntent());
        // A failed payment leaves the payment screen open and unlocks nothing, so the first video
        // of the first subject stays locked.
        expectToast("Payment Failed");
        assertFalse(pay.isFinishing());
        assertEquals(View.VISIBLE, videoRow(openCourseList(home), 0, 0).findViewById(R.id.lock_1).getVisibility());

        // Paid, as only test code can make it.
        pay.findViewById(R.id.btn_pay).performClick();
        gatewayCall = shadowOf(pay).getNextStartedActivityForResult();
        // LessonSupport.paid() supplies the result data of a successful payment, which the payment
        // screen then confirms with the server before it finishes.
        shadowOf(pay).receiveResult(gatewayCall.intent, Activity.RESULT_OK, LessonSupport.paid());
        StubBackend.await(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The assertion message is the actual toast text, so a failure shows what appeared
        // instead.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(
                "Payment successful. 4 subject(s) unlocked"));

        // Returns RESULT_OK to home with the intent it started, as the real activity result would.
        // The reopened list then shows the first four subjects unlocked and the fifth still
        // locked.
        shadowOf(home).receiveResult(payment.intent, Activity.RESULT_OK, null);
        subjects = openCourseList(home);
        for (int subject = 0; subject < 4; subject++) {
            assertEquals(View.GONE, videoRow(subjects, subject, 0).findViewById(R.id.lock_1).getVisibility());
        }
        assertEquals(View.VISIBLE, videoRow(subjects, 4, 0).findViewById(R.id.lock_1).getVisibility());
    }

    @Test
    public void onlySubjectsPaidWithinTheAccessPeriodAreUnlocked() {
        // The demo user paid for Cost Accounting 400 days ago, longer ago than the access period.
        LessonSupport.storedUser(app, "9999900000", "demo-device");
        // The stored demo user starts with every subject locked, including the one paid for
        // outside the access period.
        HomeActivity home = LessonSupport.home();
        RecyclerView subjects = openCourseList(home);
        for (int subject = 0; subject < count(subjects); subject++) {
            assertEquals(View.VISIBLE, videoRow(subjects, subject, 0).findViewById(R.id.lock_1).getVisibility());
        }

        // Pays for the first subject through LessonSupport; afterwards only that subject's first
        // video is unlocked and playable.
        LessonSupport.payForSubject(home, 0);
        subjects = openCourseList(home);
        assertEquals("Financial Accounting", text(row(subjects, 0), R.id.subject_title));
        assertEquals(View.GONE, videoRow(subjects, 0, 0).findViewById(R.id.lock_1).getVisibility());
        assertTrue(videoRow(subjects, 0, 0).findViewById(R.id.btn_play_video).isEnabled());
        assertEquals(View.VISIBLE, videoRow(subjects, 1, 0).findViewById(R.id.lock_1).getVisibility());
        assertEquals("Cost Accounting", text(row(subjects, 3), R.id.subject_title));
        // Cost Accounting, at row 3, stays locked despite the old payment.
        assertEquals(View.VISIBLE, videoRow(subjects, 3, 0).findViewById(R.id.lock_1).getVisibility());
    }

    /**
     * Reads a TextView from the screen's content view through LessonSupport.content; used for the
     * total and the discount.
     */
    private static String shown(Activity screen, int id) {
        return text(LessonSupport.content(screen), id);
    }
}

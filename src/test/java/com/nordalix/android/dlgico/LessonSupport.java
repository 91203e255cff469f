package com.nordalix.android.dlgico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nordalix.android.dlgico.activity.HomeActivity;
import com.nordalix.android.dlgico.activity.MakePaymentActivity;
import com.nordalix.android.dlgico.fragment.DashboardFragment;
import com.nordalix.android.dlgico.model.CheckCartModel;
import com.nordalix.android.dlgico.model.User;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Shared steps of the package, payment, video and download tests: a user the stub server knows,
 * stored the way OtpActivity stores it, screens started from the intents the app builds, and
 * layout passes.
 */
final class LessonSupport {

    private LessonSupport() {
    }

    /**
     * Per test: the stub server, this device's ANDROID_ID, the toast gate open as in a new process,
     * and FirebaseApp started as the manifest's provider starts it at process start.
     */
    static Application setUp(String device) {
        AccountKit.setUp(device);
        return RuntimeEnvironment.getApplication();
    }

    /** Calls a web service of the stub server directly, as a form POST; returns the body. */
    static String post(String service, String form) {
        try {
            URL url = new URL(System.getProperty("dlgico.server") + "webservices/" + service + ".php");
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers a B.Com Accountancy semester 1 student with this mobile on this device, then stores
     * the user from check_cart_v2 as OtpActivity does.
     */
    static User registeredUser(Application app, String mobile, String device) {
        String reply = post("registration_v5", "name=Test+Student&mobileno=" + mobile + "&fathermobileno=&email=s"
                + mobile + "%40example.com&city=Surat&universityid=1&courseid=1&semesterid=1&fieldid=1"
                + "&device_id=" + device + "&refferalcode=&language=english&firebase_token=&enrollment_number=E1");
        assertEquals(reply, "1", new Gson().fromJson(reply, CheckCartModel.class).success);
        return storedUser(app, mobile, device);
    }

    /** Stores the user check_cart_v2 answers for this mobile and device, as OtpActivity does. */
    static User storedUser(Application app, String mobile, String device) {
        CheckCartModel cart = new Gson().fromJson(post("check_cart_v2",
                "mobileno=" + mobile + "&device_id=" + device + "&firebase_token="), CheckCartModel.class);
        assertNotNull(cart.user);
        AppConstants.setUserData(app, cart.user, true);
        if ("2".equals(cart.redirestStatus)) {
            AppConstants.setCourseSelected(app);
        }
        return cart.user;
    }

    /** Starts the screen an intent names, after the intent has gone through a Parcel as on a device. */
    static <T extends Activity> T launch(Intent intent) {
        return LessonSupport.<T>launchController(intent).get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launchController(Intent intent) {
        assertNotNull("no screen was started", intent);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            Class<T> type = (Class<T>) Class.forName(copy.getComponent().getClassName());
            return Robolectric.buildActivity(type, copy).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class, HomeActivity.getStartIntent(
                RuntimeEnvironment.getApplication())).setup().get();
    }

    /** Measures and lays out a view tree on a tall screen, so RecyclerViews create all their rows. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    /** The row view at this position, after a layout pass of the list's root view. */
    static View row(RecyclerView list, int position) {
        layout(list.getRootView());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static <V extends View> V find(View parent, int id) {
        V v = parent.findViewById(id);
        assertNotNull(v);
        return v;
    }

    /** Runs the main looper until a started activity is waiting, and returns its intent. */
    static Intent nextStarted(Activity from) {
        StubBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Opens the course list from the drawer and waits for its subjects. */
    static RecyclerView openCourseList(HomeActivity home) {
        Fragment before = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        home.findViewById(R.id.view_dashboard).performClick();
        StubBackend.await(() -> {
            Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            return f instanceof DashboardFragment && f != before && f.getView() != null
                    && count(f.getView().findViewById(R.id.rv_dashboard)) > 0;
        });
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView()
                .findViewById(R.id.rv_dashboard);
    }

    /** Expands a subject of the course list and returns one of its video rows. */
    static View videoRow(RecyclerView subjects, int subject, int video) {
        View subjectRow = row(subjects, subject);
        RecyclerView videos = find(subjectRow, R.id.rv_dashboard_content);
        if (videos.getVisibility() != View.VISIBLE) {
            find(subjectRow, R.id.subject_content_toggle).performClick();
        }
        return row(videos, video);
    }

    /** A successful payment answer, which the payment stand-in never gives: only test code makes one. */
    static Intent paid() {
        return new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE,
                new TransactionResponse(TransactionResponse.TransactionStatus.SUCCESSFUL,
                        "{\"result\":{\"paymentId\":\"pay-" + System.nanoTime() + "\"}}", "paid"));
    }

    /**
     * Buys one subject of the current semester package through the app: its locked video in the
     * course list, the unlock dialog, the payment screen, and a paid answer from test code.
     */
    static void payForSubject(HomeActivity home, int subject) {
        find(videoRow(openCourseList(home), subject, 0), R.id.llVideoDetail).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        RecyclerView packages = unlock.findViewById(R.id.rvCourse);
        StubBackend.await(() -> count(packages) > 0);
        find(row(packages, 0), R.id.llSubject).performClick();
        find(row(find(row(packages, 0), R.id.rvSubjects), subject), R.id.chkSubject).performClick();
        unlock.findViewById(R.id.btn_next).performClick();
        ShadowActivity.IntentForResult payment = shadowOf(home).getNextStartedActivityForResult();
        MakePaymentActivity pay = launch(payment.intent);
        pay.findViewById(R.id.btn_pay).performClick();
        Intent gateway = shadowOf(pay).getNextStartedActivityForResult().intent;
        shadowOf(pay).receiveResult(gateway, Activity.RESULT_OK, paid());
        StubBackend.await(pay::isFinishing);
        shadowOf(home).receiveResult(payment.intent, Activity.RESULT_OK, null);
        AccountKit.awaitToastGate();
    }

    static String text(View parent, int id) {
        return ((TextView) find(parent, id)).getText().toString();
    }
}

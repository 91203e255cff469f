/*
 * Drives HomeActivity under Robolectric for a logged-in user whose data comes from the stub
 * server, covering the dashboard, course list and filter, ad rotation, drawer, settings and
 * contact us. Each test first registers or fetches a user over plain HTTP, stores it with logIn,
 * and only then starts the screen. Interaction goes through tap, which idles the main looper after
 * every click. RecyclerViews are laid out on a 1080x6000 area so that every row exists before it
 * is read. After each test, settle runs what is still posted and waits for the toast gate to
 * reopen.
 */
package com.nordalix.android.dlgico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nordalix.android.dlgico.activity.FilterActivity;
import com.nordalix.android.dlgico.activity.HomeActivity;
import com.nordalix.android.dlgico.activity.WebViewActivity;
import com.nordalix.android.dlgico.adapter.AdvertisePagerAdapter;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.dialog.ExitDialog;
import com.nordalix.android.dlgico.dialog.SemesterDialog;
import com.nordalix.android.dlgico.fragment.ContactUsFragment;
import com.nordalix.android.dlgico.fragment.DashboardFragment;
import com.nordalix.android.dlgico.fragment.HomeDashboardFragment;
import com.nordalix.android.dlgico.fragment.MasterFragment;
import com.nordalix.android.dlgico.fragment.MyDownloadFragment;
import com.nordalix.android.dlgico.fragment.MyWishlistFragment;
import com.nordalix.android.dlgico.fragment.ProfileFragment;
import com.nordalix.android.dlgico.fragment.SettingFragment;
import com.nordalix.android.dlgico.model.AdvertiseModel;
import com.nordalix.android.dlgico.model.User;
import com.nordalix.android.dlgico.model.Video;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.retrofit.ApiClient;
import com.nordalix.android.dlgico.utility.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen, drawer, course list and filter, settings and contact us,
 * from HomeActivity for a logged-in user against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The ANDROID_ID given to the app, and also the device_id that newUser registers and fetches
     * users with, so the app's device matches the server's record.
     */
    static final String DEVICE = "device-home";
    private Application app;

    @Before
    public void setUp() {
        // Makes sure the stub server is up before the app or the HTTP helpers call it.
        StubBackend.server();
        app = RuntimeEnvironment.getApplication();
        // Written into the secure settings so the app reads this test device id as its ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void tearDown() throws Exception {
        // Drains looper work and the toast gate, so state from this test does not carry into the
        // next one.
        settle();
    }

    /**
     * Lets what the test's taps and toasts posted run before the looper is reset, so the next test
     * starts with clicks (ButterKnife) and toasts (Utility.setToast) enabled again.
     */
    static void settle() throws Exception {
        // Runs every task the test's taps posted, including the re-enabling of clicks.
        shadowOf(Looper.getMainLooper()).idle();
        // The wait is needed only when a toast was shown, because only a toast closes the gate.
        if (ShadowToast.shownToastCount() > 0) {
            awaitToastGate();
        }
    }

    // ------------------------------------------------------------------ home dashboard

    @Test
    public void dashboardShowsSemestersAndAdsRemovesExpiredDownloadsAndOpensASemester() throws Exception {
        logIn(demoUser());
        // Downloads of video 6 (subject 4, whose seeded order has expired) and video 1 (never ordered).
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents/" + app.getString(R.string.video_path_));
        // mkdirs returns false when the folder already exists, so isDirectory also accepts a
        // folder left over from an earlier run.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File expired = new File(dir, "6");
        File active = new File(dir, "1");
        assertTrue(expired.createNewFile() && active.createNewFile());
        // Both videos are put in the download list, so the later check can show that only the one
        // with an expired order is removed.
        SharedPrefUtils.addToDownloadList(app, video("6"));
        SharedPrefUtils.addToDownloadList(app, video("1"));

        HomeActivity home = startHome();
        assertTrue(fragment(home) instanceof HomeDashboardFragment);
        assertEquals("DASHBOARD", title(home));

        RecyclerView grid = home.findViewById(R.id.rvSemester);
        ViewPager ads = home.findViewById(R.id.vpAdvertise);
        // Both the grid and the pager fill in only after the server answers, so the test waits
        // until both are ready.
        StubBackend.await(() -> grid.getAdapter().getItemCount() > 0 && ads.getAdapter() != null);
        // Laying out the grid makes it create its row views, and texts reads those rows.
        assertEquals(List.of("Semester 1", "Semester 2", "Semester 3"), texts(laidOut(grid)));
        assertEquals(2, ads.getAdapter().getCount());
        // The indicator holds one child per ad, so two ads give two children.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.indicator)).getChildCount());

        // The pager advances every ten seconds and wraps after the last ad.
        assertEquals(0, ads.getCurrentItem());
        // Ten seconds of looper time runs one delayed advance, so with two ads the pager goes from
        // page 0 to page 1.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, ads.getCurrentItem());
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, ads.getCurrentItem());
        // With four ads, the pages beyond the pager's reach leave it.
        ads.setAdapter(new AdvertisePagerAdapter(home, new Gson().fromJson("[{},{},{},{}]",
                new TypeToken<ArrayList<AdvertiseModel.Ad>>() { }.getType())));
        // The pager is laid out before the jump so that it has pages to keep or drop.
        laidOut(ads);
        ads.setCurrentItem(3, false);
        // With the pager's default reach of one page, sitting on the last page (3) keeps only
        // pages 2 and 3, which gives 2 children.
        assertEquals(2, laidOut(ads).getChildCount());

        // Starting HomeActivity deleted the file of the expired video and left the other file in
        // place.
        assertFalse(expired.exists());
        assertTrue(active.exists());
        List<String> kept = new ArrayList<>();
        for (Video v : SharedPrefUtils.getDownloadList(app)) kept.add(v.getVideoId());
        assertEquals(List.of("1"), kept);

        // Tapping a semester replaces the dashboard with the course list, narrowed here to that
        // semester's two subjects.
        click(laidOut(grid), "Semester 2");
        assertEquals("COURSE LIST", title(home));
        assertEquals(List.of("Cost Accounting", "Business Statistics"), courseList(home));

        // Back leaves the semester for the whole course list, not the app.
        home.onBackPressed();
        assertEquals("COURSE LIST", title(home));
        // All five subjects are listed again.
        assertEquals(5, courseList(home).size());
        // No exit prompt appears while leaving the semester view.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);
    }

    // ------------------------------------------------------------------ course list and filter

    @Test
    public void courseListShowsLockedSubjectsAndTheFilterNarrowsAndClearsIt() throws Exception {
        // Each test registers a different mobile number, so every test gets a fresh user with no
        // paid subjects.
        logIn(newUser("9866600001"));
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.view_dashboard));
        assertEquals("COURSE LIST", title(home));
        List<String> all = List.of("Financial Accounting", "Business Economics", "Business Communication",
                "Cost Accounting", "Business Statistics");
        assertEquals(all, courseList(home));
        // Its view made again, as on a return from the back stack, the list is not doubled.
        Fragment list = fragment(home);
        // Detaching and then attaching the fragment destroys its view and creates it again.
        home.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        assertEquals(all, courseList(home));

        // Nothing is paid yet: the first subject's videos are listed, each behind a lock.
        View row = ((RecyclerView) home.findViewById(R.id.rv_dashboard)).getChildAt(0);
        // Count text of the first subject's row.
        assertEquals("2 Videos", ((TextView) row.findViewById(R.id.tv_video_count)).getText().toString());
        // Expands the subject so its nested video list is shown.
        tap(row.findViewById(R.id.subject_content_toggle));
        RecyclerView videos = laidOut(row.findViewById(R.id.rv_dashboard_content));
        assertEquals(2, videos.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, videos.getChildAt(i).findViewById(R.id.lock_1).getVisibility());
        }

        // Filter: no semester chosen is refused; Semester 2 narrows the list.
        Activity filter = startFilter(home);
        assertEquals("Filter", title(filter));
        tap(filter.findViewById(R.id.btnFilter));
        // Applying the filter with no semester chosen only shows this toast and leaves the screen
        // open.
        assertEquals(app.getString(R.string.select_semester_validation_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        // The tap sits inside the waited-for condition, so every check taps again until a
        // SemesterDialog is the latest dialog.
        StubBackend.await(() -> {
            tap(filter.findViewById(R.id.llSemester));
            return ShadowDialog.getLatestDialog() instanceof SemesterDialog;
        });
        RecyclerView semesters = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rvSemester));
        assertEquals(List.of("Semester 1", "Semester 2", "Semester 3"), texts(semesters));
        click(semesters, "Semester 2");
        assertEquals("Semester 2", ((TextView) filter.findViewById(R.id.txtSemester)).getText().toString());
        tap(filter.findViewById(R.id.btnFilter));
        // Delivers the filter's result to HomeActivity, which reloads the list for Semester 2.
        returnResult(home, filter);
        assertEquals(List.of("Cost Accounting", "Business Statistics"), courseList(home));

        // Clearing the filter shows every subject again.
        Activity clear = startFilter(home);
        // Clearing sends a result with no semester, so the list goes back to every subject.
        tap(clear.findViewById(R.id.btnClearFilter));
        returnResult(home, clear);
        assertEquals(all, courseList(home));
    }

    @Test
    public void courseListShowsAServerErrorAndIgnoresAnAnswerAfterLeaving() throws Exception {
        logIn(newUser("9866600004"));
        HomeActivity home = startHome();
        // ApiClient keeps its Retrofit instance in a private static field, which is replaced
        // through reflection.
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // The new base URL puts every request under a path that the stub server does not serve, so
        // the course list call fails.
        retrofit.set(null, ApiClient.getClient().newBuilder().baseUrl(EndPoints.URL_ROOT + "missing/").build());
        try {
            tap(home.findViewById(R.id.view_dashboard));
            StubBackend.await(() -> "Something went wrong.".equals(ShadowToast.getTextOfLatestToast()));
            // After a failed load the list shows its empty view.
            assertEquals(View.VISIBLE, fragment(home).getView().findViewById(R.id.empty_view).getVisibility());

            // A new course list is opened and left at once for settings, while its request may
            // still be in flight.
            home.openDrawerFragent(new DashboardFragment());
            home.getSupportFragmentManager().executePendingTransactions();
            home.openDrawerFragent(new SettingFragment());
            home.getSupportFragmentManager().executePendingTransactions();
            // Lets the late answer arrive. The assertion after it shows that the answer did not
            // pull the course list back in front.
            StubBackend.settle();
            assertTrue(fragment(home) instanceof SettingFragment);
        } finally {
            // Done in finally so that the failing client is cleared even when an assertion fails
            // and does not reach later tests.
            retrofit.set(null, null);
        }
    }

    // ------------------------------------------------------------------ ad rotation

    @Test
    public void anAdvanceStillPendingIsDroppedWithTheScreen() throws Exception {
        logIn(demoUser());
        ActivityController<HomeActivity> screen;
        // The screen is set up and paused while the backend is held, and the hold is released when
        // the try block closes.
        try (AutoCloseable held = StubBackend.held()) {
            screen = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getStartIntent(app)).setup().pause();
        }
        ViewPager ads = screen.get().findViewById(R.id.vpAdvertise);
        // Waits for the ads, so an automatic advance is scheduled before the screen goes away.
        StubBackend.await(() -> ads.getAdapter() != null);
        screen.stop().destroy();
        // Ten seconds of looper time would run the pending advance. The test passes if nothing
        // fails after the screen is destroyed.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    // ------------------------------------------------------------------ drawer and exit

    @Test
    public void drawerOpensEachScreenWithItsTitleAndBackAsksBeforeExit() throws Exception {
        User user = newUser("9866600002");
        logIn(user);
        HomeActivity home = startHome();
        assertEquals("Asha Patel", ((TextView) home.findViewById(R.id.txt_Name)).getText().toString());
        assertEquals("9866600002", ((TextView) home.findViewById(R.id.txt_Mobile)).getText().toString());
        // The registration's semesterid=2 appears as the stored current semester.
        assertEquals("2", SharedPrefUtils.getPreference(app, app.getString(R.string.key_current_semester), ""));
        assertEquals("field_accountancy", SharedPrefUtils.getPreference(app, app.getString(R.string.key_current_field), ""));

        // menu and screens are matched by index: tapping menu[i] must show an instance of
        // screens[i].
        int[] menu = {R.id.view_dashboard, R.id.view_wishlist, R.id.view_download, R.id.view_profile,
                R.id.view_setting, R.id.view_contact_us, R.id.view_home};
        Class<?>[] screens = {DashboardFragment.class, MyWishlistFragment.class, MyDownloadFragment.class,
                ProfileFragment.class, SettingFragment.class, ContactUsFragment.class, HomeDashboardFragment.class};
        for (int i = 0; i < menu.length; i++) {
            // Opens the drawer again before each item is picked.
            tap(home.findViewById(R.id.img_Menu));
            tap(home.findViewById(menu[i]));
            Fragment shown = fragment(home);
            assertEquals(screens[i], shown.getClass());
            // The app bar shows the title that the shown fragment reports.
            assertEquals(((MasterFragment) shown).getTitle(), title(home));
        }

        // On the home dashboard, back asks before exiting instead of finishing.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        assertEquals(app.getString(R.string.toast_exit), ((TextView) exit.findViewById(R.id.txtMessage)).getText().toString());
        // Choosing No closes the dialog and keeps the activity running.
        tap(exit.findViewById(R.id.btnNo));
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // Choosing Yes finishes the activity.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        assertTrue(home.isFinishing());
    }

    // ------------------------------------------------------------------ settings

    @Test
    public void settingsOpenAPageAndSwitchToGujarati() throws Exception {
        logIn(demoUser());
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.view_setting));
        tap(home.findViewById(R.id.llAboutUs));
        // getNextStartedActivity takes the intent off the queue, so it is read only once.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("About Us", title(web));
        // The WebView loads the about page URL.
        assertEquals(EndPoints.ABOUT, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Fetches the same URL over HTTP to check that the page exists on the server.
        assertEquals("About Us", pageTitle(EndPoints.ABOUT));

        tap(home.findViewById(R.id.llLanguage));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llLanguageView).getVisibility());
        tap(home.findViewById(R.id.llGujarati));
        // The stored language flag reads false once Gujarati is picked.
        assertFalse(AppConstants.getSelectedLanguage(app));
        // Switching the language finishes the screen and starts HomeActivity again.
        assertTrue(home.isFinishing());
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());

        // The restarted screen reads the Gujarati fields.
        HomeActivity gujarati = Robolectric.buildActivity(HomeActivity.class, again).setup().get();
        tap(gujarati.findViewById(R.id.view_dashboard));
        // The first subject title now comes from the Gujarati fields of the server data.
        assertEquals("નાણાકીય હિસાબી પદ્ધતિ", courseList(gujarati).get(0));
        tap(gujarati.findViewById(R.id.view_setting));
        assertTrue(((android.widget.CheckBox) gujarati.findViewById(R.id.chkGujarati)).isChecked());
    }

    // ------------------------------------------------------------------ contact us

    @Test
    public void contactUsRefusesMissingFieldsAndSendsTheMessage() throws Exception {
        logIn(newUser("9866600003"));
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.view_contact_us));
        assertEquals("CONTACT US", title(home));
        EditText title = home.findViewById(R.id.etTitle);
        EditText message = home.findViewById(R.id.etMessage);
        View submit = home.findViewById(R.id.btn_submit);

        tap(submit);
        assertEquals(app.getString(R.string.enter_title), ShadowToast.getTextOfLatestToast());
        // Without this wait, the next validation toast would fall inside the gate and would not be
        // shown.
        awaitToastGate();
        title.setText("Video does not play");
        tap(submit);
        assertEquals(app.getString(R.string.enter_message), ShadowToast.getTextOfLatestToast());
        awaitToastGate();

        message.setText("The ledger video stops after a minute.");
        // The count is taken before submitting, so the wait below is satisfied only by a new
        // toast.
        int shown = ShadowToast.shownToastCount();
        tap(submit);
        StubBackend.await(() -> ShadowToast.shownToastCount() > shown);
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith("Thank you, we have received your message (ticket "));
        // Both fields are cleared after a successful send.
        assertEquals("", title.getText().toString());
        assertEquals("", message.getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the filter action and starts the FilterActivity that HomeActivity asked for. */
    static Activity startFilter(HomeActivity home) {
        tap(home.findViewById(R.id.img_Filter));
        // The request is peeked and not taken, so returnResult can take the same request later and
        // reply to it.
        ShadowActivity.IntentForResult asked = shadowOf(home).peekNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), asked.intent.getComponent().getClassName());
        return Robolectric.buildActivity(FilterActivity.class, asked.intent).setup().get();
    }

    /** Hands FilterActivity's result back to HomeActivity, as the system does when it finishes. */
    static void returnResult(HomeActivity home, Activity filter) {
        // The filter must already have finished itself, as it does after applying or clearing.
        assertTrue(filter.isFinishing());
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // Replies to HomeActivity's pending request with the result code and data the filter set.
        shadowOf(home).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Runs whatever HomeActivity posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Subject titles of the course list in the container, once the server has answered. */
    static List<String> courseList(HomeActivity home) {
        // Runs pending fragment transactions, so the container holds the current fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(home) instanceof DashboardFragment);
        RecyclerView list = fragment(home).getView().findViewById(R.id.rv_dashboard);
        // The list gets an adapter only once the server has answered.
        StubBackend.await(() -> list.getAdapter() != null);
        return subjectTitles(list);
    }

    /** Utility.setToast shows nothing for about 2.5 s after a toast; waits until it shows again. */
    static void awaitToastGate() throws Exception {
        // Utility keeps the gate in a private static int named time, which is read through
        // reflection.
        java.lang.reflect.Field time = com.nordalix.android.dlgico.utility.Utility.class.getDeclaredField("time");
        time.setAccessible(true);
        // Polls until time reads 10, which is when the gate counts as open again.
        StubBackend.await(() -> {
            try {
                return time.getInt(null) == 10;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so the access error becomes a test
                // failure.
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Returns the text between the first title tags; for example, "<title>About Us</title>" gives
     * "About Us", where 7 is the length of "<title>".
     */
    static String pageTitle(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        }
    }

    /**
     * Requests a service under the server root, relative to EndPoints.URL_ROOT.
     */
    static String http(String path, String form) throws Exception {
        URL url = new URL(EndPoints.URL_ROOT + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // With a form, setDoOutput turns the request into a POST with a url-encoded body. With
        // null, the request is a GET.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the response sends the request, and the whole body is returned as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The user the server answers for this mobile and device at login (check_cart_v2). */
    static User serverUser(String mobile, String device) throws Exception {
        String answer = http("check_cart_v2.php", "mobileno=" + mobile + "&device_id=" + device);
        // Only the "user" member of the login answer is turned into a User.
        return new Gson().fromJson(JsonParser.parseString(answer).getAsJsonObject().get("user"), User.class);
    }

    /**
     * Logs in with a fixed mobile number on a device id of its own, not DEVICE.
     */
    static User demoUser() throws Exception {
        return serverUser("9999900000", "demo-device");
    }

    /** Registers a B.Com Accountancy student (Semester 2, Saurashtra University) and logs them in. */
    static User newUser(String mobile) throws Exception {
        String answer = http("registration_v5.php", "name=Asha+Patel&mobileno=" + mobile + "&email=asha" + mobile
                + "@example.com&city=Rajkot&universityid=2&courseid=1&semesterid=2&fieldid=1&device_id=" + DEVICE);
        // Fails with the full server answer when the registration is refused.
        assertTrue(answer, answer.contains("\"success\":\"1\""));
        // The registered user is then fetched the way a login would fetch it.
        return serverUser(mobile, DEVICE);
    }

    /** Stores the user as OtpActivity does after check_cart_v2 with a cart. */
    void logIn(User user) {
        // Stores the user and marks a course as selected before any screen starts, so HomeActivity
        // opens on the dashboard for this user.
        AppConstants.setUserData(app, user, true);
        AppConstants.setCourseSelected(app);
    }

    HomeActivity startHome() {
        // Creates, starts and resumes HomeActivity from the app's own start intent.
        return Robolectric.buildActivity(HomeActivity.class, HomeActivity.getStartIntent(app)).setup().get();
    }

    static Fragment fragment(HomeActivity home) {
        // The fragment currently shown in the main container.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static String title(Activity home) {
        // Works for any activity whose layout has txt_AppBarTitle, such as the filter and web view
        // screens.
        return ((TextView) home.findViewById(R.id.txt_AppBarTitle)).getText().toString();
    }

    static Video video(String id) {
        // Builds a Video with only its id and name set, which is enough for the download list.
        return new Gson().fromJson("{\"video_id\":\"" + id + "\",\"videoname\":\"v" + id + "\"}", Video.class);
    }

    /** A tap, then what it posted runs (ButterKnife takes the next tap only after that). */
    static void tap(View view) {
        // performClick returns true only when a click listener handled the tap, so a tap on a view
        // without one fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <V extends View> V laidOut(V rv) {
        // Exact 1080x6000 specs make a RecyclerView tall enough to bind every row of these short
        // lists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    /** Texts of every TextView shown in the list's rows, first view per row. */
    static List<String> texts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Reads only the txtCategory view of each laid-out child.
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.txtCategory)).getText().toString());
        }
        return out;
    }

    static void click(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.txtCategory);
            // contentEquals compares against the CharSequence that the TextView holds.
            if (text.contentEquals(t.getText())) {
                tap(t);
                return;
            }
        }
        // Only rows that are laid out are searched. A missing text fails the test.
        throw new AssertionError("no row " + text);
    }

    static List<String> subjectTitles(RecyclerView rv) {
        // Lays the list out first, so every subject row exists before its subject_title is read.
        laidOut(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.subject_title)).getText().toString());
        }
        return out;
    }
}

/*
 * Robolectric tests of a paid student's video screens: playing an unlocked video from the server,
 * adding it to the wishlist, opening its note as PDF pages, downloading a video and playing it
 * offline, and refusing storage permission. setUp registers a fresh student for every test, and
 * most tests start from homeWithFinancialAccountingPaid. chooseFromCourseList taps a video row,
 * answers the DownloadORWatchDialog and returns the Intent the home screen started next. When that
 * Intent asks for storage, answerPermission drives PermissionActivity. openFromDrawer opens the
 * wishlist or downloads screen and returns its list, and expected URLs are built from the files
 * base read from the dlgico.server property.
 */
package com.nordalix.android.dlgico;

import static com.nordalix.android.dlgico.AccountKit.expectToast;
import static com.nordalix.android.dlgico.LessonSupport.count;
import static com.nordalix.android.dlgico.LessonSupport.find;
import static com.nordalix.android.dlgico.LessonSupport.launch;
import static com.nordalix.android.dlgico.LessonSupport.nextStarted;
import static com.nordalix.android.dlgico.LessonSupport.openCourseList;
import static com.nordalix.android.dlgico.LessonSupport.row;
import static com.nordalix.android.dlgico.LessonSupport.text;
import static com.nordalix.android.dlgico.LessonSupport.videoRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nordalix.android.dlgico.activity.HomeActivity;
import com.nordalix.android.dlgico.activity.OfflineVideoActivity;
import com.nordalix.android.dlgico.activity.PdfViewerActivity;
import com.nordalix.android.dlgico.activity.VideoActivity;
import com.nordalix.android.dlgico.dialog.DownloadORWatchDialog;
import com.nordalix.android.dlgico.fragment.MyDownloadFragment;
import com.nordalix.android.dlgico.fragment.MyWishlistFragment;
import com.nordalix.android.dlgico.model.SubjectNoteModel;
import com.nordalix.android.dlgico.utility.NoteDownloadUtil;
import com.nordalix.android.dlgico.utility.SharedPrefUtils;
import com.nordalix.android.dlgico.view.ExpandableTextView;
import com.nordalix.android.dlgico.view.JZExoPlayer;
import com.quarivio.utillib.permissionutils.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdStd;
import es.voghdev.pdfviewpager.library.PDFViewPager;

/** Watching an unlocked video, its note, the wishlist and downloads. */
@RunWith(RobolectricTestRunner.class)
public class WatchDownloadTest {

    /**
     * Device id passed to both LessonSupport.setUp and registeredUser in every setUp.
     */
    private static final String DEVICE = "device-watch";
    /**
     * Static so the count survives JUnit creating a new test instance for each test; every setUp
     * raises it before use, so each test gets its own phone number.
     */
    private static int students;
    private Application app;
    /**
     * Base URL of the served files, which every expected video and note URL starts with.
     */
    private String files;

    @Before
    public void setUp() {
        app = LessonSupport.setUp(DEVICE);
        files = System.getProperty("dlgico.server") + "files/";
        // On a device the public Documents folder lies in the external storage directory; Robolectric
        // gives them separate roots unless told.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile().toPath());
        // The sum is a long because 9822200000 is beyond the int range; with the pre-increment,
        // the first test registers 9822200001 and the second 9822200002.
        LessonSupport.registeredUser(app, String.valueOf(9822200000L + ++students), DEVICE);
    }

    @Test
    public void unlockedVideoPlaysFromTheServerAndJoinsTheWishlist() {
        HomeActivity home = homeWithFinancialAccountingPaid();
        VideoActivity video = launch(chooseFromCourseList(home, 1, R.id.btnYes));
        JzvdStd player = video.findViewById(R.id.video_view);
        // The URL is checked both on the player's own data source and on the process-wide
        // JZMediaManager, and that manager must also hold a JZExoPlayer as its media interface.
        assertEquals(files + "videos/ledger.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals(files + "videos/ledger.mp4", JZMediaManager.getCurrentUrl());
        assertTrue(JZMediaManager.instance().jzMediaInterface instanceof JZExoPlayer);

        // The favourite button puts the playing video on the wishlist, which is why the wishlist
        // later holds exactly one row.
        video.findViewById(R.id.btnFav).performClick();
        expectToast("Added to your wishlist.");
        video.onBackPressed();
        assertTrue(video.isFinishing());

        RecyclerView wishlist = openFromDrawer(home, R.id.view_wishlist, MyWishlistFragment.class);
        // The wishlist rows arrive from the server, so the test waits for exactly one row before
        // reading it.
        StubBackend.await(() -> count(wishlist) == 1);
        View wish = row(wishlist, 0);
        assertEquals("PREPARING THE LEDGER", text(wish, R.id.tvTopic));
        assertEquals("Posting entries and balancing accounts.", text(wish, R.id.expandableTextView));
        // Expanded and collapsed again, the description still fits a shorter text.
        ExpandableTextView description = find(wish, R.id.expandableTextView);
        // Heights are compared around two toggles: first with four lines, then with one line. The
        // one-line height must come out smaller, so the view may not keep the height it had before
        // toggling.
        description.setText("1\n2\n3\n4");
        LessonSupport.layout(wish.getRootView());
        int twoLines = description.getHeight();
        description.toggle();
        // Each toggle is followed by a second of main-looper time, so any posted or animated
        // change finishes before the next step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        description.toggle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        description.setText("1");
        LessonSupport.layout(wish.getRootView());
        assertTrue(description.getHeight() + " < " + twoLines, description.getHeight() < twoLines);
        // Tapping a wishlist row starts VideoActivity again, with the same server URL as its
        // extra.
        wish.performClick();
        Intent replay = nextStarted(home);
        assertEquals(VideoActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(files + "videos/ledger.mp4", replay.getStringExtra(VideoActivity.EXTRA_VIDEO_URL));
    }

    @Test
    public void subjectNoteOpensAsPagesAndItsFileIsDeletedOnStop() {
        HomeActivity home = homeWithFinancialAccountingPaid();
        VideoActivity video = launch(chooseFromCourseList(home, 0, R.id.btnYes));
        View note = video.findViewById(R.id.ll_note);
        StubBackend.await(() -> note.getVisibility() == View.VISIBLE);
        assertEquals("Financial Accounting - Notes", text(note, R.id.tv_note));

        // Tapping the note first asks for storage through PermissionActivity; after the grant,
        // VideoActivity starts PdfViewerActivity, which is read from the next started Intent.
        note.performClick();
        answerPermission(nextStarted(video), true);
        // A controller is kept rather than the activity, so the test can drive pause and stop
        // later.
        ActivityController<PdfViewerActivity> pdf = LessonSupport.launchController(nextStarted(video));
        ViewGroup frame = pdf.get().findViewById(R.id.flPdfView);
        // The pager is added to flPdfView asynchronously, so the wait ends once the frame has a
        // child.
        StubBackend.await(() -> frame.getChildCount() > 0);
        PDFViewPager pages = (PDFViewPager) frame.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("Page 1 of 2", firstPage(pages).getText().toString());
        // The PDF is kept in the cache directory under the note's title plus .pdf.
        File file = new File(pdf.get().getCacheDir(), "Financial Accounting - Notes.pdf");
        assertTrue(file.isFile());

        // Pause then stop follows the lifecycle order; on stop the activity must delete the cached
        // file and empty the frame.
        pdf.pause().stop();
        assertFalse(file.exists());
        assertEquals(0, frame.getChildCount());
        video.onBackPressed();
        assertTrue(video.isFinishing());
    }

    @Test
    public void downloadedVideoIsListedPlayedOfflineAndDeleted() throws Exception {
        HomeActivity home = homeWithFinancialAccountingPaid();
        // Answering btnNo chooses download, and that first asks for storage permission; granting
        // it queues the video with the system DownloadManager.
        answerPermission(chooseFromCourseList(home, 0, R.id.btnNo), true);
        expectToast("Downloading started");
        // Robolectric's ShadowDownloadManager only records enqueued requests and fetches nothing,
        // which is why the test copies the file itself below.
        ShadowDownloadManager manager = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        assertEquals(files + "videos/journal-entries.mp4", request.getUri().toString());
        File saved = new File(request.getDestination().getPath());
        // The video is saved under the public Documents folder, which setUp placed inside the
        // external storage directory.
        assertTrue(saved.getPath(), saved.getPath().endsWith("/Documents/DlgicoVideos/1"));
        // The system download service's part: fetch the URI to the destination.
        HttpURLConnection http = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        assertEquals(200, http.getResponseCode());
        // Files.copy fails when the parent folder is missing, and also when the target already
        // exists.
        saved.getParentFile().mkdirs();
        try (InputStream in = http.getInputStream()) {
            Files.copy(in, saved.toPath());
        }
        byte[] video = Files.readAllBytes(saved.toPath());
        // The copy counts as complete only when its size equals the server's Content-Length.
        assertEquals(http.getContentLength(), video.length);
        // An MP4 file is a sequence of boxes, each starting with a 4-byte size and a 4-byte type,
        // so bytes 4 to 7 name the first box.
        assertEquals("ftyp", new String(video, 4, 4, StandardCharsets.US_ASCII));
        int next = ByteBuffer.wrap(video).getInt(0); // the first box's size: the next box starts there
        // ByteBuffer reads big-endian by default; if the ftyp box were 32 bytes long, the next
        // type would sit at bytes 36 to 39 and must read free.
        assertEquals("free", new String(video, next + 4, 4, StandardCharsets.US_ASCII));

        // Choosing download again for the same video only shows a toast: no permission Intent is
        // answered and the request count stays at one.
        chooseFromCourseList(home, 0, R.id.btnNo);
        expectToast("Video already downloaded");
        assertEquals(1, manager.getRequestCount());

        // openFromDrawer returns the rv_mywishlist list, so the downloads screen must use that id
        // as well.
        RecyclerView downloads = openFromDrawer(home, R.id.view_download, MyDownloadFragment.class);
        assertEquals(1, count(downloads));
        View item = row(downloads, 0);
        assertEquals("Introduction to Journal Entries", text(item, R.id.tvTopic));
        // Tapping the downloaded item plays the saved local path in OfflineVideoActivity, where
        // the download button is hidden.
        item.performClick();
        OfflineVideoActivity offline = launch(nextStarted(home));
        assertEquals(saved.getPath(), ((JzvdStd) offline.findViewById(R.id.video_view)).jzDataSource.getCurrentUrl());
        assertEquals(View.GONE, offline.findViewById(R.id.btnDownload).getVisibility());
        offline.onBackPressed();
        assertTrue(offline.isFinishing());

        // The row's action button deletes the download. The test checks for the toast, an empty
        // list with its empty_view shown, no file on disk, and an empty download list in
        // SharedPrefUtils.
        find(item, R.id.btn_action).performClick();
        expectToast("Video removed successfully");
        assertEquals(0, count(downloads));
        assertEquals(View.VISIBLE, ((View) downloads.getParent()).findViewById(R.id.empty_view).getVisibility());
        assertFalse(saved.exists());
        assertTrue(SharedPrefUtils.getDownloadList(app).isEmpty());

        // Notes go to the public Downloads folder, named after their title.
        SubjectNoteModel notes = new Gson().fromJson(LessonSupport.post("get_note", "subject_id=1&user_id=100"),
                SubjectNoteModel.class);
        // The note JSON is fetched through LessonSupport.post and parsed with Gson; starting its
        // download queues the second request on the same manager.
        NoteDownloadUtil.startDownload(home, notes.note);
        assertEquals(2, manager.getRequestCount());
        request = shadowOf(manager.getRequest(1));
        assertEquals(files + "notes/financial-accounting.pdf", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/Financial Accounting - Notes.pdf"));
        // A query after the file's name stays out of the saved name.
        notes.note.path = files + "notes/financial-accounting.pdf?v=2";
        NoteDownloadUtil.startDownload(home, notes.note);
        assertTrue(shadowOf(manager.getRequest(2)).getDestination().getPath()
                .endsWith("/Download/Financial Accounting - Notes.pdf"));
    }

    @Test
    public void leavingTheWishlistBeforeItsAnswerIsSafe() throws Exception {
        HomeActivity home = LessonSupport.home();
        // While StubBackend.offline is open, the wishlist is opened and at once replaced by the
        // downloads screen. StubBackend.settle then lets pending work finish, and the downloads
        // screen must still be the one shown.
        try (AutoCloseable offline = StubBackend.offline()) {
            home.openDrawerFragent(new MyWishlistFragment());
            // executePendingTransactions makes each replacement happen now, so the wishlist really
            // is added before the downloads screen replaces it.
            home.getSupportFragmentManager().executePendingTransactions();
            home.openDrawerFragent(new MyDownloadFragment());
            home.getSupportFragmentManager().executePendingTransactions();
            StubBackend.settle();
        }
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MyDownloadFragment);
    }

    @Test
    public void deniedStoragePermissionQueuesNoDownload() {
        HomeActivity home = homeWithFinancialAccountingPaid();
        // Refusing the permission must leave DownloadManager without requests and the saved
        // download list empty.
        answerPermission(chooseFromCourseList(home, 0, R.id.btnNo), false);
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
        assertTrue(SharedPrefUtils.getDownloadList(app).isEmpty());
    }

    /** A new student's home screen, after buying Financial Accounting (videos 1 and 2). */
    private static HomeActivity homeWithFinancialAccountingPaid() {
        HomeActivity home = LessonSupport.home();
        // Subject index 0 is the subject that every video choice below refers to.
        LessonSupport.payForSubject(home, 0);
        return home;
    }

    /** Taps an unlocked video of Financial Accounting and answers the download-or-watch question. */
    private Intent chooseFromCourseList(HomeActivity home, int video, int answer) {
        // The video is taken from subject 0 in the course list; its hidden lock icon shows that
        // the video is unlocked.
        View row = videoRow(openCourseList(home), 0, video);
        assertEquals(View.GONE, row.findViewById(R.id.lock_1).getVisibility());
        find(row, R.id.llVideoDetail).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof DownloadORWatchDialog);
        assertEquals("Do you want to download this video or watch it now?",
                ((TextView) choice.findViewById(R.id.txtMessage)).getText().toString());
        // answer is the id of the dialog button to press: R.id.btnYes to watch, R.id.btnNo to
        // download. Either press must close the dialog.
        choice.findViewById(answer).performClick();
        assertFalse(choice.isShowing());
        // getNextStartedActivity removes the Intent from Robolectric's queue and gives null when
        // nothing was started, as when the video is already downloaded.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The system's storage permission question, answered as a person would. */
    private void answerPermission(Intent ask, boolean allow) {
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // setup runs the activity through to resumed, and it asks for the permission along the
        // way; the request is then read back from the shadow.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Granting on the shadow application first makes later permission checks agree with the
        // answer passed to onRequestPermissionsResult.
        if (allow) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {
                allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Either answer finishes the permission screen.
        assertTrue(screen.isFinishing());
        StubBackend.await(() -> true);
    }

    private static RecyclerView openFromDrawer(HomeActivity home, int menu, Class<? extends Fragment> screen) {
        home.findViewById(menu).performClick();
        // The helper waits until the container holds a fragment of the requested class, then takes
        // its rv_mywishlist list, so both drawer screens need a view with that id.
        StubBackend.await(() -> screen.isInstance(
                home.getSupportFragmentManager().findFragmentById(R.id.frame_container)));
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView()
                .findViewById(R.id.rv_mywishlist);
    }

    /** The first page view of the pager, after a layout pass. */
    private static TextView firstPage(PDFViewPager pager) {
        LessonSupport.layout(pager.getRootView());
        // The pager's first child is cast to TextView, so a page view of any other type throws
        // ClassCastException.
        return (TextView) pager.getChildAt(0);
    }
}

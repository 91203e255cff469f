/*
 * Robolectric tests of the profile form opened from HomeActivity, with the stub server started
 * before each test. openProfile stores the user, marks a course as selected, opens home and waits
 * for the form to fill from the server. The tests then edit fields, pick a university in
 * UniversityDialog, choose a photo or refuse storage, and tap update. Results are checked in the
 * form, in the drawer header, and in the profile the server returns from get_profile.php.
 */
package com.nordalix.android.dlgico;

import static com.nordalix.android.dlgico.HomeTest.laidOut;
import static com.nordalix.android.dlgico.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordalix.android.dlgico.activity.HomeActivity;
import com.nordalix.android.dlgico.dialog.UniversityDialog;
import com.nordalix.android.dlgico.fragment.DashboardFragment;
import com.nordalix.android.dlgico.model.User;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.quarivio.utillib.imagechooser.ChoosePhotoActivity;
import com.quarivio.utillib.permissionutils.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Profile with university and photo, from HomeActivity's drawer against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Application app;

    @Before
    public void setUp() {
        // The stub server is started before any activity is built, so the profile requests have
        // something to reach.
        StubBackend.server();
        app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set to HomeTest.DEVICE, so the app reports the same device id as in
        // HomeTest.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, HomeTest.DEVICE);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, through HomeTest.settle.
        HomeTest.settle();
    }

    @Test
    public void profileLoadsChangesUniversityAndPictureAndIsSaved() throws Exception {
        // The expected email below is built from this mobile number, as newUser stores it.
        User user = HomeTest.newUser("9866600011");
        HomeActivity home = openProfile(user);
        assertEquals("9866600011", text(home, R.id.etPhoneNo));
        assertEquals("asha9866600011@example.com", text(home, R.id.etEmail));
        assertEquals("Semester 2", text(home, R.id.etSemester));
        assertEquals("Accountancy", text(home, R.id.etField));
        // The university name arrives later than the other fields, so the test waits for it.
        StubBackend.await(() -> text(home, R.id.txtUniversity).equals("Saurashtra University"));

        tap(home.findViewById(R.id.llUniversity));
        UniversityDialog dialog = (UniversityDialog) ShadowDialog.getLatestDialog();
        // laidOut makes the dialog's list lay out its rows so all three exist as children before
        // one is clicked by its text.
        RecyclerView universities = laidOut(dialog.findViewById(R.id.rvUniversity));
        assertEquals(3, universities.getChildCount());
        HomeTest.click(universities, "Veer Narmad South Gujarat University");
        assertFalse(dialog.isShowing());
        assertEquals("Veer Narmad South Gujarat University", text(home, R.id.txtUniversity));

        // A picture from the library: storage allowed, then the chooser's library pick.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "picked.png");
        // A 40 by 30 PNG in the cache directory acts as the picked library image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        tap(home.findViewById(R.id.btn_profile));
        Intent chooserIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChoosePhotoActivity.class.getName(), chooserIntent.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, chooserIntent).setup().get();
        // withText finds the chooser's library option by its label.
        tap(withText(chooser.getWindow().getDecorView(), "Choose from Library"));
        ShadowActivity.IntentForResult library = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, library.intent.getAction());
        // The file's URI comes back as the library's result; the chooser then finishes, and home
        // shows the image.
        shadowOf(chooser).receiveResult(library.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(chooser.isFinishing());
        ImageView shown = home.findViewById(R.id.profile_image);
        // Glide shows the server's avatar as a GlideBitmapDrawable, the chosen file as a bitmap.
        StubBackend.await(() -> shown.getDrawable() instanceof BitmapDrawable);

        // An invalid email is refused; nothing reaches the server.
        ((EditText) home.findViewById(R.id.etName)).setText("Asha Shah");
        ((EditText) home.findViewById(R.id.etcity)).setText("Surat");
        ((EditText) home.findViewById(R.id.etEmail)).setText("asha.shah@example");
        // "asha.shah@example" has no top-level domain, so the update is refused with a toast. The
        // server still holds the name newUser gave, so nothing was sent.
        tap(home.findViewById(R.id.btnupdate));
        assertEquals(app.getString(R.string.toast_enter_proper_email), ShadowToast.getTextOfLatestToast());
        assertEquals("Asha Patel", profile(user).get("name").getAsString());

        ((EditText) home.findViewById(R.id.etEmail)).setText("asha.shah@example.com");
        tap(home.findViewById(R.id.btnupdate));
        // A successful update replaces the form with DashboardFragment and shows the new name in
        // the drawer header.
        StubBackend.await(() -> HomeTest.fragment(home) instanceof DashboardFragment);
        assertEquals("Asha Shah", text(home, R.id.txt_Name));

        JsonObject saved = profile(user);
        assertEquals("Asha Shah", saved.get("name").getAsString());
        assertEquals("Surat", saved.get("city").getAsString());
        assertEquals("asha.shah@example.com", saved.get("email").getAsString());
        // The test expects "3" as the stored id of the university picked in the dialog.
        assertEquals("3", saved.get("universityid").getAsString());
        String pictureUrl = saved.get("profile_pic").getAsString();
        // The saved picture URL must end in files/profile/, the user id, a dash, digits and .jpg.
        assertTrue(pictureUrl, pictureUrl.matches(".*/files/profile/" + user.id + "-\\d+\\.jpg"));
        // The URL is fetched from the stub server. It must answer 200 with a JPEG as wide as the
        // bitmap the image view shows, so the upload is the chosen picture.
        HttpURLConnection served = (HttpURLConnection) new URL(pictureUrl).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("image/jpeg", served.getContentType());
        try (InputStream in = served.getInputStream()) {
            BufferedImage uploaded = ImageIO.read(in);
            assertEquals(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth(), uploaded.getWidth());
        }
        // The user data stored on the device holds the same picture URL as the server.
        assertEquals(pictureUrl, AppConstants.getUserData(app).profile_pic);

        // The saved profile comes back into the form.
        tap(home.findViewById(R.id.view_profile));
        StubBackend.await(() -> text(home, R.id.etName).equals("Asha Shah"));
        assertEquals("asha.shah@example.com", text(home, R.id.etEmail));
        StubBackend.await(() -> text(home, R.id.txtUniversity).equals("Veer Narmad South Gujarat University"));
    }

    @Test
    public void deniedStorageOpensNoChooserAndAnUpdateWithoutANewPictureUploadsNone() throws Exception {
        User user = HomeTest.newUser("9866600012");
        HomeActivity home = openProfile(user);
        // The current picture URL, which must be unchanged after an update that picks no new
        // picture.
        String picture = profile(user).get("profile_pic").getAsString();

        // Without the storage grant, tapping the picture starts PermissionActivity.
        tap(home.findViewById(R.id.btn_profile));
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The denial is answered with the request code PermissionActivity actually used. The main
        // looper is then idled so queued work runs and the activity finishes.
        permission.onRequestPermissionsResult(shadowOf(permission).getLastRequestedPermission().requestCode,
                storage, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(permission.isFinishing());
        // Every intent home started is drained; none may open ChoosePhotoActivity. Intents without
        // a component are skipped by the null check.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent() != null
                    && ChoosePhotoActivity.class.getName().equals(next.getComponent().getClassName()));
        }

        // The name is checked before the email.
        ((EditText) home.findViewById(R.id.etName)).setText("");
        ((EditText) home.findViewById(R.id.etEmail)).setText("asha@");
        // Both the name and the email are invalid, and the toast is the name one, so the name is
        // checked first.
        tap(home.findViewById(R.id.btnupdate));
        assertEquals(app.getString(R.string.toast_enter_name), ShadowToast.getTextOfLatestToast());
        HomeTest.awaitToastGate();

        // A new mobile number, and an email whose domain ends in more than four letters.
        ((EditText) home.findViewById(R.id.etName)).setText("Asha Shah");
        ((EditText) home.findViewById(R.id.etEmail)).setText("asha.shah@example.online");
        ((EditText) home.findViewById(R.id.etPhoneNo)).setText("9866600099");
        // The .online email is accepted, and the changed mobile number is saved with the profile.
        tap(home.findViewById(R.id.btnupdate));
        StubBackend.await(() -> HomeTest.fragment(home) instanceof DashboardFragment);
        JsonObject saved = profile(user);
        assertEquals("Asha Shah", saved.get("name").getAsString());
        assertEquals("asha.shah@example.online", saved.get("email").getAsString());
        assertEquals("9866600099", saved.get("mobileno").getAsString());
        assertEquals(picture, saved.get("profile_pic").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    HomeActivity openProfile(User user) {
        // Both are stored before HomeActivity is built, so it starts with this user and a selected
        // course.
        AppConstants.setUserData(app, user, true);
        AppConstants.setCourseSelected(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getStartIntent(app)).setup().get();
        tap(home.findViewById(R.id.view_profile));
        assertEquals("MY ACCOUNT", HomeTest.title(home));
        // Waits until the form shows the name the server returned for this user.
        StubBackend.await(() -> text(home, R.id.etName).equals(user.name));
        return home;
    }

    /**
     * Throws if the id is missing or the view is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static JsonObject profile(User user) throws Exception {
        // Reads the profile straight from the stub server through HomeTest.http, with null as the
        // second argument, and returns the object under "user".
        String answer = HomeTest.http("get_profile.php?user_id=" + user.id, null);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("user");
    }

    /**
     * Depth-first search that returns the first view in child order whose text matches exactly;
     * contentEquals compares characters, so styled text still matches. Returns null when nothing
     * matches.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

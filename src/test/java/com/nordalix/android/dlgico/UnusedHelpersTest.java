package com.nordalix.android.dlgico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nordalix.android.dlgico.activity.HomeActivity;
import com.nordalix.android.dlgico.dialog.AdvertiseDialog;
import com.nordalix.android.dlgico.model.AdvertiseModel;
import com.nordalix.android.dlgico.utility.DateTime;
import com.nordalix.android.dlgico.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** Public helpers that no screen calls still work when called. */
@RunWith(RobolectricTestRunner.class)
public class UnusedHelpersTest {

    private Application app;

    @Before
    public void setUp() {
        app = LessonSupport.setUp("demo-device");
    }

    @Test
    public void advertiseDialogShowsTheServersAdImageAndOpensItsLink() {
        LessonSupport.storedUser(app, "9999900000", "demo-device");
        HomeActivity home = LessonSupport.home();
        AdvertiseModel.Ad ad = new Gson().fromJson(LessonSupport.post("random_ad_v2", ""), AdvertiseModel.class).ad.get(0);
        AdvertiseDialog[] dialog = new AdvertiseDialog[1];
        dialog[0] = new AdvertiseDialog(home, ad.adIamge, index -> {
            if (index == 1) {
                Utility.openURL(home, ad.externalLink);
            }
            dialog[0].dismiss();
        });
        dialog[0].show();
        ImageView image = dialog[0].findViewById(R.id.imgAdvertise);
        Drawable placeholder = image.getDrawable();
        StubBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // frames go by
            return image.getDrawable() != placeholder;
        });
        // The server's ad is 640 x 280 (cross-faded in over the square placeholder).
        Drawable shown = image.getDrawable();
        if (shown instanceof LayerDrawable) {
            shown = ((LayerDrawable) shown).getDrawable(((LayerDrawable) shown).getNumberOfLayers() - 1);
        }
        assertEquals(640.0 / 280, (double) shown.getIntrinsicWidth() / shown.getIntrinsicHeight(), 0.1);

        image.performClick();
        assertFalse(dialog[0].isShowing());
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(ad.externalLink, open.getDataString());
    }

    @Test
    public void dateTimeHelpersKeepTheirRules() {
        // Calendar months are 0-based: month 0 is January.
        assertEquals("05/01/2024", DateTime.setDateFormat(5, 0, 2024));
        assertEquals("31/12/1999", DateTime.setDateFormat(31, 11, 1999));
        // 11 to 13 take "th"; other days follow their last digit.
        DateTime dates = new DateTime();
        assertEquals("st", dates.getDayOfMonthSuffix(1));
        assertEquals("th", dates.getDayOfMonthSuffix(11));
        assertEquals("th", dates.getDayOfMonthSuffix(12));
        assertEquals("nd", dates.getDayOfMonthSuffix(22));
        assertEquals("rd", dates.getDayOfMonthSuffix(23));
        // Start on or before the end passes; after it, or unreadable, fails.
        assertTrue(DateTime.compareStartEndDate("dd/MM/yyyy", "01/02/2024", "01/02/2024"));
        assertTrue(DateTime.compareStartEndDate("dd/MM/yyyy", "31/01/2024", "01/02/2024"));
        assertFalse(DateTime.compareStartEndDate("dd/MM/yyyy", "02/02/2024", "01/02/2024"));
        assertFalse(DateTime.compareStartEndDate("dd/MM/yyyy", "someday", "01/02/2024"));
        // Parsed as UTC, whatever the device's zone.
        assertEquals(86_400_000L, DateTime.getMillisFromDate("02/01/1970", "dd/MM/yyyy"));
        assertEquals("Dec", DateTime.getMonthName(12));
        assertEquals("", DateTime.getMonthName(13));
        // A birthday today completes the year, whether or not the birth year was a leap year (four
        // consecutive birth years hold one).
        Calendar today = Calendar.getInstance();
        for (int age = 20; age < 24; age++) {
            assertEquals(String.valueOf(age), DateTime.getAge(today.get(Calendar.YEAR) - age,
                    today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)));
        }
        // The time of day counts 24 hours.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String stamp = DateTime.getCurrentDate();
        int after = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertTrue(stamp, stamp.substring(11, 13).equals(String.format("%02d", hour))
                || stamp.substring(11, 13).equals(String.format("%02d", after)));
        // Forty days back (another month) is a date, not a number of weeks.
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_MONTH, -40);
        assertEquals(new SimpleDateFormat("MMM dd").format(earlier.getTime()) + " " + app.getString(R.string.at) + " "
                + new SimpleDateFormat("hh:mm aa").format(earlier.getTime()).toUpperCase(), DateTime.getTimeAgo(app, earlier));
    }
}

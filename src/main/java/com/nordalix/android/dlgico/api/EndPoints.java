/*
 * Builds every address the app calls, for its web services, its static pages and an SMS OTP
 * service. The constants are fixed once when the class loads, from two roots. The methods append
 * query values or parts that need a Context at call time. The OTP flow goes in order:
 * getCreateOtpUrl embeds a fresh code from getRandomOtp, and getOtpVerifyUrl later carries a
 * session id and the code the user entered.
 */
package com.nordalix.android.dlgico.api;

import android.content.Context;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.utility.Utility;

import java.security.SecureRandom;
import java.util.Random;

public class EndPoints {

    /**
     * The two servers' roots. The system properties dlgico.server and dlgico.otp point them at
     * another host, such as a local stand-in; the given hosts are the default.
     */
    private static final String SERVER_ROOT = System.getProperty("dlgico.server", "https://learning-app.example/");
    private static final String OTP_ROOT = System.getProperty("dlgico.otp", "https://2factor.in/API/V1/");

    /**
     * This and every constant below are computed once, at class load, so the system properties
     * must be set before EndPoints is first touched; changing them later has no effect.
     */
    public static final String URL_ROOT = SERVER_ROOT + "webservices/";

    public static final String URL_REGISTER = URL_ROOT + "registration_v5.php";
    public static final String URL_UPDATE_PROFILE = URL_ROOT + "update_profile.php";
    public static final String URL_FIELDS = URL_ROOT + "fields.php";
    public static final String URL_COURSE = URL_ROOT + "getcourse.php";
    public static final String URL_GET_SEMESTER = URL_ROOT + "getsemesterlist.php";
    public static final String URL_GET_SEMESTER_V2 = URL_ROOT + "getsemesterlist_v2.php";
    public static final String URL_GET_UNIVERSITY = URL_ROOT + "getuniversity.php";
    public static final String CHECK_PROMOCODE = URL_ROOT + "check_promocode.php";
    public static final String URL_MAKE_PAYMENT = URL_ROOT + "make_order.php";
    public static final String URL_RANDOM_AD = URL_ROOT + "random_ad_v2.php";
    public static final String URL_ADD_WISHLIST = URL_ROOT + "add_wishlist.php";
    public static final String URL_DELETE_VIDEO = URL_ROOT + "delete_video.php";
    public static final String URL_ADD_DOWNLOAD_LIST = URL_ROOT + "add_downloadlist.php";
    public static final String URL_ADD_TO_CART = URL_ROOT + "add_to_cart.php";
    public static final String URL_CHECK_CART_V2 = URL_ROOT + "check_cart_v2.php";
    public static final String URL_SUBJECT_NOTE = URL_ROOT + "get_note.php";
    public static final String CHECK_VERSION = URL_ROOT + "check_version.php";
    public static final String CONTACT_US = URL_ROOT + "contact_us.php";

    /**
     * These pages sit directly under the server root, not under the webservices path.
     */
    public static final String PRIVACY_POLICY = SERVER_ROOT + "pp.html";
    public static final String TERMS_CONDITIONS = SERVER_ROOT + "tc.html";
    public static final String FAQ = SERVER_ROOT + "faq.html";
    public static final String LEGAL = SERVER_ROOT + "legal.html";
    public static final String ABOUT = SERVER_ROOT + "about.html";
    public static final String SUBSCRIPTION = SERVER_ROOT + "subscription.html";
    public static final String HOW_TO_USE = SERVER_ROOT + "howtouse.html";

    /**
     * The API key is read from string resources on each call, which is why a Context is needed.
     * The mobile number follows a fixed +91 prefix, so callers pass it without one. Every call
     * embeds a new random code.
     */
    public static String getCreateOtpUrl(Context context, String mobileNo) {
        return OTP_ROOT + context.getString(R.string._2factor_api_key) + "/SMS/+91" + mobileNo + "/" + getRandomOtp() + "/YOUR_OTP_TEMPLATE";
    }

    /**
     * Draws four independent digits from 0 to 9, giving 10,000 possible codes with leading zeros
     * kept: draws of 0, 7, 3, 9 return "0739".
     */
    public static String getRandomOtp() {
        Random rand = new SecureRandom();
        int n = rand.nextInt(10);
        int n1 = rand.nextInt(10);
        int n2 = rand.nextInt(10);
        int n3 = rand.nextInt(10);

        // The leading empty string makes every + a string concatenation; without it, 0, 7, 3 and 9
        // would be summed to 19.
        String otp = "" + n + n1 + n2 + n3;

        return otp;
    }


    /**
     * The session id and the entered code are placed as raw path segments after the verify path,
     * under the same API key.
     */
    public static String getOtpVerifyUrl(Context context, String sessionId, String otp) {
        return OTP_ROOT + context.getString(R.string._2factor_api_key) + "/SMS/VERIFY/" + sessionId + "/" + otp;
    }

    public static String getCheckCartUrl(Context context, String mobileNo) {
        // Pairs the mobile number with the device's Android ID taken from Utility, so both go in
        // the query.
        return URL_ROOT + "check_cart.php?mobileno=" + mobileNo + "&device_id=" + Utility.getAndroidID(context);
    }

    public static String getPackageListUrl(String userId) {
        return URL_ROOT + "package_list.php?user_id=" + userId;
    }

    public static String getPopupPackageUrl(String userId) {
        return URL_ROOT + "pop_up_package_v2.php?user_id=" + userId;
    }

    public static String getFavouriteListUrl(String userId) {
        return URL_ROOT + "get_wishlist.php?user_id=" + userId;
    }

    public static String getDownloadListUrl(String userId) {
        return URL_ROOT + "get_downloadlist.php?user_id=" + userId;
    }

    public static String getCheckMobileUrl(String mobileNo) {
        return URL_ROOT + "unique_mobile.php?mobileno=" + mobileNo;
    }

    public static String getLoginUrl(String mobileNo, String deviceId) {
        return URL_ROOT + "login_v3.php?mobileno=" + mobileNo + "&device_id=" + deviceId;
    }

    public static String getProfile(String userId) {
        return URL_ROOT + "get_profile.php?user_id=" + userId;
    }

    /**
     * Uses the installed app's own package name, so the link follows whichever build is running.
     */
    public static String getPlayStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static String getDashboard(Context mContext, String userId) {
        return "";
    }
}

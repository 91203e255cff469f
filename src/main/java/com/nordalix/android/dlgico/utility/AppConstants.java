/*
 * Holds app-wide constant codes and static helpers that persist session state in shared
 * preferences through SharedPrefUtils. That state covers the language flag, the logged-in user
 * stored as Gson JSON, the device token, the course-selected and advertise flags, and Firebase
 * topic subscriptions. IS_ENGLISH is a mutable static copy of the saved language, refreshed by
 * setLanguage or saveLanguage. The subscribe helpers remember the last topic in preferences, so
 * repeating the same value skips Firebase, and a changed semester or field unsubscribes the old
 * topic first. setUserData can also wipe the download list and the downloaded video files.
 */
package com.nordalix.android.dlgico.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.model.User;
import com.nordalix.android.dlgico.model.Video;

import java.io.File;
import java.util.ArrayList;

public class AppConstants {

    public static final boolean IS_DEVELOPER_PREVIEW = true;


    public static final String TOKEN_VALUE = "123";
    public static final String DEVICE_TYPE_ANDROID = "2";

    public static final String SUCCESS = "1";
    public static final String ERROR = "0";
    public static final String ALERT_VERSION = "13";


    public static final String USER_EMPLOYER = "1";
    public static final String USER_EMPLOYEE = "2";

    /**
     * Starts as true and lives only in memory, so after a process restart it must be reloaded from
     * preferences with setLanguage.
     */
    public static boolean IS_ENGLISH = true;
    public static final String ENGLISH = "english";

    public static final String TOPIC_ALL_USER = "alluser";


    //region   Language
    public static boolean getSelectedLanguage(Context context) {
        // A missing preference counts as English, because the default is true.
        return SharedPrefUtils.getPreference(context, context.getString(R.string.key_language), true);
    }

    public static void setLanguage(Context context) {
        IS_ENGLISH = getSelectedLanguage(context);
    }

    public static void saveLanguage(Context context, boolean isEnglish) {
        IS_ENGLISH = isEnglish;
        SharedPrefUtils.setPreference(context, context.getString(R.string.key_language), isEnglish);
    }
    //endregion



    //region User Data
    public static void setUserData(Context context, User user, boolean isDeleteVideo) {

        // A null user stores an empty string, which getUserData and getUserId read as no user. A
        // serialization failure stores the same empty string.
        if (user != null) {

            // In both branches the video cleanup runs before the user data is written.
            if (isDeleteVideo)
                deleteAllVideo(context);

            try {
                String userData = new Gson().toJson(user);
                SharedPrefUtils.setPreference(context, context.getString(R.string.key_user_data), userData);
            } catch (Exception e) {
                e.printStackTrace();
                SharedPrefUtils.setPreference(context, context.getString(R.string.key_user_data), "");
            }
        } else {

            if (isDeleteVideo)
                deleteAllVideo(context);

            SharedPrefUtils.setPreference(context, context.getString(R.string.key_user_data), "");
        }
    }

    /**
     * Writes the cleared download list, an empty JSON array, under "videos" in the
     * "reader_settings" preferences. It then deletes each entry directly inside the video folder
     * under external Documents. File.delete does not remove non-empty subdirectories, so those
     * stay.
     */
    private static void deleteAllVideo(Context context) {

        ArrayList<Video> list = SharedPrefUtils.getDownloadList(context);
        list.clear();

        SharedPreferences sp1 = context.getSharedPreferences("reader_settings", Context.MODE_PRIVATE);

        SharedPreferences.Editor Ed = sp1.edit();

        Ed.putString("videos", new Gson().toJson(list));
        Ed.apply();


        String PATH = Environment.getExternalStorageDirectory() + "/Documents/" + context.getString(R.string.video_path_);
        File directory = new File(PATH);
        Log.e("DELETE_VIDEO", "-->" + directory);
        if (directory.isDirectory()) {
            String[] children = directory.list();
            // list() returns null when the folder cannot be read, and the loop is skipped in that
            // case.
            if (children != null)
                for (int i = 0; i < children.length; i++) {
                    (new File(directory, children[i])).delete();
                }

        }
    }

    public static User getUserData(Context context) {

        try {

            String userData = SharedPrefUtils.getPreference(context, context.getString(R.string.key_user_data), "");
            // Whitespace-only data counts as no stored user.
            if (userData.trim().length() > 0) {
                return new Gson().fromJson(userData, User.class);
            } else {
                return null;
            }

        } catch (Exception e) {
            // Malformed JSON gives null instead of propagating the exception.
            e.printStackTrace();
            return null;
        }
    }

    public static String getUserId(Context context) {

        try {

            String userData = SharedPrefUtils.getPreference(context, context.getString(R.string.key_user_data), "");
            if (userData.trim().length() > 0) {
                User user = new Gson().fromJson(userData, User.class);
                // If the stored JSON is the literal null, fromJson returns null, and the resulting
                // NullPointerException is caught below and becomes an empty id.
                return user.id;
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static void setCourseSelected(Context context) {
        SharedPrefUtils.setPreference(context, context.getString(R.string.key_course_selected), true);
    }

    public static boolean isCourseSelected(Context context) {
        return SharedPrefUtils.getPreference(context, context.getString(R.string.key_course_selected), false);
    }

    public static void setDeviceToken(Context context, String deviceToken) {

        // TextUtils.equals treats two nulls as equal, so nothing is written when the token has not
        // changed.
        if (!TextUtils.equals(deviceToken, getDeviceToken(context))) {
            Utility.setLog("set deviceToken : " + deviceToken);
            SharedPrefUtils.setPreference(context, context.getString(R.string.key_device_token), deviceToken);
        }

    }

    public static String getDeviceToken(Context context) {
        return SharedPrefUtils.getPreference(context, context.getString(R.string.key_device_token), "");
    }

    public static void subscribeToAllUser(Context context) {
        // The saved flag is set as soon as the subscribe request is issued, so later calls skip
        // Firebase entirely.
        if (!SharedPrefUtils.getPreference(context, context.getString(R.string.key_is_subscribe_all_user), false)) {

            Utility.setLog("Subscribe to all user topic");
            FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_ALL_USER);
            SharedPrefUtils.setPreference(context, context.getString(R.string.key_is_subscribe_all_user), true);
        } else {
            Utility.setLog("Already subscribe to topic");
        }
    }

    public static void subscribeToSemester(Context context, String newSemesterId) {

        String currentSemester = SharedPrefUtils.getPreference(context, context.getString(R.string.key_current_semester), "");

        // Example: with "3" stored and "4" passed, this unsubscribes semester_3, subscribes
        // semester_4 and stores "4". With nothing stored, it only subscribes semester_4.
        if (!TextUtils.equals(currentSemester, newSemesterId)) {

            if (!TextUtils.isEmpty(currentSemester)) {
                String topicCurrent = "semester_" + currentSemester;
                Utility.setLog("UnSubscribe to " + topicCurrent);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicCurrent);
            }

            String topicNew = "semester_" + newSemesterId;
            Utility.setLog("Subscribe to " + topicNew);
            FirebaseMessaging.getInstance().subscribeToTopic(topicNew);
            SharedPrefUtils.setPreference(context, context.getString(R.string.key_current_semester), newSemesterId);
        } else {
            Utility.setLog("Already subscribe to semester_" + newSemesterId);
        }
    }

    public static void subscribeToField(Context context, String newField) {

        String currentField = SharedPrefUtils.getPreference(context, context.getString(R.string.key_current_field), "");

        // Unlike semesters, the field value itself is the topic name, with no prefix added.
        if (!TextUtils.equals(currentField, newField)) {
            if (!TextUtils.isEmpty(currentField)) {
                Utility.setLog("UnSubscribe to field " + currentField);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(currentField);
            }
            Utility.setLog("Subscribe to field " + newField);
            FirebaseMessaging.getInstance().subscribeToTopic(newField);
            SharedPrefUtils.setPreference(context, context.getString(R.string.key_current_field), newField);
        } else {
            Utility.setLog("Already subscribe to field " + newField);
        }
    }

    public static void setAdvertiseDisplay(Context context, boolean display) {
        Utility.setLog("set advertise_display : " + display);
        SharedPrefUtils.setPreference(context, context.getString(R.string.key_advertise_display), display);
    }

    public static boolean isAdvertiseDisplay(Context context) {
        // Defaults to false, so ads stay hidden until setAdvertiseDisplay stores true.
        return SharedPrefUtils.getPreference(context, context.getString(R.string.key_advertise_display), false);
    }
}

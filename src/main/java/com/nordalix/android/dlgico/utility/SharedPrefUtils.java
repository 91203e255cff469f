/*
 * Stores app settings and a list of downloaded videos in Android SharedPreferences. The typed
 * getPreference and setPreference overloads use the default preferences of the Context.
 * saveSharedSetting, readSharedSetting and the download-list methods use the separate private file
 * named by PREFERENCES_FILE. The download list is kept under the key "videos" as one Gson JSON
 * array of Video. Each add or remove reads the whole array, changes it in memory and writes all of
 * it back.
 */
package com.nordalix.android.dlgico.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.model.Video;

import java.io.File;
import java.util.ArrayList;

public class SharedPrefUtils {
	 /**
	  * Values in this file are not visible through the default preferences that getPreference
	  * reads, even when the same key name is used.
	  */
	 private static final String PREFERENCES_FILE = "reader_settings";

	 /**
	  * A missing key returns defaultValue. If a key is read with an overload of a different type
	  * than the one that stored it, SharedPreferences throws ClassCastException, so each key
	  * should keep one type across the get and set pairs.
	  */
	 public static String getPreference( Context c, String settingName, String defaultValue ) {
	 	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( c );
	 	return settings.getString( settingName, defaultValue );
	 }

	 public static void setPreference( Context c, String settingName, String value ) {
	 	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( c );
	 	SharedPreferences.Editor editor = settings.edit();
	 	editor.putString( settingName, value);
	 	// apply updates the in-memory preferences at once and writes to disk in the background, so
	 	// an immediate getPreference already sees the new value.
	 	editor.apply();
	 }

	 public static boolean getPreference( Context c, String settingName, boolean defaultValue ) {
		 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( c );
		 return settings.getBoolean( settingName, defaultValue );
	 }

	 public static void setPreference( Context c, String settingName, boolean value ) {
		 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( c );
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putBoolean( settingName, value);
		 editor.apply();
	 }

	 public static int getPreference( Context c, String settingName, int defaultValue ) {
		 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( c );
		 return settings.getInt( settingName, defaultValue );
	 }

	 public static void setPreference( Context c, String settingName, int value ) {
		 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( c );
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putInt( settingName, value);
		 editor.apply();
	 }

	 public static long getPreference( Context c, String settingName, long defaultValue ) {
		 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( c );
		 return settings.getLong( settingName, defaultValue );
	 }

	 public static void setPreference( Context c, String settingName, long value ) {
		 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( c );
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putLong( settingName, value);
		 editor.apply();
	 }

	 public static void saveSharedSetting(Context ctx, String settingName, String settingValue) {
		 SharedPreferences settings = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putString(settingName, settingValue);
		 editor.apply();
	 }

	 public static String readSharedSetting(Context ctx, String settingName, String defaultValue) {
		 SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		 return sharedPreferences.getString(settingName, defaultValue);
	 }

	 /**
	  * Appends without looking for an entry with the same video id, so calling it twice for one
	  * video stores it twice. isAlreadyDownloaded is the lookup that detects an existing entry.
	  */
	 public static void addToDownloadList(Context ctx,Video details) {
		 ArrayList<Video> detailsArrayList = getDownloadList(ctx);
		 detailsArrayList.add(details);
		 SharedPreferences settings = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 String response = new Gson().toJson(detailsArrayList);
		 editor.putString("videos", response);
		 editor.apply();

	 }

	 public static ArrayList<Video> getDownloadList(Context ctx) {
		 // When the key is absent it falls back to "[]", which Gson turns into an empty list.
		 // Callers can therefore add to the result or iterate it without checking for null.
		 String videoListJson="[]";
		 SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);

		 videoListJson = sharedPreferences.getString("videos", videoListJson);
		 return new Gson().fromJson(videoListJson, new TypeToken<ArrayList<Video>>() {
		 }.getType());
	 }

	 /**
	  * Removes only the first entry whose video id matches. Leaving the loop right after the
	  * remove keeps the for-each iterator from advancing past a structural change. When keepFile
	  * is false, the matching file is also deleted from storage. The list is written back even
	  * when nothing matched.
	  */
	 public static void removeFromDownloadList(Context ctx,Video details, Boolean keepFile) {
		 ArrayList<Video> videoArrayList = getDownloadList(ctx);
		 for (Video video : videoArrayList) {
			 if (video.getVideoId().equals(details.getVideoId())) {
				 videoArrayList.remove(video);
				 //true => Removing from the download List
				 if (!keepFile)
					 removeVideoFrommSDCard(ctx, video.getVideoId());
				 break;
			 }

		 }
		 SharedPreferences settings = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 String response = new Gson().toJson(videoArrayList);
		 editor.putString("videos", response);
		 editor.apply();

	 }

	 /**
	  * Uses the same first-match-then-break removal as removeFromDownloadList, but takes a raw id
	  * and never deletes the stored file.
	  */
	 public static void removeFromDownloadListSecond(Context ctx,String videoId) {
		 ArrayList<Video> videoArrayList = getDownloadList(ctx);
		 for (Video video : videoArrayList) {
			 if (video.getVideoId().equals(videoId)) {
				 videoArrayList.remove(video);
				 break;
			 }

		 }
		 SharedPreferences settings = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		 String response = new Gson().toJson(videoArrayList);
		 editor.putString("videos", response);
		 editor.apply();

	 }

	 /**
	  * Looks in the Documents folder of external storage, inside the subfolder named by the
	  * video_path_ string resource. It deletes each entry whose name equals the video id ignoring
	  * case, so for id "abc" a file "ABC" is deleted but "abc.mp4" is not. Nothing happens when
	  * the folder is absent or root.list() returns null.
	  */
	 static public void removeVideoFrommSDCard(Context context,String videoId) {

		 // Get the directory for the user's public documents directory.

		 File root = new File(Environment.getExternalStorageDirectory() + "/Documents/" + context.getString(R.string.video_path_));
		 if (root.isDirectory()) {
			 String[] children = root.list();
			 if (children != null) {
				 for (String child : children) {
					 if (child.equalsIgnoreCase(videoId))
						 new File(root, child).delete();
				 }
			 }

		 }

	 }

	 /**
	  * Matches ids with case-sensitive equals, unlike the case-insensitive file-name match in
	  * removeVideoFrommSDCard. An empty stored list returns false.
	  */
	 public static boolean isAlreadyDownloaded(Context ctx,Video details) {
		 ArrayList<Video> videoArrayList = getDownloadList(ctx);
		 for (Video video : videoArrayList) {
			 if (video.getVideoId().equals(details.getVideoId())) {
				return true;
			 }

		 }
		 return false;
	 }

}

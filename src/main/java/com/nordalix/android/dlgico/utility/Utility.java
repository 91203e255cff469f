package com.nordalix.android.dlgico.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nordalix.android.dlgico.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {

    private static final String VERSION = "V-1.1";

    /**
     * Writes the message to the log
     * @param txt String
     */
    public static void setLog(String txt) {
        if (txt != null) {
            Log.e("**TAG**" + VERSION + "**", txt);
            Log.d("**TAG**", "----------------------------------------");
        }
    }

    /**
     * Getting EditText String without Space
     * @param et set as certain EditText String you need
     * @return String
     */
    public static String getEditTextString(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Getting TextView String without Space
     * @param tv set as certain TextView String you need
     * @return String
     */
    public static String getTextViewString(TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * To avoid keyboard to pop up automatically when Activity start
     * @param activity Activity
     */
    public static void hideKeyBoard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * It will launch the default browser of the device and open the url
     * @param ctx Context
     * @param url String
     */
    public static void openURL(Context ctx, String url) {
        if (url != null && url.trim().length() > 0) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ctx.startActivity(intent);
        }
    }

    /**
     * Checking the whether the Internet in the connected without showing
     * any toast
     * @param ctx Context
     * @return return true if Internet is available or else false will return.
     */
    public static boolean isInternetAvailable(Context ctx) {
        return isInternetAvailable(ctx, false);
    }

    /**
     * Checking the whether the Internet in the connected with showing
     * the toast. Change flag as you need.
     * @param ctx Context
     * @param flag set as true to show the toast
     * @return return true if Internet is available or else false will return.
     */
    public static boolean isInternetAvailable(Context ctx, boolean flag) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo aActiveInfo = cm.getActiveNetworkInfo();

        // Counts as online if any one of Wi-Fi, mobile or the active network reports connected.
        // Each lookup may return null when the device lacks that network type.
        boolean bConnect = ((mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected())
                || (aActiveInfo != null && aActiveInfo.isConnected()));

        if (!bConnect && flag) {
            Toast.makeText(ctx, ctx.getString(R.string.toast_cant_connect_to_internet), Toast.LENGTH_SHORT).show();
        }

        return bConnect;
    }

    /**
     * It will return the device's unique id in form of String.
     * @param ctx Context
     * @return Device's unique id in form of String
     */
    public static String getDeviceId(Context ctx) {
        // Returns "" if the lookup throws. String.valueOf turns a null result into the text
        // "null".
        String android_id = "";
        try {
            android_id = String.valueOf(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return android_id;
    }

    /**
     * To get the Current language's  Locale short form like if language is English
     * then language will return "en", if Hindi then "hi", if Gujrati then "gu".
     * @return current language in short form in String
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * If you are facing difficulties in changing the locale, you can use this code to
     * change the locale forcefully
     * @param language String
     * @param activity : Current activity in which locale needs to be change
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void forcefullyLocaleChange(Context activity,String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault changes the default for the whole process, while updateConfiguration
        // touches only this Context's Resources.
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Configuration.setLocale exists from API 17; older versions assign the public locale
        // field.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            conf.setLocale(new Locale(language));
        }else{
            conf.locale=new Locale(language);
        }
        res.updateConfiguration(conf, dm);
        setLog("LANGUAGE : " + getCurrentLanguage());
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }


    /**
     * Checks only that the length is exactly 10; any characters are accepted, and null throws.
     */
    public static boolean isMobileNumberValid(String phone) {
        boolean check = true;
        if (phone.length() == 10) {
            check = true;
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Passes at 6 or more characters of any kind.
     */
    public static boolean isPasswordValid(String pass) {
        boolean check = true;
        if (pass.length() > 5)
            check = true;
        else
            check = false;

        return check;
    }

    /**
     * Shared toast gate: 10 means a toast may show. While toastTime runs, time counts 0 to 5, and
     * calls that see 1 to 5 show nothing.
     */
    private static int time = 0;
    public static void setToast(Context context, String message) {
        if (time == 0) {
            time = 10;
            Log.d("Tag", "time " + time);
        }
        if (time == 10) {
            Utility utility = new Utility();
            utility.new toastTime().execute();
            Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
        }
    }

    // blocks further toasts for about 2.5 seconds (5 x 500 ms)
    private class toastTime extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            time = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // 5 steps of 500 ms, so the gate reopens after about 2.5 seconds.
            while (time < 5) {
                try {
                    Thread.sleep(500);
                    time++;
                } catch (InterruptedException e) {
                    while (true) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            time = 10;
        }
    }

    /**
     * Unlike getDeviceId, a null result is returned as is and exceptions reach the caller.
     */
    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

}

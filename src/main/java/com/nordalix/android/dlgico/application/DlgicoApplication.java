package com.nordalix.android.dlgico.application;

import android.app.Application;

import com.android.volley.Request;
import com.google.firebase.FirebaseApp;
import com.nordalix.android.dlgico.api.VolleySingleton;
import com.nordalix.android.dlgico.utility.AppConstants;

/**
 * Holds the app-wide Volley queue and applies the stored language when the app starts.
 */
public class DlgicoApplication extends Application {

    private static DlgicoApplication mInstance;

    public static synchronized DlgicoApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // FirebaseInitProvider does this first on a device; hosts that run no manifest providers
        // (Robolectric) need it here. A second call returns the app already set up.
        FirebaseApp.initializeApp(this);
        AppConstants.setLanguage(this);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        VolleySingleton.getInstance(this).addToRequestQueue(req);
    }
}

/*
 * Launch screen that first posts a version check to the server. If the response reports an update,
 * UpdateAppDialog is shown and the app goes no further. Otherwise openNextScreen picks login when
 * no user is stored, course selection when no course is chosen, and home in all other cases. A
 * parse failure, a network error and a missing connection all lead to openNextScreen.
 */
package com.nordalix.android.dlgico.activity;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.api.RequestParam;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.dialog.UpdateAppDialog;
import com.nordalix.android.dlgico.model.AppUpdateModel;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Launcher. Asks the server whether this version must be updated; if not, opens login for a new
 * user, package selection for a user without a course, and home for everyone else.
 */
public class SplashActivity extends MasterAppCompactActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;

        checkVersion();
    }

    /**
     * The user is checked before the course. startActFinish removes the splash, so back never
     * returns to it.
     */
    private void openNextScreen() {
        if (AppConstants.getUserData(context) == null) {
            startActFinish(LoginActivity.getStartIntent(context));
        } else if (!AppConstants.isCourseSelected(context)) {
            startActFinish(SelectCourseActivity.getStartIntent(context));
        } else {
            startActFinish(HomeActivity.getStartIntent(context));
        }
    }

    /**
     * Without a network, or when the check fails, the app goes on as if no update were due.
     */
    private void checkVersion() {
        if (!Utility.isInternetAvailable(context, true)) {
            openNextScreen();
            return;
        }
        // POST, so the form fields come from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, EndPoints.CHECK_VERSION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.setLog("Response : " + response);
                try {
                    AppUpdateModel model = new Gson().fromJson(response, AppUpdateModel.class);
                    // The null check covers an empty body, which Gson parses to null.
                    if (model != null && model.isUpdateAvailable()) {
                        // Returns without navigating, so the dialog is shown on top of the splash
                        // screen.
                        new UpdateAppDialog(SplashActivity.this, model.getMessage()).show();
                        return;
                    }
                } catch (Exception e) {
                    // A parse failure falls through to openNextScreen, the same as a response with
                    // no update.
                    Utility.setLog("Error : " + e.getMessage());
                }
                openNextScreen();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.setLog("Error.Response : " + error.getMessage());
                openNextScreen();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The one field sent: the RequestParam.ALERT_NO key set to
                // AppConstants.ALERT_VERSION.
                params.put(RequestParam.ALERT_NO, AppConstants.ALERT_VERSION);
                Utility.setLog("PARAM : " + params);
                return params;
            }
        };
        DlgicoApplication.getInstance().addToRequestQueue(request);
    }
}

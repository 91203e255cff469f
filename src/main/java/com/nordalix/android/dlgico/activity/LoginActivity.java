/*
 * Logs a user in by mobile number in two chained GET requests. First, login sends the number and
 * this device's Android ID. If the server accepts them, createOtp asks for an OTP, and that
 * response's session ID opens OtpActivity together with the number. The number is checked locally
 * before anything is sent. Each request shows the shared progress dialog and closes it in both its
 * success and its error listener. A message from the server is shown as a toast, while parse
 * failures and network errors get a generic toast.
 */
package com.nordalix.android.dlgico.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.model.BaseModel;
import com.nordalix.android.dlgico.model.OtpModel;
import com.nordalix.android.dlgico.utility.Utility;

/**
 * Mobile number login: the server checks the number and this device, then an OTP is sent and
 * OtpActivity verifies it. New users go on to RegisterActivity.
 */
public class LoginActivity extends MasterAppCompactActivity implements View.OnClickListener {

    /**
     * Set in onCreate to this activity and used inside the request callbacks.
     */
    private Context context;
    private EditText edtMobile;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;

        edtMobile = findViewById(R.id.edtMobile);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.txtRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            // Nothing is sent unless the local checks pass.
            if (validation()) {
                login();
            }
        } else if (v.getId() == R.id.txtRegister) {
            startAct(RegisterActivity.getStartIntent(context));
        }
    }

    /**
     * Checks emptiness first and then format. Each failure shows its own toast and returns false.
     */
    private boolean validation() {
        String mobile = Utility.getEditTextString(edtMobile);
        if (TextUtils.isEmpty(mobile)) {
            Utility.setToast(context, getString(R.string.toast_enter_mobile));
            return false;
        } else if (!Utility.isMobileNumberValid(mobile)) {
            Utility.setToast(context, getString(R.string.toast_enter_proper_mobile));
            return false;
        }
        return true;
    }

    private void login() {
        // When no network is reported, nothing is sent and no dialog is shown.
        if (Utility.isInternetAvailable(context, true)) {
            showProgressDialog();
            // Read once and kept final, so createOtp and OtpActivity get the number as it was when
            // tapped, even if the field is edited afterwards.
            final String mobile = Utility.getEditTextString(edtMobile);
            String url = EndPoints.getLoginUrl(mobile, Utility.getAndroidID(context));
            Utility.setLog("API : " + url);
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, so the dialog closes on every path, including the
                    // catch below.
                    dismissProgressDialog();
                    try {
                        Utility.setLog("Response : " + response);
                        BaseModel model = new Gson().fromJson(response, BaseModel.class);
                        // Gson returns null for an empty body, so that case throws here and ends
                        // in the generic toast.
                        if (model.isSuccess()) {
                            // Only reached after the server accepts the number and device;
                            // createOtp shows its own dialog.
                            createOtp(mobile);
                        } else {
                            Utility.setToast(context, model.getMessage());
                        }
                    } catch (Exception e) {
                        Utility.setLog("Error : " + e.getMessage());
                        Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    Utility.setLog("Error.Response : " + error.getMessage());
                    Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                }
            });
            DlgicoApplication.getInstance().addToRequestQueue(request);
        }
    }

    private void createOtp(final String mobile) {
        // No network check here, because this runs only from login's success callback.
        showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.GET, EndPoints.getCreateOtpUrl(context, mobile), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Utility.setLog("Response : " + response);
                    OtpModel model = new Gson().fromJson(response, OtpModel.class);
                    if (model.isSuccess()) {
                        // startAct leaves this screen open, so back from OtpActivity returns to
                        // it.
                        startAct(OtpActivity.getStartIntent(context, model.getSessionID(), mobile));
                    } else {
                        Utility.setToast(context, model.getMessage());
                    }
                } catch (Exception e) {
                    Utility.setLog("Error : " + e.getMessage());
                    Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                Utility.setLog("Error.Response : " + error.getMessage());
                Utility.setToast(context, getString(R.string.toast_something_went_wrong));
            }
        });
        DlgicoApplication.getInstance().addToRequestQueue(request);
    }
}

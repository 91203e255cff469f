/*
 * Collects registration details, checks them on the device, then asks the server whether the
 * mobile number can be used before moving on. Tapping btnNext runs validation, then
 * checkMobileNumber, which sends a GET through the application's Volley queue. Only a SUCCESS
 * reply leads to openCourseSelectionScreen, which packs the form into JSON for
 * CourseSelectionActivity. The terms and privacy labels use this activity as their click listener
 * and open web pages, while btnNext and img_Back are wired through the ButterKnife binding.
 */
package com.nordalix.android.dlgico.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.model.BaseModel;
import com.nordalix.android.dlgico.request_model.RegisterRequest;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends MasterAppCompactActivity implements View.OnClickListener {

    /**
     * Set to this activity in initControls and used for toasts, connectivity checks and intents,
     * including inside the Volley callbacks; it stays null until onCreate reaches initControls.
     */
    private Context context;
    @BindView(R.id.edtName)
    EditText edtName;
    @BindView(R.id.edtMobile)
    EditText edtMobile;
    @BindView(R.id.edtFatherMobile)
    EditText edtFatherMobile;
    @BindView(R.id.edtEmail)
    EditText edtEmail;
    @BindView(R.id.edtCity)
    EditText edtCity;
    @BindView(R.id.tc)
    TextView tc;
    @BindView(R.id.pp)
    TextView pp;

    /**
     * Builds a plain explicit intent with no extras, so the form always opens empty.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout; the tc and pp calls below depend on it.
        ButterKnife.bind(this);
        initControls();

        // Html.fromHtml renders the markup stored in the string resources; the pages themselves
        // are opened in onClick.
        tc.setText(Html.fromHtml(getString(R.string.tc)));
        pp.setText(Html.fromHtml(getString(R.string.pp)));

        tc.setOnClickListener(this);
        pp.setOnClickListener(this);
    }

    private void setListener() {

    }

    private void initControls() {
        context = this;
    }

    /**
     * Checks the fields in screen order and stops at the first failure, so a tap shows at most one
     * toast. For example, a filled name with an empty mobile shows toast_enter_mobile and never
     * reaches the email checks. Both mobile numbers must pass isMobileNumberValid, and the email
     * must pass isEmailValid.
     */
    private boolean validation() {
        if (TextUtils.isEmpty(Utility.getEditTextString(edtName))) {
            Utility.setToast(context, getString(R.string.toast_enter_name));
            return false;
        } else if (TextUtils.isEmpty(Utility.getEditTextString(edtMobile))) {
            Utility.setToast(context, getString(R.string.toast_enter_mobile));
            return false;
        } else if (!Utility.isMobileNumberValid(Utility.getEditTextString(edtMobile))) {
            Utility.setToast(context, getString(R.string.toast_enter_proper_mobile));
            return false;
        } else if (TextUtils.isEmpty(Utility.getEditTextString(edtFatherMobile))) {
            Utility.setToast(context, getString(R.string.toast_enter_father_mobile));
            return false;
        } else if (!Utility.isMobileNumberValid(Utility.getEditTextString(edtFatherMobile))) {
            Utility.setToast(context, getString(R.string.toast_enter_proper_father_mobile));
            return false;
        } else if (TextUtils.isEmpty(Utility.getEditTextString(edtEmail))) {
            Utility.setToast(context, getString(R.string.toast_enter_email));
            return false;
        } else if (!Utility.isEmailValid(Utility.getEditTextString(edtEmail))) {
            Utility.setToast(context, getString(R.string.toast_enter_proper_email));
            return false;
        } else if (TextUtils.isEmpty(Utility.getEditTextString(edtCity))) {
            Utility.setToast(context, getString(R.string.toast_enter_city_name));
            return false;
        }
        return true;
    }

    /**
     * btnNext reaches the network only after validation passes; tc and pp are handled separately
     * in onClick.
     */
    @OnClick({R.id.btnNext, R.id.img_Back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                if (validation()) {
                    checkMobileNumber();
                }
                break;
            case R.id.img_Back:
                onBackPressed();
                break;
        }
    }

    /**
     * Reads the form again once the server check succeeds, serialises it as a RegisterRequest JSON
     * string and hands that string to CourseSelectionActivity; nothing is sent to the server here.
     * A blank father number becomes an empty string.
     */
    private void openCourseSelectionScreen() {
        RegisterRequest request = new RegisterRequest();
        request.name = Utility.getEditTextString(edtName);
        request.mobileNumber = Utility.getEditTextString(edtMobile);
        if (TextUtils.isEmpty(Utility.getEditTextString(edtFatherMobile)))
            request.fatherMobileNumber = "";
        else
            request.fatherMobileNumber = Utility.getEditTextString(edtFatherMobile);
        request.email = Utility.getEditTextString(edtEmail);
        request.city = Utility.getEditTextString(edtCity);
        Gson gson = new Gson();
        String json = gson.toJson(request);
        startAct(CourseSelectionActivity.getStartIntent(context, json));
    }

    /**
     * Runs only when a connection is available, and builds the URL from the mobile text as it is
     * at that moment. The progress dialog shown here is dismissed first in both the success and
     * error listeners, so it closes on every outcome.
     */
    private void checkMobileNumber() {
        if (Utility.isInternetAvailable(context, true)) {
            showProgressDialog();
            Utility.setLog("API : " + EndPoints.getCheckMobileUrl(Utility.getEditTextString(edtMobile)));
            StringRequest stringRequest = new StringRequest(Request.Method.GET, EndPoints.getCheckMobileUrl(Utility.getEditTextString(edtMobile)), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        if (response != null) {
                            Utility.setLog("Response : " + response);
                            Gson gson = new Gson();
                            // A malformed body throws here, and a null parse result throws on the
                            // next line; both end up in the catch below as a toast with the
                            // exception message.
                            BaseModel webResponse = gson.fromJson(response, BaseModel.class);
                            String success = webResponse.success;
                            String strMessage = webResponse.getMessage();
                            // SUCCESS moves on to the course screen and ERROR shows the server's
                            // own message. Any other or missing value shows the generic toast and
                            // logs the message.
                            if (TextUtils.equals(success, AppConstants.SUCCESS)) {
                                openCourseSelectionScreen();
                            } else if (TextUtils.equals(success, AppConstants.ERROR)) {
                                Utility.setToast(context, strMessage);
                            } else {
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                                Utility.setLog("Error : " + strMessage);
                            }
                        } else {
                            Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.setLog("Error : " + e.getMessage());
                        Utility.setToast(context, getString(R.string.toast_something_went_wrong) + "\n" + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    error.getStackTrace();
                    Utility.setLog("Error.Response : " + error.getMessage());
                    Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    Utility.setLog("PARAM : " + params);
                    return params;
                }

                // Adds no custom headers, so the request goes out with Volley's defaults.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };
            // The request runs on the application's shared queue, so the listeners fire after this
            // method has returned.
            DlgicoApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Compares view identity because only tc and pp use this activity as their listener. Each one
     * opens WebViewActivity with a localized title and the matching EndPoints address.
     */
    @Override
    public void onClick(View v) {
        if (v == tc)
            WebViewActivity.start(context, getString(R.string.t_c), EndPoints.TERMS_CONDITIONS);
        else if (v == pp)
            WebViewActivity.start(context, getString(R.string.p_p), EndPoints.PRIVACY_POLICY);
    }
}

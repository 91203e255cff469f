/*
 * Collects a four-digit verification code sent to a mobile number, checks it with the server, and
 * then registers the device to decide which screen the user goes to next. onCreate reads the
 * session id and number from the launching intent, links the four digit fields so focus moves
 * forward and back, and starts a two-minute countdown on the resend button. Submitting joins the
 * digits and calls otpVerification, and only a successful answer leads on to checkCart. Resending
 * replaces sessionId, so any later verification uses the newest session.
 */
package com.nordalix.android.dlgico.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.nordalix.android.dlgico.model.CheckCartModel;
import com.nordalix.android.dlgico.model.OtpModel;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;
import com.nordalix.android.dlgico.view.MyCountDownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the countdown callback so the timer can write its remaining time onto the resend
 * button and restore the resend label when it ends.
 */
public class OtpActivity extends MasterAppCompactActivity implements MyCountDownTimer.CountDownIntfc {

    @BindView(R.id.edt_Otp3)
    EditText edtOtp3;
    @BindView(R.id.edt_Otp1)
    EditText edtOtp1;
    @BindView(R.id.edt_Otp4)
    EditText edtOtp4;
    @BindView(R.id.edt_Otp2)
    EditText edtOtp2;
    @BindView(R.id.txt_Title)
    TextView txtTitle;
    @BindView(R.id.btn_resend)
    Button btn_resend;
    private Context context;
    /**
     * Stays empty when the intent carries no extras, and is overwritten by createOtp after each
     * successful resend.
     */
    private String sessionId = "";
    private String mobileNumber = "";
    /**
     * The keys are shared by getStartIntent and getBundleData, and both must use the same strings
     * for the values to reach the screen.
     */
    private static final String KEY_SESSION_ID = "SESSION_ID";
    private static final String KEY_MOBILE_NUMBER = "MOBILE_NUMBER";
    /**
     * Created and started in onCreate, restarted after a successful resend, and cancelled in
     * onDestroy.
     */
    private MyCountDownTimer countDownTimer;

    /**
     * Packs the session id and number into extras that getBundleData reads back under the same
     * keys.
     */
    public static Intent getStartIntent(Context context, String sessionId, String mobileNumber) {
        Intent intent = new Intent(context, OtpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SESSION_ID, sessionId);
        bundle.putString(KEY_MOBILE_NUMBER, mobileNumber);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // window feature is requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_otp);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout. Until this call the annotated fields are null.
        ButterKnife.bind(this);
        // getBundleData runs before initControls because the title text needs mobileNumber.
        getBundleData();
        initControls();
        setListener();

        // 2 * 60 * 1000 = 120000 ms in total with a 1000 ms interval, so the label is rewritten
        // about once a second for two minutes before onFinish restores the resend text.
        countDownTimer = new MyCountDownTimer(2 * 60 * 1000L, 1000L, this);
        countDownTimer.start();

        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as state. While counting down it holds the tick value,
                // which does not match the resend string, so clicks do nothing until onFinish sets
                // that exact string.
                if(btn_resend.getText().toString().equals(getString(R.string.txt_resend))){
                    createOtp();
                }
            }
        });
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The "" defaults keep both fields non-null when a key is missing.
            sessionId = bundle.getString(KEY_SESSION_ID, "");
            mobileNumber = bundle.getString(KEY_MOBILE_NUMBER, "");
        }
    }

    private void initControls() {
        // Kept so the anonymous listeners and Utility calls below have a Context to use.
        context = this;
        edtOtp1.requestFocus();
        // The number is shown after a fixed "+91-" prefix, so an empty mobileNumber leaves the
        // prompt ending in "+91-".
        txtTitle.setText(getString(R.string.please_type_verification_code) + " +91-" + mobileNumber);
    }

    /**
     * Builds a forward chain: when a field holds one character, focus moves to the next field, and
     * the last field hides the keyboard. The delete-key listeners below give the backward chain.
     */
    private void setListener() {
        edtOtp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the field's whole length, so clearing the field (length 0) leaves
                // focus where it is.
                if (edtOtp1.getText().toString().length() == 1) {
                    edtOtp2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        edtOtp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtOtp2.getText().toString().length() == 1) {
                    edtOtp3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtOtp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtOtp3.getText().toString().length() == 1) {
                    edtOtp4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtOtp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtOtp4.getText().toString().length() == 1) {
                    // The fourth digit completes the code, so the keyboard is hidden instead of
                    // focus moving on.
                    hideKeyBoard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtOtp1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // On delete, clear the current digit and move back to the previous one
        edtOtp2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key down acts, so the key up of the same press does not reach the previous
                // field's handler.
                if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
                    edtOtp2.setText("");
                    edtOtp1.requestFocus();
                }
                // Returning false leaves the event unconsumed, so the field's own key handling
                // still runs after this listener.
                return false;
            }
        });

        edtOtp3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same backward step as the second field: clear the third field and return to the
                // second.
                if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
                    edtOtp3.setText("");
                    edtOtp2.requestFocus();
                }
                return false;
            }
        });

        edtOtp4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same backward step for the last field: clear it and return to the third.
                if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
                    edtOtp4.setText("");
                    edtOtp3.requestFocus();
                }
                return false;
            }
        });
    }

    /**
     * Validation function for all field
     */
    private boolean isValid() {
        // Only emptiness is checked. Each of the four fields must hold some text, and the content
        // is not checked to be a digit.
        if (TextUtils.isEmpty(Utility.getEditTextString(edtOtp1)) || TextUtils.isEmpty(Utility.getEditTextString(edtOtp2))
                || TextUtils.isEmpty(Utility.getEditTextString(edtOtp3))
                || TextUtils.isEmpty(Utility.getEditTextString(edtOtp4))) {
            Utility.setToast(context, getString(R.string.toast_enter_otp));
            return false;
        }
        return true;
    }

    /**
     * Both ids are wired to this one handler by the binding class, and the switch picks the action
     * by view id.
     */
    @OnClick({R.id.btn_SetPassword, R.id.img_Back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_SetPassword:
                // Verification is sent only after isValid has confirmed that all four fields are
                // filled.
                if (isValid()) {
                    otpVerification();
                }
                break;
            case R.id.img_Back:
                onBackPressed();
                break;
        }
    }

    /**
     * API METHOD
     */
    private void otpVerification() {
        // When this check fails, no request is queued and the progress dialog is never shown.
        if (Utility.isInternetAvailable(context, true)) {
            showProgressDialog();
            // The four fields are joined in order, so entering 1, 2, 3 and 4 gives "1234". That
            // string and sessionId are put into the GET URL.
            String enterOtp = Utility.getEditTextString(edtOtp1) + Utility.getEditTextString(edtOtp2) +
                    Utility.getEditTextString(edtOtp3) + Utility.getEditTextString(edtOtp4);
            StringRequest strRequest = new StringRequest(Request.Method.GET, EndPoints
                    .getOtpVerifyUrl(context, sessionId, enterOtp),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String strResponse) {
                            // The dialog is dismissed first in both the success and error
                            // listeners, so it closes whatever the outcome.
                            dismissProgressDialog();
                            try {
                                if (strResponse != null) {
                                    Utility.setLog("Response : " + strResponse);
                                    // A body Gson cannot parse, or one that yields a null model,
                                    // ends in the catch block, which toasts the generic message
                                    // plus the exception text.
                                    OtpModel model = new Gson().fromJson(strResponse, OtpModel.class);
                                    if (model.isSuccess()) {
                                        // The cart and device request is chained here, so it runs
                                        // only after the code has been accepted.
                                        checkCart();

                                    } else {
                                        Utility.setToast(context, model.getMessage());
                                        Utility.setLog("Error : " + model.getMessage());
                                    }
                                } else {
                                    Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utility.setLog("Error : " + e.getMessage());
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong)
                                        + "\n" + e.getMessage());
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

                @Override
                public Map<String, String> getHeaders() {
                    final Map<String, String> headers = new HashMap<>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };
            // Added to the application-wide Volley queue. Volley delivers the listeners above on
            // the main thread, so they can touch views directly.
            DlgicoApplication.getInstance().addToRequestQueue(strRequest);
        }
    }

    /**
     * POSTs the number, device id and push token, then on success subscribes the device, stores
     * the returned user and routes by redirestStatus.
     */
    private void checkCart() {
        if (Utility.isInternetAvailable(context, true)) {
            showProgressDialog();
            Utility.setLog("API : " + EndPoints.URL_CHECK_CART_V2);
            StringRequest strRequest = new StringRequest(Request.Method.POST, EndPoints.URL_CHECK_CART_V2,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String strResponse) {
                            dismissProgressDialog();
                            try {
                                if (strResponse != null) {
                                    Utility.setLog("Response : " + strResponse);
                                    CheckCartModel model = new Gson().fromJson(strResponse, CheckCartModel.class);
                                    String success = model.success;
                                    String message = model.getMessage();
                                    // Three outcomes: SUCCESS stores the user and navigates, ERROR
                                    // shows the server's message, and any other value shows the
                                    // generic toast and logs the message.
                                    if (TextUtils.equals(success, AppConstants.SUCCESS)) {
                                        AppConstants.subscribeToAllUser(context);
                                        AppConstants.setUserData(context, model.user, true);
                                        // "1" opens course selection and finishes this screen. "2"
                                        // marks a course as selected and opens home with the back
                                        // stack cleared. Any other value stores the user but stays
                                        // on this screen.
                                        if (TextUtils.equals(model.redirestStatus, "1")) {
                                            startActFinish(SelectCourseActivity.getStartIntent(context));
                                        } else if (TextUtils.equals(model.redirestStatus, "2")) {
                                            AppConstants.setCourseSelected(context);
                                            startActFinishAll(HomeActivity.getStartIntent(context));
                                        }
                                    } else if (TextUtils.equals(success, AppConstants.ERROR)) {
                                        Utility.setToast(context, message);
                                    } else {
                                        Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                                        Utility.setLog("Error : " + message);
                                    }
                                } else {
                                    Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utility.setLog("Error : " + e.getMessage());
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong)
                                        + "\n" + e.getMessage());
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
                    // Because the request is a POST, Volley sends this map as the form-encoded
                    // body.
                    Map<String, String> params = new HashMap<>();
                    params.put("mobileno", mobileNumber);
                    params.put("device_id", Utility.getAndroidID(context));
                    params.put("firebase_token", AppConstants.getDeviceToken(context));
                    Utility.setLog("PARAM : " + params);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    final Map<String, String> headers = new HashMap<>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };
            DlgicoApplication.getInstance().addToRequestQueue(strRequest);
        }
    }


    @Override
    public void onTick(String value) {
        // The text format of each tick comes from MyCountDownTimer.
        btn_resend.setText(value);
    }

    @Override
    public void onFinish() {
        // Restores the exact string the resend click handler compares against, which turns
        // resending back on.
        btn_resend.setText(getString(R.string.txt_resend));
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so no later tick writes to this destroyed
        // screen's button.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Requests a new code for the same mobile number. The new code has a session of its own,
     * which verification then uses.
     */
    private void createOtp() {
        if (Utility.isInternetAvailable(context, true)) {
            showProgressDialog();
            // Only the mobile number goes into this GET URL. The session id for the new code comes
            // back in the response.
            StringRequest strRequest = new StringRequest(Request.Method.GET, EndPoints
                    .getCreateOtpUrl(context, mobileNumber),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String strResponse) {
                            dismissProgressDialog();
                            try {
                                if (strResponse != null) {
                                    Utility.setLog("Response : " + strResponse);
                                    OtpModel model = new Gson().fromJson(strResponse, OtpModel.class);
                                    if (model.isSuccess()) {
                                        // From now on verification uses this new session.
                                        // Restarting the timer puts a countdown back on the label,
                                        // so further resend clicks are ignored for another two
                                        // minutes.
                                        sessionId = model.getSessionID();
                                        countDownTimer.start();
                                    } else {
                                        Utility.setToast(context, model.getMessage());
                                        Utility.setLog("Error : " + model.getMessage());
                                    }
                                } else {
                                    Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utility.setLog("Error : " + e.getMessage());
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong)
                                        + "\n" + e.getMessage());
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

                @Override
                public Map<String, String> getHeaders() {
                    final Map<String, String> headers = new HashMap<>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };
            DlgicoApplication.getInstance().addToRequestQueue(strRequest);
        }
    }
}

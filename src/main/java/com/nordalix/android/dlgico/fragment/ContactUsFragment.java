/*
 * Lets a user send a titled message from a form: the submit button checks that both fields are
 * filled, then posts them with the user id as a multipart POST and reports the server's reply in a
 * toast. Views are bound in onCreateView and the click listener is set in onActivityCreated, so
 * binding must come first. A successful reply clears both fields, while a failure leaves them for
 * another try. Network and HTTP errors are turned into short messages by error class or status
 * code.
 */
package com.nordalix.android.dlgico.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.api.VolleyMultipartRequest;
import com.nordalix.android.dlgico.api.VolleySingleton;
import com.nordalix.android.dlgico.model.BaseModel;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends MasterFragment {
    public static final String TAG = ContactUsFragment.class.getSimpleName();

    @BindView(R.id.etTitle)
    EditText edtTitle;
    @BindView(R.id.etMessage)
    EditText edtMessage;
    @BindView(R.id.btn_submit)
    Button btn_submit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied
        // here.
        View view = inflater.inflate(R.layout.frg_contact_us,null,false);
        ButterKnife.bind(this, view);
        Log.d("Tag","onCreateView");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("Tag","onActivityCreated");

        // Runs after onCreateView, when btn_submit is already bound.
        setListener();
    }

    @Override
    public String getTitle() {
        return "CONTACT US";
    }

    private void setListener() {
        btn_submit.setOnClickListener(v -> {
            if (validation())
                submitMessage();
        });
    }

    /**
     * Checks the title first, then the message; only the first empty field gets a toast, and true
     * is returned only when both hold text.
     */
    private boolean validation() {

        if (TextUtils.isEmpty(Utility.getEditTextString(edtTitle))) {
            Utility.setToast(getContext(), getString(R.string.enter_title));
            return false;
        } else if (TextUtils.isEmpty(Utility.getEditTextString(edtMessage))) {
            Utility.setToast(getContext(), getString(R.string.enter_message));
            return false;
        }
        return true;
    }

    /**
     * Callers must run validation first; the fields are not checked again here.
     */
    private void submitMessage() {
        //Check internet connection availability
        if (Utility.isInternetAvailable(getContext())) {

            // The progress dialog is dismissed first thing in both the success and the error
            // listener.
            showProgressDialog();

            //api url
            String urlPostMessage = EndPoints.CONTACT_US;
            Utility.setLog("API : " + urlPostMessage);

            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, urlPostMessage, new Response.Listener<NetworkResponse>() {

                @Override
                public void onResponse(NetworkResponse response) {
                    dismissProgressDialog();
                    try {
                        // Decodes the raw body bytes with the platform default charset.
                        String responseString = new String(response.data);

                        Utility.setLog("Response : " + responseString);

                        Gson gson = new Gson();
                        BaseModel baseModel = gson.fromJson(responseString, BaseModel.class);

                        if (baseModel != null) {
                            // If success is missing from the JSON this equals call throws, and the
                            // catch below shows the generic toast with the exception text.
                            if (baseModel.success.equals(AppConstants.SUCCESS)) {

                                Utility.setToast(getContext(), baseModel.getMessage());
                                // The form is cleared only on a success reply, so a rejected
                                // message stays editable.
                                edtTitle.setText("");
                                edtMessage.setText("");
                            } else {
                                Utility.setToast(getContext(), baseModel.getMessage());
                            }
                        } else {
                            Utility.setToast(getContext(), "Something went wrong");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.setLog("Error : " + e.getMessage());
                        Utility.setToast(getContext(), getString(R.string.toast_something_went_wrong) + "\n" + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    String message;
                    // Without an HTTP response the error class is matched exactly, so a subclass
                    // of TimeoutError or NoConnectionError falls to Unknown error.
                    if (error.networkResponse == null) {
                        if (error.getClass().equals(TimeoutError.class)) {
                            message = "Request timeout";
                        } else if (error.getClass().equals(NoConnectionError.class)) {
                            message = "Failed to connect server";
                        } else {
                            message = "Unknown error";
                        }
                    } else {
                        String result = new String(error.networkResponse.data);
                        try {
                            // The error body must be JSON with both status and message keys; a
                            // missing key throws JSONException and gives Unknown error even for
                            // the codes listed below.
                            JSONObject response = new JSONObject(result);
                            String status = response.getString("status");
                            String errorMessage = response.getString("message");

                            Log.e("Error Status", status);
                            Log.e("Error Message", errorMessage);

                            // Codes 404, 401, 400 and 500 get their own text; the last three
                            // append a hint to the server's message, so a 400 with message Title
                            // required shows Title required Check your inputs.
                            if (error.networkResponse.statusCode == 404) {
                                message = "Resource not found";
                            } else if (error.networkResponse.statusCode == 401) {
                                message = errorMessage + " Please login again";
                            } else if (error.networkResponse.statusCode == 400) {
                                message = errorMessage + " Check your inputs";
                            } else if (error.networkResponse.statusCode == 500) {
                                message = errorMessage + " Something is getting wrong";
                            } else {
                                message = "Unknown error";
                            }
                        } catch (JSONException e) {
                            message = "Unknown error";
                            e.printStackTrace();
                        }

                    }
                    // The chosen message is both logged and shown as a toast.
                    Log.i("Error", message);
                    Utility.setToast(getContext(), message);
                    error.printStackTrace();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // The fields are read when Volley asks for the body, not when the button was
                    // pressed.
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("user_id", AppConstants.getUserId(getContext()));
                    params.put("issue_title", Utility.getEditTextString(edtTitle));
                    params.put("issue_message", Utility.getEditTextString(edtMessage));

                    Utility.setLog("PARAM : " + params);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();

                    Utility.setLog("TOKEN : " + headers);

                    return headers;
                }
            };
            //Adding request to the queue
            VolleySingleton.getInstance(getContext()).addToRequestQueue(multipartRequest);
        } else {
            // When offline, no request is queued and no progress dialog is shown.
            Utility.setToast(getContext(), getString(R.string.toast_cant_connect_to_internet));
        }
    }
}

/*
 * Loads the signed-in user's profile into an editable form, lets the user change the picture and
 * university, and posts the edits back as a multipart request. onActivityCreated wires the click
 * handlers and calls getProfileData; only a successful profile load fills the form, caches the
 * user and then chains to getUniversity, which fills universityList and labels the saved
 * university. The university row opens a dialog over that list, and the chosen id goes into
 * selectedUniversityId. Picking an image changes selectedProfilePicture, and getByteData compares
 * it with oldImagePath to decide whether a picture part is sent. A successful update caches the
 * returned user and switches the drawer to the dashboard.
 */
package com.nordalix.android.dlgico.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.activity.HomeActivity;
import com.nordalix.android.dlgico.api.AppHelper;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.api.VolleyMultipartRequest;
import com.nordalix.android.dlgico.api.VolleySingleton;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.dialog.UniversityDialog;
import com.nordalix.android.dlgico.model.ProfileModel;
import com.nordalix.android.dlgico.model.UniversityModel;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;
import com.nordalix.android.dlgico.view.CircleTransform;
import com.quarivio.utillib.UtilLib;
import com.quarivio.utillib.imagechooser.ChooseType;
import com.quarivio.utillib.imagechooser.OnImageChooserListener;
import com.quarivio.utillib.permissionutils.PermissionResponse;
import com.quarivio.utillib.permissionutils.PermissionResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends MasterFragment
{
    public static final String TAG = ProfileFragment.class.getSimpleName();
    /**
     * These view fields are filled when ButterKnife.bind runs in onCreateView, so they are null
     * before that and cleared again on unbind.
     */
    @BindView(R.id.etName)
    EditText editname;
    @BindView(R.id.etPhoneNo)
    EditText editmobile;
    @BindView(R.id.etEmail)
    EditText editemail;
    @BindView(R.id.etcity)
    EditText editcity;
    @BindView(R.id.etField)
    EditText editField;
    @BindView(R.id.etSemester)
    EditText editSemester;
    @BindView(R.id.edtEnrollment)
    EditText edtEnrollment;

    @BindView(R.id.btnupdate)
    Button btnupdate;
    @BindView(R.id.profile_image)
    ImageView profile_image;
    @BindView(R.id.btn_profile)
    ImageView btn_ptofile;
    @BindView(R.id.txtUniversity)
    TextView txtUniversity;

    /**
     * Set in onActivityCreated; the university dialog and the university request read it, so it
     * stays null until then.
     */
    private Context context;
    /**
     * Kept in a field so the item listener, built before the dialog exists, can dismiss it; each
     * tap on the university row replaces it.
     */
    private UniversityDialog universityDialog;
    /**
     * Server picture path from the last profile load, or "" before any load; compared with
     * selectedProfilePicture to detect a new image.
     */
    private String oldImagePath = "";
    /**
     * Null until the profile loads; it is then set to the server path and is replaced by a chooser
     * uri when the user picks an image.
     */
    private String selectedProfilePicture;
    /**
     * Starts empty, takes the profile's university id, and is overwritten by a dialog pick; it is
     * sent as "universityid" on update.
     */
    private String selectedUniversityId = "";

    /**
     * Filled only by getUniversity; while it is empty, the university row does nothing.
     */
    private ArrayList<UniversityModel.Result> universityList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null root and attach false, the inflated root ignores any layout_* attributes
        // that depend on a parent.
        View mView = inflater.inflate(R.layout.frg_profile,null,false);
        // Must run before onActivityCreated touches the views; it assigns the @BindView fields and
        // attaches the llUniversity click handler.
        ButterKnife.bind(this,mView);

        Log.d("Tag","onCreateView");


        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Log.d("Tag","onActivityCreated");
        context = getActivity();
        // Created before getProfileData so that getUniversity's addAll and onViewClicked's size
        // check always have a list.
        universityList = new ArrayList<>();
        setListener();
        // The university list is not requested here; it is requested only after this profile call
        // succeeds.
        getProfileData();

    }

    private void setListener()
    {
        // Enrollment is display-only; it, the field and the semester are shown but are not among
        // the update parameters.
        edtEnrollment.setEnabled(false);
        btn_ptofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The chooser opens only if every requested permission is granted; a denial ends
                // the flow silently.
                UtilLib.getPermission(getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .enqueue(new PermissionResultCallback()
                        {
                            @Override
                            public void onComplete(PermissionResponse response)
                            {
                                if (response.isAllGranted())
                                {
                                    //Permission Granted

                                    UtilLib.getPhoto(getContext(), ChooseType.REQUEST_ANY)
                                            .enqueue(new OnImageChooserListener() {
                                                @Override
                                                public void onImageChoose(String uri) {
                                                    // A null or empty uri leaves the previous picture
                                                    // and selection unchanged.
                                                    if(uri != null && !uri.isEmpty()){
                                                        // A new uri no longer equals oldImagePath, so the
                                                        // next update attaches a picture built from
                                                        // profile_image's drawable rather than from this
                                                        // uri.
                                                        selectedProfilePicture = uri;
                                                        Glide.with(getActivity())
                                                                .load(selectedProfilePicture)
                                                                .asBitmap()
                                                                .into(profile_image);
                                                    }
                                                }
                                            });

                                }
                            }
                        });

            }
        });
        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validation shows its own toast for the first failing field, so a false result
                // needs no message here.
                if (validation())
                {

                    updateProfileData();
                }
            }
        });
    }

    /**
     * Reached through the binding's debouncing click listener on the llUniversity row.
     */
    @OnClick(R.id.llUniversity)
    public void onViewClicked() {

        // An empty list means the university list has not loaded or its load failed, and the tap
        // is ignored.
        if (universityList.size()>0) {
            UniversityDialog.OnDialogItemClickListener listener = new UniversityDialog.OnDialogItemClickListener() {
                @Override
                public void onItemClick(UniversityModel.Result universityModel)
                {
                    txtUniversity.setText(universityModel.name);
                    // Only the uid is kept for the request; the name goes to the label.
                    selectedUniversityId = universityModel.uid;
                    universityDialog.dismiss();
                }
            };
            // A new dialog is built on every tap, over the same shared list.
            universityDialog = new UniversityDialog(context,universityList,listener);
            universityDialog.show();
        }
    }

    /**
     * Fetches the university list and labels the user's saved university; it runs after the
     * profile load has set selectedUniversityId so the match below can succeed.
     */
    private void getUniversity()
    {
        if (!Utility.isInternetAvailable(context,true)) {

            return;
        }

        String url = EndPoints.URL_GET_UNIVERSITY;
        Utility.setLog("API : "+url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String outcome)
            {
                try
                {
                    if (outcome != null) {
                        Utility.setLog("Response : " + outcome);
                        // If the parsed body has no result list, the size call throws, and the
                        // catch below shows the exception text in a toast.
                        UniversityModel model = new Gson().fromJson(outcome, UniversityModel.class);

                        if (model.result.size() > 0) {
                            universityList.addAll(model.result);

                            // TextUtils.equals is null-safe; the first uid that matches sets the
                            // label, and with no match the label keeps its layout text.
                            for (int i = 0; i < universityList.size(); i++) {
                                if (TextUtils.equals(selectedUniversityId, universityList.get(i).uid)) {
                                    txtUniversity.setText(universityList.get(i).name);
                                    break;
                                }
                            }
                        } else {
                            // An empty result list is treated as a failure and nothing is added.
                            Utility.setToast(context,getString(R.string.toast_something_went_wrong));
                        }

                    } else {
                        Utility.setToast(context,getString(R.string.toast_something_went_wrong));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Utility.setLog("Error : "+e.getMessage());
                    Utility.setToast(context,getString(R.string.toast_something_went_wrong)+ "\n" + e.getMessage());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the list stays empty and the university row stays
                // inert.
                dismissProgressDialog();
                error.getStackTrace();
                Utility.setLog("Error.Response : "+error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The GET carries no form parameters and no extra headers.
                HashMap<String, String> params = new HashMap<>();
                Utility.setLog("PARAM : "+params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                Utility.setLog("HEADER : "+headers);
                return headers;
            }
        };
        // Sent through the application object's queue, unlike the profile requests, which use
        // VolleySingleton.
        DlgicoApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the profile for the stored user id and fills the form; when offline it returns
     * before the progress dialog is shown.
     */
    private void getProfileData()
    {
        if (!Utility.isInternetAvailable(getContext(),true))
        {
            return;
        }

        // Both the success and the error listener dismiss this dialog.
        showProgressDialog();


        StringRequest profileRequest = new StringRequest(Request.Method.GET, EndPoints.getProfile(AppConstants.getUserId(getContext())),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response ) {
                        Utility.setLog("Response : onProfileResponse : " + response);
                        // Dismissed before parsing so the dialog closes even when the body is not
                        // valid JSON.
                        dismissProgressDialog();
                        try {
                            ProfileModel model = new Gson().fromJson(response, ProfileModel.class);

                            if (model != null) {
                                // Only success == 1 fills the form; any other value just shows a
                                // toast.
                                if (model.success == 1) {

                                    // The returned user is cached locally before the fields are
                                    // filled.
                                    AppConstants.setUserData(getContext(), model.user, false);

                                    editname.setText(model.user.name);
                                    editmobile.setText(model.user.mobileno);
                                    editcity.setText(model.user.city);
                                    editemail.setText(model.user.email);
                                    editField.setText(model.user.fieldname);
                                    editSemester.setText(model.user.semestername);
                                    edtEnrollment.setText(model.user.enrollmentNumber);
                                    // Both picture fields get the same server path, so
                                    // TextUtils.equals in getByteData is true and no picture is
                                    // uploaded until the user picks a new one.
                                    oldImagePath = model.user.profile_pic;
                                    selectedProfilePicture = model.user.profile_pic;
                                    // Must be set before getUniversity runs, because the list
                                    // callback matches the label against it.
                                    selectedUniversityId = model.user.universityId;
                                    // A half-size thumbnail shows first and cross-fades into the
                                    // full image, clipped to a circle; source and transformed
                                    // images are both disk-cached.
                                    Glide.with(getActivity()).load(model.user.profile_pic).crossFade().thumbnail(0.5f).bitmapTransform(new CircleTransform(getContext())).diskCacheStrategy(DiskCacheStrategy.ALL).into(profile_image);

                                    // Chained here so the university lookup starts only after a
                                    // successful profile.
                                    getUniversity();
                                } else {
                                    Utility.setToast(getContext(), "Something went wrong");
                                }
                            } else {
                                Utility.setToast(getContext(), "Something went wrong");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Utility.setToast(getContext(), "Something went wrong");
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure is only logged; the form stays empty and no toast is shown.
                Log.d("response", "onErrorResponse: " + error);
                dismissProgressDialog();

            }
        });
        VolleySingleton.getInstance(getContext()).addToRequestQueue(profileRequest);

        // 90 000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        profileRequest.setRetryPolicy(new DefaultRetryPolicy(90000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Checks fields in order and stops at the first failure: name, mobile present, mobile valid,
     * email present, email valid, then city. For example, a name with an empty mobile gives
     * toast_enter_mobile. University, field and semester are not checked.
     */
    private boolean validation() {
        if (TextUtils.isEmpty(Utility.getEditTextString(editname))) {
            Utility.setToast(getContext(), getString(R.string.toast_enter_name));
            return false;
        } else if (TextUtils.isEmpty(Utility.getEditTextString(editmobile))) {
            Utility.setToast(getContext(), getString(R.string.toast_enter_mobile));
            return false;
        } else if (!Utility.isMobileNumberValid(Utility.getEditTextString(editmobile))) {
            Utility.setToast(getContext(), getString(R.string.toast_enter_proper_mobile));
            return false;
        } else if (TextUtils.isEmpty(Utility.getEditTextString(editemail))) {
            Utility.setToast(getContext(), getString(R.string.toast_enter_email));
            return false;
        } else if (!Utility.isEmailValid(Utility.getEditTextString(editemail))) {
            Utility.setToast(getContext(), getString(R.string.toast_enter_proper_email));
            return false;
        } else if (TextUtils.isEmpty(Utility.getEditTextString(editcity))) {
            Utility.setToast(getContext(), getString(R.string.toast_enter_city_name));
            return false;
        }

        return true;

    }

    /**
     * Sends the edited fields, plus the picture when it has changed, as a multipart POST; when
     * offline it only shows a toast.
     */
    private void updateProfileData() {

        if (Utility.isInternetAvailable(getContext())) {
            showProgressDialog();

            String url = EndPoints.URL_UPDATE_PROFILE;
            Utility.setLog("API : "+url);

            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                    new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            dismissProgressDialog();

                            try {

                                // The body is decoded with the platform default charset.
                                String outcome = new String(response.data);
                                Utility.setLog("Response : "+outcome);
                                ProfileModel model = new Gson().fromJson(outcome, ProfileModel.class);
                                if (model != null) {
                                    if (model.success == 1) {

                                        // On success the returned user replaces the cached one,
                                        // then the drawer opens DashboardFragment and refreshes
                                        // its header; both casts need a HomeActivity host.
                                        AppConstants.setUserData(getContext(), model.user, false);
                                        ((HomeActivity) getActivity()).openDrawerFragent(new DashboardFragment());
                                        ((HomeActivity)getActivity()).setDrawerData();
                                    } else {
                                        Utility.setToast(getContext(), "Something went wrong");
                                    }
                                } else {
                                    Utility.setToast(getContext(), getString(R.string.toast_something_went_wrong));
                                }

                            }catch (Exception e) {

                                e.printStackTrace();
                                Utility.setLog("Error : "+e.getMessage());
                                // Any exception, including a failed cast, ends up here and shows
                                // its message in a toast.
                                Utility.setToast(getContext(),getString(R.string.toast_something_went_wrong)+ "\n" + e.getMessage());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissProgressDialog();

                            // Turns the error into a toast. Without a response, an exact
                            // TimeoutError or NoConnectionError gets its own text and anything
                            // else stays "Unknown error". With a response, the JSON body's
                            // "message" is combined with a hint per status code. For example, 401
                            // with message "Token expired" gives "Token expired Please login
                            // again". Other codes, or a body that is not JSON or lacks "status" or
                            // "message", keep "Unknown error".
                            String message = "Unknown error";
                            if (error.networkResponse == null) {
                                if (error.getClass().equals(TimeoutError.class)) {

                                    message = "Request timeout";

                                } else if (error.getClass().equals(NoConnectionError.class)) {

                                    message = "Failed to connect server";

                                }
                            } else {

                                String result = new String(error.networkResponse.data);
                                try {

                                    JSONObject response = new JSONObject(result);
                                    String status = response.getString("status");
                                    String msg = response.getString("message");

                                    Log.e("Error Status", status);
                                    Log.e("Error Message", msg);

                                    if (error.networkResponse.statusCode == 404) {
                                        message = "Resource not found";
                                    } else if (error.networkResponse.statusCode == 401) {
                                        message = msg + " Please login again";
                                    } else if (error.networkResponse.statusCode == 400) {
                                        message = msg + " Check your inputs";
                                    } else if (error.networkResponse.statusCode == 500) {
                                        message = msg + " Something is getting wrong";
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }

                            Log.i("Error", message);
                            Utility.setToast(getContext(), message);
                            error.printStackTrace();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    // Form fields of the multipart body; universityid is "" when the profile had
                    // none and nothing was picked.
                    Map<String, String> params = new HashMap<>();

                    params.put("user_id", AppConstants.getUserId(getContext()));
                    params.put("name", Utility.getEditTextString(editname));
                    params.put("mobileno", Utility.getEditTextString(editmobile));
                    params.put("city", Utility.getEditTextString(editcity));
                    params.put("email", Utility.getEditTextString(editemail));
                    params.put("universityid", selectedUniversityId);
                    Utility.setLog("PARAM : "+params);
                    return params;
                }

                @Override
                public Map< String,String > getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();

                    Utility.setLog("TOKEN : "+headers);
                    return headers;
                }

                @Override
                protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                    Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();

                    if (!TextUtils.equals(selectedProfilePicture,oldImagePath)) {
                        params.put("profile_pic", new VolleyMultipartRequest.DataPart("file_avatar.jpg", AppHelper.getFileDataFromDrawable(getContext(), profile_image.getDrawable()), "image/jpeg"));
                        Utility.setLog("Image update");
                    }

                    return params;
                }
            };
            VolleySingleton.getInstance(getContext()).addToRequestQueue(volleyMultipartRequest);

        } else {
            Utility.setToast(getContext(),getString(R.string.toast_cant_connect_to_internet));
        }
    }

    @Override
    public String getTitle()
    {
        // Literal title, not read from string resources.
        return "MY ACCOUNT";
    }
}

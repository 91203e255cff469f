/*
 * Completes a registration from a form that arrives as a JSON string. The screen loads four pick
 * lists (courses, universities, semesters, fields) from the server one after another, lets the
 * user choose one of each and type an enrollment number, then posts the whole registration.
 * getStartIntent stores the JSON under a key that getBundleData reads back, and initControls
 * parses it into a RegisterRequest before starting the load chain. Picks from the dialogs go into
 * id fields that validation checks and that the Next button copies into the request before
 * userRegistration sends it.
 */
package com.nordalix.android.dlgico.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.dialog.CourseDialog;
import com.nordalix.android.dlgico.dialog.FieldDialog;
import com.nordalix.android.dlgico.dialog.SemesterDialog;
import com.nordalix.android.dlgico.dialog.UniversityDialog;
import com.nordalix.android.dlgico.model.CourseModel;
import com.nordalix.android.dlgico.model.FieldModel;
import com.nordalix.android.dlgico.model.RegisterModel;
import com.nordalix.android.dlgico.model.SemesterModel;
import com.nordalix.android.dlgico.model.UniversityModel;
import com.nordalix.android.dlgico.request_model.RegisterRequest;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * showProgressDialog, dismissProgressDialog and startActFinishAll are called unqualified and are
 * not declared here, so they come from MasterAppCompactActivity. The progress dialog they control
 * is shared by every request in this class.
 */
public class CourseSelectionActivity extends MasterAppCompactActivity {

    @BindView(R.id.txt_AppBarTitle)
    TextView txtAppBarTitle;
    @BindView(R.id.edtEnrollment)
    EditText edtEnrollment;
    @BindView(R.id.txtCourse)
    TextView txtCourse;
    @BindView(R.id.imgCourse)
    ImageView imgCourse;
    @BindView(R.id.txtUniversity)
    TextView txtUniversity;
    @BindView(R.id.imgUniversity)
    ImageView imgUniversity;
    @BindView(R.id.txtSemester)
    TextView txtSemester;
    @BindView(R.id.imgSemester)
    ImageView imgSemester;
    @BindView(R.id.txtField)
    TextView txtField;
    @BindView(R.id.imgField)
    ImageView imgField;
    @BindView(R.id.btnNext)
    Button btnNext;

    /**
     * Shared by getStartIntent, which writes the extra, and getBundleData, which reads it, so both
     * sides always use the same key.
     */
    private static final String KEY_REGISTER_DATA = "register_data";
    private Context context;
    /**
     * Holds the raw JSON from the launching intent and stays "" when the extra is absent;
     * initControls parses whatever is here.
     */
    private String registerData = "";
    /**
     * Parsed once in initControls; the Next button later sets its courseId, universityId, fieldId
     * and semesterId before userRegistration reads all its fields into the POST form.
     */
    private RegisterRequest registerRequest;

    private CourseDialog courseDialog;
    private UniversityDialog universityDialog;
    private SemesterDialog semesterDialog;
    private FieldDialog fieldDialog;

    /**
     * Filled only by the response callbacks of the load chain, and read by the picker dialogs;
     * each list stays empty if its request fails or returns no results.
     */
    private ArrayList<CourseModel.Result> courseList;
    private ArrayList<UniversityModel.Result> universityList;
    private ArrayList<SemesterModel.Result> semesterList;
    private ArrayList<FieldModel.Result> fieldList;

    /**
     * Each id stays "" until the user picks an item in the matching dialog; validation treats ""
     * as not chosen.
     */
    private String selectedCourseId = "";
    private String selectedUniversityId = "";
    private String selectedFieldId = "";
    private String selectedSemesterId = "";

    /**
     * Callers pass the earlier form already serialized as JSON; this activity parses it with Gson
     * into RegisterRequest, so the JSON must match that class's fields.
     */
    public static Intent getStartIntent(Context mContext, String registerData) {
        Intent intent = new Intent(mContext, CourseSelectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REGISTER_DATA, registerData);
        intent.putExtras(bundle);
        return intent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_selection);
        // Binding must come right after setContentView, because the views only exist once the
        // layout has been inflated.
        ButterKnife.bind(this);
        // Must run before initControls, which parses registerData; reversing the two would make
        // initControls parse the default "" instead of the intent's JSON.
        getBundleData();
        initControls();
    }

    private void getBundleData() {
        Bundle bundle = this.getIntent().getExtras();
        // The null check keeps the "" default when the key is missing, so registerData never
        // becomes null.
        if (bundle != null && bundle.getString(KEY_REGISTER_DATA) != null) {
            registerData = bundle.getString(KEY_REGISTER_DATA, "");
        }
    }

    private void initControls() {
        // context has to be set before getCourse, which passes it to Utility.isInternetAvailable
        // and to the toasts.
        context = this;
        Gson gson = new Gson();
        // The dialog callbacks and the Next button write into this object, and getParams reads it
        // when the registration request is built.
        registerRequest = gson.fromJson(registerData, RegisterRequest.class);
        // The lists are created before getCourse starts, because the response callbacks call
        // addAll on them without a null check.
        courseList = new ArrayList<>();
        universityList = new ArrayList<>();
        semesterList = new ArrayList<>();
        fieldList = new ArrayList<>();
        // Starts the load chain: getCourse leads to getUniversity, then getSemester, then
        // getField, each started from the previous success callback.
        getCourse();
    }

    private void setListener() {

    }

    /**
     * Checks the fields in a fixed order and stops at the first gap, so the user sees one toast at
     * a time. For example, with the enrollment number and course set but field and semester empty,
     * only the select-field toast appears.
     */
    private boolean validation() {

        String strEnrollmentNumber = Utility.getEditTextString(edtEnrollment);

        // Utility.getEditTextString reads the current text; an empty result fails here before any
        // id is checked.
        if (TextUtils.isEmpty(strEnrollmentNumber)) {
            Utility.setToast(context, getString(R.string.toast_enter_enrollment_number));
            return false;
        } else if (TextUtils.isEmpty(selectedCourseId)) {
            Utility.setToast(context, getString(R.string.toast_select_course));
            return false;
        } else if (TextUtils.isEmpty(selectedFieldId)) {
            Utility.setToast(context, getString(R.string.toast_select_field));
            return false;
        } else if (TextUtils.isEmpty(selectedSemesterId)) {
            Utility.setToast(context, getString(R.string.toast_select_semester));
            return false;
        } else if (TextUtils.isEmpty(selectedUniversityId)) {
            Utility.setToast(context, getString(R.string.toast_select_university));
            return false;
        }
        return true;
    }

    /**
     * One handler serves the back icon, the four picker rows and the Next button, branching on the
     * clicked view's id.
     */
    @OnClick({R.id.img_Back, R.id.llCourse, R.id.llUniversity, R.id.llSemester, R.id.llField, R.id.btnNext})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.img_Back:
                this.onBackPressed();
                break;

            case R.id.btnNext:
                // The ids are copied into registerRequest only after all checks pass, so a failed
                // validation leaves the request object unchanged.
                if (validation()) {
                    registerRequest.courseId = selectedCourseId;
                    registerRequest.universityId = selectedUniversityId;
                    registerRequest.fieldId = selectedFieldId;
                    registerRequest.semesterId = selectedSemesterId;
                    userRegistration();
                }
                break;

            case R.id.llCourse:
                // The size check makes a tap do nothing while the lists are still loading, or if
                // loading failed or returned no results, instead of opening an empty dialog.
                if (courseList.size() > 0) {
                    CourseDialog.OnDialogItemClickListener onDialogItemClickListener = new CourseDialog.OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(CourseModel.Result result) {
                            txtCourse.setText(result.name);
                            selectedCourseId = result.cid;
                            // The listener refers to the courseDialog field rather than a local,
                            // so it dismisses the dialog built just below; each tap builds a new
                            // dialog and replaces the field.
                            courseDialog.dismiss();
                        }
                    };
                    // The field is assigned before show(), so it is already set by the time any
                    // item click can call dismiss on it.
                    courseDialog = new CourseDialog(context, courseList, onDialogItemClickListener);
                    courseDialog.show();
                }
                break;
            case R.id.llUniversity:
                if (universityList.size() > 0) {
                    UniversityDialog.OnDialogItemClickListener mOnDialogItemClickListener = new UniversityDialog.OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(UniversityModel.Result result) {
                            txtUniversity.setText(result.name);
                            // The university id comes from result.uid, while the visible text uses
                            // result.name; only the id reaches validation and the request.
                            selectedUniversityId = result.uid;
                            universityDialog.dismiss();
                        }
                    };
                    universityDialog = new UniversityDialog(context, universityList, mOnDialogItemClickListener);
                    universityDialog.show();
                }
                break;
            case R.id.llSemester:
                if (semesterList.size() > 0) {
                    SemesterDialog.OnDialogItemClickListener onDialogItemClickListener = new SemesterDialog.OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(SemesterModel.Result result) {
                            txtSemester.setText(result.name);
                            // A later pick overwrites both the label and selectedSemesterId, so
                            // only the last choice is sent.
                            selectedSemesterId = result.sid;
                            semesterDialog.dismiss();
                        }
                    };
                    semesterDialog = new SemesterDialog(context, semesterList, onDialogItemClickListener);
                    semesterDialog.show();
                }
                break;
            case R.id.llField:
                if (fieldList.size() > 0) {
                    FieldDialog.OnDialogItemClickListener onDialogItemClickListener = new FieldDialog.OnDialogItemClickListener() {
                        @Override
                        public void onItemClick(FieldModel.Result result) {
                            txtField.setText(result.name);
                            // Field ids come from result.fid and are checked by validation before
                            // the semester and university ids.
                            selectedFieldId = result.fid;
                            fieldDialog.dismiss();
                        }
                    };
                    fieldDialog = new FieldDialog(context, fieldList, onDialogItemClickListener);
                    fieldDialog.show();
                }
                break;
        }
    }

    /**
     * First link of the load chain and the only one that shows the progress dialog. If there is no
     * connection here, no dialog is shown and none of the four lists is requested.
     */
    private void getCourse() {
        final String URL = EndPoints.URL_COURSE;
        if (Utility.isInternetAvailable(context, true)) {
            showProgressDialog();
            Utility.setLog("API : " + URL);
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The next request starts before this response is parsed, so a parse failure
                    // or an empty result here still lets the chain go on.
                    getUniversity();
                    try {
                        if (response != null) {
                            Utility.setLog("Response : " + response);
                            Gson gson = new Gson();
                            CourseModel courseModel = gson.fromJson(response, CourseModel.class);
                            // An empty result shows a toast but adds nothing, so the course row
                            // stays unclickable while the chain continues.
                            if (courseModel.result.size() > 0) {
                                courseList.addAll(courseModel.result);
                            } else {
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                            }
                        } else {
                            Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.setLog("Error : " + e.getMessage());
                        // The exception message is added to the toast after a line break, so the
                        // user sees the parse or null error text.
                        Utility.setToast(context, getString(R.string.toast_something_went_wrong) + "\n" + e.getMessage());
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error ends the chain because this listener starts no further request, so
                    // the dialog must be closed here. The lists already loaded stay usable.
                    dismissProgressDialog();
                    error.getStackTrace();
                    Utility.setLog("Error.Response : " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // An empty map, so the request adds no form fields of its own; the log line
                    // records that.
                    Map<String, String> params = new HashMap<>();
                    Utility.setLog("PARAM : " + params);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    // No extra headers are set, so the request goes out with only the headers
                    // Volley itself adds.
                    HashMap<String, String> headerMap = new HashMap<String, String>();
                    Utility.setLog("HEADER : " + headerMap);
                    return headerMap;
                }
            };
            DlgicoApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Called only from getCourse's success callback, while the progress dialog from getCourse is
     * still open.
     */
    private void getUniversity() {
        final String URL = EndPoints.URL_GET_UNIVERSITY;
        if (Utility.isInternetAvailable(context, true)) {
            Utility.setLog("API : " + URL);
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Chains to getSemester before parsing, in the same way getCourse starts this
                    // method.
                    getSemester();
                    try {
                        if (response != null) {
                            Utility.setLog("Response : " + response);
                            Gson gson = new Gson();
                            UniversityModel universityModel = gson.fromJson(response, UniversityModel.class);
                            // Universities are appended with addAll; because the chain runs once
                            // from initControls, the list is filled once.
                            if (universityModel.result.size() > 0) {
                                universityList.addAll(universityModel.result);
                            } else {
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong));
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
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    error.getStackTrace();
                    Utility.setLog("Error.Response : " + error.getMessage());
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
                    HashMap<String, String> headerMap = new HashMap<String, String>();
                    Utility.setLog("HEADER : " + headerMap);
                    return headerMap;
                }
            };
            DlgicoApplication.getInstance().addToRequestQueue(stringRequest);
        } else {
            // Offline mid-chain: the dialog shown in getCourse would otherwise stay.
            dismissProgressDialog();
        }
    }

    /**
     * Third link of the chain; like getUniversity, it starts the next request from its success
     * callback and never shows the dialog itself.
     */
    private void getSemester() {
        final String URL = EndPoints.URL_GET_SEMESTER;
        if (Utility.isInternetAvailable(context, true)) {
            Utility.setLog("API : " + URL);
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Starts getField first, so the field list loads even if this response cannot
                    // be parsed.
                    getField();
                    try {
                        if (response != null) {
                            Utility.setLog("Response : " + response);
                            Gson gson = new Gson();
                            SemesterModel semesterModel = gson.fromJson(response, SemesterModel.class);
                            if (semesterModel.result.size() > 0) {
                                semesterList.addAll(semesterModel.result);
                            } else {
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong));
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
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    error.getStackTrace();
                    Utility.setLog("Error.Response : " + error.getMessage());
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
                    HashMap<String, String> headerMap = new HashMap<String, String>();
                    Utility.setLog("HEADER : " + headerMap);
                    return headerMap;
                }
            };
            DlgicoApplication.getInstance().addToRequestQueue(stringRequest);
        } else {
            // This link has no later callback that could close the dialog when the device is
            // offline.
            dismissProgressDialog();
        }
    }

    /**
     * Last link of the chain, so its success callback is what normally closes the progress dialog
     * opened in getCourse.
     */
    private void getField() {
        final String URL = EndPoints.URL_FIELDS;
        if (Utility.isInternetAvailable(context, true)) {
            Utility.setLog("API : " + URL);
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Closed before parsing, so the dialog disappears even if the field JSON is
                    // empty or malformed.
                    dismissProgressDialog();
                    try {
                        if (response != null) {
                            Utility.setLog("Response : " + response);
                            Gson gson = new Gson();
                            FieldModel fieldModel = gson.fromJson(response, FieldModel.class);
                            if (fieldModel.result.size() > 0) {
                                // After this the field row becomes clickable, because the size
                                // check in onViewClicked now passes.
                                fieldList.addAll(fieldModel.result);
                            } else {
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong));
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
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    error.getStackTrace();
                    Utility.setLog("Error.Response : " + error.getMessage());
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
                    HashMap<String, String> headerMap = new HashMap<String, String>();
                    Utility.setLog("HEADER : " + headerMap);
                    return headerMap;
                }
            };
            DlgicoApplication.getInstance().addToRequestQueue(stringRequest);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Runs only from the Next button after validation has passed, so all four selected ids are
     * non-empty when the form is built.
     */
    private void userRegistration() {
        final String URL = EndPoints.URL_REGISTER;
        if (Utility.isInternetAvailable(context, true)) {
            // The registration keeps its own progress dialog, shown here and closed by whichever
            // listener runs.
            showProgressDialog();
            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        if (response != null) {
                            Utility.setLog("Response : " + response);
                            Gson gson = new Gson();
                            RegisterModel mRegisterModel = gson.fromJson(response, RegisterModel.class);
                            String strSuccess = mRegisterModel.success;
                            String strMessage = mRegisterModel.getMessage();
                            // TextUtils.equals compares the server's success string with
                            // AppConstants.SUCCESS first and then with AppConstants.ERROR; any
                            // other value, including one the server leaves out, falls through to
                            // the generic toast.
                            if (TextUtils.equals(strSuccess, AppConstants.SUCCESS)) {
                                // On success the app subscribes through
                                // AppConstants.subscribeToAllUser, shows the server message, then
                                // opens LoginActivity through startActFinishAll.
                                AppConstants.subscribeToAllUser(context);
                                Utility.setToast(context, strMessage);
                                startActFinishAll(LoginActivity.getStartIntent(context));
                            } else if (TextUtils.equals(strSuccess, AppConstants.ERROR)) {
                                // Server-side rejections show the server's own message and leave
                                // the user on this screen, so they can change their picks and
                                // press Next again.
                                Utility.setToast(context, strMessage);
                            } else {
                                // An unknown status gets a generic toast, and the server's message
                                // goes only to the log.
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
                    // Unlike the list loaders, a failed registration also shows a toast, so the
                    // user knows nothing was saved.
                    dismissProgressDialog();
                    error.getStackTrace();
                    Utility.setLog("Error.Response : " + error.getMessage());
                    Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the POST body, so every value is read
                    // at that moment rather than when Next was pressed.
                    Map<String, String> params = new HashMap<>();

                    params.put("email", registerRequest.email);
                    // The device id and the firebase token come from helpers rather than from
                    // registerRequest, so they reflect this device when the request is built.
                    params.put("device_id", Utility.getAndroidID(getApplicationContext()));
                    params.put("name", registerRequest.name);
                    params.put("mobileno", registerRequest.mobileNumber);
                    params.put("fathermobileno", registerRequest.fatherMobileNumber);
                    params.put("city", registerRequest.city);
                    params.put("universityid", registerRequest.universityId);
                    params.put("courseid", registerRequest.courseId);
                    params.put("semesterid", registerRequest.semesterId);
                    params.put("fieldid", registerRequest.fieldId);
                    // The server keys, such as refferalcode and fathermobileno, are sent exactly
                    // as written here and must match what the register endpoint expects.
                    params.put("refferalcode", registerRequest.reffrelCode);
                    params.put("language", registerRequest.language);
                    params.put("firebase_token", AppConstants.getDeviceToken(context));
                    // The enrollment number is read again from the EditText here; it is never
                    // stored in registerRequest, unlike the four ids.
                    params.put("enrollment_number", Utility.getEditTextString(edtEnrollment));
                    Utility.setLog("PARAM : " + params);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headerMap = new HashMap<String, String>();
                    Utility.setLog("HEADER : " + headerMap);
                    return headerMap;
                }
            };
            DlgicoApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }
}

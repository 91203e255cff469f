/*
 * Lets the user pick one semester and hands it back to the calling screen as an activity result.
 * Callers build the launch intent with getStartIntent and a JSON string, which onCreate reads
 * before parsing it into a FilterSemesterModel and calling getSemester. getSemester fetches the
 * semester list over HTTP, and its success listener fills semesterList, narrowed to the names in
 * the parsed model when that model lists any. Tapping the semester row opens a SemesterDialog over
 * that list, and the chosen name is returned under the key semester_name by the filter button,
 * while the clear button returns an empty name.
 */
package com.nordalix.android.dlgico.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.nordalix.android.dlgico.dialog.SemesterDialog;
import com.nordalix.android.dlgico.model.FilterSemesterModel;
import com.nordalix.android.dlgico.model.SemesterModel;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterActivity extends MasterAppCompactActivity {

    //region VARIABLES
    private static final String KEY_SEMESTERS = "semester_list";

    /**
     * Set only in initControls; getSemester and both response listeners use it, so they must not
     * run before that.
     */
    private Context context;
    /**
     * Holds the JSON passed by getStartIntent; stays empty when the extra is missing, and then no
     * FilterSemesterModel is parsed.
     */
    private String semesters = "";
    /**
     * Empty until a semester is picked in the dialog; validation refuses the filter button while
     * it is empty.
     */
    private String selectedSemesterName = "";

    /**
     * Filled only by the success listener, so after a failed request or no connection it stays
     * empty and the semester row opens nothing.
     */
    private ArrayList<SemesterModel.Result> semesterList;
    private SemesterDialog semesterDialog;
    /**
     * Null when no JSON was passed, which the success listener treats as no restriction on the
     * semesters shown.
     */
    private FilterSemesterModel filterSemesterModel;

    //endregion VARIABLES

    //region UI COMPONENTS
    @BindView(R.id.txt_AppBarTitle)
    TextView txtAppBarTitle;
    @BindView(R.id.txtSemester)
    TextView txtSemester;
    @BindView(R.id.imgSemester)
    ImageView imgSemester;
    @BindView(R.id.btnFilter)
    Button btnFilter;
    @BindView(R.id.btnClearFilter)
    Button btnClearFilter;
    //endregion UI COMPONENTS

    //region LIFE CYCLE

    /**
     * Create the intent that starts this screen.
     *
     * @param context  : context (required)
     * @param semester : Semester List as JSON (required)
     * @return : object of intent class
     */
    public static Intent getStartIntent(Context context, String semester) {
        // The JSON string travels in the extras under KEY_SEMESTERS, the same key getBundleData
        // reads back.
        Intent showActivity = new Intent(context, FilterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEMESTERS, semester);
        showActivity.putExtras(bundle);
        return showActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Views must be bound before initControls sets the app bar title.
        ButterKnife.bind(this);

        // Must precede initControls, which parses the semesters string read here.
        getBundleData();

        initControls();
    }

    //endregion LIFE CYCLE

    //region METHOD


    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras or no such key, semesters keeps its empty default.
            if (bundle.getString(KEY_SEMESTERS) != null) {
                semesters = bundle.getString(KEY_SEMESTERS, "");
            }
        }
    }


    /**
     * Initialize controls
     */
    private void initControls() {
        context = FilterActivity.this;
        txtAppBarTitle.setText(getString(R.string.filter));
        semesterList = new ArrayList<>();
        // An empty string skips parsing and leaves filterSemesterModel null.
        if (!TextUtils.isEmpty(semesters)) {
            filterSemesterModel = new Gson().fromJson(semesters, FilterSemesterModel.class);
        }
        // Called after context is assigned, since the connectivity check and the listeners use it.
        getSemester();
    }

    /**
     * True only when a semester name has been chosen through the dialog.
     */
    private boolean validation() {
        boolean isValid = true;
        if (TextUtils.isEmpty(selectedSemesterName)) {
            isValid = false;
        }
        return isValid;
    }

    private void setListener() {

    }

    //endregion METHOD

    //region onButterKnife ACTIONS

    /**
     * Handle click events
     *
     * @param view : view
     */
    @OnClick({R.id.img_Back, R.id.btnClearFilter, R.id.btnFilter, R.id.llSemester})
    public void onViewClicked(View view) {
        // The binding routes clicks from all four views here, so the branch is picked by the
        // clicked view's id.
        switch (view.getId()) {
            case R.id.img_Back:
                // Leaves without calling setResult, so the caller gets the default RESULT_CANCELED
                // and no semester_name.
                onBackPressed();
                break;
            case R.id.btnClearFilter:
                // Returned with RESULT_OK and an empty name, so the caller receives a successful
                // result carrying no semester.
                Intent clear = new Intent();
                clear.putExtra("semester_name", "");
                setResult(RESULT_OK, clear);
                finish();
                break;
            case R.id.btnFilter:
                if (validation()) {
                    Intent intent = new Intent();
                    intent.putExtra("semester_name", selectedSemesterName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Utility.setToast(getApplicationContext(),
                            getString(R.string.select_semester_validation_msg));
                }
                break;

            case R.id.llSemester:
                // Opens the dialog only after the list has loaded; a new dialog is built on each
                // tap and semesterDialog holds the latest, which the pick handler dismisses.
                if (semesterList.size() > 0) {
                    SemesterDialog.OnDialogItemClickListener onDialogItemClickListener =
                            new SemesterDialog.OnDialogItemClickListener() {
                                @Override
                                public void onItemClick(SemesterModel.Result result) {
                                    txtSemester.setText(result.name);
                                    selectedSemesterName = result.name;
                                    semesterDialog.dismiss();
                                }
                            };
                    semesterDialog = new SemesterDialog(context, semesterList, onDialogItemClickListener);
                    semesterDialog.show();
                }
                break;

        }

    }
    //endregion onButterKnife ACTIONS

    //region API - GET Semester LIST
    private void getSemester() {
        // Without a connection no request is sent and semesterList stays empty.
        if (Utility.isInternetAvailable(context, true)) {
            // Both response listeners dismiss this dialog, whichever way the request ends.
            showProgressDialog();
            Utility.setLog("API : " + EndPoints.URL_GET_SEMESTER);
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    EndPoints.URL_GET_SEMESTER,
                    createSuccessListener(),
                    createErrorListener()) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<>();
                    Utility.setLog("PARAM : " + param);
                    return param;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };
            // The request runs on the application's shared Volley queue, which delivers the
            // response to the listeners on the main thread.
            DlgicoApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Response from API
     *
     * @return : success response from API
     */
    private Response.Listener<String> createSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {
                // Dismissed first so the progress dialog closes on every path below, including the
                // catch.
                dismissProgressDialog();
                try {
                    if (jsonResponse != null) {
                        Utility.setLog("Response : " + jsonResponse);

                        // When the JSON has no result array, result is null and the size call
                        // below throws, which the catch turns into a toast.
                        SemesterModel semesterModel =
                                new Gson().fromJson(jsonResponse, SemesterModel.class);

                        if (semesterModel.result.size() > 0) {
                            if (filterSemesterModel != null) {

                                // Keeps only results whose names appear in the filter, in the
                                // filter's order; with names [S2, S1] and results [S1, S2, S3], S2
                                // is matched and removed, leaving [S1, S3], then S1 is matched,
                                // giving [S2, S1]. The removal stops a name listed twice from
                                // taking the same result twice, and the break leaves the inner
                                // loop before any shifted index is read.
                                if (filterSemesterModel.semesterName.size() > 0) {
                                    for (int i = 0; i < filterSemesterModel.semesterName.size(); i++) {
                                        for (int j = 0; j < semesterModel.result.size(); j++) {

                                            if (TextUtils.equals(filterSemesterModel.semesterName.get(i),
                                                    semesterModel.result.get(j).name)) {

                                                semesterList.add(semesterModel.result.get(j));
                                                semesterModel.result.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // An empty name list, like a null model, shows every returned
                                    // semester.
                                    semesterList.addAll(semesterModel.result);
                                }
                            } else {
                                semesterList.addAll(semesterModel.result);
                            }

                        } else {
                            // An empty result leaves semesterList empty, so the semester row will
                            // not open a dialog.
                            Utility.setToast(context,
                                    getString(R.string.toast_something_went_wrong));
                        }

                    } else {
                        Utility.setToast(context,
                                getString(R.string.toast_something_went_wrong));
                    }
                } catch (Exception e) {
                    // Parsing errors and a null result both land here; the toast appends the
                    // exception message.
                    e.printStackTrace();
                    Utility.setLog("Error : " + e.getMessage());
                    Utility.setToast(context,
                            getString(R.string.toast_something_went_wrong) + "\n" + e.getMessage());
                }
            }
        };
    }

    /**
     * @return : listener called when the semester list request fails
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The list stays empty, so the semester row does nothing.
                dismissProgressDialog();
                error.getStackTrace();
                Utility.setLog("Error.Response : " + error.getMessage());
                Utility.setToast(context, getString(R.string.toast_something_went_wrong));
            }
        };
    }
    //endregion API - GET Semester LIST


}

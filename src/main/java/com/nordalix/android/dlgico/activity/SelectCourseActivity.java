/*
 * Lists the course packages the server returns for the current user and, when btnGoInside is
 * tapped, posts the user's selection to the add-to-cart endpoint. onCreate reads the browse-only
 * flag and binds the views. initControls then sets up the list and starts the package download,
 * whose results are appended to the packages list given to the adapter. After a successful add,
 * the flag decides how the screen exits: in browse-only mode it returns RESULT_OK and finishes,
 * otherwise it moves to HomeActivity. Both requests go through the application's Volley queue and
 * share the same SUCCESS, ERROR and fallback handling.
 */
package com.nordalix.android.dlgico.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.adapter.SelectCourseAdapter;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.dialog.UnlockVideoDialog;
import com.nordalix.android.dlgico.model.AddToCartModel;
import com.nordalix.android.dlgico.model.PackageModel;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectCourseActivity extends MasterAppCompactActivity {

    private Context context;
    private SelectCourseAdapter courseAdapter;
    /**
     * Holds every package loaded from the server. The adapter is built with this list and
     * addToCart draws the selection from it, so it is filled in place with addAll rather than
     * replaced.
     */
    private ArrayList<PackageModel.Package> packages = new ArrayList<>();
    /**
     * Set from the intent extra in getBundleData, so it is non-null after onCreate; addToCart
     * unboxes it.
     */
    private Boolean isBrowseOnly;
    @BindView(R.id.img_Back)
    AppCompatImageView imgBack;
    @BindView(R.id.txt_AppBarTitle)
    TextView txtAppBarTitle;
    @BindView(R.id.rvCourse)
    RecyclerView rvCourse;
    @BindView(R.id.empty_view)
    View emptyView;

    /**
     * Defaults to the full flow, where a successful add leads to HomeActivity.
     */
    public static Intent getStartIntent(Context context) {
        return getStartIntent(context, false);
    }

    public static Intent getStartIntent(Context context, Boolean isBrowseOnly) {
        Intent intent = new Intent(context, SelectCourseActivity.class);
        intent.putExtra("isBrowseOnly", isBrowseOnly);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_course);
        ButterKnife.bind(this);
        // The flag is read and the views are bound before initControls, which uses those views and
        // starts the download.
        getBundleData();
        initControls();
        setListener();
    }

    private void getBundleData() {
        isBrowseOnly = getIntent().getBooleanExtra("isBrowseOnly", false);
    }

    private void setListener() {

    }

    private void initControls() {
        // context is assigned first because the adapter, the connectivity check and the request
        // callbacks all use it.
        context = this;
        imgBack.setVisibility(View.GONE);
        txtAppBarTitle.setText(getString(R.string.select_course));
        rvCourse.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvCourse.setItemAnimator(new DefaultItemAnimator());
        courseAdapter = new SelectCourseAdapter(context, packages, new SelectCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PackageModel.Package item, int position) {

            }
        });
        // notifyDataSetChanged reaches onChanged, which shows the empty view when the adapter
        // reports zero items and hides it otherwise. Range notifications do not reach this
        // callback.
        courseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (courseAdapter.getItemCount() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }
        });
        rvCourse.setAdapter(courseAdapter);
        getCoursePackage();
    }

    /**
     * btnGoInside posts the selection through addToCart once isValid passes. img_Back is hidden in
     * initControls, but its handler stays wired through the binding.
     */
    @OnClick({R.id.btnGoInside, R.id.img_Back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnGoInside:
                if (isValid()) {
                    addToCart();
                }
                break;
            case R.id.img_Back:
                onBackPressed();
                break;
        }
    }

    private boolean isValid() {
        return true;
    }

    /**
     * Fetches the package list for the stored user id with a GET, only when a connection is
     * available. The dialog is dismissed first in both listeners, so it closes on every outcome. A
     * malformed body or a null parse result throws inside the try and is reported as a toast.
     */
    private void getCoursePackage() {
        if (Utility.isInternetAvailable(context, true)) {
            showProgressDialog();
            Utility.setLog("API : " + EndPoints.getPackageListUrl(AppConstants.getUserId(context)));
            StringRequest stringRequest = new StringRequest(Request.Method.GET, EndPoints.getPackageListUrl(AppConstants.getUserId(context)), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        if (response != null) {
                            Utility.setLog("Response : " + response);
                            Gson gson = new Gson();
                            PackageModel webResponse = gson.fromJson(response, PackageModel.class);
                            String success = webResponse.success;
                            String strMessage = webResponse.message;
                            if (TextUtils.equals(success, AppConstants.SUCCESS)) {
                                // Packages are appended, not replaced, and the adapter is notified
                                // only when the server returned at least one. A successful empty
                                // reply leaves the list untouched and sends no notification.
                                if (webResponse.packages.size() > 0) {
                                    packages.addAll(webResponse.packages);
                                    courseAdapter.notifyDataSetChanged();
                                }
                            } else if (TextUtils.equals(success, AppConstants.ERROR)) {
                                Utility.setToast(context, strMessage);
                            } else {
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                                Utility.setLog("Error : " + getString(R.string.toast_something_went_wrong));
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

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };
            DlgicoApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Posts the chosen packages for the stored user. Volley calls getParams when it builds the
     * POST body, so the selection is read when the request is sent, not when the button was
     * tapped.
     */
    private void addToCart() {
        if (Utility.isInternetAvailable(context, true)) {
            showProgressDialog();
            Utility.setLog("API : " + EndPoints.URL_ADD_TO_CART);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, EndPoints.URL_ADD_TO_CART, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        if (response != null) {
                            Utility.setLog("Response : " + response);
                            Gson gson = new Gson();
                            AddToCartModel webResponse = gson.fromJson(response, AddToCartModel.class);
                            String success = webResponse.success;
                            String strMessage = webResponse.getMessage();
                            if (TextUtils.equals(success, AppConstants.SUCCESS)) {
                                // The course-selected mark is stored before either exit path runs.
                                AppConstants.setCourseSelected(context);

                                // In browse-only mode this screen reports RESULT_OK to whatever
                                // started it and closes; otherwise startActFinishAll opens
                                // HomeActivity.
                                if (isBrowseOnly) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    startActFinishAll(HomeActivity.getStartIntent(context));
                                }
                            } else if (TextUtils.equals(success, AppConstants.ERROR)) {
                                Utility.setToast(context, strMessage);
                            } else {
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                                Utility.setLog("Error : " + getString(R.string.toast_something_went_wrong));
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
                    params.put("user_id", AppConstants.getUserId(context));
                    // Only the packages returned by UnlockVideoDialog.getSelectedPackages are
                    // sent; an empty selection leaves just user_id in the body.
                    ArrayList<PackageModel.Package> selected_packages = UnlockVideoDialog.getSelectedPackages(packages);
                    // Indexed form keys for each selected package and its subjects
                    for (int i = 0; i < selected_packages.size(); i++) {
                        // Say two packages are selected and the first has two subjects. The keys
                        // are then packages[0][package_id], packages[0][subjects][0][subject_id],
                        // packages[0][subjects][1][subject_id] and packages[1][package_id], plus
                        // any subject keys of the second. Subject indices restart at zero for each
                        // package.
                        params.put("packages[" + i + "][package_id]", selected_packages.get(i).packageId);
                        for (int j = 0; j < selected_packages.get(i).subjects.size(); j++) {
                            params.put("packages[" + i + "][subjects][" + j + "][subject_id]", selected_packages.get(i).subjects.get(j).subjectId);
                        }
                    }
                    Utility.setLog("PARAM : " + params);
                    return params;
                }

                // Adds no custom headers, so only Volley's defaults are sent.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };
            // Queued on the shared application queue; the listeners above run once the response or
            // error arrives.
            DlgicoApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }
}

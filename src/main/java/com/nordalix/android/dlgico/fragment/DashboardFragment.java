/*
 * Loads the course list for the signed-in user and shows it in a RecyclerView, optionally keeping
 * only the subjects of one semester passed in through newInstance. onActivityCreated reads that
 * semester name, then starts the Retrofit load, whose callback copies each subject's names onto
 * its videos, fills the shared subjects list and toggles the empty view. A success code of 0 shows
 * an error, and any code other than 0 or 1 clears the stored user data and starts the login
 * screen. A Volley-based load repeats the same handling, and an advert request is made only while
 * a stored flag is unset.
 */
package com.nordalix.android.dlgico.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.activity.LoginActivity;
import com.nordalix.android.dlgico.activity.MasterAppCompactActivity;
import com.nordalix.android.dlgico.adapter.DashboardAdapter;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.dialog.AdvertiseDialog;
import com.nordalix.android.dlgico.model.AdvertiseModel;
import com.nordalix.android.dlgico.model.DashboardModel;
import com.nordalix.android.dlgico.model.Subject;
import com.nordalix.android.dlgico.retrofit.ApiClient;
import com.nordalix.android.dlgico.retrofit.ApiInterface;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends MasterFragment {

    private static final String TAG = "DashboardFragment";
    @BindView(R.id.rv_dashboard)
    RecyclerView rvDashboard;
    @BindView(R.id.empty_view)
    View emptyView;
    private Context context;
    /**
     * Owned by this fragment and handed to each new DashboardAdapter; it is cleared and refilled
     * on every successful load.
     */
    private ArrayList<Subject> subjects = new ArrayList<>();
    private static String ARG_SEMESTERS = "semesters";
    /**
     * Empty means no semester filter, so every subject from the reply is shown.
     */
    private String semesterName = "";
    private AdvertiseDialog advertiseDialog;
    /**
     * Reassigned on each loadDashboard call.
     */
    private ApiInterface mApiInterface;

    public DashboardFragment() {

    }

    /**
     * Stores the semester name in the fragment arguments so it is available again when the
     * fragment is recreated; pass an empty string for all semesters.
     */
    public static DashboardFragment newInstance(String semesterName) {
        DashboardFragment fragment = new DashboardFragment();

        Bundle args = new Bundle();
        args.putString(ARG_SEMESTERS, semesterName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, null, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be set before loadDashboard, which reads the user id through it.
        context = getActivity();

        // The semester name must be read before the reply arrives, since the callback filters by
        // it.
        getBundleData();
        loadDashboard();

        // The advert is fetched only while the stored flag is false, and getAdvertise sets that
        // flag before sending.
        if (!AppConstants.isAdvertiseDisplay(getContext())){
            getAdvertise();
        }
    }

    // Prepends the given number to a random 14-digit zero-padded value
    public static long generateRandom(int prefix) {
        // nextDouble is in [0, 1), so the part is 0 to 99,999,999,999,999 and is padded to 14
        // digits. For example, prefix 57 and part 1234 give 5700000000001234. A prefix above 92232
        // can exceed a long and make Long.parseLong throw NumberFormatException.
        long randomPart = (long) (new Random().nextDouble() * 1E14);
        return Long.parseLong(prefix + String.format("%014d", randomPart));
    }


    /**
     * Leaves semesterName empty when there are no arguments or the key is absent.
     */
    private void getBundleData() {

        Bundle bundle = getArguments();

        if (bundle != null) {
            semesterName = bundle.getString(ARG_SEMESTERS, "");
            Utility.setLog("params : " + semesterName);
        }

    }

    private void loadDashboard(){
        showProgressDialog();

        // A new Retrofit service is created on each load from ApiClient.getClient().
        mApiInterface= ApiClient.getClient().create(ApiInterface.class);

        Log.e(TAG, "loadDashboard: "+new Random().nextInt(61) + 20+"");
        // nextInt(61) is 0 to 60, so the prefix is 20 to 80 and the value has 16 digits; for
        // example, prefix 35 gives 35 followed by fourteen digits, well inside a long.
        long random = generateRandom(new Random().nextInt(61) + 20);
        mApiInterface.getDashboard(AppConstants.getUserId(context), random).enqueue(new Callback<DashboardModel>() {
            @Override
            public void onResponse(Call<DashboardModel> call, Response<DashboardModel> response) {

                Log.e(TAG, "onResponse: "+response.body());

                // Dismissing comes before the isAdded check, so it is attempted even when the
                // fragment is no longer attached.
                dismissProgressDialog();
                // Nothing is shown once the screen is gone.
                if (!isAdded()) return;
                // A body that fails to parse, or none (an HTTP error), shows the empty view.
                try {
                    Utility.setLog("Dashboard response : " + response);

                    DashboardModel model = response.body();

                    // Codes: 1 fills the list, 0 shows the empty view and a toast, and any other
                    // value, such as 2 or -1, goes to the login branch below.
                    if (model.getSuccess() == 1) {

                        // A second load in the same instance (its view made again) replaces the
                        // earlier list.
                        subjects.clear();
                        // With no filter every subject is kept; otherwise a subject is kept only
                        // when its semester name equals semesterName exactly, so filter Sem 3
                        // drops a subject labelled Sem 4 and keeps one labelled Sem 3.
                        if (TextUtils.isEmpty(semesterName)) {
                            subjects.addAll(model.getSubjects());

                            for (int i = 0; i < subjects.size(); i++) {
                                Subject subject = subjects.get(i);
                                // Each video gets its subject's name, that same name again through
                                // setSubjectNameGuj, and the subject's semester name, so each
                                // video carries both names on its own.
                                for (int j = 0; j < subject.getVideos().size(); j++) {
                                    subject.getVideos().get(j).setSubjectName(subject.getSubjectName());
                                    subject.getVideos().get(j).setSubjectNameGuj(subject.getSubjectName());
                                    subject.getVideos().get(j).setSemesterName(subject.getSemestername());
                                }
                            }
                        } else {
                            for (int i = 0; i < model.getSubjects().size(); i++) {
                                // TextUtils.equals also matches two nulls, but semesterName is
                                // non-empty in this branch.
                                if (TextUtils.equals(semesterName, model.getSubjects().get(i).getSemestername())) {
                                    Subject subject = model.getSubjects().get(i);

                                    for (int j = 0; j < subject.getVideos().size(); j++) {
                                        subject.getVideos().get(j).setSubjectName(subject.getSubjectName());
                                        subject.getVideos().get(j).setSubjectNameGuj(subject.getSubjectName());
                                        subject.getVideos().get(j).setSemesterName(subject.getSemestername());
                                    }

                                    // Matching subjects are appended in reply order.
                                    subjects.add(subject);
                                }
                            }
                        }

                        // The host activity must be a MasterAppCompactActivity, or this cast
                        // throws ClassCastException, which the catch below does not handle.
                        DashboardAdapter dashboardAdapter = new DashboardAdapter((MasterAppCompactActivity) getActivity(), subjects);
                        rvDashboard.setAdapter(dashboardAdapter);

                        // subjects is never null, so the list is empty only when no subject
                        // matched or the reply had none.
                        if (subjects == null || subjects.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                    } else if (model.getSuccess() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        // getContext is usable here because isAdded was checked above.
                        Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                    } else {
                        // setUserData gets null and false, then startActFinish is given the login
                        // start intent.
                        AppConstants.setUserData(getContext(), null, false);
                        startActFinish(getActivity(), LoginActivity.getStartIntent(getContext()));
                    }
                } catch (JsonSyntaxException | NullPointerException e) {
                    Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                    emptyView.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<DashboardModel> call, Throwable t) {
                Log.e(TAG, "onFailure: "+t.getMessage());
                dismissProgressDialog();
                if (!isAdded()) return;
                // Retrofit ends up here on a network failure or a body it cannot convert, and the
                // user sees the empty view and a toast.
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Volley form of the same load: a GET to the dashboard endpoint, with the same parsing and
     * branches as loadDashboard.
     */
    private void loadData() {

        // Unlike loadDashboard, nothing is sent and no progress dialog appears when no connection
        // is found.
        if (Utility.isInternetAvailable(context, true)) {

            showProgressDialog();

            // A new request queue is created on each call rather than reusing one.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(new StringRequest(Request.Method.GET, EndPoints.getDashboard(context, AppConstants.getUserId(context)), new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    dismissProgressDialog();
                    try {
                        Utility.setLog("Dashboard response : " + response);

                        Gson gson = new Gson();
                        DashboardModel model = gson.fromJson(response, DashboardModel.class);

                        if (model.getSuccess() == 1) {

                            subjects.clear();
                            if (TextUtils.isEmpty(semesterName)) {
                                subjects.addAll(model.getSubjects());

                                for (int i = 0; i < subjects.size(); i++) {
                                    Subject subject = subjects.get(i);
                                    for (int j = 0; j < subject.getVideos().size(); j++) {
                                        subject.getVideos().get(j).setSubjectName(subject.getSubjectName());
                                        subject.getVideos().get(j).setSubjectNameGuj(subject.getSubjectName());
                                        subject.getVideos().get(j).setSemesterName(subject.getSemestername());
                                    }
                                }
                            } else {
                                for (int i = 0; i < model.getSubjects().size(); i++) {
                                    if (TextUtils.equals(semesterName, model.getSubjects().get(i).getSemestername())) {
                                        Subject subject = model.getSubjects().get(i);

                                        for (int j = 0; j < subject.getVideos().size(); j++) {
                                            subject.getVideos().get(j).setSubjectName(subject.getSubjectName());
                                            subject.getVideos().get(j).setSubjectNameGuj(subject.getSubjectName());
                                            subject.getVideos().get(j).setSemesterName(subject.getSemestername());
                                        }

                                        subjects.add(subject);
                                    }
                                }
                            }

                            // Same adapter setup and empty view rule as in loadDashboard.
                            DashboardAdapter dashboardAdapter = new DashboardAdapter((MasterAppCompactActivity) getActivity(), subjects);
                            rvDashboard.setAdapter(dashboardAdapter);

                            if (subjects == null || subjects.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }

                        } else if (model.getSuccess() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Same branch as loadDashboard for codes other than 0 or 1.
                            AppConstants.setUserData(getContext(), null, false);
                            startActFinish(getActivity(), LoginActivity.getStartIntent(getContext()));
                        }
                    } catch (JsonSyntaxException e) {
                        Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                        emptyView.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    } finally {
                        // The queue cache is cleared in finally, so it runs after both a handled
                        // reply and a failed parse.
                        requestQueue.getCache().clear();
                    }

                }
            }, error -> {
                // An error shows only the empty view, with no toast.
                emptyView.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            }));

            requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<StringRequest>() {
                @Override
                public void onRequestFinished(Request<StringRequest> request) {
                    // Marks each finished request on this queue as not cacheable.
                    request.setShouldCache(false);
                }
            });
        }
    }

    private void getAdvertise() {
        if (Utility.isInternetAvailable(getContext(), true)) {

            // The flag is stored before the request is sent, so a failed or rejected request still
            // stops later dashboards from asking again.
            AppConstants.setAdvertiseDisplay(getContext(),true);

            String url = EndPoints.URL_RANDOM_AD;
            Utility.setLog("API : " + url);

            // No advert dialog is built here; the reply is only parsed and checked.
            StringRequest strRequest = new StringRequest(Request.Method.POST, url, response -> {
                try {
                    if (response != null) {

                        Utility.setLog("Response : " + response);

                        Gson gson = new Gson();
                        AdvertiseModel advertiseModel = gson.fromJson(response, AdvertiseModel.class);

                        String success = advertiseModel.success;

                        // TextUtils.equals treats null as unequal to both constants, so a missing
                        // success field gets the generic toast; only SUCCESS or ERROR replies pass
                        // silently.
                        if (!TextUtils.equals(success, AppConstants.SUCCESS) && !TextUtils.equals(success, AppConstants.ERROR)) {
                            Utility.setToast(getContext(), getString(R.string.toast_something_went_wrong));
                            Utility.setLog("Error : " + getString(R.string.toast_something_went_wrong));
                        }
                    } else {
                        Utility.setToast(getContext(), getString(R.string.toast_something_went_wrong));
                    }

                } catch (Exception e) {
                    // An empty body that leaves advertiseModel null, or a body that fails to
                    // parse, ends here and shows the toast with the exception text.
                    e.printStackTrace();
                    Utility.setLog("Error : " + e.getMessage());
                    Utility.setToast(getContext(), getString(R.string.toast_something_went_wrong) + "\n" + e.getMessage());
                }

            }, error -> {
                error.getStackTrace();
                Utility.setLog("Error.Response : " + error.getMessage());
                Utility.setToast(getContext(), error.getMessage());
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // The POST carries no form fields.
                    Map<String, String> params = new TreeMap<>();

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> headers = new HashMap<>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };
            // Sent through the queue kept by DlgicoApplication, not through a queue owned by this
            // fragment.
            DlgicoApplication.getInstance().addToRequestQueue(strRequest);
        }
    }
    /**
     * Returned as this screen's title through the MasterFragment override.
     */
    @Override
    public String getTitle() {
        return "COURSE LIST";
    }

}

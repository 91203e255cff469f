/*
 * Shows the home screen: a two-column grid of the user's semesters above an advertisement pager
 * that turns its own pages. On view creation it wires the grid and pager, then sends two Volley
 * requests through the application queue. One fetches semesters, refills the shared list in place,
 * redraws the grid and may delete stored videos the response names. The other fetches ads and
 * installs the pager adapter. A single Handler and Runnable advance the pager every ten seconds: a
 * page change, resume or ad load schedules the next run, and pause or view destruction cancels it.
 */
package com.nordalix.android.dlgico.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.activity.HomeActivity;
import com.nordalix.android.dlgico.adapter.AdvertisePagerAdapter;
import com.nordalix.android.dlgico.adapter.SemesterAdapter;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.model.AdvertiseModel;
import com.nordalix.android.dlgico.model.SemesterModel;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.SharedPrefUtils;
import com.nordalix.android.dlgico.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.relex.circleindicator.CircleIndicator;

public class HomeDashboardFragment extends MasterFragment {
    public static final String TAG = HomeDashboardFragment.class.getSimpleName();
    /**
     * Milliseconds between automatic page turns (10000 ms = 10 s); also how long the carousel
     * waits after a manual swipe before it moves again.
     */
    private static final int ADS_INTERVAL = 10000;

    @BindView(R.id.rvSemester)
    RecyclerView rvSemester;
    @BindView(R.id.vpAdvertise)
    ViewPager vpAdvertise;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    /**
     * Kept from ButterKnife.bind so that onDestroyView can null the three bound view fields.
     */
    Unbinder unbinder;

    /**
     * Created with the fragment and tied to that thread's Looper; a queued mAdsRunnable is the
     * only thing that moves the carousel on its own.
     */
    private final Handler mAdsHandler = new Handler();

    private SemesterAdapter adapter;
    private Context context;
    /**
     * Handed to SemesterAdapter once in initControls; getSemester refills this same instance
     * rather than assigning a new list, then notifies that adapter.
     */
    private ArrayList<SemesterModel.Result> semesterList = new ArrayList<>();

    public static HomeDashboardFragment newInstance() { return new HomeDashboardFragment(); }

    /**
     * Valid only while the fragment is attached to a HomeActivity; otherwise the cast fails or
     * getActivity returns null.
     */
    private HomeActivity mainActivity() { return (HomeActivity) getActivity(); }

    @Override
    public String getTitle() { return "DASHBOARD"; }

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_dashboard, container, false);

        // Binding must come before initControls, which reads rvSemester, vpAdvertise and
        // indicator.
        unbinder = ButterKnife.bind(this, view);

        initControls();

        return view;
    }

    private void initControls() {
        // Cached for the adapter, toasts and deleteExpiryDateVideo; it is null if read before this
        // runs.
        this.context = getActivity();

        rvSemester.setLayoutManager(new GridLayoutManager(context, 2));
        rvSemester.setItemAnimator(new DefaultItemAnimator());

        // A tap highlights the dashboard menu entry and then opens DashboardFragment for the
        // tapped semester's name.
        adapter = new SemesterAdapter(context, true, semesterList, new SemesterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SemesterModel.Result result, int position) {
                mainActivity().changeMenuColor(mainActivity().view_dashboard);
                mainActivity().openDrawerFragent(new DashboardFragment());
                mainActivity().startNewFragment(DashboardFragment.newInstance(result.name));
            }
        });

        rvSemester.setAdapter(adapter);
        // Every page change, swiped or automatic, drops the pending turn and posts a fresh one, so
        // the next turn comes a full interval after the latest change.
        vpAdvertise.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                mAdsHandler.removeCallbacks(mAdsRunnable);
                mAdsHandler.postDelayed(mAdsRunnable, ADS_INTERVAL);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Both requests go out at once and may answer in either order; only the semester request
        // shows a progress dialog.
        getAdvertise();
        getSemester();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending advance would find the pager unbound.
        mAdsHandler.removeCallbacks(mAdsRunnable);
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The carousel stops while the fragment is not in the foreground.
        mAdsHandler.removeCallbacks(mAdsRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If no ad adapter is set yet, the run does nothing when it fires. Together with
        // setViewPager, two runs may be pending for a moment, but the first page change removes
        // both.
        mAdsHandler.postDelayed(mAdsRunnable, ADS_INTERVAL);
    }

    private void getSemester() {
        // Offline, nothing is sent and the grid keeps what it already shows.
        if (Utility.isInternetAvailable(context, true)) {
            showProgressDialog();
            Utility.setLog("API : " + EndPoints.URL_GET_SEMESTER_V2);

            // The user id goes in the query string of this GET.
            StringRequest semesterRequest = new StringRequest(Request.Method.GET, EndPoints.URL_GET_SEMESTER_V2 + "?user_id=" + AppConstants.getUserId(getContext()),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog closes before parsing, so it also closes when parsing
                            // throws.
                            dismissProgressDialog();

                            try {

                                if (response != null) {
                                    Utility.setLog("Response : " + response);

                                    // Malformed JSON or a null result list throws here; the catch
                                    // below logs the error and shows a toast with its message.
                                    SemesterModel bean = new Gson().fromJson(response, SemesterModel.class);
                                    // An empty result keeps the previous grid, shows a toast and
                                    // skips any video deletion.
                                    if (bean.result.size() > 0) {
                                        semesterList.clear();
                                        semesterList.addAll(bean.result);
                                        adapter.notifyDataSetChanged();

                                        if (bean.delete_video != null) {
                                            // Delete the data according to the expiry date
                                            deleteExpiryDateVideo(bean.delete_video);
                                        }
                                    } else Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                                } else Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utility.setLog("Error : " + e.getMessage());
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong) + "\n" + e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure is only logged here, with no toast, unlike the ad
                            // request.
                            dismissProgressDialog();

                            error.getStackTrace();
                            Utility.setLog("Error.Response : " + error.getMessage());
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    Utility.setLog("PARAM : " + params);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    Utility.setLog("HEADER : " + headers);

                    return headers;
                }
            };

            // Volley delivers both callbacks on the main thread, so they may touch the views and
            // the adapter directly.
            DlgicoApplication.getInstance().addToRequestQueue(semesterRequest);
        }
    }

    /**
     * Compares every file name in the app's video folder under external Documents with every
     * video_id, ignoring case. Each match deletes that file and drops the id from the saved
     * download list. For example, files "A12" and "B7" with ids ["a12"] delete only A12 and remove
     * "a12". A name must equal the id apart from case, so a name that carries an extension never
     * matches.
     */
    private void deleteExpiryDateVideo(List<SemesterModel.DeleteVideo> deleteVideos) {
        File direct  = new File(Environment.getExternalStorageDirectory() + "/Documents/" + context.getString(R.string.video_path_));

        // If the folder is missing, or the path is a plain file, nothing is deleted.
        if(direct.isDirectory()) {
            String[] fileNames = direct.list();

            for (int i = 0; i < fileNames.length; i++) {
                for (int k = 0; k < deleteVideos.size(); k++) {
                    if (fileNames[i].equalsIgnoreCase(deleteVideos.get(k).video_id)) {
                        File file = new File(direct, fileNames[i]);
                        // The return value of delete is ignored; the id is removed from
                        // preferences whether or not the file went away.
                        file.delete();

                        SharedPrefUtils.removeFromDownloadListSecond(context, deleteVideos.get(k).video_id);
                    }
                }
            }
        }
    }

    // Advertise
    private void getAdvertise() {
        if (Utility.isInternetAvailable(getContext(), true)) {
            // The display flag is set as soon as the request is sent, before any ad is known to
            // exist.
            AppConstants.setAdvertiseDisplay(getContext(), true);
            Utility.setLog("API : " + EndPoints.URL_RANDOM_AD);
            StringRequest advertiseRequest = new StringRequest(Request.Method.POST, EndPoints.URL_RANDOM_AD,
                    response -> {
                        try {
                            if (response != null) {
                                Utility.setLog("Response : " + EndPoints.URL_RANDOM_AD + " = " + response);
                                AdvertiseModel bean = new Gson().fromJson(response, AdvertiseModel.class);

                                String success = bean.success;

                                // There are three outcomes. SUCCESS builds the pager from the ads,
                                // and a null ad list counts as empty, so no pager is built. ERROR
                                // is ignored silently. Any other value, including a missing one,
                                // toasts and logs.
                                if (TextUtils.equals(success, AppConstants.SUCCESS)) {
                                    ArrayList<AdvertiseModel.Ad> list = new ArrayList<>();
                                    if (bean.ad != null) {
                                        list.addAll(bean.ad);
                                    }
                                    setViewPager(list);
                                } else if (!TextUtils.equals(success, AppConstants.ERROR)) {
                                    Utility.setToast(getContext(), getString(R.string.toast_something_went_wrong));
                                    Utility.setLog("Error : " + getString(R.string.toast_something_went_wrong));
                                }
                            } else Utility.setToast(getContext(), getString(R.string.toast_something_went_wrong));
                        } catch (Exception e) {
                            // A parse failure here is only logged, with no toast.
                            e.printStackTrace();
                            Utility.setLog("Error : " + e.getMessage());
                        }
                    },
                    error -> {
                        // A network failure shows the error's own message as a toast.
                        error.getStackTrace();
                        Utility.setLog("Error.Response : " + error.getMessage());
                        Utility.setToast(getContext(), error.getMessage());
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new TreeMap<>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    Utility.setLog("HEADER : " + headers);

                    return headers;
                }
            };

            DlgicoApplication.getInstance().addToRequestQueue(advertiseRequest);
        }
    }

    /**
     * An empty list leaves the pager without an adapter, so mAdsRunnable never turns a page. Each
     * call installs a new adapter and re-links the indicator to its page count.
     */
    private void setViewPager(ArrayList<AdvertiseModel.Ad> list) {
        if (list != null && list.size() > 0) {
            AdvertisePagerAdapter pagerAdapter = new AdvertisePagerAdapter(context, list);
            vpAdvertise.setAdapter(pagerAdapter);
            indicator.setViewPager(vpAdvertise);

            // Starts the first automatic turn; later turns are scheduled from onPageSelected.
            mAdsHandler.postDelayed(mAdsRunnable, ADS_INTERVAL);
        }
    }

    /**
     * Moves one page on, wrapping after the last: with 3 ads and current item 2, position becomes
     * 3, which is >= 3, so it resets to 0. When the page changes, onPageSelected posts the next
     * run, so the loop keeps itself going.
     */
    private Runnable mAdsRunnable = new Runnable() {
        @Override
        public void run() {
            if (vpAdvertise.getAdapter() != null) {
                int position = vpAdvertise.getCurrentItem() + 1;
                if (position >= vpAdvertise.getAdapter().getCount()) position = 0;

                vpAdvertise.setCurrentItem(position, true);
            }
        }
    };
}

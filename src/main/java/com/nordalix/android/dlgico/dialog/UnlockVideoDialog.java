/*
 * Shows a non-cancelable dialog that loads purchasable packages for the current user from the
 * popup-package endpoint. The user picks packages or single subjects, and Next hands the picks to
 * MakePaymentActivity. onCreate binds the views, attaches SelectCourseAdapter to the packages list
 * and immediately calls getCoursePackage. That method's callbacks either fill the list or close
 * the dialog with a toast. The static getSelectedPackages turns the selection flags on the loaded
 * packages into display-only copies for the payment screen.
 */
package com.nordalix.android.dlgico.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.activity.MakePaymentActivity;
import com.nordalix.android.dlgico.adapter.SelectCourseAdapter;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.model.PackageModel;
import com.nordalix.android.dlgico.model.Subject;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.ArrayList;

/**
 * Both image buttons route their clicks to this class's onClick.
 */
public class UnlockVideoDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.rvCourse)
    RecyclerView rvCourse;
    @BindView(R.id.btn_close)
    ImageView btn_close;
    @BindView(R.id.btn_next)
    ImageView btn_next;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private SelectCourseAdapter courseAdapter;
    /**
     * Starts empty and is filled in place by the response callback; getSelectedPackages later
     * reads the selection flags on its elements.
     */
    private ArrayList<PackageModel.Package> packages = new ArrayList<>();

    /**
     * Must be an Activity because Next starts the payment screen for a result.
     */
    private Activity context;

    public UnlockVideoDialog(@NonNull Activity context) {
        super(context);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, and binding must follow setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock_video);
        ButterKnife.bind(this);
        setCancelable(false);
        // Together these keep the dialog open against back presses and outside taps; only Close,
        // Next or a failed load dismiss it.
        setCanceledOnTouchOutside(false);

        btn_close.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        rvCourse.setItemAnimator(new DefaultItemAnimator());
        courseAdapter = new SelectCourseAdapter(context, packages, new SelectCourseAdapter.OnItemClickListener() {
            // Item clicks are ignored here; the selection is read from the package objects when
            // Next is pressed.
            @Override
            public void onItemClick(PackageModel.Package p, int position) {

            }
        });
        rvCourse.setAdapter(courseAdapter);

        // Loading starts on every onCreate, and a successful load appends to packages rather than
        // replacing them.
        getCoursePackage();
    }

    private void getCoursePackage() {
        if (Utility.isInternetAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);

            // The URL is built once for the log and once for the request, and both read the
            // current user id.
            Utility.setLog("API : " + EndPoints.getPopupPackageUrl(AppConstants.getUserId(context)));

            StringRequest myReq = new StringRequest(Request.Method.GET, EndPoints.getPopupPackageUrl(AppConstants.getUserId(context)),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Hidden first so that every branch below, including the catch, leaves
                            // the bar hidden.
                            progressBar.setVisibility(View.GONE);

                            try {
                                if (response != null) {
                                    Utility.setLog("Response : " + response);
                                    PackageModel rootModel = new Gson().fromJson(response, PackageModel.class);

                                    String success = rootModel.success;

                                    if(TextUtils.equals(success, AppConstants.SUCCESS)) {
                                        // An empty package list leaves the dialog open with
                                        // nothing to choose, so Next would only show the
                                        // select-one toast.
                                        if (rootModel.packages.size() > 0) {
                                            packages.addAll(rootModel.packages);
                                            // Rows are appended to the list the adapter was built
                                            // on, then the adapter is told to redraw.
                                            courseAdapter.notifyDataSetChanged();
                                        }
                                    } else if (TextUtils.equals(success, AppConstants.ERROR)) {
                                        // An ERROR reply shows the server's message, then closes
                                        // the dialog.
                                        Utility.setToast(context, rootModel.message);
                                        dismiss();
                                    } else {
                                        Utility.setToast(
                                                context,
                                                context.getString(R.string.toast_something_went_wrong)
                                        );
                                        Utility.setLog("Error : " + context.getString(R.string.toast_something_went_wrong));
                                        dismiss();
                                    }
                                } else {
                                    Utility.setToast(
                                            context,
                                            context.getString(R.string.toast_something_went_wrong)
                                    );
                                    dismiss();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Utility.setLog("Error : " + ex.getMessage());
                                Utility.setToast(
                                        context,
                                        context.getString(R.string.toast_something_went_wrong) + "\n" + ex.getMessage()
                                );
                                // Any exception while parsing closes the dialog after showing the
                                // generic text plus the exception message.
                                dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures hide the progress bar, show a generic toast and
                    // close the dialog.
                    progressBar.setVisibility(View.GONE);
                    error.getStackTrace();
                    Utility.setLog("Error.Response : " + error.getMessage());
                    Utility.setToast(
                            context,
                            context.getString(R.string.toast_something_went_wrong)
                    );
                    dismiss();
                }
            });

            // Adding request to request queue
            DlgicoApplication.getInstance().addToRequestQueue(myReq);
        } else {
            // Without connectivity the dialog closes straight away, from inside onCreate.
            Utility.setToast(context, context.getString(R.string.toast_cant_connect_to_internet));
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by identity against the bound buttons.
        if(view == btn_close) {
            dismiss();
        } else if(view == btn_next) {
            ArrayList<PackageModel.Package> selectedPackages = getSelectedPackages(this.packages);

            if (selectedPackages.isEmpty()) {
                // With nothing picked, the dialog stays open.
                Utility.setToast(context, "Please select at least one subject to proceed");
            } else {
                Intent intent = new Intent(getContext(), MakePaymentActivity.class);
                // ArrayList resolves to the Serializable putExtra overload, so the list is
                // serialized into the Intent.
                intent.putExtra(MakePaymentActivity.EXTRA_PACKAGES, selectedPackages);
                // The request code the Activity receives in onActivityResult.
                context.startActivityForResult(intent, MakePaymentActivity.REQUEST_CODE);
                // Nothing in this dialog waits for the payment result.
                dismiss();
            }
        }
    }

    /**
     * Returns one copy for each package that ends up with at least one subject, in input order,
     * and never adds or removes packages in the input list. For a package not marked
     * isPackageSelect, its selected subjects are appended to its copy. A selected package skips
     * that loop and keeps only the subjects createCopy gave the copy. Example: an unselected
     * package with subjects s1 (selected) and s2 (not) gives a copy holding s1 plus anything
     * createCopy put there. The Subject objects added are the input's own instances, so setting
     * isDisplayOnly on them also marks them in the input list.
     */
    public static ArrayList<PackageModel.Package> getSelectedPackages(ArrayList<PackageModel.Package> packages) {
        ArrayList<PackageModel.Package> packageList = new ArrayList<>();

        for(PackageModel.Package p : packages) {
            PackageModel.Package pack = p.createCopy(p.isPackageSelect);

            // Every copy is flagged to show its subjects, whether or not it is kept below.
            pack.isDisplaySubject = true;

            if (!p.isPackageSelect) {
                for (Subject s : p.subjects) {
                    if (s.isSubjectSelect) {
                        s.isDisplayOnly = true;
                        pack.subjects.add(s);
                    }
                }
            }

            // Copies with an empty subject list are dropped, so a package counts only when it has
            // something to show.
            if (!pack.subjects.isEmpty()) {
                pack.isDisplayOnly = true;

                // Every subject in a kept copy is marked display-only, including any it got from
                // createCopy.
                for (Subject s : pack.subjects) {
                    s.isDisplayOnly = true;
                }

                packageList.add(pack);
            }
        }

        return packageList;
    }
}

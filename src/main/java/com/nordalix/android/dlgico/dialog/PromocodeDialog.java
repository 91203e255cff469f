/*
 * Shows a centred, non-cancelable dialog where the user types a promo code. The code is posted
 * with the user id to the CHECK_PROMOCODE endpoint through the app's Volley queue. Apply rejects
 * blank input with a toast; otherwise checkPromocode shows the inline progress bar and queues the
 * request. A SUCCESS reply sends the discount for the construction-time amount to
 * PromocodeListener and closes the dialog. An ERROR reply shows the server message in tvError and
 * keeps the dialog open for another try, and every dismiss also hides the soft keyboard.
 */
package com.nordalix.android.dlgico.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.model.PromocodeModel;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PromocodeDialog extends BaseDialog {

    /**
     * Called once per successful check, from inside the Volley response callback.
     */
    public PromocodeListener listener;

    @BindView(R.id.d_apply)
    Button btnApply;
    @BindView(R.id.d_cancel)
    Button btnCancel;
    @BindView(R.id.edt_promocode)
    EditText edtPromocode;

    @BindView(R.id.tv_error)
    TextView tvError;

    @BindView(R.id.progressBar)
    View progressBar;

    /**
     * The hosting Activity, used for strings, toasts, keyboard hiding and the connectivity check.
     */
    private Activity context;

    /**
     * The amount the discount is computed against; it is fixed for the life of the dialog.
     */
    private float amount;
    public PromocodeDialog(Activity context, PromocodeListener listener, float amount) {
        super(context, R.style.DialogSlideAnim);
        this.context = context;
        this.listener = listener;
        this.amount = amount;
    }

    /**
     * Uses the inline progressBar from the layout, so it only works after onCreate has bound the
     * views.
     */
    @Override
    public void showProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressDialog() {
        // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The framework requires window features to be requested before content is added, so this
        // must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.promocode_dialog);
        // Back presses and outside taps do not close the dialog; only Cancel or a successful check
        // do.
        setCancelable(false);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Binding looks the views up in the content set above, so it must stay after
        // setContentView.
        ButterKnife.bind(this);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: "  " trims to "", so a toast is shown and
                // no request is made.
                if (edtPromocode.getText().toString().trim().isEmpty()) {
                    Utility.setToast(context, context.getString(R.string.enter_promocode_code));
                } else {
                    checkPromocode();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs for Cancel, for success and for any other dismiss call, so the keyboard is hidden
        // in each case.
        super.dismiss();
        Utility.hideKeyBoard(context);
    }

    /**
     * Returns the Activity passed to the constructor, not the process-wide application context.
     */
    private Context getApplicationContext() {
        return context;
    }

    /**
     * Implemented by the caller to receive the computed discount.
     */
    public interface PromocodeListener {
        void onPromocodeApplied(float discount);
    }

    private void checkPromocode() {
        // If the connectivity check fails, no request is made and the progress bar is never shown.
        if (Utility.isInternetAvailable(getApplicationContext(), true)) {
            // The progress bar is shown before the request is queued, and both callbacks hide it
            // again.
            showProgressDialog();
            Utility.hideKeyBoard(context);

            Utility.setLog("API : " + EndPoints.CHECK_PROMOCODE);

            // Volley delivers both listeners on the main thread, so they can change views and
            // dismiss the dialog directly.
            StringRequest myReq = new StringRequest(Request.Method.POST, EndPoints.CHECK_PROMOCODE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissProgressDialog();

                            try {
                                if (response != null) {
                                    Utility.setLog("Response : " + response);
                                    // Malformed JSON makes Gson throw, which lands in the catch
                                    // below.
                                    PromocodeModel rootModel = new Gson().fromJson(response, PromocodeModel.class);

                                    String success = rootModel.success;
                                    String message = rootModel.getMessage();

                                    // TextUtils.equals does not throw on a null success field;
                                    // null simply fails to match.
                                    if(TextUtils.equals(success, AppConstants.SUCCESS)) {
                                        Utility.setToast(getApplicationContext(), message);

                                        // The discount is whatever promocodeDetail.getDiscount
                                        // returns for the construction-time amount, and the dialog
                                        // keeps no copy of it.
                                        listener.onPromocodeApplied(rootModel.promocodeDetail.getDiscount(amount));

                                        // Clears any earlier error text before the dialog closes.
                                        tvError.setVisibility(View.GONE);
                                        dismiss();
                                    } else if (TextUtils.equals(success, AppConstants.ERROR)) {
                                        // The server message replaces any earlier error, and the
                                        // dialog stays open so the user can edit the code and
                                        // retry.
                                        tvError.setText(message);
                                        tvError.setVisibility(View.VISIBLE);
                                    } else {
                                        // Any other status value gets a generic toast, and the
                                        // dialog stays open.
                                        Utility.setToast(
                                                getApplicationContext(),
                                                context.getString(R.string.toast_something_went_wrong)
                                        );
                                        Utility.setLog("Error : " + context.getString(R.string.toast_something_went_wrong));
                                    }
                                } else {
                                    Utility.setToast(
                                            getApplicationContext(),
                                            context.getString(R.string.toast_something_went_wrong)
                                    );
                                }
                            } catch (Exception ex) {
                                // Parsing and callback failures are caught here; the toast adds
                                // the exception message after a line break.
                                ex.printStackTrace();
                                Utility.setLog("Error : " + ex.getMessage());
                                Utility.setToast(
                                        getApplicationContext(),
                                        context.getString(R.string.toast_something_went_wrong) + "\n" + ex.getMessage()
                                );
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures only hide the progress bar and log, so the user
                    // sees no toast and the dialog stays open.
                    dismissProgressDialog();
                    error.getStackTrace();
                    Utility.setLog("Error.Response : " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // TreeMap orders keys, so the logged and encoded order is coupen_code then
                    // user_id.
                    Map<String, String> params = new TreeMap<>();
                    params.put("user_id", AppConstants.getUserId(getApplicationContext()));
                    // The code is read from the field when Volley builds the POST body, not when
                    // Apply was pressed.
                    params.put("coupen_code", edtPromocode.getText().toString().trim());

                    Utility.setLog("PARAM : " + params);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    // No extra headers are added, so the log shows {}.
                    Map<String, String> headers = new HashMap<>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };

            // Adding request to request queue
            DlgicoApplication.getInstance().addToRequestQueue(myReq);
        }
    }
}

/*
 * Shows the packages passed in by intent, totals their price, applies an optional promo discount
 * and takes payment through the PayUmoney SDK before recording the purchase on the server.
 * onCreate builds the total. The pay button either starts the SDK flow in proceedToPayment, whose
 * outcome comes back through onActivityResult, or goes straight to makePaymentOnServer when
 * nothing is owed. The fields total and discountAmount are shared by the labels, the SDK amount,
 * the signed hash and the server form. The SDK and the server get the net as roundAmount(total)
 * minus roundAmount(discountAmount), while the labels use Math.round.
 */
package com.nordalix.android.dlgico.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.adapter.SelectCourseAdapter;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.dialog.PromocodeDialog;
import com.nordalix.android.dlgico.model.AddToCartModel;
import com.nordalix.android.dlgico.model.PackageModel;
import com.nordalix.android.dlgico.model.Subject;
import com.nordalix.android.dlgico.model.User;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.Utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both the pay and promo buttons, and as the listener that receives
 * the discount chosen in PromocodeDialog.
 */
public class MakePaymentActivity extends MasterAppCompactActivity implements View.OnClickListener, PromocodeDialog.PromocodeListener {

    public static final int REQUEST_CODE = 124;
    private static final String TAG = "Tag";
    /**
     * Intent key under which callers must put a serializable ArrayList of PackageModel.Package;
     * without it the screen closes at once.
     */
    public static final String EXTRA_PACKAGES = "EXTRA_PACKAGES";
    @BindView(R.id.rvSubjects)
    RecyclerView rvSubjects;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_pay)
    View btnPay;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.btn_promocode)
    TextView btnPromocode;
    @BindView(R.id.tv_discount)
    TextView tvDiscount;

    private SelectCourseAdapter subjectAdapter;
    /**
     * Gross price, summed once in onCreate; never reduced by the discount, which is kept apart in
     * discountAmount.
     */
    float total = 0.0f;

    private ArrayList<PackageModel.Package> packages;
    private PromocodeDialog promocodeDialog;
    PayUmoneyConfig payUmoneyConfig;
    private String MERCHANT_ID, MERCHANT_KEY, MERCHANT_SALT;
    /**
     * Set only by onPromocodeApplied; stays zero when no promo code is applied, so the net equals
     * the total.
     */
    private float discountAmount = 0.0f;
    private PayUmoneySdkInitializer.PaymentParam paymentParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_payment);
        ButterKnife.bind(this);
        // Runs before the packages check, so the merchant strings are loaded even when the
        // activity then finishes.
        initPayUmoney();

        packages = (ArrayList<PackageModel.Package>) getIntent().getSerializableExtra(EXTRA_PACKAGES);
        // A missing extra ends the activity here; the return keeps the total loop and view setup
        // from running on a null list.
        if (packages == null) {
            finish();
            return;
        }

        // A package flagged "yes" counts at its package price, any other at the sum of its subject
        // prices; e.g. a "yes" package at 300 plus a "no" package with subjects at 100 and 150
        // gives 550. The flag must be non-null, since equals is called on it.
        for (PackageModel.Package pack : packages) {
            if (pack.isCurrentSemester.equals("yes")) {
                total += pack.pprice;
            } else {
                for (Subject subject : pack.subjects) {
                    total += subject.subjectprice;
                }
            }
        }
        // The label shows the nearest whole rupee via Math.round, e.g. 550.4 shows as 550.
        tvTotal.setText(getString(R.string.rs) + " " + Math.round(total));


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        btnPromocode.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        rvSubjects.setItemAnimator(new DefaultItemAnimator());

        // Item clicks are ignored; the list only displays the chosen packages.
        subjectAdapter = new SelectCourseAdapter(getApplicationContext(), packages, new SelectCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PackageModel.Package pack, int position) {

            }
        });
        rvSubjects.setAdapter(subjectAdapter);
    }


    private void initPayUmoney() {
        MERCHANT_SALT = getString(R.string.merchant_salt);
        MERCHANT_KEY = getString(R.string.merchant_key);
        MERCHANT_ID = getString(R.string.merchant_id);
    }

    @Override
    public void onClick(View v) {
        if (v == btnPay) {
            // When the discount covers the whole total, no SDK payment is made and the order is
            // recorded directly with an empty transaction id and a "SUCCESSFUL" status.
            if (total - discountAmount > 0) {
                proceedToPayment();
            } else {
                makePaymentOnServer("", "SUCCESSFUL");
            }
        } else if (v == btnPromocode) {
            // The dialog is built once with the total at that moment and then reused on later
            // clicks.
            if (this.promocodeDialog == null) {
                promocodeDialog = new PromocodeDialog(this, this, total);
            }
            promocodeDialog.show();
        }
    }

    /**
     * Builds the PayUmoney payment parameters, signs them with a SHA-512 hash and launches the
     * SDK, whose result is delivered to onActivityResult.
     */
    private void proceedToPayment() {

        payUmoneyConfig = PayUmoneyConfig.getInstance();

        payUmoneyConfig.setPayUmoneyActivityTitle(getString(R.string.make_payment_title));

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();


        // The current time in milliseconds serves as the transaction id, so two payments started
        // in the same millisecond would share it.
        String txnId = "" + System.currentTimeMillis();
        User userData = AppConstants.getUserData(getApplicationContext());

        // Without an email the flow stops here with a toast and the SDK is never started.
        if (userData.email == null || userData.email.isEmpty()) {
            Utility.setToast(getApplicationContext(), "Email is missing");
            return;
        }
        String phone = userData.mobileno;
        String productName = getResources().getString(R.string.app_name);
        String firstName = userData.name;
        String email = userData.email;
        // Both parts are rounded before subtracting; e.g. total 550 and discount 55.5 give 550 -
        // 55 = 495.0, sent as the string "495.0".
        double amount = roundAmount(total) - roundAmount(discountAmount);
        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";
        String udf6 = "";
        String udf7 = "";
        String udf8 = "";
        String udf9 = "";
        String udf10 = "";

        // Each value given to the builder must be the same as the one concatenated into the hash
        // below; changing one side alone makes the signature stop matching.
        builder.setAmount("" + amount)                          // Payment amount
                .setTxnId(txnId)                     // Transaction ID
                .setPhone(phone)                   // User Phone number
                .setProductName(productName)                   // Product Name or description
                .setFirstName(firstName)                              // User First name
                .setEmail(email)              // User Email ID
                .setsUrl("https://www.payumoney.com/mobileapp/payumoney/success.php")             // Success URL (surl)
                .setfUrl("https://www.payumoney.com/mobileapp/payumoney/failure.php")        //Failure URL (furl)
                .setIsDebug(false)                              // Integration environment - true (Debug)/ false(Production)
                .setKey(MERCHANT_KEY)                        // Merchant key
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5)
                .setUdf6(udf6)
                .setUdf7(udf7)
                .setUdf8(udf8)
                .setUdf9(udf9)
                .setUdf10(udf10)
                .setMerchantId(MERCHANT_ID);
        try {
            // The param is built first and the hash is attached afterwards, since setMerchantHash
            // acts on the built object.
            paymentParam = builder.build();

            String salt = MERCHANT_SALT;
            String hash = "";
            // key|txnid|amount|productinfo|firstname|email|udf1..udf10|salt
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(MERCHANT_KEY + "|");
            stringBuilder.append(txnId + "|");
            // The same double as in setAmount, so both produce identical text such as "495.0".
            stringBuilder.append(amount + "|");
            stringBuilder.append(productName + "|");
            stringBuilder.append(firstName + "|");
            stringBuilder.append(email + "|");
            stringBuilder.append(udf1 + "|");
            stringBuilder.append(udf2 + "|");
            stringBuilder.append(udf3 + "|");
            stringBuilder.append(udf4 + "|");
            stringBuilder.append(udf5 + "|");
            stringBuilder.append(udf6 + "|");
            stringBuilder.append(udf7 + "|");
            stringBuilder.append(udf8 + "|");
            stringBuilder.append(udf9 + "|");
            stringBuilder.append(udf10 + "|");
            // The salt is the last field and has no trailing separator.
            stringBuilder.append(salt);
            hash = hashCal("SHA-512", stringBuilder.toString());
            paymentParam.setMerchantHash(hash);
            PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, MakePaymentActivity.this, R.style.AppTheme_Payumoney, true);
        } catch (Exception e) {
            Utility.setToast(this, e.getMessage());
            Log.d(TAG, "startPayment: " + e.getMessage());
        }

    }

    /**
     * Returns the digest as lowercase hex, two characters per byte; for an unknown algorithm name
     * it returns an empty string. The input is encoded with the platform default charset.
     */
    public static String hashCal(String type, String hashString) {
        StringBuilder hash = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(type);
            messageDigest.update(hashString.getBytes());
            byte[] mdbytes = messageDigest.digest();
            for (byte hashByte : mdbytes) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping a zero pad: byte 0x0a becomes "10a", then "0a".
                hash.append(Integer.toString((hashByte & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return hash.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a completed PayUmoney flow with data is handled; a cancelled flow or any other
        // request code falls through with no message.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {

            Log.d(TAG, "request code " + requestCode + " resultcode " + resultCode + " data  " + data.getExtras().toString());

            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null

            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    Log.i(TAG, "onActivityResult: " + "Success");
                    String payuResponse = transactionResponse.getPayuResponse();
                    Log.i(TAG, "onActivityResult payuResponse: " + payuResponse);


                    try {
                        JSONObject jsonObject = new JSONObject(payuResponse);
                        // The server gets the paymentId from the "result" object of the SDK's JSON
                        // response; a missing key or malformed JSON lands in the catch below as a
                        // failed payment.
                        String paymentId = jsonObject.getJSONObject("result").getString("paymentId");
                        if (transactionResponse.getTransactionStatus().name().equalsIgnoreCase(TransactionResponse.TransactionStatus.SUCCESSFUL.name())) {
                            makePaymentOnServer(paymentId, transactionResponse.getTransactionStatus().name());
                        } else {
                            Utility.setToast(getApplicationContext(), "Payment Failed! Status code " + transactionResponse.getTransactionStatus().name());
                        }
                    } catch (JSONException e) {
                        Log.i(TAG, "onActivityResult: " + "JSONException");
                        Utility.setToast(getApplicationContext(), "Payment Failed");
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "onActivityResult: " + "Failure");
                    Utility.setToast(getApplicationContext(), "Payment Failed");
                }
            } else if (resultModel != null && resultModel.getError() != null) {
                Log.d(TAG, "Error response : " + resultModel.getError().getTransactionResponse());
                Utility.setToast(getApplicationContext(), "Payment Failed with error: " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d(TAG, "Both objects are null!");
                Utility.setToast(getApplicationContext(), "Payment Failed ");
            }
        }

    }

    /**
     * Posts the order to the server and, on a success reply, closes the activity with RESULT_OK.
     * Nothing is sent when there is no connection. The progress dialog is shown before sending and
     * dismissed in both the response and error callbacks.
     */
    private void makePaymentOnServer(String payumoneyTransactionid, String status) {
        if (Utility.isInternetAvailable(getApplicationContext(), true)) {

            showProgressDialog();
            String URL = EndPoints.URL_MAKE_PAYMENT;

            Utility.setLog("API : " + URL);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        if (response != null) {
                            Utility.setLog("Response : " + response);

                            Gson gson = new Gson();
                            // The reply is mapped onto AddToCartModel; its success field decides
                            // among closing, showing the server's message, or a generic error.
                            AddToCartModel addToCartModel = gson.fromJson(response, AddToCartModel.class);
                            String success = addToCartModel.success;
                            String message = addToCartModel.getMessage();
                            if (TextUtils.equals(success, AppConstants.SUCCESS)) {
                                Utility.setToast(getApplicationContext(), message);

                                // Only this branch returns RESULT_OK to the caller; every other
                                // outcome leaves the activity open.
                                setResult(RESULT_OK);
                                finish();

                            } else if (TextUtils.equals(success, AppConstants.ERROR)) {
                                Utility.setToast(getApplicationContext(), message);
                            } else {
                                Utility.setToast(getApplicationContext(), getString(R.string.toast_something_went_wrong));
                                Utility.setLog("Error : " + getString(R.string.toast_something_went_wrong));
                            }
                        } else {
                            Utility.setToast(getApplicationContext(), getString(R.string.toast_something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.setLog("Error : " + e.getMessage());
                        Utility.setToast(getApplicationContext(), getString(R.string.toast_something_went_wrong) + "\n" + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures only dismiss the dialog and log, with no toast.
                    dismissProgressDialog();
                    error.getStackTrace();
                    Utility.setLog("Error.Response : " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // A TreeMap sorts the keys, so fields are sent in string order; e.g.
                    // "packages[10]" sorts before "packages[2]".
                    Map<String, String> params = new TreeMap<>();
                    params.put("user_id", AppConstants.getUserId(getApplicationContext()));
                    params.put("total_amount", "" + roundAmount(total));
                    params.put("discount", "" + roundAmount(discountAmount));
                    // Computed the same way as the SDK amount, so the net sent here equals the
                    // amount charged.
                    params.put("net_amount", "" + (roundAmount(total) - roundAmount(discountAmount)));
                    params.put("transactionid", "" + payumoneyTransactionid);
                    params.put("status", "" + status);

                    // Flattens the list into bracket keys, e.g.
                    // "packages[0][subjects][1][subject_id]". Subjects are sent for every package,
                    // whatever its current-semester flag.
                    for (int i = 0; i < packages.size(); i++) {
                        params.put("packages[" + i + "][package_id]", packages.get(i).packageId);
                        for (int j = 0; j < packages.get(i).subjects.size(); j++) {
                            params.put("packages[" + i + "][subjects][" + j + "][subject_id]", packages.get(i).subjects.get(j).subjectId);
                            params.put("packages[" + i + "][subjects][" + j + "][cart_detail_id]", packages.get(i).subjects.get(j).cart_detail_id);
                        }
                    }


                    Utility.setLog("PARAM : " + params);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };
            DlgicoApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Called back by PromocodeDialog; a later code replaces the earlier discount rather than
     * adding to it.
     */
    @Override
    public void onPromocodeApplied(float discount) {
        this.discountAmount = discount;
        // The discount shows with two decimals in the default locale, while the total is rounded;
        // e.g. 550 minus 55.5 shows "55.50" and 495.
        tvDiscount.setText(getString(R.string.rs) + " " + String.format("%.2f", discount));
        tvTotal.setText(getString(R.string.rs) + " " + Math.round(total - discount));
    }

    // Rounds to the nearest int; a value exactly halfway is truncated instead.
    public static int roundAmount(float value) {
        // Worked cases: 2.5 gives shifted 3.0 with no fraction, so the result is (int)2.5 = 2; 2.7
        // gives shifted 3.2, fraction 0.2, so the result is 3; 2.3 gives shifted 2.8, so the
        // result is 2.
        float shifted = value + 0.5f;
        float truncated = (int) shifted;
        return (shifted - truncated) % 2.0f == 0.0f ? (int) value : (int) shifted;
    }
}

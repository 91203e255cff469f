// Stand-in for the PayUmoney SDK: a billing service that always answers unpaid (failed transaction).
package com.payumoney.sdkui.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in "payment screen": as soon as it is created it answers RESULT_OK with a FAILED
 * TransactionResponse under PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, and finishes.
 * It never reports a successful payment.
 */
public class PayUmoneyActivity extends Activity {

    public static final String EXTRA_TXN_ID = "com.payumoney.sdkui.extra.TXN_ID";
    public static final String EXTRA_AMOUNT = "com.payumoney.sdkui.extra.AMOUNT";
    public static final String EXTRA_TITLE = "com.payumoney.sdkui.extra.TITLE";
    public static final String EXTRA_STYLE = "com.payumoney.sdkui.extra.STYLE";
    public static final String EXTRA_OVERRIDE_RESULT_SCREEN = "com.payumoney.sdkui.extra.OVERRIDE_RESULT_SCREEN";

    static final String FAILED_MESSAGE = "Payment failed";

    /**
     * Only the transaction id, amount and title extras are read; the style and
     * override-result-screen extras are sent by the flow manager but ignored here, unlike the real
     * payment screen, which uses them for its theme and its own result page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String txnId = in != null ? in.getStringExtra(EXTRA_TXN_ID) : null;
        String amount = in != null ? in.getStringExtra(EXTRA_AMOUNT) : null;
        String title = in != null ? in.getStringExtra(EXTRA_TITLE) : null;
        if (title != null) {
            setTitle(title);
        }

        TransactionResponse response = new TransactionResponse(
                TransactionResponse.TransactionStatus.FAILED,
                failedPayuResponse(txnId, amount),
                FAILED_MESSAGE);
        Intent data = new Intent();
        data.putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, response);
        setResult(RESULT_OK, data);
        finish();
    }

    private static String failedPayuResponse(String txnId, String amount) {
        try {
            JSONObject result = new JSONObject();
            result.put("txnid", txnId != null ? txnId : "");
            result.put("amount", amount != null ? amount : "");
            result.put("status", "failure");
            JSONObject root = new JSONObject();
            root.put("status", -1);
            root.put("message", FAILED_MESSAGE);
            root.put("result", result);
            return root.toString();
        } catch (JSONException e) {
            return "{\"status\":-1,\"message\":\"" + FAILED_MESSAGE + "\"}";
        }
    }
}

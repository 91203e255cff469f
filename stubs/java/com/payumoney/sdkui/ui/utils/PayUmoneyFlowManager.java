// Stand-in for the PayUmoney SDK: a billing service that always answers unpaid (failed transaction).
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;

/**
 * Starts the stand-in payment screen. Its answer (always a FAILED TransactionResponse) comes back to
 * the calling activity's onActivityResult with request code REQUEST_CODE_PAYMENT, result RESULT_OK and
 * the response under INTENT_EXTRA_TRANSACTION_RESPONSE.
 */
public final class PayUmoneyFlowManager {

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    private PayUmoneyFlowManager() {
    }

    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity,
                                          int style, boolean overrideResultScreen) {
        if (paymentParam == null) {
            throw new IllegalArgumentException("Payment params are missing");
        }
        if (activity == null) {
            throw new IllegalArgumentException("Activity is missing");
        }
        if (paymentParam.getMerchantHash() == null) {
            throw new IllegalStateException("Merchant hash is missing");
        }
        Intent intent = new Intent(activity, PayUmoneyActivity.class);
        intent.putExtra(PayUmoneyActivity.EXTRA_TXN_ID, paymentParam.getTxnId());
        intent.putExtra(PayUmoneyActivity.EXTRA_AMOUNT, paymentParam.getAmount());
        intent.putExtra(PayUmoneyActivity.EXTRA_TITLE, PayUmoneyConfig.getInstance().getPayUmoneyActivityTitle());
        intent.putExtra(PayUmoneyActivity.EXTRA_STYLE, style);
        intent.putExtra(PayUmoneyActivity.EXTRA_OVERRIDE_RESULT_SCREEN, overrideResultScreen);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}

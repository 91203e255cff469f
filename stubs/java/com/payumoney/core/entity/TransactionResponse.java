// Stand-in for the PayUmoney SDK: a billing service that always answers unpaid (failed transaction).
package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome of a payment, handed back in the result Intent. The stand-in itself only ever creates
 * FAILED responses; the public constructor lets tests build other outcomes.
 */
public class TransactionResponse implements Parcelable {

    public enum TransactionStatus {
        SUCCESSFUL,
        FAILED,
        CANCELLED
    }

    private final TransactionStatus transactionStatus;
    private final String payuResponse;
    private final String transactionDetails;

    public TransactionResponse(TransactionStatus transactionStatus, String payuResponse, String transactionDetails) {
        this.transactionStatus = transactionStatus;
        this.payuResponse = payuResponse;
        this.transactionDetails = transactionDetails;
    }

    protected TransactionResponse(Parcel in) {
        String status = in.readString();
        this.transactionStatus = status == null ? null : TransactionStatus.valueOf(status);
        this.payuResponse = in.readString();
        this.transactionDetails = in.readString();
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    /** JSON text of the gateway answer. */
    public String getPayuResponse() {
        return payuResponse;
    }

    public String getTransactionDetails() {
        return transactionDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionStatus == null ? null : transactionStatus.name());
        dest.writeString(payuResponse);
        dest.writeString(transactionDetails);
    }

    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel in) {
            return new TransactionResponse(in);
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };

    @Override
    public String toString() {
        return "TransactionResponse{" + transactionStatus + ", " + payuResponse + "}";
    }
}

// Stand-in for the PayUmoney SDK: a billing service that always answers unpaid (failed transaction).
package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** Error description carried by a ResultModel. */
public class PayumoneyError implements Parcelable {

    private final String transactionResponse;

    public PayumoneyError(String transactionResponse) {
        this.transactionResponse = transactionResponse;
    }

    protected PayumoneyError(Parcel in) {
        this.transactionResponse = in.readString();
    }

    /** Text of the error answer. */
    public String getTransactionResponse() {
        return transactionResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionResponse);
    }

    public static final Creator<PayumoneyError> CREATOR = new Creator<PayumoneyError>() {
        @Override
        public PayumoneyError createFromParcel(Parcel in) {
            return new PayumoneyError(in);
        }

        @Override
        public PayumoneyError[] newArray(int size) {
            return new PayumoneyError[size];
        }
    };

    @Override
    public String toString() {
        return String.valueOf(transactionResponse);
    }
}

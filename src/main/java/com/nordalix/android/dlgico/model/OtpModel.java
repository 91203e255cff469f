/*
 * Reply of an OTP service in which the Details value serves as both the message and the session
 * id, and Status tells success.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;

public class OtpModel {

    @SerializedName("Details")
    private String message;

    @SerializedName("Status")
    private String status;

    public String getMessage() {
        return message;
    }

    /**
     * Comparison is case-insensitive, so "Success" passes; a null status gives false.
     */
    public boolean isSuccess() {

        return "success".equalsIgnoreCase(status);
    }

    public String getSessionID() {
        return message;
    }

}

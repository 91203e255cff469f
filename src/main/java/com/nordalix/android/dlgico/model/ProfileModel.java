/*
 * Profile reply carrying a success code, a message and the User record.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;
import com.nordalix.android.dlgico.utility.AppConstants;

public class ProfileModel {

    /**
     * success is an int here, unlike the string in most other replies, so a missing key reads as
     * 0.
     */
    @SerializedName("success")
    public int success;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        if (AppConstants.IS_ENGLISH)
            return message;
        else return message;
    }

    @SerializedName("message_guj")
    private String message_guj;

    @SerializedName("user")
    public User user;

}

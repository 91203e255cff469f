/*
 * Registration reply holding a success string, the new id, a message and the mobile number.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;
import com.nordalix.android.dlgico.utility.AppConstants;

public class RegisterModel {

    @SerializedName("success")
    public String success;

    @SerializedName("id")
    public String id;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        if (AppConstants.IS_ENGLISH)
            return message;
        else return message;
    }

    @SerializedName("mobile")
    public String mobile;

}

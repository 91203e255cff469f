/*
 * Gson shape of the cart check reply: status, message, a redirest_status string, and the user
 * record parsed into User.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;
import com.nordalix.android.dlgico.utility.AppConstants;

public class CheckCartModel {

    @SerializedName("success")
    public String success;
    @SerializedName("message")
    private String message;
    @SerializedName("redirest_status")
    public String redirestStatus;

    public String getMessage() {
        if (AppConstants.IS_ENGLISH)
            return message;
        else return message;
    }

    @SerializedName("user")
    public User user;

}

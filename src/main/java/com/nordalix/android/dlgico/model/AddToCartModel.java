/*
 * Gson shape of the add-to-cart reply, a success string and a message; getMessage returns the
 * message field under either value of AppConstants.IS_ENGLISH.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;
import com.nordalix.android.dlgico.utility.AppConstants;

public class AddToCartModel {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        if (AppConstants.IS_ENGLISH)
            return message;
        else return message;
    }

    @SerializedName("success")
    public String success;

}

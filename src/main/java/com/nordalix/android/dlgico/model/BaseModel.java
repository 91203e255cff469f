/*
 * Common reply base holding a success string and a message; the download, wishlist, promo code and
 * note replies extend it to inherit isSuccess.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;
import com.nordalix.android.dlgico.utility.AppConstants;

public class BaseModel {

    @SerializedName("success")
    public String success;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        if (AppConstants.IS_ENGLISH)
            return message;
        else return message;
    }

    /**
     * Compares with AppConstants.SUCCESS by exact equals; a missing success key reads as failure
     * rather than throwing.
     */
    public boolean isSuccess() {
        if (success != null) {
            return success.equals(AppConstants.SUCCESS);
        } else return false;
    }

    public String getSuccess() {
        return success;
    }

}

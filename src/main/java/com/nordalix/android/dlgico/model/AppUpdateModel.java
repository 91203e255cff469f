package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;
import com.nordalix.android.dlgico.utility.AppConstants;

public class AppUpdateModel {

    /**
     * The JSON "is_update" flag is read into success.
     */
    @SerializedName("is_update")
    public String success;

    /**
     * Only the exact string "1" gives true; null, "true" or "0" give false.
     */
    public boolean isSuccess() {
        if (success != null) {
            return success.equals("1");
        } else return false;
    }

    public String getSuccess() {
        return success;
    }

    @SerializedName("message")
    private String message;

    public String getMessage() {
        if (AppConstants.IS_ENGLISH)
            return message;
        else return message;
    }

}

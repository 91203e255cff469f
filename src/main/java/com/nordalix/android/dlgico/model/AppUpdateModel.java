/*
 * Gson shape of the update check reply, exposing the raw is_update value, a boolean reading of it,
 * and a message.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;
import com.nordalix.android.dlgico.utility.AppConstants;

public class AppUpdateModel {

    @SerializedName("is_update")
    public String isUpdate;

    /**
     * Only the exact string "1" counts as an update; a null, absent or other value such as "true"
     * gives false.
     */
    public boolean isUpdateAvailable() {
        if (isUpdate != null) {
            return isUpdate.equals("1");
        } else return false;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    @SerializedName("message")
    private String message;

    public String getMessage() {
        if (AppConstants.IS_ENGLISH)
            return message;
        else return message;
    }

}

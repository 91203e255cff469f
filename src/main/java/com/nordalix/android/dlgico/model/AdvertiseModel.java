/*
 * Gson shape of the advertisement reply: status, a message in two languages, and a list of ads,
 * each with an image and an external link.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;
import com.nordalix.android.dlgico.utility.AppConstants;

import java.util.List;

public class AdvertiseModel {

    @SerializedName("success")
    public String success;
    @SerializedName("message")
    public String message;
    @SerializedName("message_guj")
    private String messageGuj;

    /**
     * Chooses the message by the global IS_ENGLISH flag at call time, so the result follows the
     * flag even if it changes after parsing.
     */
    public String getMessage() {
        if (AppConstants.IS_ENGLISH)
            return message;
        else return messageGuj;
    }

    @SerializedName("ad")
    public List<Ad> ad = null;

    public class Ad {

        @SerializedName("ad_iamge")
        public String adIamge;
        @SerializedName("external_link")
        public String externalLink;

    }

}

/*
 * A note file entry with an id, a path, and titles in English and Gujarati.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;
import com.nordalix.android.dlgico.utility.AppConstants;

public class SubjectNote {

    @SerializedName("id")
    public String id;

    @SerializedName("path")
    public String path;

    @SerializedName("title")
    public String title;

    @SerializedName("guj_title")
    public String guj_title;

    /**
     * Picks title or guj_title by IS_ENGLISH at call time, with no fallback, so a missing Gujarati
     * title gives null.
     */
    public String getTitle() {
        if (AppConstants.IS_ENGLISH)
            return title;
        else return guj_title;
    }
}

/*
 * Download list reply: inherits success and message from BaseModel and adds the downloadlist array
 * of Video entries, which stays null when the key is absent.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyDownloadModel extends BaseModel {

    @SerializedName("downloadlist")
    @Expose
    private ArrayList<Video> downloadList = null;

    public ArrayList<Video> getDownloadList() {
        return downloadList;
    }

}

/*
 * Subject record as the server sends it: English and Gujarati names and descriptions, price,
 * semester, a video count, and an optional list of videos. Its name and description getters pick
 * the language from the global AppConstants.IS_ENGLISH flag at each call. isSubjectSelect and
 * isDisplayOnly carry UI state and have no SerializedName, so they start false.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nordalix.android.dlgico.utility.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class Subject implements Serializable {

    @SerializedName("subject_id")
    public String subjectId;

    @SerializedName("cart_detail_id")
    public String cart_detail_id;

    @SerializedName("subjectcontent")
    private String subjectcontent;

    /**
     * Returns subjectcontent in English mode and gujartidescription otherwise, with no fallback
     * between them, so either can be null if its key was absent.
     */
    public String getDescription() {
        if (AppConstants.IS_ENGLISH)
            return subjectcontent;
        else return gujartidescription;
    }

    @SerializedName("subjectname")
    private String subjectname;

    @SerializedName("gujartidescription")
    private String gujartidescription;


    @SerializedName("gujaratiname")
    private String gujaratiname;

    /**
     * An int, so a missing subjectprice parses as 0.
     */
    @SerializedName("subjectprice")
    public int subjectprice;

    @Expose
    @SerializedName("semestername")
    private String semestername;

    @Expose
    @SerializedName("video_count")
    private int videoCount;

    public boolean isSubjectSelect = false;


    public String getSubjectName() {
        if (AppConstants.IS_ENGLISH)
            return subjectname;
        else
            return gujaratiname;
    }

    public String getSemestername() {
        return semestername;
    }

    public void setSemestername(String semestername) {
        this.semestername = semestername;
    }

    /**
     * Turns the count into a label: 0 or a negative value gives "No Video", 1 gives "1 Video", and
     * 5 gives "5 Videos".
     */
    public String getVideoCount() {

        if (videoCount < 1)
            return "No Video";
        else if (videoCount == 1)
            return "1 Video";
        else
            return videoCount+" Videos";
    }

    @Expose
    @SerializedName("videos")
    private ArrayList<Video> videos = null;

    public boolean isDisplayOnly = false;

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

}

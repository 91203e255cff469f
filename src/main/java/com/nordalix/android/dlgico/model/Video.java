/*
 * Video entry carried by subject, download and wishlist replies: names and descriptions in two
 * languages, a path, semester and subject names, two ids, and a lock status. Every field has
 * @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation still reads and writes all of
 * them. The language getters consult AppConstants.IS_ENGLISH at each call, while each setter
 * writes one language's field directly. The class implements Serializable.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nordalix.android.dlgico.utility.AppConstants;

import java.io.Serializable;

public class Video implements Serializable{

    /**
     * id and video_id are separate keys; getId and getVideoId read different fields.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("videoname")
    @Expose
    private String videoname;

    @SerializedName("desc")
    @Expose
    private String desc;

    @SerializedName("gujvideoname")
    @Expose
    private String gujvideoname;

    @SerializedName("gujvideodescription")
    @Expose
    private String gujvideodescription;

    @SerializedName("videopath")
    @Expose
    private String videopath;

    @SerializedName("semestername")
    @Expose
    private String semesterName;

    @SerializedName("subjectname")
    @Expose
    private String subjectName;

    @SerializedName("gujaratiname")
    @Expose
    private String subjectNameGuj;

    @Expose
    @SerializedName("video_id")
    private String videoId;

    @Expose
    @SerializedName("lock_status")
    private String lockStatus;

    public String getLockStatus() {
        return lockStatus;
    }

    /**
     * Treats a missing lock_status as locked: null gives true, "1" gives true, and any other value
     * such as "0" gives false. The boxed Boolean returned here is never null.
     */
    public Boolean isLoacked() {
        if (lockStatus != null) {
            return lockStatus.equals("1");
        }
        return true;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * setVideoname stores only the English name and setGujvideoname the other, so in Gujarati mode
     * this returns null unless parsing or that setter has supplied the Gujarati name.
     */
    public String getVideoname() {
        if (AppConstants.IS_ENGLISH)
            return videoname;
        else return gujvideoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    /**
     * Same language choice as the name: desc in English mode, gujvideodescription otherwise.
     */
    public String getDesc() {
        if (AppConstants.IS_ENGLISH)
            return desc;
        else return gujvideodescription;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGujvideoname(String gujvideoname) {
        this.gujvideoname = gujvideoname;
    }

    public void setGujvideodescription(String gujvideodescription) {
        this.gujvideodescription = gujvideodescription;
    }

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getId() {
        return id;
    }

    public String getSemesterName() {
        return semesterName;
    }

    /**
     * The Gujarati subject name comes from the gujaratiname key, the same key Subject maps to its
     * own Gujarati name.
     */
    public String getSubjectName() {
        if (AppConstants.IS_ENGLISH)
            return subjectName;
        else
            return subjectNameGuj;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setSubjectNameGuj(String subjectNameGuj) {
        this.subjectNameGuj = subjectNameGuj;
    }

    public void setSemesterName(String semesterName) {
        this.semesterName = semesterName;
    }

}

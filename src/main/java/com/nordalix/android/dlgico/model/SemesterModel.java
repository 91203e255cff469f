/*
 * Semester list reply in which each result pairs a sid with a name read from semestername, and
 * delete_video lists video ids; both lists stay null if absent.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SemesterModel {

    @SerializedName("result")
    public List<Result> result = null;
    @SerializedName("delete_video")
    public List<DeleteVideo> delete_video = null;

    public class DeleteVideo {

        @SerializedName("video_id")
        public String video_id;
    }

    public class Result {

        @SerializedName("sid")
        public String sid;
        @SerializedName("semestername")
        public String name;

    }

}

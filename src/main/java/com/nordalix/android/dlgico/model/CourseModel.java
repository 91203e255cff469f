/*
 * Gson shape of a course list reply, where each result pairs a cid with a display name; result
 * stays null if the key is absent.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseModel {

    @SerializedName("result")
    public List<Result> result = null;

    public class Result {

        @SerializedName("cid")
        public String cid;
        @SerializedName("name")
        public String name;

    }

}

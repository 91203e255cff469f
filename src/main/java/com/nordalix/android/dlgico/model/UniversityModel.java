/*
 * Gson shape of a university list reply, where each result pairs a uid with a display name; result
 * stays null if the key is absent.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UniversityModel {

    @SerializedName("result")
    public List<Result> result = null;

    public class Result {

        @SerializedName("uid")
        public String uid;
        @SerializedName("name")
        public String name;

    }

}

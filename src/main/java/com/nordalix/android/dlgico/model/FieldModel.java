/*
 * Gson shape of a field list reply, where each result pairs a fid with a display name; result
 * stays null if the key is absent.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FieldModel {

    @SerializedName("result")
    public List<Result> result = null;

    public class Result {

        @SerializedName("fid")
        public String fid;
        @SerializedName("name")
        public String name;

    }

}

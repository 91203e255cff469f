package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FieldModel {

    @SerializedName("result")
    public List<Result> result = null;

    public class Result {

        /**
         * The JSON key "fid" is read into the field named uid.
         */
        @SerializedName("fid")
        public String uid;
        @SerializedName("name")
        public String name;

    }

}

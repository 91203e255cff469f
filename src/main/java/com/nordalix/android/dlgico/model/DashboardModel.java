package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of dashboard_v4.php: success is a number here, unlike BaseModel's string.
 */
public class DashboardModel {

    @SerializedName("success")
    private int success;

    @SerializedName("subjects")
    private List<Subject> subjects = new ArrayList<>();

    public int getSuccess() {
        return success;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }
}

/*
 * Gson shape of the package list reply. Each Package carries its id, name, price, course, field,
 * semester and subject list, plus three UI flags. Package and Subject both implement Serializable.
 * createCopy builds a separate Package whose flags and fields match this one, optionally with the
 * same subjects.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageModel {

    @SerializedName("success")
    public String success;
    @SerializedName("message")
    public String message;
    @SerializedName("packages")
    public List<Package> packages = null;

    public class Package implements Serializable{

        @SerializedName("package_id")
        public String packageId;

        @SerializedName("pname")
        public String pname;
        /**
         * An int, so a missing pprice parses as 0, while subjectTotalPrice stays a string.
         */
        @SerializedName("pprice")
        public int pprice;
        @SerializedName("subject_total_price")
        public String subjectTotalPrice;

        @SerializedName("course_name")
        public String courseName;

        @SerializedName("field_name")
        public String fieldName;

        @SerializedName("semester_id")
        public String semesterId;

        @SerializedName("semestername")
        public String semestername;

        @SerializedName("subjects")
        public List<Subject> subjects = null;

        @SerializedName("is_current_semester")
        public String isCurrentSemester;

        /**
         * isPackageSelect, isDisplaySubject and isDisplayOnly have no SerializedName; Gson still
         * maps fields by their Java names, so they stay false unless the JSON has keys with
         * exactly those names.
         */
        public boolean isPackageSelect = false;

        public boolean isDisplaySubject = false;

        /**
         * Gives the copy a fresh subjects list. With copySubjects true the list holds the same
         * Subject objects, so changing a subject's isSubjectSelect shows in both packages, while
         * adding or removing entries affects only one. With false the list starts empty.
         * copySubjects true needs this.subjects to be non-null, or addAll throws
         * NullPointerException.
         */
        public Package createCopy(boolean copySubjects) {
            // Package is an inner class, so this new instance is tied to the same enclosing
            // PackageModel as the one being copied.
            Package packageObj = new Package();
            packageObj.subjects = new ArrayList<>();

            if (copySubjects) {
                packageObj.subjects.addAll(this.subjects);
            }

            packageObj.isPackageSelect = this.isPackageSelect;
            packageObj.courseName = this.courseName;
            packageObj.fieldName = this.fieldName;
            packageObj.isCurrentSemester = this.isCurrentSemester;
            packageObj.isDisplaySubject = this.isDisplaySubject;
            packageObj.packageId = this.packageId;
            packageObj.pname = this.pname;
            packageObj.pprice = this.pprice;
            packageObj.semesterId = this.semesterId;
            packageObj.semestername = this.semestername;
            packageObj.subjectTotalPrice = this.subjectTotalPrice;
            return packageObj;
        }

        public boolean isDisplayOnly = false;
    }
}

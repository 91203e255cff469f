/*
 * User record shared by the cart check and profile replies, holding identity, contact, picture and
 * academic placement values, each as a string.
 */
package com.nordalix.android.dlgico.model;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("user_id")
    public String id;

    @SerializedName("fieldname")
    public String fieldname;

    @SerializedName("semestername")
    public String semestername;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("mobileno")
    public String mobileno;

    @SerializedName("universityid")
    public String universityId;

    /**
     * The JSON key is courseid while the Java field is courceId, so code must use this field name.
     */
    @SerializedName("courseid")
    public String courceId;

    @SerializedName("fieldid")
    public String fieldId;

    @SerializedName("semesterid")
    public String semesterId;

    @SerializedName("enrollment_number")
    public String enrollmentNumber;

    @SerializedName("city")
    public String city;

    /**
     * The JSON keys s_key and f_key land in semesterKey and fieldKey, so code reads them under
     * these longer names.
     */
    @SerializedName("s_key")
    public String semesterKey;

    @SerializedName("f_key")
    public String fieldKey;

    @SerializedName("profile_pic")
    public String profile_pic;

}

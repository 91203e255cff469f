/*
 * Carries the registration form fields as public strings, with language and reffrelCode pre-filled
 * by fixed default values.
 */
package com.nordalix.android.dlgico.request_model;

public class RegisterRequest {

    public String name;
    public String email;
    public String mobileNumber;
    public String universityId;
    public String fieldId;
    public String courseId;
    public String semesterId;
    public String city;
    public String fatherMobileNumber;
    public String language = "english";
    public String reffrelCode = "123456";

}

/*
 * Holds the field names the app exchanges with its web services, as shared string constants so
 * every request uses one spelling. Only the string value goes on the wire, so values such as
 * coupen_code and refferalcode must keep their exact spelling even when the Java name is changed.
 */
package com.nordalix.android.dlgico.api;

public class RequestParam {

    public static final String STATUS = "status";
    /**
     * The same keys mobileno, device_id and user_id are also written literally into the query
     * strings EndPoints builds. Changing a value here therefore leaves those URLs unchanged, and
     * both places must be edited together.
     */
    public static final String MOBILE_NO = "mobileno";
    public static final String COUPEN_CODE = "coupen_code";
    public static final String LANGUAGE = "language";
    public static final String EMAIL = "email";
    public static final String PROFILE_PIC = "profile_pic";
    public static final String ENROLLMENT_NUMBER = "enrollment_number";
    public static final String FATHER_MOBILE_NO = "fathermobileno";
    public static final String CITY = "city";
    public static final String REFFERAL_CODE = "refferalcode";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_TYPE = "device_type";
    public static final String FIREBASE_TOKEN = "firebase_token";
    public static final String COURSE_ID = "courseid";
    public static final String SEMESTER_ID = "semesterid";
    public static final String UNIVERSITY_ID = "universityid";
    public static final String PACKAGES_ID = "package_id";
    public static final String DISCOUNT = "discount";
    public static final String TOTAL_AMOUNT = "total_amount";
    public static final String NET_AMOUNT = "net_amount";
    public static final String TRANSACTION_ID = "transactionid";
    public static final String CART_DETAIL_ID = "cart_detail_id";
    public static final String USER_ID = "user_id";
    public static final String SUBJECT_ID = "subject_id";
    public static final String VIDEO_ID = "video_id";
    public static final String OTP = "otp";
    public static final String FIELD_ID = "fieldid";
    public static final String NAME = "name";
    public static final String PACKAGES = "packages";
    public static final String SUBJECT = "subjects";

    public static final String ISSUE_TITLE = "issue_title";
    public static final String ISSUE_MESSAGE = "issue_message";
    public static final String ALERT_NO = "alert_no";
    public static final String ID = "id";
}

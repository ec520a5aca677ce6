/*
 * Request body for a question; it has setters only, and Gson reads the three fields when the
 * request is serialized.
 */
package com.evdevik.android.pharmacy.object.request;

import com.google.gson.annotations.SerializedName;

/**
 * An inquiry with the sender's email and mobile.
 */
public class ReqAddQuestion {

    @SerializedName("email")
    private String  email;

    /**
     * Nothing here checks for a blank or overlong question; fields not set stay null.
     */
    @SerializedName("question")
    private String  question;

    @SerializedName("mobile")
    private String  mobile;

    public void setEmail (String email) {
        this.email = email;
    }

    public void setQuestion (String question) {
        this.question = question;
    }

    public void setMobile (String mobile) {
        this.mobile = mobile;
    }
}

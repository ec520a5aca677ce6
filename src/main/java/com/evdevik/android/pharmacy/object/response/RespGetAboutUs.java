/*
 * Server reply for the about-us screen; Resp supplies the shared header and Gson fills each string
 * field from the JSON key of the same name. The getters return the raw values, so null and empty
 * strings both reach the caller, which decides which rows to show.
 */
package com.evdevik.android.pharmacy.object.response;

import com.calsavik.android.lib.objects.response.Resp;
import com.google.gson.annotations.SerializedName;

/**
 * About-us text and contact fields; an empty field is not shown.
 */
public class RespGetAboutUs extends Resp {

    @SerializedName("aboutUs")
    private String  aboutUs;

    @SerializedName("phone")
    private String  phone;

    @SerializedName("fax")
    private String  fax;

    @SerializedName("email")
    private String  email;

    @SerializedName("website")
    private String  website;

    @SerializedName("facebook")
    private String  facebook;

    @SerializedName("youtube")
    private String  youtube;

    @SerializedName("linkedin")
    private String  linkedin;

    @SerializedName("instagram")
    private String  instagram;

    @SerializedName("twitter")
    private String  twitter;

    /**
     * The getter is getgPlus, following the field name; a rename must keep the JSON key gPlus.
     */
    @SerializedName("gPlus")
    private String  gPlus;

    public String getAboutUs () {
        return aboutUs;
    }

    public String getPhone () {
        return phone;
    }

    public String getFax () {
        return fax;
    }

    public String getEmail () {
        return email;
    }

    public String getWebsite () {
        return website;
    }

    public String getFacebook () {
        return facebook;
    }

    public String getYoutube () {
        return youtube;
    }

    public String getLinkedin () {
        return linkedin;
    }

    public String getInstagram () {
        return instagram;
    }

    public String getTwitter () {
        return twitter;
    }

    public String getgPlus () {
        return gPlus;
    }
}

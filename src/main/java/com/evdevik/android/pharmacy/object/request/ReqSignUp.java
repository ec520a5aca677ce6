/*
 * Request body for creating an account, built with setters and serialized by Gson.
 */
package com.evdevik.android.pharmacy.object.request;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-up request; type is 'S' for a form sign-up and 'F' for Facebook.
 */
public class ReqSignUp {

    @SerializedName("email")
    private String    email;

    @SerializedName("password")
    private String    password;

    @SerializedName("firstName")
    private String    firstName;

    @SerializedName("lastName")
    private String    lastName;

    /**
     * gender and type are boxed Characters, so unset values stay null.
     */
    @SerializedName("gender")
    private Character gender;

    @SerializedName("type")
    private Character type;

    /**
     * Birthday as milliseconds since the epoch, such as Calendar.getTimeInMillis() returns; null
     * leaves it unset, whereas 0 would be read as the start of 1970 UTC.
     */
    @SerializedName("birthdayInMillis")
    private Long      birthdayInMillis;

    public void setEmail (String email) {
        this.email = email;
    }

    public void setPassword (String password) {
        this.password = password;
    }

    public void setFirstName (String firstName) {
        this.firstName = firstName;
    }

    public void setLastName (String lastName) {
        this.lastName = lastName;
    }

    public void setGender (Character gender) {
        this.gender = gender;
    }

    public void setType (Character type) {
        this.type = type;
    }

    public void setBirthdayInMillis (Long birthdayInMillis) {
        this.birthdayInMillis = birthdayInMillis;
    }
}

package com.calsavik.android.lib.objects.request;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-in request body: the user's name and password with the device's push token.
 */
public class Req {

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("gcmToken")
    private String gcmToken;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
    }
}

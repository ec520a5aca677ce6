/*
 * Sign-in reply read by Gson on top of the Resp header.
 */
package com.evdevik.android.pharmacy.object.response;

import com.calsavik.android.lib.objects.response.Resp;
import com.google.gson.annotations.SerializedName;

/**
 * Sign-in reply: the API token for later requests and the user's names.
 */
public class RespSignIn extends Resp {

    /**
     * Null when the JSON has no apiToken key; nothing here checks the header first.
     */
    @SerializedName("apiToken")
    private String  apiToken;

    @SerializedName("firstName")
    private String  firstName;

    @SerializedName("lastName")
    private String  lastName;

    public String getApiToken () {
        return apiToken;
    }

    public String getFirstName () {
        return firstName;
    }

    public String getLastName () {
        return lastName;
    }
}

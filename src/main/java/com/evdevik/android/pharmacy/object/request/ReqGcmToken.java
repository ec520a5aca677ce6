/*
 * Holds the new and old push tokens that ApiController.addGcmToken posts; Gson writes each field
 * under the key in its @SerializedName annotation.
 */
package com.evdevik.android.pharmacy.object.request;

import com.google.gson.annotations.SerializedName;

public class ReqGcmToken {

    @SerializedName("newGcmToken")
    private String  newGcmToken;

    @SerializedName("oldGcmToken")
    private String  oldGcmToken;

    public ReqGcmToken () {
        super();
    }

    public String getNewGcmToken () {
        return newGcmToken;
    }

    public void setNewGcmToken (String newGcmToken) {
        this.newGcmToken = newGcmToken;
    }

    public String getOldGcmToken () {
        return oldGcmToken;
    }

    public void setOldGcmToken (String oldGcmToken) {
        this.oldGcmToken = oldGcmToken;
    }

    @Override
    public String toString () {
        // Builds this text by plain concatenation, separate from Gson, e.g. tokens a and b give
        // {"newGcmToken":"a","oldGcmToken":"b"}.
        return "{\"newGcmToken\":\"" + newGcmToken + "\",\"oldGcmToken\":\"" + oldGcmToken + "\"}";
    }

}

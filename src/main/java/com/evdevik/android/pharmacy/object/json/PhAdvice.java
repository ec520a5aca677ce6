/*
 * Holds one advice string that Gson fills from the JSON key text; there is no setter.
 */
package com.evdevik.android.pharmacy.object.json;

import com.google.gson.annotations.SerializedName;

/**
 * One pharmacist advice.
 */
public class PhAdvice {

    @SerializedName("text")
    private String  text;

    public String getText () {
        return text;
    }
}

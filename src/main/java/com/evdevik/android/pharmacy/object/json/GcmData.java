/*
 * Gson model of a push payload that can also be passed in a Parcel; type and then text are written
 * and read back in the same order, with nulls kept.
 */
package com.evdevik.android.pharmacy.object.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a push message: type "1" is a tip of the day with its text.
 */
public class GcmData implements Parcelable {

    @SerializedName("type")
    private String  type;

    @SerializedName("text")
    private String  text;

    public String getType () {
        return type;
    }

    public String getText () {
        return text;
    }

    /**
     * Must read in the order writeToParcel writes: type first, then text.
     */
    protected GcmData (Parcel in) {
        ClassLoader loader = GcmData.class.getClassLoader();
        type = (String) in.readValue(loader);
        text = (String) in.readValue(loader);
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeValue(text);
    }

    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild GcmData from a Parcel.
     */
    public static final Creator<GcmData> CREATOR = new Creator<GcmData>() {
        @Override
        public GcmData createFromParcel (Parcel in) {
            return new GcmData(in);
        }

        @Override
        public GcmData[] newArray (int size) {
            return new GcmData[size];
        }
    };
}

/*
 * Describes one branch holding an item, filled by Gson and passable in a Parcel, plus a distance
 * the app sets on the device. Only the four server fields go through the parcel, in the same order
 * in the constructor and writeToParcel.
 */
package com.evdevik.android.pharmacy.object.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A branch that holds an item; distance is worked out on the device.
 */
public class PhWarehouse implements Parcelable {

    @SerializedName("nameAr")
    private String  nameAr;

    @SerializedName("nameEn")
    private String  nameEn;

    /**
     * Coordinates arrive as strings, so callers must parse them before computing a distance; a
     * null or non-numeric value is not handled here.
     */
    @SerializedName("latitude")
    private String  latitude;

    @SerializedName("longitude")
    private String  longitude;

    /**
     * Being transient makes Gson skip this field, and it is not parcelled either, so after either
     * path it starts at 0.0 until setDistance is called.
     */
    private transient double  distance;

    public PhWarehouse () {
    }

    public String getNameAr () {
        return nameAr;
    }

    public String getNameEn () {
        return nameEn;
    }

    public String getLatitude () {
        return latitude;
    }

    public String getLongitude () {
        return longitude;
    }

    public double getDistance () {
        return distance;
    }

    public void setDistance (double distance) {
        this.distance = distance;
    }

    protected PhWarehouse (Parcel in) {
        ClassLoader loader = PhWarehouse.class.getClassLoader();
        nameAr = (String) in.readValue(loader);
        nameEn = (String) in.readValue(loader);
        latitude = (String) in.readValue(loader);
        longitude = (String) in.readValue(loader);
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeValue(nameAr);
        dest.writeValue(nameEn);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    @Override
    public int describeContents () {
        return 0;
    }

    public static final Creator<PhWarehouse> CREATOR = new Creator<PhWarehouse>() {
        @Override
        public PhWarehouse createFromParcel (Parcel in) {
            return new PhWarehouse(in);
        }

        @Override
        public PhWarehouse[] newArray (int size) {
            return new PhWarehouse[size];
        }
    };
}

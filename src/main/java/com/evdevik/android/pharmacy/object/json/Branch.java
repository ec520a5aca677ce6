/*
 * Gson model of a branch that can also be passed in a Parcel. The ten JSON fields are written and
 * read back with writeValue and readValue in the same fixed order, so null fields come back as
 * null. distance is transient: both Gson and the parcel skip it, so it has to be set again after
 * either one.
 */
package com.evdevik.android.pharmacy.object.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A pharmacy branch; coordinates are decimal degrees as text, and distance is worked out on the device.
 */
public class Branch implements Parcelable {

    @SerializedName("seq")
    private Long    seq;

    @SerializedName("nameAr")
    private String  nameAr;

    @SerializedName("nameEn")
    private String  nameEn;

    @SerializedName("addressAr")
    private String  addressAr;

    @SerializedName("addressEn")
    private String  addressEn;

    @SerializedName("phone")
    private String  phone;

    @SerializedName("mobile")
    private String  mobile;

    @SerializedName("fax")
    private String  fax;

    @SerializedName("latitude")
    private String  latitude;

    @SerializedName("longitude")
    private String  longitude;

    /**
     * Because it is transient, Gson neither reads nor writes it; it stays 0 until setDistance is
     * called, including after unparcelling.
     */
    private transient double  distance;

    /**
     * A no-argument constructor, which Gson can use before filling the fields by reflection.
     */
    public Branch () {
    }

    public Long getSeq () {
        return seq;
    }

    public String getNameAr () {
        return nameAr;
    }

    public String getNameEn () {
        return nameEn;
    }

    public String getAddressAr () {
        return addressAr;
    }

    public String getAddressEn () {
        return addressEn;
    }

    public String getPhone () {
        return phone;
    }

    public String getMobile () {
        return mobile;
    }

    public String getFax () {
        return fax;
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

    protected Branch (Parcel in) {
        // Branch's own class loader is enough, because every field is a Long or a String.
        ClassLoader loader = Branch.class.getClassLoader();
        // The reads must follow writeToParcel's order exactly, so a new field has to be added at
        // the same place in both methods.
        seq = (Long) in.readValue(loader);
        nameAr = (String) in.readValue(loader);
        nameEn = (String) in.readValue(loader);
        addressAr = (String) in.readValue(loader);
        addressEn = (String) in.readValue(loader);
        phone = (String) in.readValue(loader);
        mobile = (String) in.readValue(loader);
        fax = (String) in.readValue(loader);
        latitude = (String) in.readValue(loader);
        longitude = (String) in.readValue(loader);
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // writeValue records a type tag for each field, which lets a null seq or name come back as
        // null.
        dest.writeValue(seq);
        dest.writeValue(nameAr);
        dest.writeValue(nameEn);
        dest.writeValue(addressAr);
        dest.writeValue(addressEn);
        dest.writeValue(phone);
        dest.writeValue(mobile);
        dest.writeValue(fax);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    @Override
    public int describeContents () {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable requires this static field; Android finds it by name to rebuild Branch objects.
     */
    public static final Creator<Branch> CREATOR = new Creator<Branch>() {
        @Override
        public Branch createFromParcel (Parcel in) {
            return new Branch(in);
        }

        @Override
        public Branch[] newArray (int size) {
            return new Branch[size];
        }
    };
}

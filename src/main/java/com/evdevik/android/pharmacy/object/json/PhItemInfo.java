/*
 * Describes one item returned by the server and lets it travel inside an Android Parcel. Gson
 * fills the fields, including the nested PhWarehouse list, and the parcel constructor reads them
 * in the order writeToParcel writes them, so both must change together.
 */
package com.evdevik.android.pharmacy.object.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An item with its price, image path on the server and the branches holding it.
 */
public class PhItemInfo implements Parcelable {

    /**
     * The code is kept as a String, so leading zeros or letters in the server value survive.
     */
    @SerializedName("code")
    private String            code;

    @SerializedName("nameAR")
    private String            nameAR;

    @SerializedName("nameEn")
    private String            nameEn;

    @SerializedName("imageLink")
    private String            imageLink;

    @SerializedName("price")
    private Float             price;

    /**
     * Each element is parcelled through PhWarehouse.writeToParcel, so a distance set on a
     * warehouse is not carried across a parcel.
     */
    @SerializedName("warehousesList")
    private List<PhWarehouse> warehousesList;

    public PhItemInfo () {
    }

    public String getCode () {
        return code;
    }

    public String getNameAR () {
        return nameAR;
    }

    public String getNameEn () {
        return nameEn;
    }

    public String getImageLink () {
        return imageLink;
    }

    public Float getPrice () {
        return price;
    }

    public List<PhWarehouse> getWarehousesList () {
        return warehousesList;
    }

    protected PhItemInfo (Parcel in) {
        // The class loader lets readValue find PhWarehouse.CREATOR when it rebuilds the warehouse
        // list.
        ClassLoader loader = PhItemInfo.class.getClassLoader();
        code = (String) in.readValue(loader);
        nameAR = (String) in.readValue(loader);
        nameEn = (String) in.readValue(loader);
        imageLink = (String) in.readValue(loader);
        price = (Float) in.readValue(loader);
        warehousesList = (List<PhWarehouse>) in.readValue(loader);
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeValue(code);
        dest.writeValue(nameAR);
        dest.writeValue(nameEn);
        dest.writeValue(imageLink);
        dest.writeValue(price);
        dest.writeValue(warehousesList);
    }

    @Override
    public int describeContents () {
        return 0;
    }

    public static final Creator<PhItemInfo> CREATOR = new Creator<PhItemInfo>() {
        @Override
        public PhItemInfo createFromParcel (Parcel in) {
            return new PhItemInfo(in);
        }

        @Override
        public PhItemInfo[] newArray (int size) {
            return new PhItemInfo[size];
        }
    };
}

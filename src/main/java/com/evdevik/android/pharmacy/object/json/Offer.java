/*
 * Carries one offer that Gson fills from server JSON and that Android can pass between components
 * as a Parcelable. Gson sets the private fields by reflection through the no-argument constructor,
 * so the class exposes getters only. The parcel constructor and writeToParcel must keep the same
 * seven fields in the same order, because a Parcel reads values back by position.
 */
package com.evdevik.android.pharmacy.object.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An offer with Arabic (title, text) and English texts, image paths on the server, price and discount percent.
 */
public class Offer implements Parcelable {

    @SerializedName("title")
    private String       title;

    @SerializedName("titleEn")
    private String       titleEn;

    @SerializedName("text")
    private String       text;

    @SerializedName("textEn")
    private String       textEn;

    @SerializedName("imageList")
    private List<String> imageList;

    /**
     * Boxed Float rather than float, so a price absent from the JSON stays null instead of
     * becoming 0.
     */
    @SerializedName("price")
    private Float        price;

    @SerializedName("discount")
    private Float        discount;

    public Offer () {
    }

    public String getTitle () {
        return title;
    }

    public String getTitleEn () {
        return titleEn;
    }

    public String getText () {
        return text;
    }

    public String getTextEn () {
        return textEn;
    }

    public List<String> getImageList () {
        return imageList;
    }

    public Float getPrice () {
        return price;
    }

    public Float getDiscount () {
        return discount;
    }

    /**
     * Lists only titleEn, imageList, price and discount; the Arabic title and both texts are left
     * out.
     */
    @Override
    public String toString () {
        return "Offer{titleEn=" + titleEn + ", imageList=" + imageList + ", price=" + price + ", discount=" + discount + "}";
    }

    /**
     * Reads in exactly the order writeToParcel writes; writeValue stores a type tag with each
     * value, so null fields come back as null.
     */
    protected Offer (Parcel in) {
        ClassLoader loader = Offer.class.getClassLoader();
        title = (String) in.readValue(loader);
        titleEn = (String) in.readValue(loader);
        text = (String) in.readValue(loader);
        textEn = (String) in.readValue(loader);
        imageList = (List<String>) in.readValue(loader);
        price = (Float) in.readValue(loader);
        discount = (Float) in.readValue(loader);
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(titleEn);
        dest.writeValue(text);
        dest.writeValue(textEn);
        dest.writeValue(imageList);
        dest.writeValue(price);
        dest.writeValue(discount);
    }

    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild Offer objects from a parcel.
     */
    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel (Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray (int size) {
            return new Offer[size];
        }
    };
}

/*
 * Request body that Gson serializes for a prescription order; callers set each field before
 * sending.
 */
package com.evdevik.android.pharmacy.object.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Prescription order: the item codes, the image extension, the mobile and the chosen branch.
 */
public class ReqAddPrescriptionOrder {

    /**
     * getItemCodeList hands back the stored list itself, so later changes by the caller show up in
     * the request.
     */
    @SerializedName("itemCodeList")
    private List<String> itemCodeList;

    @SerializedName("ext")
    private String       ext;

    @SerializedName("mobile")
    private String       mobile;

    /**
     * Boxed Long, so an unset branch stays null rather than 0.
     */
    @SerializedName("favBranch")
    private Long         favBranch;

    public List<String> getItemCodeList () {
        return itemCodeList;
    }

    public void setItemCodeList (List<String> itemCodeList) {
        this.itemCodeList = itemCodeList;
    }

    public void setExt (String ext) {
        this.ext = ext;
    }

    public void setMobile (String mobile) {
        this.mobile = mobile;
    }

    public void setFavBranch (Long favBranch) {
        this.favBranch = favBranch;
    }
}

/*
 * Maps the JSON body of an item-details reply onto fields: Gson fills each field from the key
 * named in its @SerializedName annotation, alongside the fields inherited from Resp, and callers
 * read the values through the getters. The getters and setters only pass values through, with no
 * checks or conversion.
 */
package com.evdevik.android.pharmacy.object.response;

import com.google.gson.annotations.SerializedName;
import com.calsavik.android.lib.objects.response.Resp;

/**
 * this class create for get item details
 */
public class RespGetItem extends Resp {

    @SerializedName("itemCode")
    private String  itemCode;

    @SerializedName("itemDesc")
    private String  itemDesc;

    @SerializedName("itemDescE")
    private String  itemDescE;

    /**
     * Boxed Boolean, so a key missing from the reply leaves null rather than false, and callers
     * must handle three states.
     */
    @SerializedName("isSerial")
    private Boolean isSerial;

    @SerializedName("isExpiry")
    private Boolean isExpiry;

    @SerializedName("isBatch")
    private Boolean isBatch;

    /**
     * Codes and amounts are boxed too: unitCode and warehouseCode as Long, price and stockQty as
     * Float, each null when its key is absent.
     */
    @SerializedName("unitCode")
    private Long    unitCode;

    @SerializedName("price")
    private Float   price;

    @SerializedName("warehouseCode")
    private Long    warehouseCode;

    @SerializedName("stockQty")
    private Float   stockQty;

    public RespGetItem () {
        super();
    }

    public String getItemCode () {
        return itemCode;
    }

    public void setItemCode (String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemDesc () {
        return itemDesc;
    }

    public void setItemDesc (String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getItemDescE () {
        return itemDescE;
    }

    public void setItemDescE (String itemDescE) {
        this.itemDescE = itemDescE;
    }

    /**
     * These accessors drop the is prefix of the field. Gson binds through the field and its
     * annotation, so these method names do not affect parsing.
     */
    public Boolean getSerial () {
        return isSerial;
    }

    public void setSerial (Boolean serial) {
        isSerial = serial;
    }

    public Boolean getExpiry () {
        return isExpiry;
    }

    public void setExpiry (Boolean expiry) {
        isExpiry = expiry;
    }

    public Boolean getBatch () {
        return isBatch;
    }

    public void setBatch (Boolean batch) {
        isBatch = batch;
    }

    public Long getUnitCode () {
        return unitCode;
    }

    public void setUnitCode (Long unitCode) {
        this.unitCode = unitCode;
    }

    public Float getPrice () {
        return price;
    }

    public void setPrice (Float price) {
        this.price = price;
    }

    public Long getWarehouseCode () {
        return warehouseCode;
    }

    public void setWarehouseCode (Long warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public Float getStockQty () {
        return stockQty;
    }

    public void setStockQty (Float stockQty) {
        this.stockQty = stockQty;
    }

}

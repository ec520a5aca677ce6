/*
 * Copies the item code and both name columns from the cursor's current row in the constructor, so
 * the object keeps its values after the cursor moves or closes.
 */
package com.evdevik.android.pharmacy.database.entity;

import android.database.Cursor;

import com.evdevik.android.pharmacy.database.Contract.PrescriptionOrderItemsTable;

/**
 * One row of the order's items, read from the cursor's current row by column name.
 */
public class PrescriptionOrderItemEntity {

    private String itemCode;
    private String nameAr;
    private String nameEn;

    public PrescriptionOrderItemEntity(Cursor cursor) {
        // Each column must be in the query's projection, or getColumnIndexOrThrow throws
        // IllegalArgumentException; a null cell reads as null.
        itemCode = cursor.getString(cursor.getColumnIndexOrThrow(PrescriptionOrderItemsTable.ITEM_CODE));
        nameAr = cursor.getString(cursor.getColumnIndexOrThrow(PrescriptionOrderItemsTable.NAME_AR));
        nameEn = cursor.getString(cursor.getColumnIndexOrThrow(PrescriptionOrderItemsTable.NAME_EN));
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getNameEn() {
        return nameEn;
    }
}

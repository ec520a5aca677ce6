/*
 * Copies the id and the image path from the cursor's current row in the constructor, so the object
 * keeps its values after the cursor moves or closes.
 */
package com.evdevik.android.pharmacy.database.entity;

import android.database.Cursor;

import com.evdevik.android.pharmacy.database.Contract.PrescriptionOrderImageTable;

/**
 * One picked prescription image, read from the cursor's current row by column name.
 */
public class PrescriptionOrderImageEntity {

    private long id;
    private String imagePath;

    public PrescriptionOrderImageEntity(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the query did not select this
        // column.
        id = cursor.getLong(cursor.getColumnIndexOrThrow(PrescriptionOrderImageTable._ID));
        imagePath = cursor.getString(cursor.getColumnIndexOrThrow(PrescriptionOrderImageTable.IMAGE_PATH));
    }

    public long getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }
}

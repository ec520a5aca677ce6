/*
 * Static read helpers that query the provider through the ContentResolver and turn each cursor row
 * into an entity object. Every method closes its cursor. When the resolver returns no cursor, the
 * single lookup returns null and the list lookups return an empty list.
 */
package com.evdevik.android.pharmacy.database;

import android.content.Context;
import android.database.Cursor;

import com.evdevik.android.pharmacy.database.entity.PrescriptionOrderImageEntity;
import com.evdevik.android.pharmacy.database.entity.PrescriptionOrderItemEntity;

import java.util.ArrayList;
import java.util.List;

public class DAO {

    /**
     * Returns the first row whose itemCode equals the argument, or null when nothing matches.
     * Because itemCode is the primary key, at most one row can match.
     */
    public static PrescriptionOrderItemEntity getItemEntity(Context context, String itemCode) {
        PrescriptionOrderItemEntity entity = null;
        String whereClause = Contract.PrescriptionOrderItemsTable.ITEM_CODE + " = ? ";
        String[] whereArgs = new String[]{String.valueOf(itemCode)};
        Cursor cursor = context.getContentResolver().query(Contract.PrescriptionOrderItemsTable.CONTENT_URI, null, whereClause, whereArgs, null);

        if (cursor != null) {
            // A fresh cursor sits before the first row, so this single moveToNext reads the first
            // match if there is one.
            if (cursor.moveToNext())
                entity = new PrescriptionOrderItemEntity(cursor);
            else
                entity = null;

            cursor.close();
        }

        return entity;
    }

    /**
     * Reads every item row with no selection and the default order.
     */
    public static List<PrescriptionOrderItemEntity> getItemEntityList(Context context) {
        Cursor cursor = context.getContentResolver().query(Contract.PrescriptionOrderItemsTable.CONTENT_URI, null, null, null, null);
        List<PrescriptionOrderItemEntity> entityList = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext())
                entityList.add(new PrescriptionOrderItemEntity(cursor));
            cursor.close();
        }

        return entityList;
    }

    /**
     * Reads every image row the same way as getItemEntityList.
     */
    public static List<PrescriptionOrderImageEntity> getImageEntityList(Context context) {
        Cursor cursor = context.getContentResolver().query(Contract.PrescriptionOrderImageTable.CONTENT_URI, null, null, null, null);
        List<PrescriptionOrderImageEntity> entityList = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext())
                entityList.add(new PrescriptionOrderImageEntity(cursor));
            cursor.close();
        }

        return entityList;
    }
}

/*
 * Opens the app's SQLite database. On first creation it runs the create statement of each table in
 * the given SparseArray, in ascending key order. An upgrade runs the same statements again on the
 * existing database.
 */
package com.evdevik.android.pharmacy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

/**
 * Opens the order store and creates every table registered by Provider.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "pharmacy.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Only the values are used, each supplying one CREATE statement.
     */
    private final SparseArray<Contract.ProviderInfo> tables;

    public DbHelper(Context context, SparseArray<Contract.ProviderInfo> tables) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < tables.size(); i++) {
            db.execSQL(tables.valueAt(i).getCreateSQLQuery());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}

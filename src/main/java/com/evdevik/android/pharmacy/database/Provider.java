/*
 * A ContentProvider that exposes the tables from Contract over SQLite. onCreate gives each
 * ProviderInfo class a sequential code and stores it both in a UriMatcher and in a SparseArray.
 * Every operation turns the URI into a code and the code into a ProviderInfo, then uses that table
 * name. DbHelper is given the same array. Writes notify observers of the URI, and query registers
 * its cursor for those notifications. Only the bare table URIs are registered, so a row URI
 * returned by insert does not match.
 */
package com.evdevik.android.pharmacy.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

public class Provider extends ContentProvider {

    public static final String TAG = Provider.class.getName();
    private DbHelper dbHelper;
    private UriMatcher uriMatcher;
    private SQLiteQueryBuilder builder;
    private SparseArray<Contract.ProviderInfo> array;
    /**
     * Codes start at 1, so none of them collides with UriMatcher.NO_MATCH (-1). Looking up -1 in
     * the array yields null.
     */
    private int tablesCount = 0;

    /**
     * Matches code to uri
     * @param aClass tables
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private void addTable(Class aClass) throws IllegalAccessException, InstantiationException {
        // A class that does not implement ProviderInfo fails here with ClassCastException, before
        // the null check runs.
        Contract.ProviderInfo info = (Contract.ProviderInfo) aClass.newInstance();

        if (info == null)
            throw new RuntimeException("You Must Implement ProviderInfo");

        String authority = Constant.CONTENT_AUTHORITY;
        // Pre-increment: the items table gets code 1 and the image table gets code 2.
        int offset = ++tablesCount;

        array.put(offset, info);
        uriMatcher.addURI(authority, info.getTableName(), offset);
    }

    /**
     * Gets Table name according to incoming Uri
     * @param uri incoming uri
     * @return table name
     */
    private String getTableName(@NonNull Uri uri) {
        // An unmatched URI returns -1, array.get returns null, and the method throws.
        int code = uriMatcher.match(uri);

        Contract.ProviderInfo info = array.get(code);

        if (info == null)
            throw new UnsupportedOperationException("Unknown uri: " + uri);

        return info.getTableName();
    }

    /**
     * Same lookup as getTableName, but insert needs the whole ProviderInfo so it can call
     * buildUri.
     */
    private Contract.ProviderInfo getProviderInfo(Uri uri) {
        int code = uriMatcher.match(uri);

        Contract.ProviderInfo info = array.get(code);
        if (info == null)
            throw new UnsupportedOperationException("Unknown uri: " + uri);

        return info;
    }

    @Override
    public @Nullable String getType(@NonNull Uri uri) {
        int code = uriMatcher.match(uri);
        Contract.ProviderInfo info = array.get(code);

        if (info == null)
            throw new UnsupportedOperationException("Unknown uri: " + uri);

        return info.getContentType();
    }

    @Override
    public boolean onCreate() {

        // The matcher and the array must exist before addTable registers into them.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        builder = new SQLiteQueryBuilder();
        array = new SparseArray<>();

        // Reflection or DbHelper failures are printed and swallowed. onCreate still returns true,
        // which leaves dbHelper unset if its construction never ran.
        try {
            addTable(Contract.PrescriptionOrderItemsTable.class);
            addTable(Contract.PrescriptionOrderImageTable.class);

            // DbHelper is built only after both tables are in the array.
            dbHelper = new DbHelper(getContext(), array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // selectionArgs are dropped when there is no selection, so arguments are never bound to a
        // statement without placeholders.
        Cursor cursor = dbHelper.getReadableDatabase().query(getTableName(uri), projection,
                selection, selection != null ? selectionArgs : null, null, null,
                sortOrder);

        // Lets observers of this URI see the notifyChange calls made by insert, bulkInsert, delete
        // and update.
        if (getContext() != null)
            cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {

        // The URI is resolved before the database is opened, so an unknown URI throws before any
        // transaction starts.
        Contract.ProviderInfo info = getProviderInfo(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();

        // SQLiteDatabase.insert returns -1 on failure, for example on a duplicate itemCode.
        // Otherwise it returns the rowid, which the items table also has implicitly despite its
        // text key.
        long row = db.insert(info.getTableName(), null, values);

        // If record is added successfully
        if (row > 0) {
            // On success the insert commits, notifies observers, and returns the table URI with
            // the rowid appended, for example .../PrescriptionOrderImageTable/3.
            db.setTransactionSuccessful();
            db.endTransaction();
            if (getContext() != null)
                getContext().getContentResolver().notifyChange(uri, null);
            return info.buildUri(row);
        }
        // Ending without setTransactionSuccessful rolls the insert back before the SQLException is
        // thrown.
        db.endTransaction();
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {

        // A null selection deletes every row of the table.
        int rowDeleted = dbHelper.getWritableDatabase().delete(getTableName(uri), selection, selectionArgs);

        // Observers are notified after a whole-table delete, even one that removed nothing, and
        // after any delete that removed at least one row.
        if ((selection == null || rowDeleted != 0) && getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);

        return rowDeleted;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Observers are notified only when at least one row changed.
        int rowUpDated = dbHelper.getWritableDatabase().update(getTableName(uri), values, selection, selectionArgs);

        if (rowUpDated != 0 && getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);

        return rowUpDated;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = 0;

        // One transaction covers every row, so the inserts commit together. A failing row only
        // stops being counted, because its exception is caught inside the loop.
        db.beginTransaction();

        String table = getTableName(uri);

        for (ContentValues value : values) {
            try{
                // Counts only the rows inserted; insert reports a failed row by returning -1.
                if (db.insert(table, null, value) != -1)
                    result++;
            }catch (Exception e) {e.printStackTrace();}
        }

        // The transaction is always committed, even when no row was inserted.
        db.setTransactionSuccessful();
        db.endTransaction();

        if (result != 0 && getContext() != null)
            getContext().getContentResolver().notifyChange(uri, null);

        return result;
    }
}

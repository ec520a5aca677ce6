/*
 * Defines the content URIs, MIME types, table names and CREATE TABLE statements for the two SQLite
 * tables that the content provider serves. Each nested table class implements ProviderInfo, so the
 * provider can create it reflectively and ask it for its table name, content type, row URI and
 * schema SQL. The table name is also the URI path segment, and both come from the class's simple
 * name, so renaming a class renames both the table and its URI. Both tables report the directory
 * MIME type.
 */
package com.evdevik.android.pharmacy.database;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class Contract {
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + Constant.CONTENT_AUTHORITY);
    /**
     * String represent CREATE <br>
     */
    static private final String CREATE = "create table if not exists ";
    static private final String PRIMARY_KEY = "primary key";
    /**
     * String represent beginning of CURSOR_DIR, used in the content types of the tables
     */
    static private final String CURSOR_DIR = "vnd.android.cursor.dir/";
    static private final String CURSOR_ITEM = "vnd.android.cursor.item/";

    /**
     * Provider creates implementations with Class.newInstance, so each one needs an accessible
     * no-argument constructor.
     */
    interface ProviderInfo {
        Uri buildUri(long id);

        String getContentType();

        String getTableName();

        String getCreateSQLQuery();
    }

    static public final class PrescriptionOrderItemsTable implements ProviderInfo, BaseColumns {
        /**
         * The simple name, "PrescriptionOrderItemsTable", is used as the table name, the URI path
         * and the last segment of the content type.
         */
        static public final String PATH = PrescriptionOrderItemsTable.class.getSimpleName();
        static public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();

        static public final String ITEM_CODE = "itemCode";
        static public final String NAME_AR = "nameAr";
        static public final String NAME_EN = "nameEn";
        static public final String PRICE = "price";
        static public final String IMAGE_LINK = "imageLink";


        @Override
        public String getContentType() {
            // Yields
            // "vnd.android.cursor.dir/com.evdevik.android.pharmacy.nahdi/PrescriptionOrderItemsTable".
            return CURSOR_DIR + Constant.CONTENT_AUTHORITY + "/" + PATH;
        }

        @Override
        public String getTableName() {
            return PATH;
        }

        @Override
        public String getCreateSQLQuery() {
            // itemCode is the primary key, so a second row with the same code fails to insert. "if
            // not exists" makes this statement a no-op on a database that already has the table,
            // so column changes here do not reach existing tables.
            return CREATE + PATH + "(" +
                    ITEM_CODE + " text, " +
                    NAME_AR + " text, " +
                    NAME_EN + " text, " +
                    PRICE + " float, " +
                    IMAGE_LINK + " text," +
                    " " + PRIMARY_KEY + "(" + ITEM_CODE + ")" +
                    ")";
        }

        @Override
        public Uri buildUri(long id) {
            // Appends the row id, giving for example .../PrescriptionOrderItemsTable/5. The
            // provider passes in the SQLite row id that insert returned.
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    static public final class PrescriptionOrderImageTable implements ProviderInfo, BaseColumns {
        static public final String PATH = PrescriptionOrderImageTable.class.getSimpleName();
        static public final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH).build();

        static public final String IMAGE_PATH = "imagePath";


        @Override
        public String getContentType() {
            return CURSOR_DIR + Constant.CONTENT_AUTHORITY + "/" + PATH;
        }

        @Override
        public String getTableName() {
            return PATH;
        }

        @Override
        public String getCreateSQLQuery() {
            // _id comes from BaseColumns, and autoincrement means ids of deleted rows are not
            // reused.
            return CREATE + PATH + "(" +
                    _ID + " integer " + PRIMARY_KEY + " autoincrement," +
                    IMAGE_PATH + " text" +
                    ")";
        }

        @Override
        public Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }}

package com.evdevik.android.pharmacy.database;

/**
 * Contract builds every content URI and MIME type from this authority.
 */
public interface Constant {

    /**
     * URI Authority for the application, which is unique
     */
     String CONTENT_AUTHORITY = "com.evdevik.android.pharmacy.nahdi";
}

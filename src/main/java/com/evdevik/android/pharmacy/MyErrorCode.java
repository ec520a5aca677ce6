/*
 * HTTP status codes under app names: 404 means not found and 409 means used before.
 */
package com.evdevik.android.pharmacy;

public interface MyErrorCode {

    int NOT_FOUND = 404;
    int USED_BEFORE = 409;

}

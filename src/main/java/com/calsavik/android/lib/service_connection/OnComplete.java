package com.calsavik.android.lib.service_connection;

/**
 * Outcome of a server request: the parsed reply, or a code and message when it failed.
 */
public interface OnComplete<T> {

    void onSuccess(T object);

    void onError(int errorCode, String errorMessage);
}

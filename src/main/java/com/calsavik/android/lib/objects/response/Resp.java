/*
 * Gson model of the reply envelope: a header with a code and a message that callers read to tell
 * success from error.
 */
package com.calsavik.android.lib.objects.response;

import com.google.gson.annotations.SerializedName;

/**
 * Every reply carries a header; errorCode 200 means success.
 */
public class Resp {

    /**
     * Null when the reply JSON has no header field.
     */
    @SerializedName("header")
    private Header header;

    public Header getHeader() {
        return header;
    }

    public static class Header {

        /**
         * Stays 0 when the field is absent, because Gson leaves the int at its default.
         */
        @SerializedName("errorCode")
        private int errorCode;

        @SerializedName("errorMessage")
        private String errorMessage;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}

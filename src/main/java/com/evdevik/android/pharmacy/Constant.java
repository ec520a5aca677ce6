/*
 * String keys for messaging registration state; Name reads CURRENT_TOKEN from preferences with
 * "non" as its default.
 */
package com.evdevik.android.pharmacy;

public interface Constant {

    String REGISTRATION_COMPLETE = "registrationComplete";
    String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    String CURRENT_TOKEN = "currentToken";
    String FIREBASE_TOKEN = "FIREBASE_TOKEN";

}

/*
 * Activity with no behavior of its own beyond SuperActivity.
 */
package com.evdevik.android.pharmacy.activity;

public class SignUp extends SuperActivity {
}

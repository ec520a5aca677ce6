/*
 * Declares an empty class with no fields, methods or superclass beyond Object.
 */
package com.evdevik.android.pharmacy.fragments;

public class Settings {
}

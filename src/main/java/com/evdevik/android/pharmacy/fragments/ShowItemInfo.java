/*
 * Declares ShowItemInfo as a subclass of ShowItemInfoBase that adds no members of its own.
 */
package com.evdevik.android.pharmacy.fragments;

public class ShowItemInfo extends ShowItemInfoBase {
}

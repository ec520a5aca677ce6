package com.evdevik.android.pharmacy.fragments;

import android.os.Bundle;

/**
 * Receives a selected item's data as a Bundle with its position.
 */
public interface Callback {
    /**
     * Called when an item has been selected.
     */
    void onItemSelected(Bundle bundle, int position, boolean isSave);
}

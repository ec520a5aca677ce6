/*
 * Shows the app's settings screen and routes its string preference reads and writes through
 * AppPreferences instead of the default shared preferences. The data store is set before
 * setPreferencesFromResource, so the screen loads its current values from that store.
 */
package com.calsavik.android.lib.fragment;

import android.os.Bundle;
import android.support.v7.preference.PreferenceDataStore;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.R;

/**
 * Application settings from R.xml.pref_app (language and theme). The values are read and written
 * through AppPreferences, so they stay in its obscured store.
 */
public class SupportApplicationFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Sets the hosting activity's title each time the preference screen is built.
        getActivity().setTitle(R.string.title_settings);
        final AppPreferences appPreferences = new AppPreferences(getContext());
        // Only getString and putString go to AppPreferences; other value types fall back to the
        // base PreferenceDataStore behaviour.
        getPreferenceManager().setPreferenceDataStore(new PreferenceDataStore() {
            @Override
            public void putString(String key, String value) {
                appPreferences.putStringPreferences(key, value);
            }

            @Override
            public String getString(String key, String defValue) {
                return appPreferences.getStringPreferences(key, defValue);
            }
        });
        setPreferencesFromResource(R.xml.pref_app, rootKey);
    }
}

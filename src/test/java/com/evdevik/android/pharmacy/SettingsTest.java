/*
 * Opens drawer position 7, a SupportApplicationFragment, and reads the language and theme list
 * preferences, which start as "en" and "1" with a light theme. It sets them to "ar" and "0".
 * AppPreferences must then return both values, and no default shared preference may equal plain
 * "ar". A MainActivity started afterwards must not be light.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v7.preference.ListPreference;
import android.util.TypedValue;

import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.fragment.SupportApplicationFragment;
import com.evdevik.android.pharmacy.activity.MainActivity;

import org.junit.Test;

/**
 * Job 10: language and theme are stored through AppPreferences; the theme applies to the next
 * activity.
 */
public class SettingsTest extends AppTest {

    /**
     * Resolves isLightTheme from the activity's theme. A boolean attribute resolves to non-zero
     * data when true, so 0 means a dark theme.
     */
    private static boolean isLight(MainActivity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void languageAndThemeAreStoredObscuredAndTheThemeApplies() throws Exception {
        MainActivity activity = startMain();
        assertTrue(isLight(activity));
        openDrawerItem(activity, 7);
        SupportApplicationFragment settings = (SupportApplicationFragment) current(activity);
        ListPreference language = (ListPreference) settings.findPreference(activity.getString(R.string.key_local));
        ListPreference theme = (ListPreference) settings.findPreference(activity.getString(R.string.key_theme));
        assertEquals("en", language.getValue());
        assertEquals("1", theme.getValue());

        language.setValue("ar");
        theme.setValue("0");
        AppPreferences preferences = new AppPreferences(activity);
        assertEquals("ar", preferences.getStringPreferences(R.string.key_local, null));
        assertEquals("0", preferences.getStringPreferences(R.string.key_theme, null));
        // The language must be readable through AppPreferences without appearing as the plain
        // value "ar" among the default shared preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getAll().containsValue("ar"));

        // The theme is checked on a newly started activity, not on the one already open.
        assertFalse(isLight(startMain()));
    }
}

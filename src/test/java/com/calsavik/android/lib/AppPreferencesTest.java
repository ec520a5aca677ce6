/*
 * Writes one value of each supported type, then reads them through a second AppPreferences
 * instance to show they persist in the shared store rather than in the object. It ends by reading
 * the raw default SharedPreferences, where the key must appear and the written values must not.
 */
package com.calsavik.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * Values go through ObscuredSharedPreferences: each type reads back, none is stored plain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppPreferencesTest {

    /**
     * A small object with a list field, used to check that putObject and getObject round-trip
     * nested data.
     */
    static class Token {
        String userName;
        List<String> roles;
    }

    @Test
    public void valuesReadBackAndAreNotStoredPlain() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // Before any write, the default comes back unchanged.
        assertEquals("fallback", preferences.getStringPreferences("name", "fallback"));
        preferences.putStringPreferences("name", "secret-value");
        preferences.putIntPreferences("count", 7);
        preferences.putLongPreferences("time", 1234567890123L);
        preferences.putBooleanPreferences("flag", true);
        Token token = new Token();
        token.userName = "ann";
        token.roles = Collections.singletonList("admin");
        preferences.putObject("token", token);

        AppPreferences again = new AppPreferences(RuntimeEnvironment.getApplication());
        assertEquals("secret-value", again.getStringPreferences("name", null));
        assertEquals(7, again.getIntPreferences("count", 0));
        assertEquals(1234567890123L, again.getLongPreferences("time", 0));
        assertTrue(again.getBooleanPreferences("flag", false));
        Token read = again.getObject("token", Token.class);
        assertEquals("ann", read.userName);
        assertEquals(Collections.singletonList("admin"), read.roles);
        // An unknown key gives null for objects instead of throwing.
        assertNull(again.getObject("missing", Token.class));

        String stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().toString();
        // The key is still visible in the raw store; only the values must not be.
        assertTrue(stored.contains("name"));
        for (String plain : new String[]{"secret-value", "1234567890123", "ann", "UserName"}) {
            // The string itself is the failure message, so a failing run names the value that
            // appeared.
            assertFalse(plain, stored.contains(plain));
        }
    }
}

/*
 * Checks how MainActivity handles back and home. Back first closes an open drawer, then from
 * another screen returns to the Offers home. On home, back shows an exit toast and finishes the
 * activity only if a second press follows within the exit window. Further tests check that the
 * sign-in screen is left by back or by drawer entry 0, that the entry left by returnToHome opens
 * again, and that a language stored in preferences is applied on a configuration change.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calsavik.android.lib.AppPreferences;
import com.evdevik.android.pharmacy.activity.MainActivity;
import com.evdevik.android.pharmacy.fragments.AboutUs;
import com.evdevik.android.pharmacy.fragments.Offers;
import com.evdevik.android.pharmacy.fragments.Signin;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

/**
 * Job 15: back closes the drawer, goes home from another screen (the sign-in gate included) and
 * exits on a second press within 2 s; the entry left for home opens again; the stored language
 * survives a configuration change.
 */
public class BackTest extends AppTest {

    /** Draws frames until the drawer's slide has ended. */
    private static void settle(MainActivity activity) {
        // Each of 60 rounds draws the decor onto an off-screen bitmap and then moves the looper
        // clock on 20 ms, 1.2 s in all, which the drawer's slide must fit within.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void backClosesTheDrawerGoesHomeAndExitsOnASecondPress() throws Exception {
        MainActivity activity = startMain();
        // The drawer is private to MainActivity, so reflection reads it here to open it and query
        // its state.
        Field field = MainActivity.class.getDeclaredField("drawer");
        field.setAccessible(true);
        Drawer drawer = (Drawer) field.get(activity);
        drawer.openDrawer();
        settle(activity);
        assertTrue(drawer.isDrawerOpen());
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen());

        // Entry 5 leaves home, and a single back press must return to Offers.
        openDrawerItem(activity, 5);
        activity.onBackPressed();
        assertTrue(current(activity) instanceof Offers);

        // The first press on home only shows the exit toast and keeps the activity running.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.message_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Waiting 2.1 s lets the exit window lapse, so the next press counts as a first press
        // again and only the one after it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAndTheDrawersHomeLeaveTheSignInGate() throws Exception {
        MainActivity activity = startMain();
        // Entry 6 opens the sign-in screen directly; with no user signed in, entry 4 lands there
        // too.
        openDrawerItem(activity, 6);
        assertTrue(current(activity) instanceof Signin);
        activity.onBackPressed();
        assertTrue(current(activity) instanceof Offers);

        openDrawerItem(activity, 4);
        assertTrue(current(activity) instanceof Signin);
        openDrawerItem(activity, 0);
        assertTrue(current(activity) instanceof Offers);
    }

    @Test
    public void theEntryLeftForHomeOpensAgain() throws Exception {
        MainActivity activity = startMain();
        openDrawerItem(activity, 5);
        // Choosing entry 5 again after returnToHome must open its screen again.
        activity.returnToHome();
        assertTrue(current(activity) instanceof Offers);
        openDrawerItem(activity, 5);
        assertTrue(current(activity) instanceof AboutUs);
    }

    @Test
    public void storedLanguageSurvivesAConfigurationChange() {
        MainActivity activity = startMain();
        // The language is stored under key_local before the change, so onConfigurationChanged must
        // read it from preferences, since the new Configuration carries none.
        new AppPreferences(activity).putStringPreferences(R.string.key_local, "ar");
        try {
            activity.onConfigurationChanged(new Configuration());
            assertEquals("ar", Locale.getDefault().getLanguage());
        } finally {
            // The default locale is JVM-wide, so it is reset for the tests that run later.
            Locale.setDefault(Locale.ENGLISH);
        }
    }
}

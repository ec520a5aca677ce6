/*
 * Shows the tip dialog in two ways, reading its text from the latest MaterialDialog. Drawer
 * position 2 must show the first advice text the server returns for getAdvice. A MainActivity
 * started with a GcmData extra "data" of type "1" must show that message's own text as soon as
 * setup returns, with no wait.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evdevik.android.pharmacy.activity.MainActivity;
import com.evdevik.android.pharmacy.object.json.GcmData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4: the tip of the day from the drawer, and from a push message's "data" extra.
 */
public class TipOfTheDayTest extends AppTest {

    private static String shownTip() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void drawerEntryShowsTodaysTip() throws Exception {
        MainActivity activity = startMain();
        // The expected tip is the "text" of the first entry in the "list" array from getAdvice,
        // fetched before the drawer is opened.
        String today = call("getAdvice", null).getAsJsonArray("list").get(0).getAsJsonObject().get("text").getAsString();
        openDrawerItem(activity, 2);
        waitFor("tip", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(today, shownTip());
    }

    @Test
    public void pushMessageOfTypeOneShowsItsTextAtOnce() {
        GcmData data = new Gson().fromJson("{\"type\":\"1\",\"text\":\"Wash your hands.\"}", GcmData.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("data", data);
        // setup runs the activity through creation to resume, and the assert comes straight after
        // it.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("Wash your hands.", shownTip());
    }
}

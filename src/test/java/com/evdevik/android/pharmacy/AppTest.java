/*
 * Base class for the Robolectric UI tests. Before each test it starts a PharmacyServer on port
 * 8081 over the stubs/server folder, and after each test it stops it. call posts JSON to the
 * server the way the app's client does, and signedIn uses it to register a user, sign in and store
 * the token in preferences. The remaining helpers drive MainActivity (drawer taps, GPS fixes,
 * startup) and read what it shows (the current fragment, the snackbar, visible texts). Several
 * helpers idle the main looper first, so posted work has run before the screen is read, and
 * waitFor polls for replies that arrive on other threads.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsavik.android.lib.AppPreferences;
import com.evdevik.android.pharmacy.activity.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mikepenz.materialdrawer.Drawer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.PharmacyServer;

/**
 * Runs each test against the server stand-in, started in-process on the port the app calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PharmacyServer server;

    @Before
    public void startServer() throws Exception {
        // The port must match the host and port hard-coded in call; the relative folder is
        // resolved against the working directory.
        server = new PharmacyServer(Paths.get("stubs/server"), 8081);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Makes a user on the server, signs in there and stores the API token as the app does. */
    protected void signedIn(String email) throws Exception {
        // Sign-up comes first so the sign-in below finds the user, and the password must be the
        // same in both bodies. The email is spliced into the JSON as is, so it must hold no quote
        // or backslash.
        call("signUp", "{\"email\":\"" + email + "\",\"password\":\"secret\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"type\":\"S\"}");
        JsonObject reply = call("signIn", "{\"username\":\"" + email + "\",\"password\":\"secret\"}");
        // Tests call this before startMain, so the activity starts with the token already under
        // key_api_token in the application's preferences.
        new AppPreferences(RuntimeEnvironment.getApplication())
                .putStringPreferences(R.string.key_api_token, reply.get("apiToken").getAsString());
    }

    /** A server call made directly, as the app's client. */
    protected static JsonObject call(String endpoint, String json) throws Exception {
        // Each call opens a fresh connection; the Client header marks the request as the Android
        // client's.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8081/api/mobile/" + endpoint).openConnection();
        connection.setRequestProperty("Client", "pharmacy-android");
        // With a body, setDoOutput and getOutputStream make the request a POST; with null it stays
        // a GET.
        if (json != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, which fails the test. The reply must be
        // a JSON object, or getAsJsonObject throws.
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Taps a drawer entry. */
    protected static void openDrawerItem(MainActivity activity, int position) throws Exception {
        // The drawer field is private, so reflection reads it; renaming that field in MainActivity
        // breaks every test using this helper.
        Field field = MainActivity.class.getDeclaredField("drawer");
        field.setAccessible(true);
        ((Drawer) field.get(activity)).setSelectionAtPosition(position);
        // Idling runs what the selection posted, such as a fragment change, before the caller
        // reads the screen.
        idle();
    }

    /** A location fix from the device's GPS. */
    protected static void locatedAt(Activity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // simulateLocation sets the last known location and hands the fix to registered listeners;
        // idle then runs the UI updates they post.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    protected static Fragment current(MainActivity activity) {
        idle();
        // Returns whatever fragment sits in fragment_container once pending work has run, or null
        // if there is none; callers cast it to the screen they expect.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The text of the snackbar shown, or null. */
    protected static String snackbar(Activity activity) {
        idle();
        // Searches the whole decor view for the support library's snackbar_text view; null means
        // no snackbar is attached right now.
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected MainActivity startMain() {
        // setup takes the activity through create, start, resume and visible; idle then runs
        // posted work, such as the first fragment transaction.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs only the tasks already due on the paused main looper without moving its clock, so
        // delayed tasks need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as replies arrive from other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give about 10 s before the timeout. The sleep lets worker
        // threads progress, while idle delivers what they posted.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check after the loop, so a failure message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The texts of every shown TextView below the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with all its children, so only on-screen text
        // is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text is collected; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth-first in child order, which gives the top-to-bottom order
            // the tests compare against.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

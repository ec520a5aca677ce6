/*
 * Starts the app the way a launcher does, by resolving the single activity the manifest declares
 * for MAIN and LAUNCHER, and checks the splash timing. Nothing may start by 1.9 s, MainActivity
 * must be started by 2.1 s, and the splash must be finishing. Home is then built from that intent
 * and waits for three offers. It is laid out at 720x1280, its list text and toolbar title are
 * checked and printed, and it is drawn to a PNG. Native graphics mode gives that bitmap real
 * pixels, and a second test checks that back on the splash stops the delayed start.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdevik.android.pharmacy.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Job 1, and the start of the app: the manifest's launcher activity shows the splash for 2 s, then
 * home with the offers from the server. Run alone it prints what the home screen shows and saves
 * target/screenshots/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    private ActivityController<? extends Activity> launchFromManifest() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher is required, so the test never picks one match out of several.
        assertEquals(1, launchers.size());
        // The class name is read from the manifest, so the test holds whatever the splash activity
        // is called.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, main).setup();
    }

    @Test
    public void splashOpensHomeWithOffers() throws Exception {
        Activity splash = launchFromManifest().get();
        // The clock moves 1.9 s and then 0.2 s more, pinning the start of MainActivity between
        // those two points around the 2 s delay.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The shadow only records the started intent and does not run it, so home is built from
        // that intent by hand.
        final MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final RecyclerView list = home.findViewById(R.id.list);
        waitFor("offers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View decor = home.getWindow().getDecorView();
        // The decor is measured and laid out at a phone-like size so the list has bound its rows
        // before texts reads them.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Vitamins sale"));
        assertEquals("Home", home.getToolbar().getTitle().toString());

        System.out.println("Toolbar: " + home.getToolbar().getTitle());
        System.out.println("Home screen: " + shown);
        File file = new File("target/screenshots/home.png");
        // mkdirs creates target/screenshots on the first run.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    @Test
    public void backOnSplashCancelsTheLaunch() throws Exception {
        Activity splash = launchFromManifest().get();
        // Back comes before the delay ends; 3 s later nothing may have been started.
        splash.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

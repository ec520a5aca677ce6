/*
 * Exercises the item search, which needs a signed-in user: findScreen signs in, starts the app and
 * opens drawer entry 4, which leads to FindItem only when signed in. Find must be enabled only for
 * 3 to 20 characters. A typed or scanned code must list results that open ShowItemInfo with name,
 * price and holding branches. A GPS fix must cut the branch list to the five nearest. An item no
 * branch holds shows the not-available line, and an unknown code shows the not-found snackbar.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdevik.android.pharmacy.activity.MainActivity;
import com.evdevik.android.pharmacy.fragments.FindItem;
import com.evdevik.android.pharmacy.fragments.ShowItemInfo;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * Job 7: find an item by code or barcode and show its details and the branches holding it.
 */
public class FindItemTest extends AppTest {

    private MainActivity findScreen() throws Exception {
        signedIn("ann@example.com");
        MainActivity activity = startMain();
        openDrawerItem(activity, 4);
        assertTrue(current(activity) instanceof FindItem);
        return activity;
    }

    /**
     * ShowItemInfo is opened straight on a code passed in the item argument. The wait ends on
     * either item info or a snackbar, so the same helper serves codes the server does not know.
     */
    private static ShowItemInfo showItem(MainActivity activity, String code) throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("item", code);
        activity.setFragment(new ShowItemInfo(), args, false);
        ShowItemInfo info = (ShowItemInfo) current(activity);
        waitFor("item " + code, () -> info.getItemInfo() != null || snackbar(activity) != null);
        return info;
    }

    private static String edit(View view, int id) {
        return ((EditText) view.findViewById(id)).getText().toString();
    }

    @Test
    public void findEnablesForThreeToTwentyCharactersAndOpensTheResult() throws Exception {
        MainActivity activity = findScreen();
        View view = current(activity).getView();
        EditText code = view.findViewById(R.id.code_edt);
        View find = view.findViewById(R.id.find_btn);
        // Two and 21 characters sit just outside the allowed 3 to 20, and three is the first
        // length that enables find.
        code.setText("pa");
        assertFalse(find.isEnabled());
        code.setText("123456789012345678901");
        assertFalse(find.isEnabled());
        code.setText("pan");
        assertTrue(find.isEnabled());

        find.performClick();
        LinearLayout results = view.findViewById(R.id.layout);
        waitFor("results", () -> texts(results).contains("Panadol 500 mg"));
        // The first child of the results layout is the first hit, and clicking it opens the item
        // screen.
        results.getChildAt(0).performClick();
        View info = current(activity).getView();
        // The price field filling in marks the end of the details load.
        waitFor("details", () -> edit(info, R.id.price_edt).length() > 0);
        assertEquals("Panadol 500 mg", edit(info, R.id.name_edt));
        assertEquals("1.250", edit(info, R.id.price_edt));
        assertEquals(Arrays.asList("Abdoun", "Downtown", "Zarqa"), texts(info.findViewById(R.id.branches_layout)));
    }

    @Test
    public void aScannedBarcodeSearchesAndAnUnknownCodeIsNotFound() throws Exception {
        MainActivity activity = findScreen();
        FindItem findItem = (FindItem) current(activity);
        LinearLayout results = findItem.getView().findViewById(R.id.layout);

        // The scan result is handed straight to onActivityResult with IntentIntegrator's request
        // code and the SCAN_RESULT extra it reads, so no scanner app is needed.
        findItem.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "VITC1000"));
        waitFor("scan", () -> texts(results).equals(Collections.singletonList("Vitamin C 1000 mg")));

        findItem.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "XYZ123"));
        // An unknown code must replace the earlier results with a single not-found line naming the
        // code.
        waitFor("not found", () -> texts(results).equals(Collections.singletonList("Not found: XYZ123")));
    }

    @Test
    public void itemBranchesAreTheFiveNearestOnceALocationIsKnown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = findScreen();
        ShowItemInfo info = showItem(activity, "VITC1000");
        // Before any location is known, all seven branches holding the item are listed.
        assertEquals(7, texts(info.getView().findViewById(R.id.branches_layout)).size());

        // After the fix, the list is cut to the five nearest branches, in order of distance.
        locatedAt(activity, 31.95, 35.91);
        assertEquals(Arrays.asList("Downtown", "Abdoun", "Salt", "Zarqa", "Irbid"),
                texts(info.getView().findViewById(R.id.branches_layout)));
    }

    @Test
    public void anItemNoBranchHoldsShowsNotAvailableAndAnUnknownOneTheSnackbar() throws Exception {
        MainActivity activity = findScreen();
        ShowItemInfo info = showItem(activity, "SUN50");
        assertEquals(Collections.singletonList(activity.getString(R.string.message_not_available)),
                texts(info.getView().findViewById(R.id.branches_layout)));

        // An unknown code yields no item info, and the screen reports it by snackbar.
        showItem(activity, "NOPE");
        assertEquals(activity.getString(R.string.message_not_find_item), snackbar(activity));
    }
}

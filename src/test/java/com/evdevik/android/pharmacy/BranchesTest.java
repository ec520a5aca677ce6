/*
 * Opens the branch list from drawer entry 1 with fine location granted and waits for all seven
 * branches. It checks they are listed by name, then nearest first after a GPS fix that puts Zarqa
 * at the top. It then opens the nearest branch, checks its address, and checks that the location
 * button starts a view intent whose destination is that branch's coordinates.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evdevik.android.pharmacy.activity.MainActivity;
import com.evdevik.android.pharmacy.fragments.ShowBranchInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Job 3: branches by name, then by distance after a location fix; a branch's details and the
 * directions intent.
 */
public class BranchesTest extends AppTest {

    private static List<String> rows(RecyclerView list) {
        // Laying the list out 720 wide and 4000 tall makes the RecyclerView bind a row for every
        // item, so texts sees all seven.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return texts(list);
    }

    @Test
    public void branchesSortByNameThenByDistanceAndOpenDirections() throws Exception {
        // Granted before the activity starts, so the screen can listen for the fix given below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = startMain();
        openDrawerItem(activity, 1);
        RecyclerView list = current(activity).getView().findViewById(R.id.list);
        waitFor("branches", () -> list.getAdapter().getItemCount() == 7);
        assertEquals(Arrays.asList("Abdoun", "Aqaba", "Call centre", "Downtown", "Irbid", "Salt", "Zarqa"), rows(list));

        // The list must reorder as soon as the fix arrives, nearest first, with Call centre last.
        locatedAt(activity, 32.07, 36.09);
        assertEquals(Arrays.asList("Zarqa", "Downtown", "Abdoun", "Salt", "Irbid", "Aqaba", "Call centre"), rows(list));

        // Position 0 is now the nearest branch, and clicking it replaces the list with
        // ShowBranchInfo.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShowBranchInfo info = (ShowBranchInfo) current(activity);
        assertEquals("Saada Street", ((EditText) info.getView().findViewById(R.id.address_edt)).getText().toString());
        info.getView().findViewById(R.id.location_btn).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?daddr=32.0728,36.0880", directions.getDataString());
    }
}

/*
 * Opens the about-us screen from the drawer and checks which contact rows are visible once the
 * reply arrives.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evdevik.android.pharmacy.activity.MainActivity;
import com.evdevik.android.pharmacy.view.InfoView;

import org.junit.Test;

/**
 * Job 8: about us shows the rows of the non-empty fields only.
 */
public class AboutUsTest extends AppTest {

    @Test
    public void onlyFilledFieldsAreShown() throws Exception {
        MainActivity activity = startMain();
        openDrawerItem(activity, 5);
        View view = current(activity).getView();
        InfoView phone = view.findViewById(R.id.phone_info);
        // The reply arrives asynchronously, so the test waits for the phone row before reading any
        // row.
        waitFor("about us", () -> phone.getVisibility() == View.VISIBLE);
        // InfoView.getText returns the TextView, whose own getText holds the number.
        assertEquals("065000000", phone.getText().getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.twitter_info).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.linkedin_info).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.gplue_info).getVisibility());
    }
}

/*
 * Drives the inquiry screen opened from drawer entry 3, sending through the toolbar menu item with
 * id 2. A send with all fields empty must put its own empty-field error on each of the three input
 * layouts. A bad email must set the wrong-email error and leave the server without questions. A
 * good form must reach the server, empty the text field, clear the email error and show the done
 * snackbar.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.evdevik.android.pharmacy.activity.MainActivity;

import org.junit.Test;

/**
 * Job 5: the inquiry form refuses empty fields and a wrong email, and sends a good one.
 */
public class AskTest extends AppTest {

    /**
     * Returns null when no error is set, so assertNull can check that an earlier error was
     * cleared.
     */
    private static String error(View form, int layout) {
        CharSequence error = ((TextInputLayout) form.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    private static void type(View form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    @Test
    public void formIsCheckedThenSent() throws Exception {
        MainActivity activity = startMain();
        openDrawerItem(activity, 3);
        View form = current(activity).getView();

        shadowOf(activity).clickMenuItem(2);
        assertEquals(activity.getString(R.string.message_empty), error(form, R.id.layout));
        assertEquals(activity.getString(R.string.message_empty_email), error(form, R.id.email_layout));
        assertEquals(activity.getString(R.string.message_empty_mobile), error(form, R.id.mobile_layout));

        type(form, R.id.text, "Is there a generic of this?");
        // The address has no dot after the @, which the form must reject as a wrong email.
        type(form, R.id.email_edt, "ann@example");
        type(form, R.id.mobile_edt, "0791234567");
        shadowOf(activity).clickMenuItem(2);
        assertEquals(activity.getString(R.string.message_wrong_email), error(form, R.id.email_layout));
        // The server holding no question shows the check stopped the send before any request.
        assertEquals(0, server.questions().size());

        type(form, R.id.email_edt, "ann@example.com");
        shadowOf(activity).clickMenuItem(2);
        // The send runs off the main thread, so the text field emptying is polled as the sign that
        // the reply arrived.
        waitFor("question", () -> ((EditText) form.findViewById(R.id.text)).length() == 0);
        assertNull(error(form, R.id.email_layout));
        assertEquals("Is there a generic of this?", server.questions().get(0).get("question").getAsString());
        assertEquals(activity.getString(R.string.message_done), snackbar(activity));
    }
}

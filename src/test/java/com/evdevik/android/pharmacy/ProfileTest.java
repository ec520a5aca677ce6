package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calsavik.android.lib.AppPreferences;
import com.evdevik.android.pharmacy.activity.MainActivity;
import com.evdevik.android.pharmacy.fragments.ChangeMobile;
import com.evdevik.android.pharmacy.fragments.ChangeNames;
import com.evdevik.android.pharmacy.fragments.ChangePassword;
import com.evdevik.android.pharmacy.fragments.Profile;
import com.evdevik.android.pharmacy.fragments.Signin;
import com.evdevik.android.pharmacy.widget.EditDetailView;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Job 9: the profile shows the user; each change reaches the server; sign out.
 */
public class ProfileTest extends AppTest {

    /**
     * signedIn comes before startMain because drawer position 6 opens Signin when no token is
     * stored, as SignInTest shows. The wait on the email field keeps later reads from seeing the
     * form before the user has loaded.
     */
    private MainActivity profile() throws Exception {
        signedIn("ann@example.com");
        MainActivity activity = startMain();
        openDrawerItem(activity, 6);
        assertTrue(current(activity) instanceof Profile);
        waitFor("user", () -> detail(activity, R.id.email_detail).length() > 0);
        return activity;
    }

    /**
     * Returns the text of the EditText inside the EditDetailView with this id in the current
     * fragment. An id missing from that view gives a NullPointerException here rather than a
     * failed assert.
     */
    private static String detail(MainActivity activity, int id) {
        return ((EditDetailView) current(activity).getView().findViewById(id)).getEditText().getText().toString();
    }

    /**
     * idle follows the click so that the caller can check current() or look up the opened dialog
     * straight away.
     */
    private static void edit(MainActivity activity, int id) {
        ((EditDetailView) current(activity).getView().findViewById(id)).getEditBtn().performClick();
        idle();
    }

    /**
     * text1 and text2 are the change screen's two inputs. ChangeMobile passes null for second and
     * so leaves text2 alone. ChangePassword takes the current password first and the new one
     * second. Nothing waits here, so every caller follows with waitFor.
     */
    private static void save(MainActivity activity, String first, String second) {
        View view = current(activity).getView();
        ((EditText) view.findViewById(R.id.text1)).setText(first);
        if (second != null) {
            ((EditText) view.findViewById(R.id.text2)).setText(second);
        }
        view.findViewById(R.id.save_btn).performClick();
    }

    /**
     * server.user is called anew on every use, so each assert reads the record as it stands after
     * the preceding save.
     */
    private JsonObject user() {
        return server.user("ann@example.com");
    }

    /**
     * Clicks row position of the latest dialog's list. The row view is built from the list's
     * adapter instead of being taken from the list's children.
     */
    private static void pick(int position) {
        ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void namesMobileAndPasswordChangesReachTheServer() throws Exception {
        MainActivity activity = profile();
        assertEquals("ann@example.com", detail(activity, R.id.email_detail));
        assertEquals("Ann", detail(activity, R.id.first_name_detail));

        edit(activity, R.id.first_name_detail);
        assertTrue(current(activity) instanceof ChangeNames);
        save(activity, "Anna", "Lee");
        waitFor("names", () -> current(activity) instanceof Profile);
        assertEquals("Anna", user().get("firstName").getAsString());

        edit(activity, R.id.mobile_detail);
        assertTrue(current(activity) instanceof ChangeMobile);
        save(activity, "0790000000", null);
        waitFor("mobile", () -> current(activity) instanceof Profile);
        assertEquals("0790000000", user().get("mobile").getAsString());

        edit(activity, R.id.password_detail);
        assertTrue(current(activity) instanceof ChangePassword);
        save(activity, "wrong", "newer");
        // The current password "wrong" must keep ChangePassword open and show the wrong-password
        // snackbar. Because the form stays open, the retry below reuses the same view.
        waitFor("402", () -> activity.getString(R.string.message_wrong_password).equals(snackbar(activity)));
        // With the right current password "secret", the new value "newer" must be what the server
        // stores.
        save(activity, "secret", "newer");
        waitFor("password", () -> current(activity) instanceof Profile);
        assertEquals("newer", user().get("password").getAsString());
    }

    @Test
    public void birthdayGenderAndFavouriteBranchAreChosenInDialogs() throws Exception {
        MainActivity activity = profile();
        edit(activity, R.id.birthday_detail);
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("date");
        // The listener is called directly on the picker found under tag "date". Calendar.MARCH is
        // 2 because months start at 0, yet the field must read "Mar 15, 1990". The server keeps
        // the year inside a nested "birthday" object.
        picker.getOnDateSetListener().onDateSet(picker, 1990, Calendar.MARCH, 15);
        waitFor("birthday", () -> "Mar 15, 1990".equals(detail(activity, R.id.birthday_detail)));
        assertEquals(1990, user().getAsJsonObject("birthday").get("year").getAsInt());

        edit(activity, R.id.gender_detail);
        pick(1);
        // Row 1 shows as "Female" but is stored as "F".
        waitFor("gender", () -> "Female".equals(detail(activity, R.id.gender_detail)));
        assertEquals("F", user().get("gender").getAsString());

        edit(activity, R.id.fav_branch_detail);
        pick(2);
        waitFor("branch", () -> "Zarqa".equals(detail(activity, R.id.fav_branch_detail)));
        // Row 2 shows "Zarqa" and is stored as favBranch 3, one more than the row index.
        assertEquals(3, user().get("favBranch").getAsInt());
    }

    @Test
    public void aFieldBuiltInCodeTakesItsEditState() {
        // The field is built from the activity alone, with no layout attributes, so only
        // setEditEnable decides whether the button is enabled.
        EditDetailView field = new EditDetailView(startMain());
        field.setEditEnable(false);
        assertFalse(field.getEditBtn().isEnabled());
        field.setEditEnable(true);
        assertTrue(field.getEditBtn().isEnabled());
    }

    @Test
    public void signOutClearsTheTokenAndOpensSignIn() throws Exception {
        MainActivity activity = profile();
        current(activity).getView().findViewById(R.id.sign_out_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(current(activity) instanceof Signin);
        // Expecting "" and not the null default shows that sign-out writes an empty token instead
        // of leaving the key unset.
        assertEquals("", new AppPreferences(activity).getStringPreferences(R.string.key_api_token, null));
    }
}

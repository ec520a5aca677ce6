/*
 * Covers signing in and signing up through MainActivity's drawer against AppTest's server. Without
 * a token, positions 4 and 6 both open Signin. Sign up is tried first with an email already
 * registered through call, which must put an error on the email field, and then with a fresh
 * email, which must reach Profile. Sign-in failures show either a field error at once or a
 * snackbar after the server replies. Facebook results are fed straight into
 * Signin.onActivityResult.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.calsavik.android.lib.AppPreferences;
import com.evdevik.android.pharmacy.activity.MainActivity;
import com.evdevik.android.pharmacy.fragments.Profile;
import com.evdevik.android.pharmacy.fragments.SignUp;
import com.evdevik.android.pharmacy.fragments.Signin;
import com.facebook.internal.CallbackManagerImpl;

import org.junit.Test;

/**
 * Job 6: the sign-in gate, sign up (a used email is refused) then sign in, sign-in errors and
 * Facebook's cancel and error paths.
 */
public class SignInTest extends AppTest {

    private static void type(View form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /**
     * The "" default lets callers test length() without a null check.
     */
    private static String token(Activity activity) {
        return new AppPreferences(activity).getStringPreferences(R.string.key_api_token, "");
    }

    @Test
    public void findItemAndProfileAskForSignInWithoutAToken() throws Exception {
        MainActivity activity = startMain();
        openDrawerItem(activity, 4);
        assertTrue(current(activity) instanceof Signin);
        // Position 0 is opened in between so that the second check starts from another screen, not
        // from a Signin still showing.
        openDrawerItem(activity, 0);
        openDrawerItem(activity, 6);
        assertTrue(current(activity) instanceof Signin);
    }

    @Test
    public void signUpRefusesAUsedEmailThenSignsIn() throws Exception {
        // Registers the email before the UI is used, so the form's sign-up must be refused.
        call("signUp", "{\"email\":\"used@example.com\",\"password\":\"x\",\"firstName\":\"Old\"}");
        MainActivity activity = startMain();
        openDrawerItem(activity, 6);
        current(activity).getView().findViewById(R.id.sign_up_btn).performClick();
        View form = ((SignUp) current(activity)).getView();
        type(form, R.id.email_edt, "used@example.com");
        type(form, R.id.password_edt, "secret");
        type(form, R.id.first_name_edt, "Ann");
        type(form, R.id.last_name_edt, "Lee");
        form.findViewById(R.id.sign_up_btn).performClick();
        TextInputLayout emailLayout = form.findViewById(R.id.email_layout);
        // The error comes back from the server, so the test waits before reading it.
        waitFor("409", () -> emailLayout.getError() != null);
        assertEquals(activity.getString(R.string.message_email_used), emailLayout.getError().toString());

        // Only the email is retyped. The password and names keep their values, so this sign up
        // sends "Ann" and "Lee".
        type(form, R.id.email_edt, "ann@example.com");
        form.findViewById(R.id.sign_up_btn).performClick();
        waitFor("profile", () -> current(activity) instanceof Profile);
        assertEquals("Ann", server.user("ann@example.com").get("firstName").getAsString());
        assertTrue(token(activity).length() > 0);
        // The stored name is the first and last names joined by one space, so "Ann" and "Lee" give
        // "Ann Lee".
        assertEquals("Ann Lee", new AppPreferences(activity).getStringPreferences(R.string.key_name_en, null));
    }

    @Test
    public void signInShowsWhyItFailed() throws Exception {
        call("signUp", "{\"email\":\"ann@example.com\",\"password\":\"secret\",\"firstName\":\"Ann\"}");
        MainActivity activity = startMain();
        openDrawerItem(activity, 6);
        View form = current(activity).getView();

        // With the form empty, the wrong-email error is on the field right after the click, with
        // no wait, so this check makes no request.
        form.findViewById(R.id.sign_in_button).performClick();
        assertEquals(activity.getString(R.string.message_wrong_email),
                ((TextInputLayout) form.findViewById(R.id.username_layout)).getError().toString());

        // An unknown email gives the same wrong-email text, but as a snackbar after the server
        // replies.
        type(form, R.id.username_edt, "nobody@example.com");
        type(form, R.id.password_edt, "secret");
        form.findViewById(R.id.sign_in_button).performClick();
        waitFor("401", () -> snackbar(activity) != null);
        assertEquals(activity.getString(R.string.message_wrong_email), snackbar(activity));

        type(form, R.id.username_edt, "ann@example.com");
        type(form, R.id.password_edt, "wrong");
        form.findViewById(R.id.sign_in_button).performClick();
        waitFor("402", () -> activity.getString(R.string.message_wrong_password).equals(snackbar(activity)));

        type(form, R.id.password_edt, "secret");
        form.findViewById(R.id.sign_in_button).performClick();
        waitFor("profile", () -> current(activity) instanceof Profile);
        assertTrue(token(activity).length() > 0);
    }

    @Test
    public void facebookCancelAndErrorShowTheirSnackbars() throws Exception {
        MainActivity activity = startMain();
        openDrawerItem(activity, 6);
        Signin signin = (Signin) current(activity);
        // This is the Facebook SDK's login request code, passed below with each result.
        int login = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

        // A cancel shows the cancel button's text at once. The RESULT_OK below, with null data,
        // must end in the Facebook error snackbar after a wait.
        signin.onActivityResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.button_cancel), snackbar(activity));
        signin.onActivityResult(login, Activity.RESULT_OK, null);
        waitFor("error", () -> activity.getString(R.string.message_facebook_error).equals(snackbar(activity)));
    }
}

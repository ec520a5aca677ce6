/*
 * Signs a user in with email and password, or signs them up and in through a Facebook login.
 * onCreateView binds the form, configures the Facebook LoginButton and registers its callback on a
 * CallbackManager; results reach that callback only because onActivityResult forwards them. A
 * Facebook success fetches the profile with a Graph request, registers an account through
 * ApiController.signUp with a random password, and on code 200 hands that password to signIn. The
 * form path reaches the same signIn through checkData; on success it stores the token, names and
 * email in AppPreferences and replaces the screen with Profile. styleFacebookBtn runs from
 * onActivityCreated, after onCreateView has bound loginButton.
 */
package com.evdevik.android.pharmacy.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.MyErrorCode;
import com.evdevik.android.pharmacy.Name;
import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.activity.ChangeFragment;
import com.evdevik.android.pharmacy.object.response.RespSignIn;
import com.evdevik.android.pharmacy.services.ApiController;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.objects.response.Resp;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.tools.CheckUtility;
import com.calsavik.android.lib.tools.Utility;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Signin extends SuperFragment {
    /**
     * Returned unchanged by getFragmentNumber; SignUp in this package returns 16.
     */
    public static final int FRAGMENT_NUMBER = 9;

    private TextInputLayout passwordLayout;
    private EditText passwordEdt;
    private TextInputLayout emailLayout;
    private EditText emailEdt;
    private Button signInBtn;
    private LoginButton loginButton;
    /**
     * Created in onCreateView and fed by onActivityResult; the Facebook callback registered on it
     * fires only when activity results are forwarded to it.
     */
    private CallbackManager callbackManager;

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getSuperActivity().setTitle(R.string.title_sign_in);

        View view = inflater.inflate(R.layout.fragment_sign_in, null);

        emailEdt = ButterKnife.findById(view, R.id.username_edt);
        emailLayout = ButterKnife.findById(view, R.id.username_layout);

        passwordEdt = ButterKnife.findById(view, R.id.password_edt);
        passwordLayout = ButterKnife.findById(view, R.id.password_layout);

        signInBtn = ButterKnife.findById(view, R.id.sign_in_button);

        loginButton = ButterKnife.findById(view, R.id.facebook_sign_up_btn);
        // Permissions asked for at login. If email is not granted, the profile lacks that key, and
        // getString in the Graph callback throws.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        // Logs in through the installed Facebook app when one is present, and otherwise falls back
        // to the web dialog.
        loginButton.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // Tying the button to this fragment sends the login activity's result to this fragment's
        // onActivityResult.
        loginButton.setFragment(this);

        callbackManager = CallbackManager.Factory.create();

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The access token from the login authorizes a request for the signed-in user's
                // own profile, and the callback below runs when it completes.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A failed profile request gives no object.
                                if (object == null) {
                                    Utility.showSnackBar(getSuperActivity(), R.string.message_facebook_error);
                                    return;
                                }
                                try {

                                    // getString throws JSONException when a key is missing, and
                                    // the catch below turns that into the Facebook error snackbar,
                                    // so first name, last name and email are all required.
                                    final String firstNameStr = object.getString("first_name");
                                    final String lastNameStr = object.getString("last_name");
                                    final String emailStr = object.getString("email");
                                    // The public Facebook id is no secret, so the account gets a
                                    // random password, used only for the sign-in that follows.
                                    final String passwordStr = UUID.randomUUID().toString();
                                    // Birthday and gender may be withheld; the sign-up goes
                                    // without them.
                                    String birthday = object.optString("birthday", null);
                                    String genderStr = object.optString("gender", null);
                                    // Only the exact strings "male" and "female" map to 'M' and
                                    // 'F'; any other value, an empty string or an absent field
                                    // leaves gender null.
                                    Character gender = null;
                                    if (genderStr != null && !genderStr.isEmpty()) {
                                        if (genderStr.equals("male")) gender = 'M';
                                        else if (genderStr.equals("female")) gender = 'F';
                                    }

                                    // This dialog is closed at the top of the sign-up callback.
                                    getSuperActivity().showLoadingDialog();
                                    // 'F' sits where SignUp passes 'S'; birthday and gender go as
                                    // received and may be null.
                                    ApiController.signUp(getContext(), emailStr, passwordStr, firstNameStr
                                            , lastNameStr, gender, 'F', birthday, new MyOnComplete<Resp>(getSuperActivity()) {
                                                @Override
                                                public void onSuccess(Resp data) {
                                                    getSuperActivity().dismissLoadingDialog();
                                                    // Clears a stale used-email error before the new
                                                    // code is read.
                                                    emailLayout.setErrorEnabled(false);
                                                    switch (data.getHeader().getErrorCode()) {
                                                        case 200:
                                                            // On 200 the random password just registered is used
                                                            // at once; signIn shows its own dialog too and
                                                            // closes it when its reply arrives.
                                                            getSuperActivity().showLoadingDialog(getString(R.string.message_signing_in));
                                                            signIn(emailStr, passwordStr);
                                                            break;
                                                        // An email already known to the server stops the
                                                        // flow here: the fresh random password is never
                                                        // tried, and the message appears on the email field
                                                        // rather than in a snackbar.
                                                        case MyErrorCode.USED_BEFORE:
                                                            emailLayout.setErrorEnabled(true);
                                                            emailLayout.setError(getString(R.string.message_email_used));
                                                            break;
                                                        case 500:
                                                            Utility.showSnackBar(getSuperActivity(), R.string.message_server_error);
                                                            break;
                                                        default:
                                                            onError(data.getHeader().getErrorCode(),
                                                                    data.getHeader().getErrorMessage());
                                                            break;
                                                    }
                                                }
                                            });

                                } catch (JSONException e) {
                                    // A parse failure gets the same message as a missing profile
                                    // object.
                                    e.printStackTrace();
                                    Utility.showSnackBar(getSuperActivity(), R.string.message_facebook_error);
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // The Graph reply holds only the fields named here, so every key the callback
                // reads must appear in this list.
                parameters.putString("fields", "id,first_name,last_name,birthday,email,gender");
                request.setParameters(parameters);
                // Sends the request without blocking; the callback above handles the profile.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancelling the Facebook dialog shows the cancel button's label as a snackbar.
                Utility.showSnackBar(getSuperActivity(), R.string.button_cancel);
            }

            @Override
            public void onError(FacebookException exception) {
                Utility.showSnackBar(getSuperActivity(), R.string.message_facebook_error);
            }
        });

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData();
            }
        });

        // Opens SignUp through the host activity, which must implement ChangeFragment or the cast
        // throws ClassCastException.
        view.findViewById(R.id.sign_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChangeFragment) getSuperActivity()).setFragment(new SignUp(), null, false);
            }
        });

        return view;
    }

    /**
     * Both checks run before the test, each with its own message, and sign-in starts only if
     * neither returns null.
     */
    private void checkData() {
        String email = CheckUtility.checkString(emailLayout, emailEdt, getString(R.string.message_wrong_email));
        String password = CheckUtility.checkString(passwordLayout, passwordEdt, getString(R.string.message_wrong_password));

        if (email != null && password != null) {
            signIn(email, password);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the CallbackManager, which picks out its own login request and
        // calls the callback registered in onCreateView.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so loginButton is already bound.
        styleFacebookBtn();
    }

    private void styleFacebookBtn() {
        // Enlarges the icon by 45%: an icon 24 px wide is drawn 34 px wide, since (int)(24 × 1.45)
        // truncates 34.8.
        float fbIconScale = 1.45F;
        Drawable drawable = getResources().getDrawable(R.drawable.com_facebook_button_icon);
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * fbIconScale),
                    (int) (drawable.getIntrinsicHeight() * fbIconScale));
            // setCompoundDrawables draws with the bounds set above rather than the intrinsic size,
            // which is what makes the scaling take effect.
            loginButton.setCompoundDrawables(drawable, null, null, null);
            loginButton.setCompoundDrawablePadding(getResources().
                    getDimensionPixelSize(R.dimen.fb_margin_override_textpadding));
            loginButton.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.fb_margin_override_lr),
                    getResources().getDimensionPixelSize(R.dimen.fb_margin_override_top),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.fb_margin_override_bottom));
        }
    }

    /**
     * Shared by the form and the Facebook path. The dialog shown first is dismissed after the
     * switch, whatever code the reply carries.
     */
    private void signIn(final String email, final String password) {
        getSuperActivity().showLoadingDialog();
        ApiController.signIn(getContext(), email, password
                , new MyOnComplete<RespSignIn>(getSuperActivity()) {
            @Override
            public void onSuccess(RespSignIn data) {

                switch (data.getHeader().getErrorCode()) {
                    case 200:
                        AppPreferences appPreferences =
                                ((Name) getActivity().getApplication()).getAppPreferences();

                        // Both name keys get the same "first last" string; Ann and Lee give "Ann
                        // Lee".
                        appPreferences.putStringPreferences(R.string.key_api_token, data.getApiToken());
                        appPreferences.putStringPreferences(R.string.key_name_ar, data.getFirstName()
                                + " " + data.getLastName());
                        appPreferences.putStringPreferences(R.string.key_name_en, data.getFirstName()
                                + " " + data.getLastName());
                        // The email passed in, not a field of the reply, is saved as the username.
                        appPreferences.putStringPreferences(R.string.key_username, email);

                        // The pop is only queued and runs ahead of the Profile transaction; the
                        // cast needs the host to implement ChangeFragment.
                        getSuperActivity().getSupportFragmentManager().popBackStack();
                        ((ChangeFragment) getSuperActivity()).setFragment(new Profile(), null, false);
                        break;
                    // 401 and 402 single out the email or the password, and any code without its
                    // own case goes to onError with the server's message.
                    case 401:
                        Utility.showSnackBar(getSuperActivity(), R.string.message_wrong_email);
                        break;
                    case 402:
                        Utility.showSnackBar(getSuperActivity(), R.string.message_wrong_password);
                        break;
                    case 500:
                        Utility.showSnackBar(getSuperActivity(), R.string.message_server_error);
                        break;
                    default:
                        onError(data.getHeader().getErrorCode(), data.getHeader().getErrorMessage());
                        break;
                }
                getSuperActivity().dismissLoadingDialog();
            }
        });
    }
}

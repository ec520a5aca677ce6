/*
 * Collects email, password, first and last name, registers the account, and signs in at once with
 * the same credentials when registration succeeds. onCreateView binds the fields and wires the
 * button to signUp. signUp checks the input and calls ApiController.signUp, whose callback
 * branches on the reply header's error code; only code 200 starts the nested ApiController.signIn.
 * A successful sign-in writes the API token, display names and email into the application's
 * AppPreferences, then pops the back stack and opens Profile. The asynchronous callbacks read the
 * field references that onCreateView sets, so those must be bound before the button can fire.
 */
package com.evdevik.android.pharmacy.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.MyErrorCode;
import com.evdevik.android.pharmacy.Name;
import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.activity.ChangeFragment;
import com.evdevik.android.pharmacy.object.response.RespSignIn;
import com.evdevik.android.pharmacy.services.ApiController;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.objects.response.Resp;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.tools.CheckUtility;
import com.calsavik.android.lib.tools.Utility;

public class SignUp extends SuperFragment {

    /**
     * Returned unchanged by getFragmentNumber; Signin in this package returns 9.
     */
    public static final int FRAGMENT_NUMBER = 16;

    /**
     * Each TextInputLayout wraps the EditText declared after it: the layout is handed to the
     * checks for error display, and the EditText supplies the text.
     */
    private TextInputLayout emailLayout;
    private EditText emailEdt;
    private TextInputLayout passwordLayout;
    private EditText passwordEdt;
    private TextInputLayout firstNameLayout;
    private EditText firstNameEdt;
    private TextInputLayout lastNameLayout;
    private EditText lastNameEdt;

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs each time the view is created, so the title is set again whenever this screen's
        // view is rebuilt.
        getSuperActivity().setTitle(R.string.title_sign_up);
        View view = inflater.inflate(R.layout.fragment_signup, null);

        emailLayout = ButterKnife.findById(view, R.id.email_layout);
        passwordLayout = ButterKnife.findById(view, R.id.password_layout);
        firstNameLayout = ButterKnife.findById(view, R.id.first_name_layout);
        lastNameLayout = ButterKnife.findById(view, R.id.last_name_layout);

        emailEdt = ButterKnife.findById(view, R.id.email_edt);
        passwordEdt = ButterKnife.findById(view, R.id.password_edt);
        firstNameEdt = ButterKnife.findById(view, R.id.first_name_edt);
        lastNameEdt = ButterKnife.findById(view, R.id.last_name_edt);

        // Every tap runs signUp anew, which repeats the checks and, if they pass, sends a new
        // request.
        view.findViewById(R.id.sign_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        return view;
    }

    /**
     * Calls CheckUtility.checkString for email, password and first name with the shared
     * required-field message, and a null result for any of them stops the request. All three calls
     * run before the null test, so each field is checked even when an earlier one has already
     * failed.
     */
    private void signUp() {
        final String emailStr = CheckUtility.checkString(emailLayout, emailEdt, getString(R.string.message_required_field));
        final String passwordStr =
                CheckUtility.checkString(passwordLayout, passwordEdt, getString(R.string.message_required_field));
        final String firstNameStr =
                CheckUtility.checkString(firstNameLayout, firstNameEdt, getString(R.string.message_required_field));
        // Last name is optional and only trimmed, so a blank entry is sent as an empty string.
        String lastNameStr = lastNameEdt.getText().toString().trim();

        if (emailStr != null && passwordStr != null && firstNameStr != null) {
            // The nulls and the 'S' character fill the signUp parameters this form does not
            // collect; Signin passes gender, 'F' and birthday in the same positions.
            ApiController.signUp(getContext(), emailStr, passwordStr, firstNameStr, lastNameStr, null
                    , 'S', null, new MyOnComplete<Resp>(getSuperActivity()) {
                        @Override
                        public void onSuccess(Resp response) {
                            // Closing the dialog first leaves it hidden in every branch below, and
                            // the email error from an earlier USED_BEFORE reply is cleared before
                            // the new code is read.
                            getSuperActivity().dismissLoadingDialog();
                            emailLayout.setErrorEnabled(false);
                            switch (response.getHeader().getErrorCode()) {
                                case 200:
                                    // Code 200 chains straight into sign-in with the email and
                                    // password just typed; the signing-in dialog shown here is
                                    // closed by the inner callback after its own switch.
                                    getSuperActivity().showLoadingDialog(getString(R.string.message_signing_in));
                                    ApiController.signIn(getContext(), emailStr, passwordStr,
                                            new MyOnComplete<RespSignIn>(getSuperActivity()) {
                                                @Override
                                                public void onSuccess(RespSignIn data) {

                                                    switch (data.getHeader().getErrorCode()) {
                                                        case 200:
                                                            AppPreferences appPreferences =
                                                                    ((Name) getActivity().getApplication()).getAppPreferences();

                                                            // Both name keys receive the same "first last"
                                                            // string; a first name Ann with an empty last name
                                                            // gives "Ann " with a trailing space.
                                                            appPreferences.putStringPreferences(R.string.key_api_token
                                                                    , data.getApiToken());
                                                            appPreferences.putStringPreferences(R.string.key_name_ar
                                                                    , data.getFirstName() + " " + data.getLastName());
                                                            appPreferences.putStringPreferences(R.string.key_name_en
                                                                    , data.getFirstName() + " " + data.getLastName());
                                                            // The email typed on this form, not a value from the
                                                            // reply, is kept as the username.
                                                            appPreferences.putStringPreferences(R.string.key_username
                                                                    , emailStr);

                                                            // popBackStack only queues the pop, so it runs ahead
                                                            // of the Profile transaction once this callback
                                                            // returns; the cast needs the host activity to
                                                            // implement ChangeFragment.
                                                            getSuperActivity().getSupportFragmentManager().popBackStack();
                                                            ((ChangeFragment) getSuperActivity()).setFragment(new Profile()
                                                                    , null, false);
                                                            break;
                                                        case 401:
                                                            Utility.showSnackBar(getSuperActivity()
                                                                    , R.string.message_wrong_email);
                                                            break;
                                                        case 402:
                                                            Utility.showSnackBar(getSuperActivity()
                                                                    , R.string.message_wrong_password);
                                                            break;
                                                        case 500:
                                                            Utility.showSnackBar(getSuperActivity()
                                                                    , R.string.message_server_error);
                                                            break;
                                                        default:
                                                            onError(data.getHeader().getErrorCode(),
                                                                    data.getHeader().getErrorMessage());
                                                            break;
                                                    }
                                                    // Runs after every branch, so the signing-in dialog
                                                    // closes whatever code comes back.
                                                    getSuperActivity().dismissLoadingDialog();
                                                }
                                            });
                                    break;
                                // An email that is already registered marks the email field itself
                                // instead of showing a snackbar, and no sign-in follows.
                                case MyErrorCode.USED_BEFORE:
                                    emailLayout.setErrorEnabled(true);
                                    emailLayout.setError(getString(R.string.message_email_used));
                                    break;
                                case 500:
                                    Utility.showSnackBar(getSuperActivity(), R.string.message_server_error);
                                    break;
                                default:
                                    onError(response.getHeader().getErrorCode(),
                                            response.getHeader().getErrorMessage());
                                    break;
                            }
                        }
                    });
        }
    }
}

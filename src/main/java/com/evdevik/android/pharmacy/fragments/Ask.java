/*
 * A fragment for sending a question. It prefills email and mobile from the stored UserInfo and
 * adds a send action to the toolbar. On tap it checks the three fields, validates the email, shows
 * a loading dialog, and calls ApiController.addQuestion. A 200 response clears only the message
 * text and shows a confirmation snackbar. Any other code is forwarded to onError.
 */
package com.evdevik.android.pharmacy.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.Name;
import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.object.json.UserInfo;
import com.evdevik.android.pharmacy.services.ApiController;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.objects.response.Resp;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.tools.CheckUtility;
import com.calsavik.android.lib.tools.Utility;

public class Ask extends SuperFragment {

    public static final int FRAGMENT_NUMBER = 5;

    // Views
    private TextInputLayout layout;
    private EditText text;
    private TextInputLayout emailLayout;
    private EditText emailText;
    private TextInputLayout mobileLayout;
    private EditText mobileText;

    /**
     * Passes only for a non-empty value matching Android's Patterns.EMAIL_ADDRESS. For example,
     * "user" with no "@" is rejected.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and the send action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getSuperActivity().setTitle(R.string.title_inquiries);

        View view = inflater.inflate(R.layout.fragment_ask, null);

        text = ButterKnife.findById(view, R.id.text);
        layout = ButterKnife.findById(view, R.id.layout);
        emailLayout = ButterKnife.findById(view, R.id.email_layout);
        emailText = ButterKnife.findById(view, R.id.email_edt);
        mobileLayout = ButterKnife.findById(view, R.id.mobile_layout);
        mobileText = ButterKnife.findById(view, R.id.mobile_edt);

        // Reads the signed-in user's details that were stored as an object under USER_INFO.
        AppPreferences appPreferences = ((Name) getActivity().getApplication()).getAppPreferences();
        UserInfo userInfo = appPreferences.getObject(StaticValues.USER_INFO, UserInfo.class);

        // Fields are prefilled and the keyboard is opened for the message only when user info is
        // stored.
        if(userInfo != null){
            emailText.setText(userInfo.getEmail());
            mobileText.setText(userInfo.getMobile());

            Utility.showSoftKey(text);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 2 is the value onOptionsItemSelected matches to trigger send.
        menu.add(Menu.NONE, 2, 0, R.string.title_send)
                .setIcon(R.drawable.ic_send_black_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Id 2 sends the question. Any other id is handled by the superclass.
        switch (item.getItemId()) {

            case 2:
                send();

                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void send() {
        // All three checks run before the combined test, so every field is checked even when an
        // earlier one fails. A null result counts as a failed check.
        String message = CheckUtility.checkString(layout, text, getString(R.string.message_empty));
        String email = CheckUtility.checkString(emailLayout, emailText, getString(R.string.message_empty_email));
        String phone = CheckUtility.checkString(mobileLayout, mobileText, getString(R.string.message_empty_mobile));

        if (message != null && email != null && phone != null) {
            // An invalid email shows an error on its field, and no request is sent.
            if (!isValidEmail(email)) {
                emailLayout.setErrorEnabled(true);
                emailLayout.setError(getString(R.string.message_wrong_email));
            } else {
                // Clears an error left by an earlier invalid attempt.
                emailLayout.setErrorEnabled(false);

                getSuperActivity().showLoadingDialog();
                ApiController.addQuestion(getContext(), email, message, phone, new MyOnComplete<Resp>(getSuperActivity()) {
                    @Override
                    public void onSuccess(Resp object) {
                        // Only the message is cleared, so email and mobile stay filled for the
                        // next question.
                        if (object.getHeader().getErrorCode() == 200) {
                            text.setText("");
                            Utility.showSnackBar(getSuperActivity(), R.string.message_done);
                        } else {
                            // Passes the header's code and message to the callback's onError.
                            onError(object.getHeader().getErrorCode(), object.getHeader().getErrorMessage());
                        }

                        // The loading dialog shown before the request is dismissed here after
                        // either branch of onSuccess.
                        getSuperActivity().dismissLoadingDialog();
                    }
                });
            }

        }
    }


}

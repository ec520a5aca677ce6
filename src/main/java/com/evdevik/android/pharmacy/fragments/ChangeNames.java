/*
 * Lets the user edit the first and last names from the UserInfo in the fragment arguments and send
 * them to the server. It reuses the shared two-field layout, with one label and field per name.
 * Two mirrored text watchers keep Save enabled only while both trimmed fields have text, and
 * pre-filling the fields after the watchers are attached sets the starting state. Save calls
 * updateUserInfo with the two names, and a 200 reply shows a confirmation and goes back.
 */
package com.evdevik.android.pharmacy.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.object.json.UserInfo;
import com.evdevik.android.pharmacy.services.ApiController;
import com.calsavik.android.lib.objects.response.Resp;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.tools.Utility;

/**
 * Screen number 71, returned by getFragmentNumber.
 */
public class ChangeNames extends SuperFragment {

    //region Variables
    //region Static
    public static final int NUMBER = 71;
    //endregion

    //region Variables
    private EditText
            firstNameEdt,
            lastNameEdt;
    private Button saveBtn;
    //endregion
    //endregion

    @Override
    public int getFragmentNumber() {
        return NUMBER;
    }

    //region Events
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_2, null, false);


        ((TextView) ButterKnife.findById(view, R.id.lbl_1)).setText(R.string.title_name_first);
        ((TextView) ButterKnife.findById(view, R.id.lbl_2)).setText(R.string.title_name_last);
        saveBtn = ButterKnife.findById(view, R.id.save_btn);

        // getArguments must be non-null. A missing USER_INFO sends the user back and returns the
        // view early, so no watchers or Save listener are set.
        UserInfo user = getArguments().getParcelable(StaticValues.USER_INFO);
        if (user == null) {
            getSuperActivity().onBackPressed();
            return view;
        }

        firstNameEdt = ButterKnife.findById(view, R.id.text1);
        lastNameEdt = ButterKnife.findById(view, R.id.text2);
        {
            // Save is enabled only when both trimmed fields are non-empty. Each watcher checks its
            // own text and reads the other field.
            firstNameEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Set when the last-name field is blank after trimming, so whitespace-only
                    // text counts as empty.
                    boolean otherEmpty = false;
                    if (lastNameEdt.getText().toString().trim().length() == 0)
                        otherEmpty = true;

                    if (s.toString().trim().length() == 0 || otherEmpty)
                        saveBtn.setEnabled(false);
                    else
                        saveBtn.setEnabled(true);
                }
            });

            lastNameEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    boolean otherEmpty = false;
                    // The mirror of the first watcher. Whichever field changed last decides the
                    // button state using both fields' current text.
                    if (firstNameEdt.getText().toString().trim().length() == 0)
                        otherEmpty = true;

                    if (s.toString().trim().length() == 0 || otherEmpty)
                        saveBtn.setEnabled(false);
                    else
                        saveBtn.setEnabled(true);
                }
            });
        }
        {
            // These two calls fire the watchers in order. Filling the first name while the last is
            // still empty disables Save. Filling the last name then re-checks the first, so Save
            // ends up enabled only if both stored names are non-blank.
            firstNameEdt.setText(user.getFirstName());
            lastNameEdt.setText(user.getLastName());
        }
        {
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown before the request and dismissed in onSuccess for any header code.
                    getSuperActivity().showLoadingDialog();
                    // The third and fourth value slots carry the trimmed first and last names; all
                    // others are null.
                    ApiController.
                            updateUserInfo(getContext(), null, null,
                                    firstNameEdt.getText().toString().trim(),
                                    lastNameEdt.getText().toString().trim(),
                                    null, null, null, null,
                                    new MyOnComplete<Resp>(getSuperActivity()) {
                                        @Override
                                        public void onSuccess(Resp objects) {
                                            getSuperActivity().dismissLoadingDialog();
                                            // Only code 200 confirms and closes the screen. Any
                                            // other code just dismisses the dialog and leaves the
                                            // edited names in place.
                                            if (objects.getHeader().getErrorCode() == 200) {
                                                Utility.showSnackBar(getSuperActivity(), R.string.message_done);
                                                getSuperActivity().onBackPressed();
                                            }
                                        }
                                    });
                }
            });
        }
        {
            getSuperActivity().setTitle(R.string.title_change_name);
        }

        return view;
    }
    //endregion
}

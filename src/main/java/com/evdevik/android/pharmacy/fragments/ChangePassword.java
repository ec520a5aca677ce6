/*
 * Lets the user change the password by entering the old and new values and sending them to the
 * server. Both fields are masked, and two mirrored text watchers enable Save only while both
 * trimmed fields have text. Unlike the name and mobile screens, nothing is pre-filled and no
 * arguments are read. Save calls updateUserInfo with both passwords, and the reply's header code
 * chooses between a confirmation that goes back and a wrong-password message.
 */
package com.evdevik.android.pharmacy.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.services.ApiController;
import com.calsavik.android.lib.objects.response.Resp;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.tools.Utility;

/**
 * Screen number 70, returned by getFragmentNumber.
 */
public class ChangePassword extends SuperFragment {

    //region Variables
    //region Static
    public static final int NUMBER = 70;
    //endregion

    //region Variables
    private EditText
            oldPasswordEdt,
            newPasswordEdt;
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


        ((TextView) ButterKnife.findById(view, R.id.lbl_1)).setText(R.string.title_password_old);
        ((TextView) ButterKnife.findById(view, R.id.lbl_2)).setText(R.string.title_password_new);
        saveBtn = ButterKnife.findById(view, R.id.save_btn);

        // The layout's first field holds the old password and the second holds the new one,
        // matching the labels set above.
        oldPasswordEdt = ButterKnife.findById(view, R.id.text1);
        newPasswordEdt = ButterKnife.findById(view, R.id.text2);
        {
            oldPasswordEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Set when the new-password field is blank after trimming, so Save stays off
                    // until both fields have non-space text.
                    boolean otherEmpty = false;
                    if (newPasswordEdt.getText().toString().trim().length() == 0)
                        otherEmpty = true;

                    if (s.toString().trim().length() == 0 || otherEmpty)
                        saveBtn.setEnabled(false);
                    else
                        saveBtn.setEnabled(true);
                }
            });

            newPasswordEdt.addTextChangedListener(new TextWatcher() {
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
                    // button state, reading the other field's current text.
                    if (oldPasswordEdt.getText().toString().trim().length() == 0)
                        otherEmpty = true;

                    if (s.toString().trim().length() == 0 || otherEmpty)
                        saveBtn.setEnabled(false);
                    else
                        saveBtn.setEnabled(true);
                }
            });
        }
        {
            // The password variation masks the typed characters. It is combined with
            // TYPE_CLASS_TEXT because a variation only takes effect together with its class.
            oldPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            // Needed because no setText runs on these fields, so neither watcher fires until the
            // user types and Save would otherwise keep its layout default.
            saveBtn.setEnabled(false);
        }
        {
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown before the request and dismissed in onSuccess for every header code.
                    getSuperActivity().showLoadingDialog();
                    // The first two value slots carry the old and new passwords, trimmed, so
                    // leading and trailing spaces are never sent. Every other value slot is null.
                    ApiController.
                            updateUserInfo(getContext(),
                                    oldPasswordEdt.getText().toString().trim(),
                                    newPasswordEdt.getText().toString().trim(), null, null,
                                    null, null, null, null,
                                    new MyOnComplete<Resp>(getSuperActivity()) {
                                        @Override
                                        public void onSuccess(Resp objects) {
                                            getSuperActivity().dismissLoadingDialog();
                                            // Code 200 confirms and goes back. Code 402 only shows
                                            // the wrong-password message and keeps the typed
                                            // values so the user can retry. Any other code
                                            // dismisses the dialog with no message from this
                                            // callback.
                                            if (objects.getHeader().getErrorCode() == 200) {
                                                Utility.showSnackBar(getSuperActivity(), R.string.message_done);
                                                getSuperActivity().onBackPressed();
                                            } else if (objects.getHeader().getErrorCode() == 402) {
                                                Utility.showSnackBar(getSuperActivity(), R.string.message_wrong_password);
                                            }
                                        }
                                    });
                }
            });
        }
        {
            getSuperActivity().setTitle(R.string.title_change_password);
        }

        return view;
    }
    //endregion
}

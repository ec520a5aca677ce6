/*
 * Lets the user edit the mobile number taken from the UserInfo in the fragment arguments and send
 * it to the server, with Save enabled only while the trimmed field is non-empty. onCreateView
 * builds the whole screen on the shared two-field layout, with the second label and field hidden,
 * then pre-fills the number and wires Save to updateUserInfo. A 200 reply shows a confirmation and
 * goes back.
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
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.object.json.UserInfo;
import com.evdevik.android.pharmacy.services.ApiController;
import com.calsavik.android.lib.objects.response.Resp;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.tools.Utility;

/**
 * Screen number 72, returned by getFragmentNumber.
 */
public class ChangeMobile extends SuperFragment {

    //region Variables
    //region Static
    public static final int NUMBER = 72;
    //endregion

    //region Variables
    private EditText mobileEdt;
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
        // The shared two-field layout is reused; only its first label and field are used here.
        View view = inflater.inflate(R.layout.fragment_text_2, null, false);

        ((TextView) ButterKnife.findById(view, R.id.lbl_1)).setText(R.string.title_mobile);
        ButterKnife.findById(view, R.id.lbl_2).setVisibility(View.GONE);
        saveBtn = ButterKnife.findById(view, R.id.save_btn);


        // getArguments must be non-null. If USER_INFO is absent, the fragment leaves at once and
        // returns the view without wiring the field or Save.
        UserInfo user = getArguments().getParcelable(StaticValues.USER_INFO);
        if (user == null) {
            getSuperActivity().onBackPressed();
            return view;
        }

        mobileEdt = ButterKnife.findById(view, R.id.text1);
        {
            EditText lastNameEdt = ButterKnife.findById(view, R.id.text2);
            lastNameEdt.setVisibility(View.GONE);
        }

        {
            // The watcher is attached before setText below, so pre-filling the number also sets
            // the initial Save state. An empty stored mobile leaves Save disabled, and a stored
            // number enables it.
            mobileEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().trim().length() == 0)
                        saveBtn.setEnabled(false);
                    else
                        saveBtn.setEnabled(true);
                }
            });
        }
        {
            mobileEdt.setText(user.getMobile());
            // Phone input type shows a numeric dial-style keyboard, but it does not stop other
            // characters from being pasted.
            mobileEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        {
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks further taps while the request runs. onSuccess dismisses it whatever
                    // header code comes back.
                    getSuperActivity().showLoadingDialog();
                    // Only the sixth value slot carries data, the trimmed mobile text; all other
                    // value slots are passed as null.
                    ApiController.
                            updateUserInfo(getContext(), null, null, null, null,
                                    null, mobileEdt.getText().toString().trim(), null, null,
                                    new MyOnComplete<Resp>(getSuperActivity()) {
                                        @Override
                                        public void onSuccess(Resp objects) {
                                            getSuperActivity().dismissLoadingDialog();
                                            // On any code other than 200, this callback only
                                            // dismisses the dialog, and the user stays on the
                                            // screen with the entered number.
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
            getSuperActivity().setTitle(R.string.title_change_mobile);
        }

        return view;
    }
    //endregion
}

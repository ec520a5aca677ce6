/*
 * Shows the signed-in user's profile as a column of EditDetailView rows and lets the user change
 * them. Password, names and mobile are edited by opening other fragments, while birthday, gender
 * and favourite branch are edited in place through a date picker or a list dialog. onCreate loads
 * the branch list into branchAdapter. onCreateView binds the rows in init and calls getUserInfo,
 * which caches the user in app preferences and fills the rows through fillData. Each in-place
 * change sends updateUserInfo with a single non-null field and, on header code 200, reloads the
 * user. Sign-out blanks the stored token and names and moves to Signin.
 */
package com.evdevik.android.pharmacy.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evdevik.android.pharmacy.Name;
import com.evdevik.android.pharmacy.R;
import com.evdevik.android.pharmacy.StaticValues;
import com.evdevik.android.pharmacy.activity.ChangeFragment;
import com.evdevik.android.pharmacy.object.json.Branch;
import com.evdevik.android.pharmacy.object.json.UserInfo;
import com.evdevik.android.pharmacy.object.response.RespGetBranches;
import com.evdevik.android.pharmacy.services.ApiController;
import com.evdevik.android.pharmacy.widget.EditDetailView;
import com.facebook.login.LoginManager;
import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.adapter.SuperAdapter;
import com.calsavik.android.lib.objects.response.Resp;
import com.calsavik.android.lib.service_connection.MyOnComplete;
import com.calsavik.android.lib.service_connection.OnComplete;
import com.calsavik.android.lib.tools.DateUtility;
import com.calsavik.android.lib.tools.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class Profile extends SuperFragment {
    public final static int FRAGMENT_NUMBER = 6;

    /**
     * Made visible only at the end of fillData.
     */
    private RelativeLayout layout;
    private EditDetailView emailDetail;
    /**
     * Latest user from getUserInfo, passed as a parcelable to ChangeNames and ChangeMobile; it is
     * null if those buttons are tapped before the first load returns.
     */
    private UserInfo userInfo;
    private EditDetailView passwordDetail;
    private EditDetailView firstNameDetail;
    private EditDetailView lastNameDetail;
    private EditDetailView birthdayDetail;
    private EditDetailView mobileDetail;
    private EditDetailView genderDetail;
    /**
     * Built once in init; fillData re-initializes it with the server's birthday so that the picker
     * opens on that date.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Date being edited; it starts as the current date, is replaced by the server's birthday in
     * fillData, and receives the picked year, month and day before it is sent.
     */
    private Calendar birthday = Calendar.getInstance();
    /**
     * Built on the first tap of the gender edit button and reused afterwards.
     */
    private MaterialDialog genderDialog;
    /**
     * Backs the gender dialog, one row per Gender showing its label; itemFilter returns null.
     */
    private SuperAdapter<Gender> genderAdapter = new SuperAdapter<Gender>() {
        @Override
        public View itemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
            TextView textView = (TextView) inflater.inflate(R.layout.simple_list_item_1, null, false);
            textView.setText(getItem(position).text);
            return textView;
        }

        @Override
        public Filter itemFilter() {
            return null;
        }
    };
    /**
     * Built on first use in showSignOutDialog and reused afterwards.
     */
    private MaterialDialog signOutDialog;
    /**
     * Backs the favourite-branch dialog; filled by the getBranches call in onCreate.
     */
    private SuperAdapter<Branch> branchAdapter = new SuperAdapter<Branch>() {
        @Override
        public View itemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
            TextView textView = (TextView) inflater.inflate(R.layout.simple_list_item_1, null, false);
            // Any Arabic locale, such as "ar_EG", selects Arabic names.
            if(Locale.getDefault().getLanguage().equals("ar")) {
                textView.setText(getItem(position).getNameAr());
            } else {
                textView.setText(getItem(position).getNameEn());
            }
            return textView;
        }

        @Override
        public Filter itemFilter() {
            return null;
        }
    };
    private EditDetailView favBranchDetail;
    /**
     * Built on the first tap of the favourite-branch edit button and reused afterwards.
     */
    private MaterialDialog branchDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Branches are requested as soon as the fragment is created, separately from the view;
        // only a header code of 200 with a non-null list reaches the adapter, and errors are
        // ignored.
        ApiController.getBranches(getContext(), new OnComplete<RespGetBranches>() {
            @Override
            public void onSuccess(RespGetBranches data) {
                if(data.getHeader().getErrorCode() == 200) {
                    if(data.getBranchList() != null)
                        branchAdapter.newList(data.getBranchList());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    @Override
    public int getFragmentNumber() {
        return FRAGMENT_NUMBER;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getSuperActivity().setTitle(R.string.title_profile);
        View view = inflater.inflate(R.layout.fragment_profile, null);
        init(view);
        view.findViewById(R.id.sign_out_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSignOutDialog();
            }
        });

        // Reloads the user each time the view is built; the rows are filled when the response
        // arrives.
        getUserInfo();

        return view;
    }

    private void init(View view) {
        layout = view.findViewById(R.id.layout);
        emailDetail = view.findViewById(R.id.email_detail);
        passwordDetail = view.findViewById(R.id.password_detail);
        firstNameDetail = view.findViewById(R.id.first_name_detail);
        lastNameDetail = view.findViewById(R.id.last_name_detail);
        birthdayDetail = view.findViewById(R.id.birthday_detail);
        mobileDetail = view.findViewById(R.id.mobile_detail);
        genderDetail = view.findViewById(R.id.gender_detail);
        favBranchDetail = ButterKnife.findById(view, R.id.fav_branch_detail);

        // Edit state before any data arrives: only mobile and favourite branch are editable, and
        // fillData later turns on every other row except email.
        emailDetail.setEditEnable(false);
        passwordDetail.setEditEnable(false);
        firstNameDetail.setEditEnable(false);
        lastNameDetail.setEditEnable(false);
        birthdayDetail.setEditEnable(false);
        mobileDetail.setEditEnable(true);
        genderDetail.setEditEnable(false);
        favBranchDetail.setEditEnable(true);

        // Password change opens ChangePassword with no arguments.
        passwordDetail.getEditBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChangeFragment)getSuperActivity()).setFragment(new ChangePassword(), null, false);
            }
        });

        // One listener serves both name rows, and ChangeNames gets the current userInfo in a
        // bundle under USER_INFO.
        View.OnClickListener namesOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(StaticValues.USER_INFO, userInfo);
                ((ChangeFragment)getSuperActivity()).setFragment(new ChangeNames(), bundle, false);
            }
        };
        firstNameDetail.getEditBtn().setOnClickListener(namesOnClickListener);
        lastNameDetail.getEditBtn().setOnClickListener(namesOnClickListener);

        mobileDetail.getEditBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(StaticValues.USER_INFO, userInfo);
                ((ChangeFragment)getSuperActivity()).setFragment(new ChangeMobile(), bundle, false);
            }
        });

        // The picker starts on the birthday field's value, which is today at first; the chosen
        // date is then sent as the only non-null field of updateUserInfo.
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based like Calendar.MONTH, so it is copied directly; picking 5
                // March 1990 gives year 1990, month 2 and day 5.
                birthday.set(Calendar.YEAR, year);
                birthday.set(Calendar.MONTH, monthOfYear);
                birthday.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The loading dialog is closed in onSuccess; a non-200 header is passed on to the
                // onError of MyOnComplete.
                getSuperActivity().showLoadingDialog();
                ApiController.updateUserInfo(getContext(), null, null, null, null, birthday, null, null, null, new MyOnComplete<Resp>(getSuperActivity()) {
                    @Override
                    public void onSuccess(Resp data) {
                        getSuperActivity().dismissLoadingDialog();
                        if(data.getHeader().getErrorCode() == 200) {
                            Utility.showSnackBar(getSuperActivity(), R.string.message_done);
                            // Reloads the user so the rows show the server's stored values.
                            getUserInfo();
                        } else {
                            onError(data.getHeader().getErrorCode(), data.getHeader().getErrorMessage());
                        }
                    }
                });
            }
        }, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        birthdayDetail.getEditBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is shown through the activity's framework FragmentManager under the
                // tag "date".
                datePickerDialog.show(getSuperActivity().getFragmentManager(), "date");
            }
        });

        genderDetail.getEditBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two gender items are added only when the dialog is first built, so repeated
                // taps do not add more M and F rows.
                if(genderDialog == null) {
                    genderAdapter.add(new Gender[]{new Gender('M', getString(R.string.title_male)), new Gender('F', getString(R.string.title_female))});
                    genderDialog = new MaterialDialog.Builder(getContext())
                            .adapter(genderAdapter, new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // which is the tapped row's index; in the order added above, 0
                                    // is 'M' and 1 is 'F'.
                                    final Gender gender = genderAdapter.getItem(which);
                                    getSuperActivity().showLoadingDialog();
                                    // The gender code is sent as the only non-null field.
                                    ApiController.updateUserInfo(getContext(), null, null, null, null, null, null, gender.value, null, new MyOnComplete<Resp>(getSuperActivity()) {
                                        @Override
                                        public void onSuccess(Resp data) {
                                            // The list dialog stays open during the request and is
                                            // closed on any onSuccess, whatever the header code.
                                            genderDialog.dismiss();
                                            getSuperActivity().dismissLoadingDialog();
                                            if(data.getHeader().getErrorCode() == 200) {
                                                Utility.showSnackBar(getSuperActivity(), R.string.message_done);
                                                getUserInfo();
                                            } else {
                                                onError(data.getHeader().getErrorCode(), data.getHeader().getErrorMessage());
                                            }
                                        }
                                    });
                                }
                            })
                            .build();
                }
                // The isShowing check keeps a second tap from showing the dialog again while it is
                // open.
                if (!genderDialog.isShowing())
                    genderDialog.show();
            }
        });

        favBranchDetail.getEditBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(branchDialog == null) {
                    branchDialog = new MaterialDialog.Builder(getContext())
                            .adapter(branchAdapter, new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    final Branch branch = branchAdapter.getItem(which);
                                    getSuperActivity().showLoadingDialog();
                                    // The branch's seq is sent as the only non-null field, the
                                    // favourite branch.
                                    ApiController.updateUserInfo(getContext(), null, null, null, null, null, null, null, branch.getSeq(), new MyOnComplete<Resp>(getSuperActivity()) {
                                        @Override
                                        public void onSuccess(Resp data) {
                                            branchDialog.dismiss();
                                            getSuperActivity().dismissLoadingDialog();
                                            if(data.getHeader().getErrorCode() == 200) {
                                                Utility.showSnackBar(getSuperActivity(), R.string.message_done);
                                                getUserInfo();
                                            } else {
                                                onError(data.getHeader().getErrorCode(), data.getHeader().getErrorMessage());
                                            }
                                        }
                                    });
                                }
                            })
                            .build();
                }
                if (!branchDialog.isShowing())
                    branchDialog.show();
            }
        });
    }

    /**
     * autoDismiss(false) means neither button closes the dialog on its own, so each callback calls
     * dismiss itself.
     */
    private void showSignOutDialog() {
        if(signOutDialog == null) {
            signOutDialog = new MaterialDialog.Builder(getActivity())
                    .autoDismiss(false)
                    .positiveText(R.string.button_sign_out2)
                    .negativeText(R.string.button_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // Ends the Facebook login session, then blanks the stored API token
                            // and the stored names.
                            LoginManager.getInstance().logOut();

                            AppPreferences appPreferences = ((Name) getActivity().getApplication()).getAppPreferences();
                            appPreferences.putStringPreferences(R.string.key_api_token, "");
                            appPreferences.putStringPreferences(R.string.key_name_ar, "");
                            appPreferences.putStringPreferences(R.string.key_name_en, "");
                            appPreferences.putStringPreferences(R.string.key_username, "");

                            signOutDialog.dismiss();
                            ((ChangeFragment) getSuperActivity()).setFragment(new Signin(), null, true);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            signOutDialog.dismiss();
                        }
                    })
                    .build();
        }
        if (!signOutDialog.isShowing()) {
            // Content is set on each show, the confirm message with "?" appended.
            signOutDialog.setContent(getString(R.string.message_confirm_sign_out) + "?");
            signOutDialog.show();
        }
    }

    /**
     * Copies the user into the rows; a null last name, birthday, gender or branch leaves that
     * row's existing text, so a reload does not clear those rows.
     */
    private void fillData(UserInfo info) {
        emailDetail.getEditText().setText(info.getEmail());
        // Shows a fixed mask and never the real password.
        passwordDetail.getEditText().setText("**********");
        passwordDetail.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        firstNameDetail.getEditText().setText(info.getFirstName());
        if(info.getLastName() != null)
            lastNameDetail.getEditText().setText(info.getLastName());
        if(info.getBirthday() != null)
            birthdayDetail.getEditText().setText(DateUtility.formatDate(info.getBirthday(), "MMM dd, yyyy"));
        if(info.getMobile() != null) {
            mobileDetail.getEditText().setText(info.getMobile());
        } else
            mobileDetail.setEnabled(true);
        if(info.getGender() != null)
            genderDetail.getEditText().setText(info.getGender().equals('M') ? getString(R.string.title_gender_male) : getString(R.string.title_gender_female));
        if(info.getFavBranch() != null) {
            // Uses the same Arabic-or-English choice as the branch list rows.
            if(Locale.getDefault().getLanguage().equals("ar")) {
                favBranchDetail.getEditText().setText(info.getBranchNameAr());
            }else {
                favBranchDetail.getEditText().setText(info.getBranchNameEn());
            }
        }

        // If the server has no birthday, the previous value is kept. The date picker starts at it.
        if (info.getBirthday() != null) {
            birthday = info.getBirthday();
            // The existing listener is reused, so later picks still go through the same update
            // callback.
            datePickerDialog.initialize(datePickerDialog.getOnDateSetListener(), birthday);
        }

        emailDetail.setEditEnable(false);
        // Type 'F' accounts have no password to change
        if(info.getType() != null && info.getType().equals('F')) {
            passwordDetail.setVisibility(View.GONE);
            firstNameDetail.setEditEnable(true);
            lastNameDetail.setEditEnable(true);
            birthdayDetail.setEditEnable(true);
            genderDetail.setEditEnable(true);
        } else {
            passwordDetail.setEditEnable(true);
            firstNameDetail.setEditEnable(true);
            lastNameDetail.setEditEnable(true);
            birthdayDetail.setEditEnable(true);
            genderDetail.setEditEnable(true);
        }

        // The content becomes visible only here, after a successful load.
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * The response is cached in app preferences under USER_INFO before it fills the rows; errors
     * go to the inherited onError of MyOnComplete.
     */
    private void getUserInfo() {
        getSuperActivity().showLoadingDialog();
        ApiController.getUserInfo(getContext(), new MyOnComplete<UserInfo>(getSuperActivity()) {
            @Override
            public void onSuccess(UserInfo data) {
                ((Name) getActivity().getApplication()).getAppPreferences().putObject(StaticValues.USER_INFO, data);

                getSuperActivity().dismissLoadingDialog();
                userInfo = data;
                fillData(data);
            }
        });
    }

    /**
     * Pairs the gender code sent to the server with the label shown in the list.
     */
    private static class Gender {

        Character value;
        String text;

        public Gender(Character value, String text) {
            this.value = value;
            this.text = text;
        }
    }
}

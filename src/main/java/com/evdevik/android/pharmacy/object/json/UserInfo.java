/*
 * Holds the user's profile as read from the server and as sent back in a profile update. Gson
 * fills every field; setters exist only for fields the user may edit, while email, type and the
 * branch names are read-only here. The parcel constructor and writeToParcel move all twelve fields
 * in one fixed order, so adding a field means adding it at the same place in both.
 */
package com.evdevik.android.pharmacy.object.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * The signed-in user; in an update, null fields are left as they are.
 */
public class UserInfo implements Parcelable {

    @SerializedName("email")
    private String    email;

    @SerializedName("firstName")
    private String    firstName;

    @SerializedName("lastName")
    private String    lastName;

    /**
     * oldPassword and newPassword have setters but no getters, so they only travel outward in an
     * update or through a parcel.
     */
    @SerializedName("oldPassword")
    private String    oldPassword;

    @SerializedName("newPassword")
    private String    newPassword;

    @SerializedName("mobile")
    private String    mobile;

    /**
     * Gson writes a Calendar with its built-in adapter as separate year, month, day and time
     * fields, unlike ReqSignUp, which sends a birthday in milliseconds.
     */
    @SerializedName("birthday")
    private Calendar  birthday;

    /**
     * Character is boxed, so an unset gender stays null instead of the zero character.
     */
    @SerializedName("gender")
    private Character gender;

    @SerializedName("type")
    private Character type;

    /**
     * Boxed Long, so having no favourite branch is null rather than 0.
     */
    @SerializedName("favBranch")
    private Long      favBranch;

    /**
     * The branch names have no setters; they are set only from JSON or from a parcel.
     */
    @SerializedName("branchNameAr")
    private String    branchNameAr;

    @SerializedName("branchNameEn")
    private String    branchNameEn;

    public UserInfo () {
    }

    public String getEmail () {
        return email;
    }

    public String getFirstName () {
        return firstName;
    }

    public void setFirstName (String firstName) {
        this.firstName = firstName;
    }

    public String getLastName () {
        return lastName;
    }

    public void setLastName (String lastName) {
        this.lastName = lastName;
    }

    public void setOldPassword (String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword (String newPassword) {
        this.newPassword = newPassword;
    }

    public String getMobile () {
        return mobile;
    }

    public void setMobile (String mobile) {
        this.mobile = mobile;
    }

    public Calendar getBirthday () {
        return birthday;
    }

    public void setBirthday (Calendar birthday) {
        this.birthday = birthday;
    }

    public Character getGender () {
        return gender;
    }

    public void setGender (Character gender) {
        this.gender = gender;
    }

    public Character getType () {
        return type;
    }

    public Long getFavBranch () {
        return favBranch;
    }

    public void setFavBranch (Long favBranch) {
        this.favBranch = favBranch;
    }

    public String getBranchNameAr () {
        return branchNameAr;
    }

    public String getBranchNameEn () {
        return branchNameEn;
    }

    protected UserInfo (Parcel in) {
        // Calendar and Character have no dedicated Parcel type, so writeValue stores them as
        // Serializable and readValue uses this loader to restore them.
        ClassLoader loader = UserInfo.class.getClassLoader();
        email = (String) in.readValue(loader);
        firstName = (String) in.readValue(loader);
        lastName = (String) in.readValue(loader);
        oldPassword = (String) in.readValue(loader);
        newPassword = (String) in.readValue(loader);
        mobile = (String) in.readValue(loader);
        birthday = (Calendar) in.readValue(loader);
        gender = (Character) in.readValue(loader);
        type = (Character) in.readValue(loader);
        favBranch = (Long) in.readValue(loader);
        branchNameAr = (String) in.readValue(loader);
        branchNameEn = (String) in.readValue(loader);
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeValue(email);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(oldPassword);
        dest.writeValue(newPassword);
        dest.writeValue(mobile);
        dest.writeValue(birthday);
        dest.writeValue(gender);
        dest.writeValue(type);
        dest.writeValue(favBranch);
        dest.writeValue(branchNameAr);
        dest.writeValue(branchNameEn);
    }

    @Override
    public int describeContents () {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel (Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray (int size) {
            return new UserInfo[size];
        }
    };
}

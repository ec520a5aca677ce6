package com.evdevik.android.pharmacy.object.request;

import com.evdevik.android.pharmacy.object.json.UserInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Profile update; only the non-null fields of userInfo change.
 */
public class ReqUpdateUserInfo {

    @SerializedName("userInfo")
    private UserInfo userInfo;

    public void setUserInfo (UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}

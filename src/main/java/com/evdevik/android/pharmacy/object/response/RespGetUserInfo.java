/*
 * Server reply wrapping one UserInfo under the key userInfo, on top of the Resp header; an absent
 * key gives null.
 */
package com.evdevik.android.pharmacy.object.response;

import com.calsavik.android.lib.objects.response.Resp;
import com.evdevik.android.pharmacy.object.json.UserInfo;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's info.
 */
public class RespGetUserInfo extends Resp {

    @SerializedName("userInfo")
    private UserInfo userInfo;

    public UserInfo getUserInfo () {
        return userInfo;
    }
}

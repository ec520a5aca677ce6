/*
 * Generic reply with one list under the key list; Gson needs the full parameterized type to build
 * elements of T.
 */
package com.evdevik.android.pharmacy.object.response;

import com.calsavik.android.lib.objects.response.Resp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A reply whose content is one list.
 */
public class RespList<T> extends Resp {

    @SerializedName("list")
    private List<T> list;

    public List<T> getList () {
        return list;
    }
}

/*
 * Server reply carrying the branch list on top of the Resp header; the list is null when the JSON
 * has no branchList key.
 */
package com.evdevik.android.pharmacy.object.response;

import com.calsavik.android.lib.objects.response.Resp;
import com.evdevik.android.pharmacy.object.json.Branch;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The branch list.
 */
public class RespGetBranches extends Resp {

    @SerializedName("branchList")
    private List<Branch> branchList;

    public List<Branch> getBranchList () {
        return branchList;
    }
}

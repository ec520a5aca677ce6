package com.calsavik.android.lib.service_connection;

import com.calsavik.android.lib.activity.SuperActivity;
import com.calsavik.android.lib.tools.Utility;

/**
 * Failures close the activity's loading dialog and show their message in a snackbar.
 */
public abstract class MyOnComplete<T> implements OnComplete<T> {

    private SuperActivity activity;

    public MyOnComplete(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        activity.dismissLoadingDialog();
        Utility.showSnackBar(activity, errorMessage == null ? String.valueOf(errorCode) : errorMessage);
    }
}

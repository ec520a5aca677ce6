/*
 * Receives upload-service broadcasts for errors, completions and cancellations; each callback
 * below has an empty body, so these events cause no action here.
 */
package com.evdevik.android.pharmacy.receivers;

import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

public class UploaderReceiver extends UploadServiceBroadcastReceiver {

    @Override
    public void onError (String uploadId, Exception exception) {
    }

    @Override
    public void onCompleted (String uploadId, int serverResponseCode, byte[] serverResponseBody) {
    }

    @Override
    public void onCancelled (String uploadId) {
    }

}

/*
 * Stand-in for net.gotev:uploadservice (not served in the form the app calls): receives the
 * outcome that MultipartUploadRequest broadcasts and hands it to the overridden callbacks.
 */
package net.gotev.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class UploadServiceBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "net.gotev.uploadservice.broadcast.status";
    static final String EXTRA_ID = "id";
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_CODE = "code";
    static final String EXTRA_BODY = "body";
    static final String EXTRA_ERROR = "error";
    static final int STATUS_COMPLETED = 1;
    static final int STATUS_ERROR = 2;
    static final int STATUS_CANCELLED = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        String uploadId = intent.getStringExtra(EXTRA_ID);
        switch (intent.getIntExtra(EXTRA_STATUS, 0)) {
            case STATUS_COMPLETED:
                onCompleted(uploadId, intent.getIntExtra(EXTRA_CODE, 0), intent.getByteArrayExtra(EXTRA_BODY));
                break;
            case STATUS_ERROR:
                onError(uploadId, (Exception) intent.getSerializableExtra(EXTRA_ERROR));
                break;
            case STATUS_CANCELLED:
                onCancelled(uploadId);
                break;
        }
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
    }

    public void onError(String uploadId, Exception exception) {
    }

    public void onCancelled(String uploadId) {
    }
}

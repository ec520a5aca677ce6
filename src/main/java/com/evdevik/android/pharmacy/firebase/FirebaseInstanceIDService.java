package com.evdevik.android.pharmacy.firebase;

import android.util.Log;

import com.evdevik.android.pharmacy.Constant;
import com.evdevik.android.pharmacy.Name;
import com.evdevik.android.pharmacy.services.ApiController;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.calsavik.android.lib.objects.response.Resp;
import com.calsavik.android.lib.service_connection.OnComplete;

/**
 * Reports each refreshed Firebase instance-ID token to the app server.
 */
public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Sends the token to the app's server, retrying every minute until it succeeds.
     */
    private void sendRegistrationToServer(final String token) {
        // Sends the new token together with the last token the server accepted, stored under
        // currentToken, or null if none has been accepted.
        ApiController.addGcmToken(getApplicationContext(),
                token,
                ((Name) getApplication()).getAppPreferences().getStringPreferences(Constant.CURRENT_TOKEN, null),
                new OnComplete<Resp>() {

                    @Override
                    public void onSuccess(Resp object) {
                        // Only header code 200 counts as accepted. Only then are currentToken and
                        // sentTokenToServer updated.
                        if (object.getHeader().getErrorCode() == 200) {
                            ((Name) getApplication()).getAppPreferences().putStringPreferences(Constant.CURRENT_TOKEN, token);
                            ((Name) getApplication()).getAppPreferences().putBooleanPreferences(Constant.SENT_TOKEN_TO_SERVER, true);

                        } else {
                            try {
                                // Blocks the thread running this callback for 60,000 ms before
                                // retrying. There is no retry limit.
                                Thread.sleep(1000 * 60);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            sendRegistrationToServer(token);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        try {
                            // Transport or server errors take the same one-minute wait and retry
                            // as a non-200 header.
                            Thread.sleep(1000 * 60);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        sendRegistrationToServer(token);
                    }
                });
    }
}

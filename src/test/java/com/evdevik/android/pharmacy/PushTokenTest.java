/*
 * Checks that starting FirebaseInstanceIDService with the instance-id event sends a fresh push
 * token to the test server in place of an older one. The old token is first registered through
 * call and stored under CURRENT_TOKEN. Once CURRENT_TOKEN holds the current token, the server must
 * hold that token alone, and SENT_TOKEN_TO_SERVER must be true.
 */
package com.evdevik.android.pharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calsavik.android.lib.AppPreferences;
import com.evdevik.android.pharmacy.firebase.FirebaseInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Job 13: a refreshed push token replaces the old one on the server and is stored once accepted.
 */
public class PushTokenTest extends AppTest {

    @Test
    public void refreshedTokenReplacesTheOldOneAndIsStored() throws Exception {
        call("addGcmToken", "{\"newGcmToken\":\"old-token\"}");
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.putStringPreferences(Constant.CURRENT_TOKEN, "old-token");

        // The refresh finishes after startCommand returns, so the test waits on the stored token
        // instead of asserting at once.
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor("token", () -> token.equals(preferences.getStringPreferences(Constant.CURRENT_TOKEN, null)));
        assertEquals(Collections.singleton(token), server.pushTokens());
        assertTrue(preferences.getBooleanPreferences(Constant.SENT_TOKEN_TO_SERVER, false));
    }
}

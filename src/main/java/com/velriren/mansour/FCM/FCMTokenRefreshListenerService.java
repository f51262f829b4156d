/*
 * Starts FCMRegistrationService whenever Firebase reports a new token, so the server receives the
 * replacement token.
 */
package com.velriren.mansour.FCM;

import com.velriren.mansour.GeneralUTils.UTils;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMTokenRefreshListenerService extends FirebaseInstanceIdService {
    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        UTils.startService(this, FCMRegistrationService.class);
    }

}

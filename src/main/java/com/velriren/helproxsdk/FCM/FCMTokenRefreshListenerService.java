/*
 * When Firebase reports a new token, starts FCMRegistrationService through UTils.startService so
 * the new token is sent on.
 */
package com.velriren.helproxsdk.FCM;

import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMTokenRefreshListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        UTils.startService(this, FCMRegistrationService.class);
    }

}

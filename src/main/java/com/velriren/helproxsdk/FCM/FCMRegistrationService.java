/*
 * Fetches the current Firebase instance-ID token on a worker thread and passes it to
 * sendTokenToServer, which sends it unless a stored flag marks it as already sent. onCreate builds
 * the HelproxParameters that sendTokenToServer reads, and IntentService runs onCreate before
 * onHandleIntent. Any exception from fetching or sending is caught and only logged.
 */
package com.velriren.helproxsdk.FCM;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.HelproxRequests;
import com.google.firebase.iid.FirebaseInstanceId;

public class FCMRegistrationService extends IntentService {

    String TAG = this.getClass().getSimpleName();
    HelproxParameters parameters;

    public FCMRegistrationService() {

        super("FCMRegistrationService");

    }

    @Override
    public void onCreate() {

        super.onCreate();

        Log.d(TAG, "onCreate");

        parameters = new HelproxParameters(this);

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d(TAG, "onHandleIntent");

        try {

            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            String token = instanceID.getToken();

            Log.d(TAG, token);

            sendTokenToServer(token);

            Log.d(TAG, token);

        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.toString());
        }

    }

    private void sendTokenToServer(String token) {

        // The token string itself is the key in HelproxParameters. With the default of false, any
        // token that has no stored true value is sent.
        if (!parameters.getBoolean(token, false)) {

            HelproxRequests.sendTokenToParseServer(getApplicationContext(), token);

            Log.d(TAG, "sendTokenToServer - false");

        } else {

            Log.d(TAG, "sendTokenToServer - true");

        }

    }

}

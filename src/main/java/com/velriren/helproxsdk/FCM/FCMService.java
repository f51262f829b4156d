/*
 * Receives Firebase data messages and only logs them, including the "title" entry of the data map,
 * which logs as null when absent. No notification is shown and no state changes here.
 */
package com.velriren.helproxsdk.FCM;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMService extends FirebaseMessagingService {

    String TAG = this.getClass().getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        Log.d(TAG, remoteMessage.toString());

        Log.d(TAG, "remoteMessage : " + remoteMessage.getData().get("title"));

    }

}

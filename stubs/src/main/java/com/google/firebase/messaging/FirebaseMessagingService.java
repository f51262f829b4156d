/*
 * Stand-in for Firebase Cloud Messaging (the old client with FirebaseInstanceId), whose push
 * delivery is a Google service: the service that receives a push. Nothing arrives by itself;
 * whoever plays the push (a run or a test) creates the service and calls onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called for each push. Does nothing here; subclasses build their notifications.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.velriren.helproxsdk.FCM;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Started by GcmBroadcastReceiver under a wake lock. The receiver does the work itself, so this
 * service only releases the wake lock.
 */
public class GcmIntentService extends IntentService {

    String TAG = this.getClass().getSimpleName();

    public GcmIntentService() {

        super("GcmIntentService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d(TAG, "onHandleIntent");

        // This must run for every intent the receiver started, or the wake lock the receiver took
        // stays held.
        GcmBroadcastReceiver.completeWakefulIntent(intent);

    }

}

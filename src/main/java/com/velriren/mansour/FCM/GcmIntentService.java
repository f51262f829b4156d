package com.velriren.mansour.FCM;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Started by GcmBroadcastReceiver with the push intent; the receiver already handled the push, so
 * this only releases the wake lock it holds.
 */
public class GcmIntentService extends IntentService {

    String TAG = "Mansour" + getClass().getSimpleName();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");
        // Must run for every intent, even with nothing else to do, or the wake lock taken for it
        // is never released.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

}

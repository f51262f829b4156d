package com.velriren.mansour;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velriren.mansour.activities.InstallmentsAlarm_;
import com.velriren.mansour.model.Installment;
import com.velriren.mansour.utils.CacheHelper;

/**
 * Receives the installment alarms set by Schedular and opens the reminder screen for the cached
 * installment with that timestamp.
 */
public class MansourReceiver extends BroadcastReceiver {

    String TAG = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0 and is looked up like any other timestamp.
        long timestamp = intent.getLongExtra("MansourAlarmkey", 0);
        // The installment is looked up in the current user's cache, so an alarm left from a user
        // who signed out finds nothing and shows nothing.
        Installment installment = CacheHelper.getInstallment(timestamp, context);
        Log.d(TAG, "onReceive - " + timestamp + " - " + (installment != null));

        if (installment != null) {
            // NEW_TASK is required to start an activity from a receiver's context, which is not an
            // activity.
            context.startActivity(new Intent(context, InstallmentsAlarm_.class)
                    .putExtra("Installment", installment)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

}

/*
 * Receives legacy GCM broadcasts, applies the saved language, and forwards the intent to
 * GcmIntentService under a wake lock. After forwarding, it reads the same extras itself. For a
 * regular message titled "messenger" while a Helprox user is set, it parses the unread total and
 * pushes it to the running MainActivity. checkLastPush stores the last push id in
 * MansourParameters to spot repeats, and it relies on onReceive having set parameters first.
 */
package com.velriren.mansour.FCM;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.velriren.helproxsdk.HelproxManager;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.activities.MainActivity;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    String TAG= "Mansour"+getClass().getSimpleName();
    /**
     * These fields are reassigned on every broadcast, and checkLastPush reads parameters from
     * here.
     */
    MansourParameters parameters;
    String title;
    MansourApplication app;

    public GcmBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        parameters= new MansourParameters(context);
        app= (MansourApplication) context.getApplicationContext();
        // Replaces the process-wide default uncaught exception handler each time a broadcast
        // arrives.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
        String[] languages= context.getResources().getStringArray(R.array.languages_tag);
        // The saved "language" index, 0 by default, selects a tag from languages_tag; an index
        // outside the array throws.
        UTils.changeLocale(context, languages[parameters.getInt("language",0)]);

        // setComponent changes the received intent itself, so the wakeful start and the reads
        // below all use the redirected intent, which still carries the original extras.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) {  // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.d(TAG, extras.toString());

                title = extras.getString("title");
                if (title != null) {
                    // matches takes a whole-string regular expression, so here it acts as an exact
                    // comparison with "messenger".
                    if (title.matches("messenger")&&HelproxManager.currentHelproxUser!=null) {
                        String helpDesk_ticket_title = extras.getString("title");
                        String helpDesk_message = extras.getString("message");
                        String helpDesk_ticket_id = extras.getString("ticket_id");
                        // A missing or non-numeric timestamp or total_count throws
                        // NumberFormatException out of onReceive, after the service has already
                        // been started.
                        long helpDesk_timestamp = Long.parseLong(extras.getString("timestamp"));
                        int ticket_count = Integer.parseInt(extras.getString("total_count"));
                        Log.d(TAG, "total_count - " + ticket_count);

                        // The unread count reaches the UI only while a MainActivity instance
                        // exists; otherwise this broadcast's count is dropped.
                        if (MainActivity.getInstance()!=null) {
                            Log.d(TAG, "MainActivity.getInstance()!=null");

                            MainActivity.getInstance().helproxMessanger.updateUnReadCount(ticket_count);
                        }else {
                            Log.d(TAG, "MainActivity.getInstance()==null");

                        }
                    }else if (HelproxManager.currentHelproxUser==null) {
                        Log.d(TAG, "MainActivity.getInstance() - HelproxManager.currentHelproxUser==null");

                    }else if (HelproxManager.currentHelproxUser!=null) {
                        Log.d(TAG, "MainActivity.getInstance() - HelproxManager.currentHelproxUser!=null");

                    }
                }

            }
        }

    }

    /**
     * Strips braces before comparing, so "{abc}" and "abc" count as the same push. A match returns
     * true; otherwise the method stores the id and returns false.
     */
    public boolean checkLastPush(Context context, String pushID) {
        String LastPushID = parameters.getString("LastPush");
        pushID = pushID.replace("{", "").replace("}", "");
        if (LastPushID.equals(pushID)) {

            Log.d(TAG + " FCM", "true");
            return true;
        } else {
            parameters.setString(pushID, "LastPush");
            Log.d(TAG + " FCM", "false");
            return false;
        }
    }




}

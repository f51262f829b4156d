/*
 * Handles incoming GCM broadcasts. It applies the stored language, hands the same intent to
 * GcmIntentService under a wake lock, then reads the extras itself. For "messenger" pushes while a
 * current Helprox user exists, it builds a MessangerItem for the ticket. If no Conversation screen
 * is active, or it is paused, it posts a notification that opens Conversation. It also pushes the
 * unread total into an open Messanger screen. checkLastPush relies on the parameters field that
 * onReceive sets.
 */
package com.velriren.helproxsdk.FCM;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.R;
import com.velriren.helproxsdk.activities.Conversation;
import com.velriren.helproxsdk.activities.Messanger;
import com.velriren.helproxsdk.models.MessangerItem;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Calendar;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    String TAG = this.getClass().getSimpleName();
    String title;
    HelproxParameters parameters;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Rebuilt on every broadcast. checkLastPush reads this field, so it works only after
        // onReceive has run on the same instance.
        parameters = new HelproxParameters(context);

        String languages[] = context.getResources().getStringArray(R.array.languages_tag);

        // The stored "language" int indexes the languages_tag array and falls back to the first
        // entry.
        String language_s = languages[parameters.getInt("language", 0)];

        UTils.changeLocale(context, language_s);

        // setComponent changes this same intent object, so the extras read below come from the
        // intent that was forwarded to GcmIntentService.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());

        startWakefulService(context, (intent.setComponent(comp)));

        setResultCode(Activity.RESULT_OK);

        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        String messageType = gcm.getMessageType(intent);

        // Continues only for non-empty extras whose GCM type is a normal message. Other message
        // types fall through and do nothing more here.
        if (extras != null && !extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

            Log.d(TAG, extras.toString());

            title = extras.getString("title");

            // String.matches anchors the pattern at both ends, so the title must equal "messenger"
            // exactly.
            if (title != null && title.matches("messenger") &&

                    HelproxManager.currentHelproxUser != null) {

                String ticketTitle = extras.getString("ticket_title");
                String projectTitle = extras.getString("project");
                String message = extras.getString("message");
                String id = extras.getString("ticket_id");
                // "timestamp" and "total_count" must be numeric strings. A null or non-numeric
                // value makes parseLong or parseInt throw NumberFormatException, and nothing here
                // catches it.
                long timestamp = Long.parseLong(extras.getString("timestamp"));
                int totalCount = Integer.parseInt(extras.getString("total_count"));

                MessangerItem messangerItem = new MessangerItem(

                        id,
                        "",
                        "",
                        "",
                        timestamp,
                        true,
                        0,
                        true,
                        ticketTitle,
                        projectTitle
                );

                // A notification is posted only when there is no Conversation instance or the
                // instance is paused. The other branches only log.
                if (Conversation.getInstance() == null || Conversation.getInstance().pause) {

                    Log.d(TAG, "Conversation.getInstance()==null || Conversation.getInstance().pause");

                    Intent newIntent = new Intent(context, Conversation.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("messangerItem", messangerItem);

                    // Request code 1 with FLAG_UPDATE_CURRENT means a new push replaces the extras
                    // of the earlier pending intent with the same request code.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 1, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // The current time in milliseconds serves as the notification id, so pushes
                    // arriving at different milliseconds get separate notifications.
                    NotificationUTils.sendNotification(

                            context,
                            Calendar.getInstance().getTimeInMillis(),
                            "Acme-Support",
                            message,
                            contentIntent
                    );

                } else if (Conversation.getInstance() != null) {

                    Log.d(TAG, "Conversation.getInstance()!=null");

                } else if (!Conversation.getInstance().pause) {

                    Log.d(TAG, "!Conversation.getInstance().pause");

                }

                // The unread total from the push is applied whether or not a notification was
                // posted above.
                if (Messanger.getInstance() != null) {

                    Messanger.getInstance().helproxMessanger.updateUnReadCount(totalCount);

                }

            }

        }

    }

    /**
     * Returns true when message, with braces stripped, equals the stored "LastPush"; otherwise
     * stores it and returns false.
     */
    public boolean checkLastPush(Context context, String message) {

        // Braces are stripped before both the comparison and the store, so "{abc}" matches a
        // stored "abc" and returns true. setString takes the value first and the key second.
        if (!parameters.getString("LastPush").equals(message.replace("{", "").replace("}", ""))) {

            parameters.setString(message.replace("{", "").replace("}", ""), "LastPush");

            Log.d(TAG + " FCM", false + "");

            return false;

        } else {

            Log.d(TAG + " FCM", true + "");

            return true;

        }

    }

}

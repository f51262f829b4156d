/*
 * Turns incoming Firebase messages that carry a notification payload into system notifications.
 * When the data field "title" is "messenger", it builds a MessangerItem from the data fields and
 * shows a notification that opens Conversation. It does this only if no Conversation screen is
 * active and a Helprox user is set. Other notification messages open SplashScreen_ and reuse the
 * payload's own title and body. Data-only messages are only logged.
 */
package com.velriren.mansour.FCM;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.activities.Conversation;
import com.velriren.helproxsdk.models.MessangerItem;
import com.velriren.mansour.activities.SplashScreen_;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;

public class FCMService extends FirebaseMessagingService {
    String TAG = getClass().getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG,remoteMessage.toString());
        // Data-only messages, which have no notification block, stop here and produce no
        // notification.
        if(remoteMessage.getNotification()!=null){
            Log.d(TAG,"FCMService - 0");

            if(remoteMessage.getData()!=null
                    &&"messenger".equals(remoteMessage.getData().get("title"))){
                Log.d(TAG,"FCMService - 1");

                // A null instance or a paused Conversation means the chat is not in front; if it
                // is showing, no notification is posted.
                if ((Conversation.getInstance()==null
                        ||Conversation.getInstance().pause)
                        &&HelproxManager.currentHelproxUser!=null) {
                    Log.d(TAG,"FCMService - 2");

                    // Each field is read in its own try block, so one bad field leaves only that
                    // value at its default. A missing key makes Map.get return null rather than
                    // "".
                    String ticket_title = "";
                    try {
                        ticket_title =remoteMessage.getData().get("ticket_title");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String project = "";
                    try {
                        project =remoteMessage.getData().get("project");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String message = "";
                    try {
                        message =remoteMessage.getData().get("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String ticket_id = "";
                    try {
                        ticket_id =remoteMessage.getData().get("ticket_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A missing or non-numeric timestamp makes parseLong throw; the exception is
                    // caught, and messageTime stays 0.
                    long messageTime = 0;
                    try {
                        messageTime =Long.parseLong(remoteMessage.getData().get("timestamp"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    int total_count = 0;
                    try {
                        total_count =Integer.parseInt(remoteMessage.getData().get("total_count"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The ticket id, message time, ticket title and project from the payload
                    // become the item that Conversation receives as the "messangerItem" extra.
                    MessangerItem messangerItem = new MessangerItem(ticket_id,"","","",messageTime,true,0,true,ticket_title,project);

                    // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // replaces its extras, so tapping an older notification opens the most
                    // recently received item.
                    PendingIntent pendingIntent =
                            PendingIntent.getActivity(this, 1, new Intent(this, Conversation.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .putExtra("messangerItem", messangerItem)
                                    ,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    com.velriren.helproxsdk.FCM.NotificationUTils.sendNotification(this, Calendar.getInstance().getTimeInMillis(),
                            "El-Mansour"
                            , message, pendingIntent);
                }else {
                    Log.d(TAG,"FCMService - 3");

                }
            }else {
                Log.d(TAG,"FCMService - 4");

                PendingIntent pendingIntent =
                        PendingIntent.getActivity(this, 1, new Intent(this, SplashScreen_.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                                ,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                // Calls the NotificationUTils in this package, not the helproxsdk one; the current
                // time becomes the notification id, so separate messages stack.
                NotificationUTils.sendNotification(this, Calendar.getInstance().getTimeInMillis(),
                        remoteMessage.getNotification().getTitle()
                        , remoteMessage.getNotification().getBody(), pendingIntent);

            }
        }else {

            Log.d(TAG,"FCMService - 5");

        }

    }

}

/*
 * Builds and posts one notification that dismisses itself when tapped. It uses the default
 * notification sound, a vibration pattern, expandable big text and the caller's tap intent, and
 * picks the small icon by platform level.
 */
package com.velriren.helproxsdk.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.velriren.helproxsdk.R;

public class NotificationUTils {

    public static void sendNotification(

            Context context, long id,
            String title, String msg,
            PendingIntent intent) {

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration pattern starts with a delay and then alternates on and off in
        // milliseconds: wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)

                .setSmallIcon(getNotificationIcon())

                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))

                .setContentTitle(title)

                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))

                .setContentText(msg)

                .setAutoCancel(true)

                .setSound(alarmSound)

                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})

                .setContentIntent(intent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Casting to int keeps only the low 32 bits of the long id. Two ids that differ only above
        // those bits replace each other's notification.
        notificationManager.notify((int) id, mBuilder.build());

    }


    /**
     * From Lollipop (API 21) on, the notification_icon drawable is used; older versions get the
     * launcher mipmap.
     */
    public static int getNotificationIcon() {

        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

        return useWhiteIcon ? R.drawable.notification_icon : R.mipmap.ic_launcher;

    }

}

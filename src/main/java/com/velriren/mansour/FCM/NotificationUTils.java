/*
 * Builds and posts an auto-cancelling big-text notification with the default notification sound
 * and a vibration pattern, using a caller-supplied timestamp as its id. getNotificationIcon picks
 * the small icon according to the API level.
 */
package com.velriren.mansour.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.velriren.mansour.R;

public class NotificationUTils {

    public static void sendNotification(Context context,long timeStamp,String title,String message,PendingIntent resultPendingIntent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration array alternates wait and vibrate durations: wait 1 s, vibrate 1 s, pause
        // 1 s, vibrate 1 s, pause 1 s.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_launcher))
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Casting to int keeps the low 32 bits of the millisecond value. Distinct timestamps
        // therefore usually post separate notifications, while a repeated timestamp replaces the
        // earlier one.
        mNotificationManager.notify((int) timeStamp, mBuilder.build());
    }


    public static int getNotificationIcon() {
        // Lollipop and later get notification_icon; older versions fall back to the launcher icon.
        boolean useWhiteIcon =(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon : R.mipmap.ic_launcher;
    }

}

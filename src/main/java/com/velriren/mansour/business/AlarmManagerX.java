/*
 * Wraps the system AlarmManager in static helpers that set, repeat and cancel wall-clock alarms
 * which wake the device. The AlarmManager is fetched from the first Context passed to any method
 * and kept in a static field shared by all three.
 */
package com.velriren.mansour.business;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class AlarmManagerX {

    static AlarmManager am ;

    @TargetApi(Build.VERSION_CODES.M)
    public static void set(Context c ,long triggerAtMillis , PendingIntent pi){
        if(am==null)
            am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);

        // Below KitKat plain set fires on time; from KitKat set may be deferred, so setExact is
        // used, and from M setExactAndAllowWhileIdle also fires during Doze idle.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            am.set(AlarmManager.RTC_WAKEUP ,triggerAtMillis, pi);
        }else if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            am.setExact(AlarmManager.RTC_WAKEUP ,triggerAtMillis, pi);
        }else if ((Build.VERSION.SDK_INT<Build.VERSION_CODES.M)){
            am.setExact(AlarmManager.RTC_WAKEUP ,triggerAtMillis, pi);
        }else if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)){
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP , triggerAtMillis , pi);
        }


    }

    /**
     * Removes any alarm whose PendingIntent matches pi.
     */
    public static void cancel(Context c ,  PendingIntent pi){
        if(am==null)
            am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);

        am.cancel(pi);
    }

    public static void setRepeating(Context c, long  triggerTimeMillis , long intervalMillis , PendingIntent pi){

        if(am==null)
            am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);

        // Fires first at triggerTimeMillis, then every intervalMillis; from KitKat the system may
        // batch repeating alarms, so the times are not exact.
        am.setRepeating(AlarmManager.RTC_WAKEUP , triggerTimeMillis , intervalMillis , pi);
    }
}

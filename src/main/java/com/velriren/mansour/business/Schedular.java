package com.velriren.mansour.business;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velriren.mansour.MansourReceiver;
import com.velriren.mansour.model.Installment;
import com.velriren.mansour.utils.CacheHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Schedules reminder alarms for cached installments.
 */
public class Schedular {

    public static String TAG  = "Schedular";

    /**
     * 5*24*3600*1000 = 432,000,000 ms, which still fits in int before it is widened to long.
     */
    public static long fiveDaysInMillis=5*24*3600*1000;

    /**
     * Cancels the old alarms, then sets a daily repeating alarm that starts five days before each
     * future installment, or at its next daily time when those five days have begun.
     */
    public static void setInstallmentAlarms(Context c){

        List<Installment> installments = CacheHelper.getInstallments(c);

        List<Intent> installmentIntents = new ArrayList<>();
        List<PendingIntent> installmentPI = new ArrayList<>();

        for(int i=0 ; i< installments.size() ;i++) {

            Intent intent = new Intent(c, MansourReceiver.class).putExtra("MansourAlarmkey", installments.get(i).getTimestamp());
            installmentIntents.add(intent);

            // The request code comes from the timestamp, so building the same list again gives
            // matching PendingIntents that cancel can find.
            installmentPI.add(PendingIntent.getBroadcast(c, ((int) installments.get(i).getTimestamp()), installmentIntents.get(i), PendingIntent.FLAG_UPDATE_CURRENT));
        }

        Log.d(TAG , "setAlarms "+installments.size());

        disableInstallmentAlarms(installmentPI , c);
        for(int i=0 ; i< installments.size() ; i++) {
            // Example: an installment at day 10 noon gives a first alarm at day 5 noon, then one
            // every 86,400,000 ms.
            long alarmtime = installments.get(i).getTimestamp()-fiveDaysInMillis;
            long oneDayInMilis = 24*3600*1000 ;
            // An installment already within its five days goes on from its next daily alarm time.
            while(alarmtime <= Calendar.getInstance().getTimeInMillis() && alarmtime < installments.get(i).getTimestamp())
                alarmtime += oneDayInMilis;
            // Installments already due are not set again.
            if(alarmtime > Calendar.getInstance().getTimeInMillis())
            {
                AlarmManagerX.setRepeating(c , alarmtime  , oneDayInMilis ,installmentPI.get(i));

                Date date = new Date(alarmtime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                // Calendar.MONTH counts from 0, so the month in this log is one less than the
                // calendar month.
                Log.d(TAG , "Installment Alarm Set @"+cal.get(Calendar.DAY_OF_MONTH) +"/"+cal.get(Calendar.MONTH)+"/"+cal.get(Calendar.YEAR) + " -- "+cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE));
            }

        }

    }

    public static void disableInstallmentAlarms(List<PendingIntent> alarmPIS , Context c ) {
        for(int i=0 ; i< alarmPIS.size() ; i++) {
            AlarmManagerX.cancel(c,alarmPIS.get(i));
        }
        Log.d(TAG, "disableInstallmentAlarms");
    }
}

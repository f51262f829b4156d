/*
 * Splits a millisecond duration into years, months, days, hours, minutes, seconds and leftover
 * milliseconds, using units of fixed length. Months and years use averaged lengths of 30.4375 and
 * 365.25 days. getTimeAgo uses that split only for differences over a day; shorter ones print the
 * clock time instead.
 */
package com.velriren.mansour.GeneralUTils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DurationUtils {
    static String TAG = "DurationUtils";

    public static final long SECOND = 1000;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;
    /**
     * 30.4375 days is 2,629,800,000 ms and 365.25 days is 31,557,600,000 ms, both whole numbers,
     * so the casts lose nothing.
     */
    public static final long MONTH = (long) (30.4375 * DAY);
    public static final long YEAR = (long) (365.25 * DAY);


    private long milliseconds=0;
    private long seconds=0;
    private long minutes=0;
    private long hours=0;
    private long days=0;
    private long months=0;
    private long years=0;


    public DurationUtils(long duration) {

        long value = duration;

        // Each unit is taken only when the value is strictly greater than it. 90,061,001 ms gives
        // 1d 1h 1m 1s 1ms, but exactly 86,400,000 ms gives 24 hours and 0 days. Negative input
        // leaves every unit at 0 and the milliseconds negative.
        if (value > YEAR) {
            years = value / YEAR;
            value = value % YEAR;
        }
        if (value > MONTH) {
            months = value / MONTH;
            value = value % MONTH;
        }
        if (value > DAY) {
            days = value / DAY;
            value = value % DAY;
        }
        if (value > HOUR) {
            hours = value / HOUR;
            value = value % HOUR;
        }
        if (value > MINUTE) {
            minutes = value / MINUTE;
            value = value % MINUTE;
        }
        if (value > SECOND) {
            seconds = value / SECOND;
            value = value % SECOND;
        }

        milliseconds= value;
    }

    public long getMilliseconds() {
        return milliseconds;
    }

    public long getSeconds() {
        return seconds;
    }

    public long getMinutes() {
        return minutes;
    }

    public long getHours() {
        return hours;
    }

    public long getDays() {
        return days;
    }

    public long getMonths() {
        return months;
    }

    public long getYears() {
        return years;
    }
    public String getFormattedDuration(){
        return years+"y:"+months+"M:"+days+"d:"+hours+"h:"+minutes+"m:"+seconds+"s:"+milliseconds+"SS";
    }

    public static String getTimeAgo(long timeInMillis){
        long nowTime = Calendar.getInstance().getTimeInMillis();

        long diff = nowTime - timeInMillis;
        // Above one day, the largest nonzero unit wins; 40 days, for example, is more than one
        // MONTH and gives "1mo ago".
        if(diff > DAY){

            DurationUtils durationUtils = new DurationUtils(diff);

            if(durationUtils.getYears()>0)
                return durationUtils.getYears()+"y ago";
            else if(durationUtils.getMonths()>0)
                return durationUtils.getMonths()+"mo ago";
            else if(durationUtils.getDays()>0)
                return durationUtils.getDays()+"d ago";
            else if(durationUtils.getMinutes()>0)
                return durationUtils.getMinutes()+"m ago";
            else if(durationUtils.getSeconds()>0)
                return durationUtils.getSeconds()+"y ago";
            else
                return  "Just now";

        }else{
            // Differences of a day or less, including future times, print only the time of day,
            // such as "03:45 PM", in the default zone.
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            formatter.setTimeZone(TimeZone.getDefault());
            return formatter.format(new Date(timeInMillis));
        }

    }


}

/*
 * Splits a millisecond span into years, months, days, hours, minutes, seconds and leftover
 * milliseconds, using fixed unit lengths. The constructor does the split once and the getters
 * return the stored fields. getTimeAgo uses the split for spans over a day and shows a clock time
 * for shorter ones.
 */
package com.velriren.helproxsdk.GeneralUTils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DurationUtils {

    public static final long SECOND = 1000;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;
    /**
     * 2,629,800,000 ms is 30.4375 days, so YEAR, at twelve of these, is 365.25 days.
     */
    public static final long MONTH = 2629800000L;
    public static final long YEAR = 12 * MONTH;
    static String TAG = DurationUtils.class.getSimpleName();
    private long milliseconds = 0L;
    private long seconds = 0L;
    private long minutes = 0L;
    private long hours = 0L;
    private long days = 0L;
    private long months = 0L;
    private long years = 0L;

    /**
     * Parametrized Constructor passing milliseconds as argument.
     * calculate years, months, days, hours, minutes, seconds from the milliseconds.
     *
     * @param milliseconds
     */
    public DurationUtils(long milliseconds) {

        // Units are taken largest first by division and remainder, so 90,061,001 ms gives 1 day, 1
        // hour, 1 minute, 1 second and 1 ms. The comparisons are strict: exactly 86,400,000 ms
        // gives 0 days and 24 hours. A negative span stays entirely in milliseconds.
        if (milliseconds > YEAR) {

            years = milliseconds / YEAR;

            milliseconds = milliseconds % YEAR;
        }
        if (milliseconds > MONTH) {

            months = milliseconds / MONTH;
            milliseconds = milliseconds % MONTH;

        }

        if (milliseconds > DAY) {

            days = milliseconds / DAY;
            milliseconds = milliseconds % DAY;
        }

        if (milliseconds > HOUR) {

            hours = milliseconds / HOUR;
            milliseconds = milliseconds % HOUR;
        }

        if (milliseconds > MINUTE) {

            minutes = milliseconds / MINUTE;
            milliseconds = milliseconds % MINUTE;
        }

        if (milliseconds > SECOND) {

            seconds = milliseconds / SECOND;

            milliseconds = milliseconds % SECOND;
        }

        this.milliseconds = milliseconds;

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

    public String getFormattedDuration() {

        // For 90,061,001 ms this gives "0y:0M:1d:1h:1m:1s:1SS".
        return years + "y" + ":" + months + "M" + ":" + days + "d" + ":" + hours + "h" + ":" + minutes + "m" + ":" + seconds + "s" + ":" + milliseconds + "SS";

    }

    public static String getTimeAgo(long time) {

        // Elapsed time is measured against the device clock. A time in the future gives a negative
        // value and takes the clock-time branch.
        long elapsed = (Calendar.getInstance().getTimeInMillis() - time);

        // Over a day, returns the largest nonzero unit among years, months and days. For example,
        // 40 days exceeds MONTH and gives "1mo ago".
        if (elapsed > DAY) {

            DurationUtils durationUtils = new DurationUtils(elapsed);

            if (durationUtils.getYears() > 0) {

                return durationUtils.getYears() + "y ago";

            } else if (durationUtils.getMonths() > 0) {

                return durationUtils.getMonths() + "mo ago";

            } else if (durationUtils.getDays() > 0) {

                return durationUtils.getDays() + "d ago";

            } else if (durationUtils.getMinutes() > 0) {

                return durationUtils.getMinutes() + "m ago";

            } else if (durationUtils.getSeconds() > 0) {

                return durationUtils.getSeconds() + "y ago";

            } else {

                return "Just now";
            }


        } else {

            // Within a day, shows the timestamp as 12-hour clock time in the device time zone, for
            // example "03:07 PM".
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            dateFormat.setTimeZone(TimeZone.getDefault());
            return dateFormat.format(new Date(time));

        }

    }


}

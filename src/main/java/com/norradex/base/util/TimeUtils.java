package com.norradex.base.util;

import java.util.Calendar;

public class TimeUtils {

    /**
     * Whether the time, in milliseconds, falls on today's date.
     */
    public static boolean isToday(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}

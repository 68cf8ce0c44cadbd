/*
 * Formats times with SimpleDateFormat in the default time zone. It also turns a Calendar into a
 * relative Chinese label, choosing the full date, month and day, "昨天", or the time alone by
 * comparing it with the current moment.
 */
package com.dranorel.meilingge.Utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static final long INTERVAL_IN_MILLISECONDS = 5 * 1000;

    @SuppressLint("SimpleDateFormat")
    public static String getAllByFlag(String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dateTime = sdf.format(new Date());
        return dateTime;
    }
    @SuppressLint("SimpleDateFormat")
    public static String getNowDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = sdf.format(new Date());
        return dateTime;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getNowDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = sdf.format(date);
        return dateTime;
    }

    /**
     * time is in milliseconds since the epoch, unlike the second-based timestamps that
     * CommonUtils.getAwayTime takes.
     */
    public static Calendar getCalendaFromDate(long time) {
        Calendar cl = Calendar.getInstance();
        Date tempDate = new Date(time);
        cl.setTime(tempDate);
        return cl;
    }

    public static String getTimeInterval(Calendar c) {
        String tim = "";

        Calendar now = Calendar.getInstance();

        int year = now.get(Calendar.YEAR) - c.get(Calendar.YEAR);

        // Any earlier calendar year takes this full form, even if c is only a day old. The hour is
        // not zero-padded, while the minute is.
        if (year > 0) {
            tim = c.get(Calendar.YEAR) + "年" + String.format("%02d",(c.get(Calendar.MONTH) + 1)) + "月" + String.format("%02d",c.get(Calendar.DATE)) + "日" + " " + tim + c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d",c.get(Calendar.MINUTE));
        } else {
            // Days are counted as whole days since the epoch by dividing by 86400000, so they
            // change at UTC midnight. A result of 0 gives " H:mm" with a leading space, 1 gives
            // "昨天" plus the time, and anything else, including a future time, gives the month-day
            // form.
            int days = (int) (now.getTimeInMillis() / 86400000 - c.getTimeInMillis() / 86400000);
            switch (days) {
                case 0:
                    tim += " " + c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d",c.get(Calendar.MINUTE));
                    break;
                case 1:
                    tim = "昨天" + " " + tim + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d",c.get(Calendar.MINUTE));
                    break;
                default:
                    tim = String.format("%02d",(c.get(Calendar.MONTH) + 1)) + "月"
                            + String.format("%02d",c.get(Calendar.DATE)) + "日"
                            + " " + tim + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d",c.get(Calendar.MINUTE));
                    break;
            }
        }

        return tim;
    }
}

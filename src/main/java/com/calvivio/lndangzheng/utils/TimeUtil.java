/*
 * Static helpers that convert between formatted date strings and second-based Unix timestamps,
 * name the weekday of a date, and compare two dates by calendar day, all using the default locale
 * and time zone.
 */
package com.calvivio.lndangzheng.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Parses a yyyy-MM-dd date and returns one character for its weekday: Sunday gives 天 and
     * Monday to Saturday give 一 to 六, since Calendar numbers Sunday 1 through Saturday 7. If
     * parsing fails, the trace is printed and the calendar keeps the current time, so today's
     * weekday is returned.
     */
    public static String getWeek(String pTime) {

        String Week = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(c.DAY_OF_WEEK) == 1) {
            Week += "天";
        }
        if (c.get(c.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(c.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(c.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(c.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(c.DAY_OF_WEEK) == 6) {

            Week += "五";
        }
        if (c.get(c.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return Week;
    }

    /**
     * 按格式解析时间，返回秒级时间戳
     */
    public static String getTime(String user_time, String sty) {

        String re_time = null;

        SimpleDateFormat sdf = new SimpleDateFormat(
                sty);
        Date d;

        try {
            d = sdf.parse(user_time);

            long l = d.getTime();

            // Milliseconds are divided by 1000 and truncated, so 1291778220123 ms becomes
            // "1291778220". On a parse failure null is returned.
            String str = String.valueOf(l / 1000L);

            re_time = str;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;

    }

    /**
     * 时间转换
     */
    public static String getStrTime(String cc_time, String sty) {

        String re_StrTime;

        SimpleDateFormat sdf = new SimpleDateFormat(sty);

        // 例如：cc_time=1291778220
        long lcc_time = Long.valueOf(cc_time);

        // cc_time must hold whole seconds as digits, since Long.valueOf above throws on null or
        // non-numeric input. Multiplying by 1000 turns the seconds into the milliseconds Date
        // expects.
        re_StrTime = sdf.format(new java.util.Date(lcc_time * 1000L));

        return re_StrTime;
    }

    /**
     * 判断是不是同一天
     */
    public static boolean isTheSameDay(Date d1, Date d2) {

        boolean r = true;

        // Null on either side gives false. Otherwise year, month and day of month must all match,
        // so different times on the same day compare equal.
        if (d1 == null || d2 == null) {
            r = false;
        } else {
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTime(d1);
            c2.setTime(d2);

            int s1 = c1.get(Calendar.YEAR);
            int s2 = c2.get(Calendar.YEAR);
            if (s1 != s2) {
                r = false;
            } else {
                s1 = c1.get(Calendar.MONTH);
                s2 = c2.get(Calendar.MONTH);
                if (s1 != s2) {
                    r = false;
                } else {
                    s1 = c1.get(Calendar.DAY_OF_MONTH);
                    s2 = c2.get(Calendar.DAY_OF_MONTH);
                    if (s1 != s2) {
                        r = false;
                    }
                }
            }
        }
        return r;
    }


}

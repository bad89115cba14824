/*
 * Formats server timestamps for display, with parse as the shared entry point. Empty or unparsable
 * text makes parse return null; format and getStandardDate then show the input as it is, or an
 * empty string for null. getStandardDate turns a time's age into a relative phrase and switches to
 * a plain date once it is seven days old or more.
 */
package com.melbelio.doctor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示：服务端日期为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Durations are in milliseconds: MINUTE is 60000, and HOUR and DAY build on it.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static Date parse(String date) {
        if (StringUtils.isEmpty(date)) {
            return null;
        }
        try {
            // A new SimpleDateFormat on each call, since instances are not thread-safe;
            // surrounding spaces are trimmed first.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String date, String pattern) {
        Date d = parse(date);
        return d == null ? (date == null ? "" : date) : new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    public static String format2MM_dd_HH_mm(long time) {
        // Takes epoch milliseconds and formats them in the device's default time zone.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 刚刚、几分钟前、几小时前、几天前，超过一周显示日期
     */
    public static String getStandardDate(String date) {
        Date d = parse(date);
        if (d == null) {
            return date == null ? "" : date;
        }
        // A time in the future gives a negative diff and so shows as just now.
        long diff = System.currentTimeMillis() - d.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Whole units are truncated: 90 seconds is 90000 / 60000 = 1 minute ago.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            // Likewise 25 hours gives 1 day ago, and six and a half days gives 6.
            return diff / DAY + "天前";
        }
        return format(date, "yyyy-MM-dd");
    }

    public static String getDateTime(String date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    public static String getDate(String date) {
        return format(date, "yyyy-MM-dd");
    }
}

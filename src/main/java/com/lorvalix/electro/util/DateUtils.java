/*
 * Formats millisecond timestamps as day or minute text with Chinese locale rules, giving an empty
 * string for a null time.
 */
package com.lorvalix.electro.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（毫秒）格式化
 */
public class DateUtils {

    /**
     * @return "yyyy-MM-dd"，time 为 null 时为 ""
     */
    public static String getDateToString(Long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * @return "yyyy-MM-dd HH:mm"，time 为 null 时为 ""
     */
    public static String getDateToMinute(Long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    private static String format(Long time, String pattern) {
        if (time == null) {
            return "";
        }
        // A new SimpleDateFormat per call means no formatter instance is shared between threads;
        // the default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}

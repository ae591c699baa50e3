/*
 * Formats, parses and adds days to dates using SimpleDateFormat and Calendar in the default locale
 * and time zone.
 */
package com.beltario.user.common.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换
 */
public class DateUtil {

    /** 默认日期格式 */
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd";

    public static String DateToString(Date date, String format) {
        // A new formatter is made on each call, so no formatter state is shared between calls or
        // threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * Same as DateToString, with the arguments in the other order.
     */
    public static String getDateTime(String format, Date date) {
        return DateToString(date, format);
    }

    /**
     * 按格式解析，无法解析时返回null
     */
    public static Date convertStringToDate(String format, String str) {
        try {
            // Default parsing is lenient, so fields outside their range roll over instead of
            // failing.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 解析yyyy-MM-dd
     */
    public static Date convertStringToDate(String str) {
        return convertStringToDate(DEFAULT_FORMAT, str);
    }

    /**
     * 转成yyyy-MM-dd
     */
    public static String convertDateToString(Date date) {
        return DateToString(date, DEFAULT_FORMAT);
    }

    public static Date addDaysForDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Negative days go backwards; month and year roll over, so adding 1 to a month's last day
        // gives the next month's first day.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}

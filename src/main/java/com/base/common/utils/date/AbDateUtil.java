/*
 * Formats the current time with a pattern, and decides whether a timestamp string is older than a
 * given number of days; both use the default locale.
 */
package com.base.common.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class AbDateUtil {

    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间按格式转成字符串
     */
    public static String getCurDateStr(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /**
     * 距date（yyyy-MM-dd HH:mm:ss）是否已超过days天；没有或无法解析的日期视为已超过
     */
    public static boolean isOverDays(String date, int days) {
        if (date == null || date.length() == 0) {
            return true;
        }
        try {
            Date d = new SimpleDateFormat(dateFormatYMDHMS, Locale.getDefault()).parse(date);
            // The limit is computed in long arithmetic, so 3 days gives 259,200,000 ms. A date in
            // the future gives a negative difference and so returns false.
            return System.currentTimeMillis() - d.getTime() > days * 24L * 60 * 60 * 1000;
        } catch (ParseException e) {
            return true;
        }
    }
}

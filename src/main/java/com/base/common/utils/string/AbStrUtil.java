/*
 * String helpers: emptiness checks through StringUtil, unsigned decimal checks, string-array
 * resources, coloring part of a text with a span, and JSON parsing that returns null on failure.
 */
package com.base.common.utils.string;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class AbStrUtil {

    /**
     * Matches "12" and "3.14", but not "-1", ".5" or "1.".
     */
    private static final Pattern DECIMAL = Pattern.compile("^\\d+(\\.\\d+)?$");

    public static boolean isEmpty(String str) {
        return StringUtil.isEmpty(str);
    }

    /**
     * 是否为数字（可带小数）
     */
    public static boolean isDecimal(String str) {
        return str != null && DECIMAL.matcher(str).matches();
    }

    public static String[] getArrayRes(Context context, int arrayResId) {
        return context.getResources().getStringArray(arrayResId);
    }

    /**
     * text中[start, end)的文字设为colorHex颜色（如"#FF8A00"）
     */
    public static SpannableString setPartStrColor(String text, String colorHex, int start, int end) {
        SpannableString span = new SpannableString(text);
        // Color.parseColor throws IllegalArgumentException for an unknown color string, and
        // setSpan throws when start or end lie outside the text. With SPAN_EXCLUSIVE_EXCLUSIVE,
        // text inserted at either edge is not colored.
        span.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static CharSequence setPartStrColor(Context context, String text, int colorResId, int start, int end) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResId)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 字符串转JSONObject，无法解析时返回null
     */
    public static JSONObject StringToJSON(String str) {
        try {
            // Any text that parses as a JSON object is returned. A JSONException or
            // NullPointerException yields null instead of being thrown to the caller.
            return new JSONObject(str);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}

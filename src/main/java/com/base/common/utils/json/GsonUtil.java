/*
 * Holds one lazily created Gson instance, and turns a JSONArray into JSON text for parsing, using
 * "[]" when the array is null.
 */
package com.base.common.utils.json;

import com.google.gson.Gson;

import org.json.JSONArray;

/**
 * Gson工具
 */
public class GsonUtil {

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * JSONArray转成json文本，供gson.fromJson解析
     */
    public static String change(Gson gson, JSONArray array) {
        return array == null ? "[]" : array.toString();
    }
}

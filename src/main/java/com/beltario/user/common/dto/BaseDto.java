/*
 * Gson target for the outer response. data stays a raw JsonElement for callers to parse per
 * endpoint.
 */
package com.beltario.user.common.dto;

import com.google.gson.JsonElement;

/**
 * 接口返回的外层结构：result、message、data
 */
public class BaseDto {
    private String result;
    private String message;
    private JsonElement data;

    public String getResult() {
        return result;
    }

    public JsonElement getData() {
        return data;
    }
}

/*
 * A row pairing a cache type with its JSON text; id has no accessor in this class.
 */
package com.beltario.user.main.po;

/**
 * 按类型缓存的商城数据（JSON文本，xUtils 缓存表）
 */
public class MallData {

    private int id;
    private String type;
    private String data;

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

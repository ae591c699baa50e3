/*
 * Holds one cached bill record: an integer id and the bill data kept as a single JSON string.
 */
package com.beltario.user.module.property.bill.po;

/**
 * 物业账单缓存：最近一次账单数据的JSON
 */
public class BillMainBean {
    private int id;
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

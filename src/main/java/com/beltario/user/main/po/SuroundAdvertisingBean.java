/*
 * A Gson-filled ad row that ShopMainFragment writes to its table as a whole list; it is read
 * through getters only.
 */
package com.beltario.user.main.po;

/**
 * 商城广告（xUtils 缓存表）
 */
public class SuroundAdvertisingBean {

    private int id;
    private String titlePicPath;
    private String link;

    public String getTitlePicPath() {
        return titlePicPath;
    }

    public String getLink() {
        return link;
    }
}

/*
 * A splash-screen ad row; title and link can only be written here, and only the picture path can
 * be read back.
 */
package com.beltario.user.module.login.splash.po;

/**
 * 启动页广告（xUtils 缓存表）
 */
public class SplashData {

    private int id;
    private String titlePicPath;
    private String title;
    private String link;

    public String getTitlePicPath() {
        return titlePicPath;
    }

    public void setTitlePicPath(String titlePicPath) {
        this.titlePicPath = titlePicPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

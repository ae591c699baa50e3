/*
 * Carries one home-page advert the mall server returns: the path of its title picture and the link
 * it leads to.
 */
package com.beltario.user.main.po;

/**
 * 首页广告（商城服务器返回的广告项）
 */
public class HomePageAdvertisingBean {

    private String titlePicPath;
    private String link;

    public String getTitlePicPath() {
        return titlePicPath;
    }

    public void setTitlePicPath(String titlePicPath) {
        this.titlePicPath = titlePicPath;
    }

    public String getLink() {
        return link;
    }
}

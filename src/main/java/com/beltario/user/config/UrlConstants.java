/*
 * Picks server base addresses and ports for two backends, "shop" and "Bcp", according to the
 * static serverType switch, and joins them into URL strings. Every URL builder funnels through the
 * serverType-keyed getters, so changing serverType at run time changes all later results. The
 * version-check URL also reads the installed versionCode once and caches it. setPublicBcpServerUrl
 * can replace the formal Bcp host at run time, only while the formal environment is selected, and
 * saves the new domain to shared preferences.
 */
package com.beltario.user.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.beltario.user.base.application.VicinityApplication;

public class UrlConstants {

    //--------------------------------------------------服务器配置URL----------------------------------------------//


    // 固定URL-----------------开发环境外网
    public static final int TYPE_PERSONAL_DEVELOPMENT_ENVIRONMENT = 3;
    /**
     * Each environment group holds a shop host and port plus a Bcp host and port; only the formal
     * group has hosts filled in, the others are empty strings.
     */
    public static String perDevelopShopServerUrl = "";
    public static int perDevelopShopServerPort = 80;
    public static String perDevelopBcpServerUrl = "";
    public static int perDevelopBcpServerPort = 8080;

    // 开发环境
    private static String developShopServerUrl = "";
    private static int developShopServerPort = 80;
    private static String developBcpServerUrl = "";
    private static int developBcpServerPort = 8080;

    // 测试环境外网
    private static String testShopServerUrl = "";
    private static int testShopServerPort = 80;
    private static String testBcpServerUrl = "";
    private static int testBcpServerPort = 8080;

    // 正式环境外网
    private static String publicShopServerUrl = "http://203.0.113.10";
    private static int publicShopServerPort = 80;
    private static String publicBcpServerUrl = "http://203.0.113.20";
    private static int publicBcpServerPort = 8080;

    // Miwo正式
    private static String publicMiwoShopServerUrl = "";
    private static int publicMiwoShopServerPort = 80;
    private static String publicMiwoBcpServerUrl = "";
    private static int publicMiwoBcpServerPort = 8080;

    //------------------------------------服务器类型-------------------------------------------//
    // 当前服务器类型 0 ：开发环境 1：测试环境 2：外网正式 3 开发环境（外网） 4 Miwo正式
    public static final int TYPE_DEVELOPMENT_ENVIRONMENT = 0;
    public static final int TYPE_TEST_ENVIRONMENT = 1;
    public static final int TYPE_JULI_FORMAL_ENVIRONMENT = 2;
    public static final int TYPE_MIWO_ENVIRONMENT = 4;
    /**
     * Selects the environment group every getter below reads; the default 2 selects the formal
     * group.
     */
    public static int serverType = TYPE_JULI_FORMAL_ENVIRONMENT;

    //版本检查地址
    private static final String versionUrl = "/ivchatportal/phone/getVersion.html?appType=01&versionType=android";

    /**
     * Cached versionCode, where 0 means not yet read; if the package lookup fails it stays 0 and
     * is retried on the next getVersionUrl call.
     */
    private static int version = 0;

    private static final String VERSIONKEY = "apkVersion";

    //上次域名
    private static String lastDomain = "portal.example";
    //下载页面
    private static String downloadUrl = "/sslp/downloaduser.html";

    public static String getShopPrefixAndPortUrl() {
        StringBuffer url = new StringBuffer(getShopServerUrl());
        url.append(":").append(getShopServerPort());
        return url.toString();
    }

    public static String getPropertyPrefixAndPortUrl() {
        StringBuffer url = new StringBuffer(getBcpServerUrl());
        url.append(":").append(getBcpServerPort());
        return url.toString();
    }

    public static String getSipPrefixAndPortUrl(String host, int port) {
        return new StringBuffer(host).append(":").append(port).toString();
    }


    // Bcap相关 的服务器地址
    public static String getBcpServerUrl() {
        if (serverType == TYPE_DEVELOPMENT_ENVIRONMENT) {
            return developBcpServerUrl;
        } else if (serverType == TYPE_TEST_ENVIRONMENT) {
            return testBcpServerUrl;
        } else if (serverType == TYPE_JULI_FORMAL_ENVIRONMENT) {
            return publicBcpServerUrl;
        } else if (serverType == TYPE_PERSONAL_DEVELOPMENT_ENVIRONMENT) {
            return perDevelopBcpServerUrl;
        } else if (serverType == TYPE_MIWO_ENVIRONMENT) {
            return publicMiwoBcpServerUrl;
        }
        // Any serverType outside 0 to 4 returns null; StringBuffer.append turns a null into the
        // text "null".
        return null;
    }

    // 获取Bcap相关的服务器端口
    public static int getBcpServerPort() {
        if (serverType == TYPE_DEVELOPMENT_ENVIRONMENT) {
            return developBcpServerPort;
        } else if (serverType == TYPE_TEST_ENVIRONMENT) {
            return testBcpServerPort;
        } else if (serverType == TYPE_JULI_FORMAL_ENVIRONMENT) {
            return publicBcpServerPort;
        } else if (serverType == TYPE_PERSONAL_DEVELOPMENT_ENVIRONMENT) {
            return perDevelopBcpServerPort;
        } else if (serverType == TYPE_MIWO_ENVIRONMENT) {
            return publicMiwoBcpServerPort;
        }
        // Unlike the URL getter, an unknown serverType falls back to port 8080 instead of null.
        return 8080;
    }

    // 获取Bcap相关的服务器地址和端口
    public static String getBcpServer() {
        // Same result as getPropertyPrefixAndPortUrl, built with append so a null host becomes
        // "null" rather than throwing.
        return new StringBuffer().append(getBcpServerUrl()).append(":").append(getBcpServerPort())
                .toString();
    }

    // shop相关的服务器地址
    public static String getShopServerUrl() {
        if (serverType == TYPE_DEVELOPMENT_ENVIRONMENT) {
            return developShopServerUrl;
        } else if (serverType == TYPE_TEST_ENVIRONMENT) {
            return testShopServerUrl;
        } else if (serverType == TYPE_JULI_FORMAL_ENVIRONMENT) {
            return publicShopServerUrl;
        } else if (serverType == TYPE_PERSONAL_DEVELOPMENT_ENVIRONMENT) {
            return perDevelopShopServerUrl;
        } else if (serverType == TYPE_MIWO_ENVIRONMENT) {
            return publicMiwoShopServerUrl;
        }
        return null;
    }

    // 获取shop相关的服务器端口
    public static int getShopServerPort() {
        if (serverType == TYPE_DEVELOPMENT_ENVIRONMENT) {
            return developShopServerPort;
        } else if (serverType == TYPE_TEST_ENVIRONMENT) {
            return testShopServerPort;
        } else if (serverType == TYPE_JULI_FORMAL_ENVIRONMENT) {
            return publicShopServerPort;
        } else if (serverType == TYPE_PERSONAL_DEVELOPMENT_ENVIRONMENT) {
            return perDevelopShopServerPort;
        } else if (serverType == TYPE_MIWO_ENVIRONMENT) {
            return publicMiwoShopServerPort;
        }
        // An unknown serverType falls back to port 80.
        return 80;
    }


    /**
     * 功能：获取版本URL
     *
     * @return
     */
    public static String getVersionUrl() {

        // Reads the versionCode only on the first call, or again later if an earlier read left it
        // at 0.
        if (version == 0) {

            VicinityApplication application = VicinityApplication.getmInstance();
            // 获取packagemanager的实例
            PackageManager packageManager = application.getPackageManager();
            // getPackageName()是当前类的包名，0代表是获取版本信息
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(application.getPackageName(),
                        0);
                version = packInfo.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

        String domain = getBcpServerUrl();
        int port = getBcpServerPort();

        StringBuffer url = new StringBuffer();
        url.append(domain).append(":").append(port).append(versionUrl).append("&").append
                (VERSIONKEY).append
                ("=").append(version);
        return url.toString();
    }

    /**
     * 获取下载页面URL
     */
    public static String getDownLoadUrl() {

        String domain = getBcpServerUrl();
        int port = getBcpServerPort();

        StringBuffer url = new StringBuffer();
        url.append(domain).append(":").append(port).append(downloadUrl);
        return url.toString();
    }

    public static String getPublicBcpServerUrl() {
        return publicBcpServerUrl;
    }

    /**
     * 动态设置正式外网域名
     *
     * @param domain
     */
    public static void setPublicBcpServerUrl(String domain) {

        // Ignores empty input, any environment other than formal, and a domain equal to the last
        // one applied.
        if (StringUtil.isEmpty(domain)) {
            return;
        }

        if (!isJuliFormalEnvironment()) {
            return;
        }

        // lastDomain starts as "portal.example", so passing that exact value on the first call
        // leaves the formal Bcp host unchanged.
        if (domain.equals(lastDomain)) {
            return;
        }

        if (isJuliFormalEnvironment()) {
            lastDomain = domain;
            publicBcpServerUrl = "http://" + domain;
            SharedPreferencesUtil.putValue("domain", domain);
        }

    }

    /**
     * 是否是正式环境
     *
     * @return
     */
    public static boolean isJuliFormalEnvironment() {
        // True only for serverType 2; setPublicBcpServerUrl uses this to gate domain changes.
        if (serverType == TYPE_JULI_FORMAL_ENVIRONMENT) {
            return true;
        }
        return false;
    }
}

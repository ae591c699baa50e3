/*
 * Keeps the OSS upload settings in shared preferences under fixed keys, with a static getter and
 * setter for each and no in-memory copy, so every read goes to SharedPreferencesUtil.
 * OSSUploadPicManager.saveOSSInfo writes the values from a server JSON object. They are read when
 * the OSS client is built and when each upload sets its callback URL.
 */
package com.valtano.alibaba.oss;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;

public class OSSConfig {
    //oss上传
    public static final String KEY_ENDPOINT ="endpoint" ;
    public static final String KEY_STS_SERVER_URL  ="server_url" ;//STS 签名服务器
    /**
     * saveOSSInfo also uses this key and the three object keys below as JSON field names, so
     * renaming any of them changes which field is read from the server response.
     */
    public static final String KEY_BUCKET = "bucket";
    //上传需要返回的地址
    public static final String KEY_CALL_BACK_URL = "call_back_url";
    public static final String KEY_SHOP_OBJECT = "shopObjectKey";
    public static final String KEY_PARK_OBJECT = "parkObjectKey";
    public static final String KEY_PROPERTY_OBJECT = "propertyObjectKey";


    public static final String SHARE_KEY_OSS_FILE_DIR = "ossFileDir";

    public static String getEndpoint(){
        return SharedPreferencesUtil.getValue(KEY_ENDPOINT);
    }

    public static void setEndpoint(String url){
        SharedPreferencesUtil.putValue(KEY_ENDPOINT,url);
    }

    public static String getCallBackUrl(){
        return SharedPreferencesUtil.getValue(KEY_CALL_BACK_URL);
    }

    public static void setCallBackUrl(String url){
        SharedPreferencesUtil.putValue(KEY_CALL_BACK_URL,url);
    }

    public static String getSTSServerUrl(){
        return SharedPreferencesUtil.getValue(KEY_STS_SERVER_URL);
    }

    public static void setSTSServerUrl(String url){
        SharedPreferencesUtil.putValue(KEY_STS_SERVER_URL,url);
    }

    public static String getBucket(){
        return SharedPreferencesUtil.getValue(KEY_BUCKET);
    }

    public static void setBucket(String url){
        SharedPreferencesUtil.putValue(KEY_BUCKET,url);
    }

    public static String getShopObject(){
        return SharedPreferencesUtil.getValue(KEY_SHOP_OBJECT);
    }

    public static void setShopObject(String bucket){
        SharedPreferencesUtil.putValue(KEY_SHOP_OBJECT,bucket);
    }


    public static String getParkObject(){
        return SharedPreferencesUtil.getValue(KEY_PARK_OBJECT);
    }

    public static void setParkObject(String url){
        SharedPreferencesUtil.putValue(KEY_PARK_OBJECT,url);
    }

    public static String getPropertyObject(){
        return SharedPreferencesUtil.getValue(KEY_PROPERTY_OBJECT);
    }

    public static void setPropertyObject(String url){
        SharedPreferencesUtil.putValue(KEY_PROPERTY_OBJECT,url);
    }

    /**
     * Overwrites all seven settings with empty strings instead of removing the keys. An
     * OSSUploadPicManager that has already built its service keeps the old endpoint, bucket and
     * STS URL, because init builds the service only once.
     */
    public static void clearInfo() {
        setPropertyObject("");
        setParkObject("");
        setShopObject("");
        setSTSServerUrl("");
        setCallBackUrl("");
        setEndpoint("");
        setBucket("");
    }

}

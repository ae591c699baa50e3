/*
 * Application class that stores itself in a static field on creation. It then initialises the
 * request queue, the image loader, the local cache database and push registration once per
 * process.
 */
package com.beltario.user.base.application;

import android.app.Application;
import android.content.Context;

import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.volleybase.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valtano.push.manage.MyPushManage;

/**
 * 应用入口：保存实例，初始化请求队列、图片加载和数据库
 */
public class VicinityApplication extends Application {
    private static VicinityApplication mInstance;

    public static VicinityApplication getmInstance() {
        return mInstance;
    }

    public static Context getContext() {
        // This throws NullPointerException if called before onCreate has set mInstance.
        return mInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mInstance is assigned first, so the initialisers below, and any code they trigger, can
        // already use getmInstance and getContext.
        mInstance = this;
        VolleyRequestManager.init(this);
        // 图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 本地缓存数据库
        DataBaseHelper.getInstance().getDbUtilsInstance(this);
        // 推送（部分推送需在Application中初始化）
        MyPushManage.registerOnApplication(this);
    }
}

/*
 * Displays local or remote images in ImageViews through Universal Image Loader. Every display call
 * first goes through getLoader, which initializes the shared loader with a default configuration
 * from the application context if that has not yet happened. Each call then passes options built
 * by options. These cache in memory and on disk and, for a non-zero resource id, show that
 * drawable while loading, for an empty URI and on failure.
 */
package com.base.common.utils.image;

import android.widget.ImageView;

import com.beltario.user.base.application.VicinityApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片显示（基于Universal Image Loader）
 */
public class PictureHelper {

    /** 包类型，见MulPackageConstants */
    private static int packageType;

    public static void setPackageType(int type) {
        packageType = type;
    }

    private static ImageLoader getLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        // Initialization happens lazily on the first call; later calls find the loader ready and
        // skip this step.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(VicinityApplication.getContext()));
        }
        return loader;
    }

    private static DisplayImageOptions options(int defaultResId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        // A resource id of zero leaves out all three placeholder images, so only caching is
        // configured.
        if (defaultResId != 0) {
            builder.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId);
        }
        return builder.build();
    }

    public static void clearMemoryCache() {
        getLoader().clearMemoryCache();
    }

    /**
     * 显示本地图片
     */
    public static void showLocalPicture(ImageView imageView, String path) {
        showLocalPicture(imageView, path, 0);
    }

    public static void showLocalPicture(ImageView imageView, String path, int defaultResId) {
        getLoader().displayImage("file://" + path, imageView, options(defaultResId));
    }

    /**
     * 显示网络图片（本地路径按本地图片显示），加载中及失败时显示默认图
     */
    public static void showPictureWithCustom(ImageView imageView, String url, int defaultResId) {
        getLoader().displayImage(url != null && url.startsWith("/") ? "file://" + url : url, imageView, options(defaultResId));
    }

    public static void showPictureWithCustomAndListener(ImageView imageView, String url, int defaultResId,
                                                        ImageLoadingListener listener) {
        getLoader().displayImage(url, imageView, options(defaultResId), listener);
    }

    /**
     * 显示矩形网络图片
     */
    public static void showPictureWithRectangular(ImageView imageView, String url) {
        getLoader().displayImage(url, imageView, options(0));
    }
}

/*
 * Enqueues one download with the system DownloadManager as soon as the object is constructed. The
 * constructor returns at once and keeps no download id.
 */
package com.beltario.user.common.utils.apk;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 用系统下载管理器下载新版本安装包到公共下载目录的 dirName 下
 */
public class ApkDownLoad {

    public ApkDownLoad(Context context, String url, String dirName, String title) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The file name is the URL's last path segment: path "/files/new.apk" with dirName "app"
        // saves to Download/app/new.apk.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        // 新系统只接受标准公共目录：放在下载目录下的 dirName 中
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, dirName + "/" + Uri.parse(url).getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
    }
}

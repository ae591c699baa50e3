/*
 * Adds a logo and the installed version name below the title bar, then starts UpdateAppService,
 * which reports back through getHandler. HAS_NEW and FORCEDUPGRADD both show a toast with the new
 * version number, taken from the map stored under map_updateinfo in the message's Bundle. NO_NEW
 * shows an up-to-date toast and stops the service.
 */
package com.beltario.user.module.personal.mine.module.aboutus.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.utils.toast.ToastUtils;
import com.beltario.user.base.activity.TitleBarActivity;
import com.beltario.user.common.mulpackage.MulPackageConstants;
import com.beltario.user.service.UpdateAppService;
import com.ralmelor.user.R;

import java.util.Map;

/**
 * 关于我们：logo、当前版本，并检查更新（UpdateAppService 把结果发给 getHandler()）
 */
public class AboutUsActivity extends TitleBarActivity {

    private static final int HAS_NEW = 3;
    private static final int NO_NEW = 4;
    private static final int FORCEDUPGRADD = 5;

    /**
     * The handler is created during field setup on the main thread, so its messages are handled on
     * the UI thread, where the toasts can be shown.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HAS_NEW || msg.what == FORCEDUPGRADD) {
                // Expects msg.obj to be a Bundle holding a Map under this key; any other shape
                // throws here.
                Map map_updateinfo = (Map) ((Bundle) msg.obj).getSerializable("map_updateinfo");
                ToastUtils.showToast(mContext, "检测到新版本:V" + map_updateinfo.get("versionNo"));
            } else if (msg.what == NO_NEW) {
                ToastUtils.showToast(mContext, R.string.str_newest_version);
                stopService(new Intent(mContext, UpdateAppService.class));
            }
        }
    };

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected CharSequence getTitleName() {
        return getString(R.string.str_about_us);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setImageResource(MulPackageConstants.getLogoRes());
        ll_page.addView(logo);
        TextView version = new TextView(this);
        version.setGravity(Gravity.CENTER);
        // If the package lookup fails, the version view is still added below but left empty.
        try {
            version.setText(getString(R.string.str_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ll_page.addView(version);
        UpdateAppService.startSevice(this);
    }
}

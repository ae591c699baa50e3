/*
 * Keeps a static reference to the visible instance and the shared flag in step with the resume and
 * pause cycle. Both are set only while the screen is in the foreground.
 */
package com.beltario.user.module.property.notice.activity;

import com.beltario.user.base.activity.TitleBarActivity;
import com.beltario.user.common.statics.Constants;
import com.ralmelor.user.R;

/**
 * 通知公告。显示期间 Constants.isMessageCenterActivityShowed 为 true，推送通知被点击时
 * 交给正在显示的这个界面（onClickNotification），而不是再打开一个。
 */
public class MessageCenterActivity extends TitleBarActivity {

    private static MessageCenterActivity instance;

    public static MessageCenterActivity getInstance() {
        return instance;
    }

    @Override
    protected CharSequence getTitleName() {
        return getString(R.string.str_service_message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        Constants.isMessageCenterActivityShowed = true;
    }

    @Override
    protected void onPause() {
        // Both are cleared before super.onPause, so getInstance returns null whenever the screen
        // is not resumed.
        Constants.isMessageCenterActivityShowed = false;
        instance = null;
        super.onPause();
    }

    /** 通知被点击时本界面已在显示：公告列表不在本工程中，没有要刷新的内容 */
    public void onClickNotification() {
    }
}

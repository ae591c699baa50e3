/*
 * Screen shown during a call, titled as a video or audio call according to the VideoEnabled intent
 * extra, which defaults to audio when absent.
 */
package com.beltario.linphone;

import android.app.Activity;
import android.os.Bundle;

import com.ralmelor.user.R;

/**
 * 通话中页面（视频或语音）
 */
public class InCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean videoEnabled = getIntent().getBooleanExtra("VideoEnabled", false);
        LinphoneUtils.setTitleContentView(this, getString(videoEnabled ? R.string.str_linphone_video_call : R.string.str_linphone_audio_call));
    }
}

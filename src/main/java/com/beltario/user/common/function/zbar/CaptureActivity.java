/*
 * Ends the scan screen once a code is decoded, passing its text back with RESULT_OK.
 */
package com.beltario.user.common.function.zbar;

import android.content.Intent;

/**
 * 扫一扫：扫描到的内容以 "msg" 返回给调用界面
 */
public class CaptureActivity extends CaptureWithControlActivity {

	@Override
	public void getScanResult(String codeStr) {
		Intent intent = new Intent();
		intent.putExtra("msg", codeStr);
		setResult(RESULT_OK, intent);
		finish();
	}
}

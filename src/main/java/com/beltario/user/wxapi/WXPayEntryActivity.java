/*
 * Receives the outcome of a WeChat SDK request. The activity creates an IWXAPI for
 * Constants.APP_ID, passes each incoming intent to it, and the SDK calls back onResp on this
 * handler. For a pay response, success broadcasts the WEIXIN_PAY_SUCCESS action and returns
 * RESULT_OK with the error code to the caller, while every other code shows a toast.
 */
package com.beltario.user.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.toast.ToastUtils;
import com.beltario.user.common.statics.Constants;
import com.ralmelor.user.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Action of the broadcast sent after a successful payment; it is public so other classes can
	 * match the same string.
	 */
	public static final String WEIXIN_PAY_SUCCESS = "weixin_pay_success";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent in onResp return the newest intent, which
		// the success branch fills with errCode and passes to setResult.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests coming from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogSystemUtil.d("onPayFinish, errCode = " + resp.errCode);

		// 5: pay response type
		if (resp.getType() == 5) {
			// Only a zero code takes the success path that sends the broadcast and sets RESULT_OK.
			if (0 == resp.errCode) {
				// The activity's own intent is reused to carry errCode back to the caller through
				// setResult.
				Intent intent = this.getIntent();
				Intent sendIntent = new Intent();
				sendIntent.setAction(WEIXIN_PAY_SUCCESS);
				sendBroadcast(sendIntent);
				intent.putExtra("errCode", resp.errCode);
				setResult(RESULT_OK, intent);
			} else if (-4 == resp.errCode) {
				ToastUtils.showToast(this, "\u7528\u6237\u62d2\u7edd\u6388\u6743");
			} else if (-2 == resp.errCode) {
				ToastUtils.showToast(this, "\u7528\u6237\u53d6\u6d88");
			} else {
				ToastUtils.showToast(this,
						"\u8bf7\u68c0\u67e5\u60a8\u7684\u5fae\u4fe1\u662f\u5426\u5df2\u5f00\u901a\u652f\u4ed8\u529f\u80fd!");
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("\u63d0\u793a");
			builder.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
		}
		// This runs for every response type, so the activity always finishes after its first
		// response; only a success has set RESULT_OK with errCode.
		this.finish();
	}
}

/*
 * Shows the splash screen, refreshes the app menu and splash advert from the servers, and after a
 * one-second timer decides which screen opens next. onCreate loads cached splash data and shows
 * its first picture. onStart sends both requests, or starts the timer at once when offline. When
 * SplashService.isCacheSplashData accepts the splash reply, the first item's picture is loaded
 * into the second image view before the timer starts. The timer posts one message to the handler,
 * which compares the stored enter count and version code with the installed package to choose
 * ViewFlipperActivity, login or the main screen.
 */
package com.beltario.user.module.login.splash.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.base.common.utils.image.PictureHelper;
import com.base.common.utils.network.NetWorkUtils;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.AbStrUtil;
import com.base.common.utils.string.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltario.user.common.mulpackage.MulPackageConstants;
import com.beltario.user.common.utils.appmenu.AppMenuUtil;
import com.beltario.user.common.utils.linphone.StartLinphoneUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.login.splash.po.SplashData;
import com.beltario.user.module.login.splash.service.SplashService;
import com.beltario.user.module.login.userlogin.activity.UserLoginActivity;
import com.beltario.user.service.DomainNameCheckService;
import com.beltario.user.module.personal.incomingcall.util.IncomingCallForbadeUtil;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 
 * <p>
 * Description: 启动界面 主要作用于：<br>
 * 1.展示启动界面，并获取新的启动界面的数据 <br>
 * 
 * <p>
 * 2.将获得的数据和本地缓存中保存的数据（通过hashcode）进行对比，决定是否替换本地缓存<br>
 * 
 * <p>
 * 3.判断启动 MainActivity、UserLoginActivity 还是 ViewFlipperActivity：<br>
 * i).首次使用或版本变化，进入ViewFlipperActivity <br>
 * ii).否则有用户信息缓存时进入 MainActivity，没有时进入UserLoginActivity
 * 
 */
public class SplashActivity extends VolleyBaseActivity {

	// 启动动画广告
	private ImageView img_first;
	/**
	 * Receives a newly fetched splash picture, while img_first keeps the cached one.
	 */
	private ImageView img_second;

	// 控件和展示数据变量===================================================Start
	private int[] defaultsSplash; // 使用默认

	/**
	 * Filled from the cache in onCreate. The reply handler passes this same list to
	 * isCacheSplashData and then reads its item 0, so it must not be null by then.
	 */
	private List<SplashData> splashList; // 启动闪屏页广告
	// 控件和展示数据变量===================================================End

	// 请求服务器变量===================================================Start
	private SplashService splashService;
	// 请求服务器变量===================================================End

	// /常量变量====================================================Start
	private static final int TRANSLATE_NOW = 1;
	
	// /常量变量====================================================End

	// 其他变量===================================================Start
	private Timer timer_Reciprocal;
	/**
	 * Counts timer ticks and is never reset, so only the first tick in the activity's life posts
	 * the navigation message, even if StartTimer runs again.
	 */
	private int secounds = 0; // 当前秒数
	// 其他变量===================================================End

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		// A link that opened the app is saved under jumpUri in shared preferences.
		openActivityByJumpUri();

		defaultsSplash = MulPackageConstants.getDefaultsSplash();
		splashService = new SplashService();
		// 获取本地缓存的图片等信息
		splashList = splashService.getCacheSplashData(this, defaultsSplash);

		// 初始化控件
		initView();

		// 检查运行环境
		startDomainNameCheckService();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent rather than the one that
		// created the activity.
		setIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 检测网络，调用网络请求
		if (NetWorkUtils.isConnect(mContext)) {
			requestData();
		} else {
			// Offline, the cached picture stays on screen for about one second before navigation.
			StartTimer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 如果账号已经登录，就注册音视频服务
		if (StringUtil.isNotEmpty(SharedPreferencesUtil.getValue("userId"))) {
			//启动通话服务  检测音视频通话服务
			IncomingCallForbadeUtil.checkLinphoneServiceIsReady(this);
			//同时再启动注册一次，防止音视频关闭后无法唤醒服务
			StartLinphoneUtil.startLinphoneService(this);
		}
	}

	private void openActivityByJumpUri() {
		// 满足action的需求
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				// 保存跳转地址
				SharedPreferencesUtil.putValue("jumpUri", uri.toString());
			}
		}
	}

	/**
	 * 
	 * <p>
	 * Description: 初始化界面的控件和数据
	 * </p>
	 * 
	 */
	private void initView() {
		img_first = (ImageView) findViewById(R.id.img_first);
		img_second = (ImageView) findViewById(R.id.img_second);

		// Only the first cached item is shown. The splash default resource is passed to the loader
		// along with its path.
		if (splashList != null && splashList.size() > 0) {
			String path = splashList.get(0).getTitlePicPath();

			PictureHelper.showPictureWithCustomAndListener(img_first, path,
					MulPackageConstants.getSplashDefaultRes(), new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

						}
					});

		}
	}

	/**
	 * 
	 * <p>
	 * Description: 正式环境下启动域名检测服务
	 * </p>
	 * 
	 */
	private void startDomainNameCheckService() {
		if (UrlConstants.isJuliFormalEnvironment()) {
			startService(new Intent(this, DomainNameCheckService.class));
		}
	}

	private void requestData() {
		requestAppMenu();

		requestSplashPicData();
	}

	/**
	 * 请求APP菜单
	 */
	private void requestAppMenu() {
		String url = new StringBuffer().append(UrlConstants.getBcpServerUrl()).append(":")
				.append(UrlConstants.getBcpServerPort()).append("/mobileInterface/communityInfo/AppMenulist")
				.toString();
		// The menu reply only updates AppMenuUtil. Navigation does not wait for it, because only
		// the splash request starts the timer.
		executePostRequestWithDialog(url, splashService.getParamsForAppMenuInfo(),
				new VolleySuccessListener() {

					@Override
					public void onSuccessResponse(JSONArray array) {
						try {
							AppMenuUtil.setList(array);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, false);
	}

	/**
	 * 请求启动图片
	 */
	private void requestSplashPicData() {
		String url = new StringBuffer().append(UrlConstants.getShopServerUrl()).append(":")
				.append(UrlConstants.getShopServerPort()).append("/appInterface.php?m=adv&s=Advertisement&version=6.3.3")
				.toString();

		// Every outcome of this request ends in StartTimer: failure, error, a reply not accepted,
		// an item without a picture, or the new picture finishing or failing to load.
		executePostRequestWithDialog(url, splashService.getParamsForSplashData(),
				new VolleyAllListener() {

					@Override
					public void onSuccessResponse(JSONArray array) {
						boolean isLoadStarted = false;

						// A new picture is loaded only when isCacheSplashData returns true for
						// this reply. Otherwise the timer starts at once with the cached picture
						// on screen.
						if (array != null && splashService.isCacheSplashData(
								getApplicationContext(), "splash_adv", array, splashList)) {
							if (splashList.size() > 0) {
								try {
									SplashData data = splashList.get(0);
									// 获取定义的数据 如果数据图片路径内容为空，
									// 直接启动计时 否则加载图片后再启动计时
									if (data.getTitlePicPath() != null
											&& data.getTitlePicPath().length() > 0) {
										PictureHelper.showPictureWithCustomAndListener(
												img_second, data.getTitlePicPath(), MulPackageConstants.getSplashDefaultRes(),
												new SimpleImageLoadingListener() {

													@Override
													public void onLoadingFailed(String imageUri,
															View view, FailReason failReason) {
														StartTimer();
													}

													@Override
													public void onLoadingComplete(String imageUri,
															View view, Bitmap loadedImage) {
														StartTimer();
													}

													@Override
													public void onLoadingStarted(String imageUri,
															View view) {
													}

												});
										// Set only after the load has started, so the timer is
										// left to the image listener and is not also started
										// below.
										isLoadStarted = true;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						if (!isLoadStarted) {
							StartTimer();
						}
					}

					@Override
					public void onFailedResponse() {
						StartTimer();
					}

					@Override
					public void onErrorResponse() {
						StartTimer();
					}

				}, false);

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				// The Handler is created on the main thread with the activity, so this navigation
				// runs on the UI thread even though the TimerTask fires on the timer's thread.
				PackageInfo mInfo = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);

				// String.valueOf turns a missing value into the text "null", so this holds only
				// when both keys were stored earlier. A first launch takes the last else branch.
				if (!"null".equals(String.valueOf(SharedPreferencesUtil.getValue("enter_times")))&&
						!"null".equals(String.valueOf(SharedPreferencesUtil.getValue("versioncode")))) {
					// ViewFlipperActivity is chosen when the stored count is zero or below, or
					// when the installed versionCode differs from the stored one; e.g. stored 41
					// and installed 42 after an update.
					if (Integer.parseInt(SharedPreferencesUtil.getValue("enter_times")) <= 0
							|| mInfo.versionCode != Long.parseLong(SharedPreferencesUtil
									.getValue("versioncode"))) {
						// 保存首次进入标识
						SharedPreferencesUtil.putValue("enter_times", "1");
						SharedPreferencesUtil.putValue("versioncode",
								String.valueOf(mInfo.versionCode));
						// 跳转到工程主页面
						startViewFlipperActivity();
					} else {
						// Both keys are rewritten here too, so they are present and current on the
						// next launch.
						SharedPreferencesUtil.putValue("enter_times", "1");
						SharedPreferencesUtil.putValue("versioncode",
								String.valueOf(mInfo.versionCode));
						
						// 判断是否有用户数据
						if(AbStrUtil.isEmpty(SharedPreferencesUtil.getValue("userId"))){
							startUserLoginActivity();
						}else{
							startMainActivity();
						}
					}
				} else {
					// 保存首次进入标识
					SharedPreferencesUtil.putValue("enter_times", "1");
					SharedPreferencesUtil.putValue("versioncode",
							String.valueOf(mInfo.versionCode));
					// 跳转到工程主页面
					startViewFlipperActivity();
				}

			} catch (Exception e) {
				// Any failure above lands here, such as a stored value that is not a number. The
				// keys are reset before the same decision is repeated.
				e.printStackTrace();

				PackageManager manager = mContext.getPackageManager();
				try {
					PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
							0);
					SharedPreferencesUtil.putValue("versioncode",
							String.valueOf(info.versionCode));
					// 保存首次进入标识
					SharedPreferencesUtil.putValue("enter_times", "1");

					// With the values just written, the count reads 1 and the version code
					// matches, so this path reaches the else branch, which tests
					// smallCommunityCode rather than userId.
					if (!"null".equals(String.valueOf(SharedPreferencesUtil.getValue("enter_times")))&&
							!"null".equals(String.valueOf(SharedPreferencesUtil.getValue("versioncode")))) {
						if (Integer.parseInt(SharedPreferencesUtil.getValue("enter_times")) <= 0
								|| info.versionCode != Long.parseLong(SharedPreferencesUtil
										.getValue("versioncode"))) {
							// 保存首次进入标识
							SharedPreferencesUtil.putValue("enter_times", "1");
							SharedPreferencesUtil.putValue("versioncode",
									String.valueOf(info.versionCode));
							// 跳转到工程主页面
							startViewFlipperActivity();
						} else {
							SharedPreferencesUtil.putValue("enter_times", "1");
							SharedPreferencesUtil.putValue("versioncode",
									String.valueOf(info.versionCode));
							// 判断是否有用户数据
							if(AbStrUtil.isEmpty(SharedPreferencesUtil.getValue("smallCommunityCode"))){
								startUserLoginActivity();
							}else{
								startMainActivity();
							}
						}
					} else {
						// 保存首次进入标识
						SharedPreferencesUtil.putValue("enter_times", "1");
						SharedPreferencesUtil.putValue("versioncode",
								String.valueOf(info.versionCode));
						// 跳转到工程主页面
						startViewFlipperActivity();
					}

				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling here stops a pending navigation while the screen is out of view. onStart
		// starts a new request or timer when it returns.
		if (timer_Reciprocal != null) {
			timer_Reciprocal.cancel();
		}
		PictureHelper.clearMemoryCache();
	}

	/**
	 * 开始定时器
	 */
	private void StartTimer() {
		// The task runs on the Timer's own thread, so it only counts and posts a message; the
		// handler does the screen change.
		TimerTask secTask = new TimerTask() {
			public void run() {
				secounds++;
				if (secounds == 1) {
					Message message = new Message();
					message.what = TRANSLATE_NOW;
					handler.sendMessage(message);
				}
			}
		};

		// An earlier timer is cancelled first, so no overwritten timer keeps running.
		if (timer_Reciprocal != null) {
			timer_Reciprocal.cancel();
		}
		// 接着每秒钟尝试调用secTask里面的东西
		timer_Reciprocal = new Timer(true);

		// 1秒钟后使用任务。这样，在首次加载进行处理和显示。
		timer_Reciprocal.schedule(secTask, 1000, 1000);
	}

	@Override
	protected void onDestroy() {

		if (timer_Reciprocal != null) {
			timer_Reciprocal.cancel();
		}
		PictureHelper.clearMemoryCache();

		Bitmap bitmap = null;
		// The default picture comes from the resource cache and is shared with every later use,
		// so only the pictures this screen loaded are recycled.
		Bitmap defaultBitmap = ((BitmapDrawable) getResources().getDrawable(
				MulPackageConstants.getSplashDefaultRes())).getBitmap();

		// 释放资源
		if (img_first != null && img_first.getDrawable() != null) {
			if (img_first.getDrawable() instanceof BitmapDrawable) {
				BitmapDrawable drawable = (BitmapDrawable) img_first.getDrawable();
				bitmap = drawable.getBitmap();

				// The drawable is detached before the bitmap is recycled, so the view never draws
				// a recycled bitmap.
				img_first.setImageDrawable(null);
				if (bitmap != null && bitmap != defaultBitmap) {
					bitmap.recycle();
				}
			}
		}

		if (img_second != null && img_second.getDrawable() != null) {
			if (img_second.getDrawable() instanceof BitmapDrawable) {
				BitmapDrawable drawable = (BitmapDrawable) img_second.getDrawable();
				bitmap = drawable.getBitmap();
				img_second.setImageDrawable(null);
				if (bitmap != null && bitmap != defaultBitmap) {
					bitmap.recycle();
				}
			}
		}

		// A bitmap window background comes from the theme through the resource cache and is
		// shared, so it is only detached, never recycled.
		if (this.getWindow().getDecorView().getBackground() instanceof BitmapDrawable) {
			this.getWindow().setBackgroundDrawable(null);
		}

		super.onDestroy();
	}

	private void startViewFlipperActivity() {
		Intent intent = new Intent(mContext, ViewFlipperActivity.class);
		enterActivityWithFinish(intent);
	}

	private void startMainActivity() {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("start", true);
		// CLEAR_TOP with SINGLE_TOP removes activities above a running MainActivity and hands this
		// intent to its onNewIntent instead of creating a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		enterActivityWithFinish(intent);
	}
	
	private void startUserLoginActivity() {
		// Login is opened directly rather than through enterActivityWithFinish, and finish()
		// removes the splash screen from the back stack.
		startActivityForResult(new Intent(this,UserLoginActivity.class), 1001);
		finish();
	}

}

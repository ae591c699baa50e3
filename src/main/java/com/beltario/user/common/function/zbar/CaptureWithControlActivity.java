/*
 * Runs a portrait camera preview that decodes barcodes with ZBarDecoder inside an on-screen crop
 * box, beeps on a hit and hands the text to a subclass through getScanResult. Each frame reaches
 * previewCb, which rotates the buffer a quarter turn, maps the crop view into frame pixels with
 * initCrop and decodes only that area. The flags previewing and isGetScanResult gate delivery: a
 * result stops the preview until the subclass calls startGetScanResult. onResume opens the camera
 * through initViews and onPause releases it, while autoFocusCB and doAutoFocus keep refocusing
 * every second during preview.
 */
package com.beltario.user.common.function.zbar;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.common.utils.permission.PermissionDescriptionUtil;
import com.base.common.utils.string.StringUtil;
import com.dtr.zbar.build.ZBarDecoder;
import com.beltario.user.module.park.parkpay.activity.ParkPayBaseActivity;
import com.ralmelor.user.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class CaptureWithControlActivity extends ParkPayBaseActivity {
	private CameraPreview mPreview;
	private Camera mCamera;
	private CameraManager mCameraManager;
	private FrameLayout scanPreview;
	private RelativeLayout scanCropView;
	private ImageView scanLine;
	/**
	 * Crop box in rotated-frame pixels; null until initCrop finds a camera resolution, then
	 * recomputed on every frame.
	 */
	private Rect mCropRect = null;
	private boolean barcodeScanned = false;
	/**
	 * True while frames flow to previewCb; doAutoFocus checks it before touching the camera, and
	 * it starts true so the first startGetScanResult makes no camera call.
	 */
	private boolean previewing = true;
	private boolean isOpenCameraSuccess = false;
	private String cacheurl = "";
	private LinearLayout scanContainer;
	private ImageView img_back;

	private String scanResult = "";

	/**
	 * When false, results are not delivered and the preview stays stopped; only startGetScanResult
	 * sets it and only stopGetScanResult clears it.
	 */
	private boolean isGetScanResult = true;

	private SoundPool sp;//声明一个SoundPool

	private Map<Integer, Integer> mapSRC;// 声明一个map用来存放资源

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);

		// The quarter-turn rotation in previewCb and the x/y swap in initCrop both assume a
		// portrait screen.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		findViewById();
		addEvents();
		// No camera is open yet, but previewing still holds its initial true, so this call only
		// sets isGetScanResult.
		startGetScanResult();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause releases the camera, so it is opened again on each resume; a failed open is
		// retried the same way, so coming back from the permission settings screen tries again.
		if (!isOpenCameraSuccess)
			initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 释放摄像头，其他应用才能打开它；它的对焦循环也随之结束
		autoFocusHandler.removeCallbacks(doAutoFocus);
		releaseCamera();
		// Cleared so the next onResume opens the camera again.
		isOpenCameraSuccess = false;
	}

	@Override
	protected void onDestroy() {
		// If onPause has already cleared mCamera, releaseCamera does nothing here.
		releaseCamera();
		if (null != sp) {
			sp.release();
		}
		super.onDestroy();
	}

	private void findViewById() {
		scanPreview = (FrameLayout) findViewById(R.id.capture_preview);

		scanContainer = (LinearLayout) findViewById(R.id.capture_container);
		scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		img_back = (ImageView) findViewById(R.id.img_back);
	}

	private void addEvents() {
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		// A new Handler for each open; onPause removes the callbacks posted to the earlier one.
		autoFocusHandler = new Handler();
		mCameraManager = new CameraManager(this);
		try {
			// A false return and a thrown exception are handled the same way: the permission
			// dialog appears and isOpenCameraSuccess stays false, so onResume retries.
			isOpenCameraSuccess = mCameraManager.openDriver();
		} catch (Exception e) {
			e.printStackTrace();
			isOpenCameraSuccess = false;
		}
		if (!isOpenCameraSuccess) {
			showGoToSetPermissionDialog(PermissionDescriptionUtil.gets(this, PermissionDescriptionUtil.cameraPermissions), PermissionDescriptionUtil.cameraPermissions);
			return;
		}
		mCamera = mCameraManager.getCamera();
		// The view of a camera released on pause is replaced. While a result is still being
		// handled, the new preview delivers no frames until startGetScanResult, as before the pause.
		previewing = isGetScanResult;
		scanPreview.removeView(mPreview);
		mPreview = new CameraPreview(this, mCamera, isGetScanResult ? previewCb : null, autoFocusCB);
		scanPreview.addView(mPreview);

		// Moves the scan line from the top of its parent down to 85% of the parent's height over 3
		// seconds, then back, forever.
		TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT,
				0.85f);
		mAnimation.setDuration(3000);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setRepeatMode(Animation.REVERSE);
		scanLine.startAnimation(mAnimation);

		// The sound pool survives pause and resume; only onDestroy releases it.
		if (null == sp)
			initSoundPool();
	}

	private void releaseCamera() {
		// Cleared first so that a doAutoFocus still waiting on the handler skips the camera.
		previewing = false;
		if (mCamera != null) {
			// Frame delivery is detached before release so that previewCb is not handed frames
			// from a released camera.
			mCamera.setPreviewCallback(null);
			// Release the camera for use by other applications.
			mCamera.release();
			mCamera = null;
		}
	}

	// 初始化声音池

	private void initSoundPool() {

		// Only one stream can play at a time.
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); //同时播放个数

		mapSRC = new HashMap<Integer, Integer>();

		// SoundPool.load returns a sound id and loads asynchronously; the id is stored under key
		// 1, the only key play is called with.
		mapSRC.put(1, sp.load(CaptureWithControlActivity.this, R.raw.beep, 0));

	}

	private void play(int sound, int number) {

		// sound must be a key initSoundPool put in mapSRC; any other key yields null, which cannot
		// be unboxed to an int.
		sp.play(mapSRC.get(sound), //声音资源

				1, // 可调节的音量值范围为 0.0f 至 1.0f  0.0f 为静音

				1, // 可调节的音量值范围为 0.0f 至 1.0f  0.0f 为静音

				0,//播放优先级

				number,//循环的次数

				0);//播放速度

	}

	private Handler autoFocusHandler;

	private void initCrop() {
		// On an early return mCropRect keeps its earlier value, possibly null.
		if (null == mCameraManager.getCameraResolution()) {
			return;
		}
		// The resolution's x and y are swapped because the frame is rotated to portrait. Example:
		// resolution 1920x1080 and a 720x1280 container with the crop at (160, 300) and 400x400
		// give x 240, y 450, width 600, height 600.
		int cameraWidth = mCameraManager.getCameraResolution().y;
		int cameraHeight = mCameraManager.getCameraResolution().x;

		int[] location = new int[2];
		scanCropView.getLocationInWindow(location);

		int cropLeft = location[0];
		// The status bar height is subtracted so that the top is measured from below the status
		// bar.
		int cropTop = location[1] - getStatusBarHeight();

		int cropWidth = scanCropView.getWidth();
		int cropHeight = scanCropView.getHeight();

		int containerWidth = scanContainer.getWidth();
		int containerHeight = scanContainer.getHeight();

		// Integer division truncates the scaled values; the container needs a non-zero laid-out
		// size.
		int x = cropLeft * cameraWidth / containerWidth;
		int y = cropTop * cameraHeight / containerHeight;

		int width = cropWidth * cameraWidth / containerWidth;
		int height = cropHeight * cameraHeight / containerHeight;

		mCropRect = new Rect(x, y, width + x, height + y);
	}

	private int getStatusBarHeight() {
		try {
			// Reads the internal dimen id status_bar_height by reflection and converts it to
			// pixels through the app's resources.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object dimens = c.newInstance();
			Field field = c.getField("status_bar_height");
			int statusBarHeightId = Integer.parseInt(field.get(dimens).toString());
			return getResources().getDimensionPixelSize(statusBarHeightId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure gives 0, so the crop top stays at its raw window position.
		return 0;
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) { // 对应音频播放完成之后,会回调该函数

			mediaPlayer.seekTo(0); // 重置音频到播放头

		}
	};

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing && mCamera != null) {
				mCamera.autoFocus(autoFocusCB);
			}
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The Size fields are swapped below, so width and height are read before the rotation.
			Camera.Size size = camera.getParameters().getPreviewSize();
			// Only the first width*height bytes are rotated; the rest of rotatedData stays zero.
			// Example: with width 4 and height 2, pixel (x 0, y 0) lands at index 1 and (0, 1) at
			// index 0.
			byte[] rotatedData = new byte[data.length];
			// 顺时针旋转90度
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++)
					rotatedData[size.height * x + size.height - y - 1] = data[x + y * size.width];
			}
			// 宽高对调
			int tmp = size.width;
			size.width = size.height;
			size.height = tmp;
			// Recomputed on each frame so that layout changes are followed.
			initCrop();

			ZBarDecoder barcode = new ZBarDecoder();
			// Without a crop box no decode runs and scanResult keeps the value from the last
			// decoded frame.
			if (mCropRect != null)
				scanResult = barcode.decodeCrop(rotatedData, size.width, size.height, mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());

			if (!TextUtils.isEmpty(scanResult)) { // 插入扫描的声音

				// A loop count of 0 plays the beep once.
				play(1, 0);
				barcodeScanned = true;

				if (StringUtil.isNotEmpty(scanResult)) {
					// isGetScanResult is cleared and the preview stopped before getScanResult runs;
					// the next result is delivered after startGetScanResult.
					if (isGetScanResult) {
						// Stopping first sets previewing to false, which also ends the refocus
						// loop until startGetScanResult runs.
						stopGetScanResult();
						getScanResult(scanResult);
					}
				}
			}
		}
	};

	/**
	 * 开始使用摄像头在预览时自动获取扫描结果
	 */
	public void startGetScanResult() {
		// If previewing is false, a camera must be open; after onPause mCamera is null.
		isGetScanResult = true;
		if (!previewing) {
			previewing = true;
			// Restores frame delivery, restarts the preview and calls autoFocus, whose callback
			// restarts the one-second refocus loop.
			mCamera.setPreviewCallback(previewCb);
			mCamera.startPreview();
			mCamera.autoFocus(autoFocusCB);
		}
	}

	/**
	 * 停止使用摄像头在预览时自动获取扫描结果
	 */
	public void stopGetScanResult() {
		isGetScanResult = false;
		// 如果已在预览
		if (previewing) {
			// The check keeps the preview from being stopped twice when a result arrives while it
			// is already stopped.
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
	}

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Each focus attempt, successful or not, posts doAutoFocus one second later, and
			// doAutoFocus only refocuses while previewing.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	/**
	 * Receives each non-empty decoded string once; scanning stays paused until the subclass calls
	 * startGetScanResult.
	 */
	public abstract void getScanResult(String codeStr);
}

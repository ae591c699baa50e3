/*
 * A SurfaceView that starts the given camera once its surface exists. It attaches the camera to
 * the surface, turns the preview to portrait, sends every preview frame to the supplied callback,
 * starts the preview and asks for one autofocus. surfaceChanged and surfaceDestroyed do nothing
 * here.
 */
package com.beltario.user.common.function.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 摄像头预览：竖屏显示预览画面，把每一帧交给预览回调，并开始第一次自动对焦
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private final Camera mCamera;
	private final Camera.PreviewCallback previewCallback;
	private final Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// With no camera, for example after a failed open, the surface stays blank.
		if (mCamera == null) {
			return;
		}
		try {
			// A failure here is only printed; the preview is still started.
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 竖屏显示
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(previewCallback);
		mCamera.startPreview();
		// Focus is asked for only once here; any repeat has to come from the supplied callback.
		mCamera.autoFocus(autoFocusCallback);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}

/*
 * Opens the default camera on first use and records its current preview size. getCamera and
 * getCameraResolution return null until openDriver has succeeded.
 */
package com.beltario.user.common.function.zbar;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

/**
 * 摄像头管理：打开后置摄像头，记录预览分辨率
 */
public class CameraManager {

	private final Context context;
	private Camera camera;
	private Point cameraResolution;

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开摄像头
	 * @return 是否打开成功
	 */
	public boolean openDriver() {
		// Later calls reuse the open camera and return true without reopening it.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				return false;
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			cameraResolution = new Point(size.width, size.height);
		}
		return true;
	}

	public Camera getCamera() {
		return camera;
	}

	public Point getCameraResolution() {
		return cameraResolution;
	}
}

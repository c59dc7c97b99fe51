/*
 * Opens a front or back camera and sets its focus, preview size, frame rate and flash mode. It
 * then hands the camera to GPUImage with its display rotation, mirrored horizontally if it faces
 * front. setUpCamera refuses while a camera is held, so releaseCamera must run first; switchCamera
 * does both and reopens the other facing.
 */
package com.video.uxin.ottvideocapture;

import android.app.Activity;
import android.hardware.Camera;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class CameraLoader {
	private final String TAG = "CameraLoader";
	private int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private Camera mCameraInstance = null;
	private CameraHelper mCameraHelper = null;
	private Activity m_activity = null;
	private GPUImage mGPUImage = null;
	private int mCameraWidth = 640;
	private int mCameraHeight = 480;
	private int mCameraFps = 30;
	private boolean m_bFroneCamera = false;
	private String m_sFlashMode = null;

	public CameraLoader(Activity act, GPUImage gpuImage, int width, int height, int fps, String flashmode) {
		mCameraWidth = width;
		mCameraHeight = height;
		mCameraFps = fps;
		m_activity = act;
		mGPUImage = gpuImage; 
		m_sFlashMode = flashmode;
		mCameraHelper = new CameraHelper(act);
	}

	/**
	 * Chooses the new facing from the front flag: a front camera gives way to the back one and the
	 * reverse. The flag is then set to match the request.
	 */
	public void switchCamera() {
		releaseCamera();
		if (true == m_bFroneCamera) {
			setUpCamera(false);
			m_bFroneCamera = false;
		} else {
			setUpCamera(true);
			m_bFroneCamera = true;
		}
	}

	public Camera getCameraInst() {
		return mCameraInstance;
	}

	public void setUpCamera(boolean bFront) {
		if (mCameraInstance != null) {
			LogUtil.e(TAG, "mCameraInstance is not null, can't reinit camera");
			return;
		}

		mCameraInstance = getCameraInstance(bFront);
		if (mCameraInstance == null) {
			LogUtil.e(TAG, "Open Camera Faild!!");
			return;
		}
		Camera.Parameters parameters = mCameraInstance.getParameters();
		if (parameters.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}

		List<Camera.Size> list = parameters.getSupportedPreviewSizes();
		for (int i = 0; i < list.size(); i++) {
			LogUtil.i(TAG, "i = " + i + " support preview width "
					+ list.get(i).width);
			LogUtil.i(TAG, "i = " + i + " support preview height "
					+ list.get(i).height);
		}

		// Supported sizes are only logged above; the requested width and height go to
		// setPreviewSize as given.
		parameters.setPreviewSize(mCameraWidth, mCameraHeight);		

		int iMaxFps = 0;
		int iMinFps = Integer.MAX_VALUE;
		List<int[]> range = parameters.getSupportedPreviewFpsRange();
		LogUtil.d(TAG, "range: " + range.size());
		// Takes the lowest and highest endpoint across every supported range. The values are
		// frames per second times 1000, hence the division below; for example, ranges
		// [15000,30000] and [30000,30000] give min 15 and max 30.
		for (int i = 0; i < range.size(); i++) {
			int[] r = range.get(i);
			for (int j = 0; j < r.length; j++) {
				LogUtil.d(TAG, "r[" + j + "] = " + r[j]);
				if (r[j] < iMinFps) {
					iMinFps = r[j];
				}
				if (r[j] > iMaxFps) {
					iMaxFps = r[j];
				}
			}
		}
		iMaxFps = iMaxFps / 1000;
		iMinFps = iMinFps / 1000;
		
		LogUtil.d(TAG, "get PreviewFpsRange max: " + iMaxFps + "  min: " + iMinFps);
		// When every range reduces to a single rate, neither a frame rate nor a flash mode is set.
		if (iMaxFps == iMinFps) {
			LogUtil.d(TAG, "iMaxFps == iMinFps don't setPreviewFpsRange");

		} else {
			int iFinalFps = 0; 
			// Clamps the requested rate into [min, max]: with min 15 and max 30, a request of 60
			// gives 30, 10 gives 15, and 25 stays 25.
			if (iMaxFps < mCameraFps) {
				iFinalFps = iMaxFps;
			} else if (iMinFps > mCameraFps) {
				iFinalFps = iMinFps;
			} else {
				iFinalFps = mCameraFps;
			}
			// These bounds are only logged; the camera receives the single rate through
			// setPreviewFrameRate.
			int minFps = (iFinalFps - 1) * 1000;
			int maxFps = (iFinalFps + 1) * 1000;
			LogUtil.d(TAG, "set setPreviewFrameRate Range:[" + minFps + "~[" + maxFps + "]");
			parameters.setPreviewFrameRate(iFinalFps); 		
			
			// set flash mode if supported
			List<String> flashModes = parameters.getSupportedFlashModes();
			// The flash mode is applied only when the camera lists supported modes and the given
			// one is among them.
			if (null != flashModes) {
				if (flashModes.contains(m_sFlashMode)){
					parameters.setFlashMode(m_sFlashMode);
				}
			}
		}


		mCameraInstance.setParameters(parameters);
		int[] CurPreRange = new int[2];
		mCameraInstance.getParameters().getPreviewFpsRange(CurPreRange);
		LogUtil.d(TAG, "Current Preview MinFps = " + CurPreRange[0] + "  MaxFps = " + CurPreRange[1]);
		LogUtil.d(TAG, "get camera getPreviewFrameRate " +	mCameraInstance.getParameters().getPreviewFrameRate());

		int orientation = mCameraHelper.getCameraDisplayOrientation(m_activity,
				mCurrentCameraId);
		CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
		mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
		// Front-facing cameras are mirrored horizontally. The rotation comes from the display
		// orientation computed for the current camera index.
		boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		if (mGPUImage != null) {
			mGPUImage.setUpCamera(mCameraInstance, orientation, false,
					flipHorizontal);
		}
	}

	private Camera getCameraInstance(boolean bFront) {
		Camera cmr = null;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int numCameras = Camera.getNumberOfCameras();
		// Opens the first camera whose facing matches the request. If that open throws, the loop
		// still stops, leaving the fallback below to try index 0.
		for (int i = 0; i < numCameras; i++) {
			Camera.getCameraInfo(i, info);
			int iCamera = 0;
			if (true == bFront) {
				iCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
				m_bFroneCamera = true;
			} else {
				iCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
				m_bFroneCamera = false;
			}
			if (info.facing == iCamera) {
				try {
					cmr = mCameraHelper.openCamera(i);
					mCurrentCameraId = i;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		// The fallback opens camera index 0 whatever facing was requested and records its id as
		// the back-facing constant. It returns null if that open also fails.
		if (cmr == null) {
			LogUtil.d(TAG,"No front-facing camera found; opening default");
			try {
				mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
				cmr = mCameraHelper.openCamera(0);
			} catch (RuntimeException e) {
				LogUtil.e(TAG, "defalt camera open failed!");
				return null;
			}
			if (cmr == null) {
				LogUtil.e(TAG, "defalt camera open failed!");
				return null;
			}
		}
		return cmr;
	}

	/**
	 * GPUImage lets go of the camera first; then the preview callback is cleared, the preview
	 * stopped and the camera released. Nulling the field lets setUpCamera open a camera again.
	 */
	public void releaseCamera() {
		if (mCameraInstance == null) {
			LogUtil.e(TAG, "mCameraInstance is null, can't releasecamera");
			return;
		}
		if (mGPUImage != null) {
			mGPUImage.releaseCamera();
		}
		mCameraInstance.setPreviewCallback(null);
		mCameraInstance.stopPreview();
		mCameraInstance.release();
		mCameraInstance = null;
	}

	public boolean isFrontCamera() {
		return m_bFroneCamera;
	}	
}

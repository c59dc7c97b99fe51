/*
 * Opens and configures an Android camera for preview through GPUImage. setUpCamera finds a camera
 * with the wanted facing, falling back to index 0. It then sets focus, the requested preview size,
 * a frame rate clamped into the supported range and the flash mode, and hands the camera to
 * GPUImage with its display orientation and mirroring. The open Camera is kept in mCameraInstance,
 * and setUpCamera does nothing while it is set, so releaseCamera must come first, including before
 * switchCamera.
 */
package com.solrino.www.uxinott.modules.talkpage.purepicture;

import android.app.Activity;
import android.hardware.Camera;

import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.video.uxin.ottvideocapture.CameraHelper;
import com.video.uxin.ottvideocapture.LogUtil;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class CameraLoader {


    private final String TAG = "CameraLoader";
    /**
     * After a camera opens, this holds the index it was opened at, which drives the orientation
     * and facing lookups in setUpCamera.
     */
    private int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Camera mCameraInstance = null;
    private CameraHelper mCameraHelper = null;
    private Activity m_activity = null;
    private GPUImage mGPUImage = null;
    private int mCameraWidth = 640;
    private int mCameraHeight = 480;
    private int mCameraFps = 30;
    /**
     * Records the facing last requested in getCameraInstance, even when the index-0 fallback
     * opened a different camera.
     */
    private boolean m_bFroneCamera = false;
    private String m_sFlashMode = null;

    /**
     * Width, height and fps are the requested preview values; the flash mode is applied only if
     * the device lists it.
     */
    public CameraLoader(Activity act, GPUImage gpuImage, int width, int height, int fps, String flashmode) {
        this.mCameraWidth = width;
        this.mCameraHeight = height;
        this.mCameraFps = fps;
        m_activity = act;
        mGPUImage = gpuImage;
        this.m_sFlashMode = flashmode;
        this.mCameraHelper = new CameraHelper(act);
    }

    /**
     * Flips between front and back by asking setUpCamera for the opposite facing of the current
     * flag.
     */
    public void switchCamera() {
        if (m_bFroneCamera) {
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

    public void setUpCamera(final boolean bFront) {
        boolean result = true;
        // An already-open camera blocks re-initialisation; releaseCamera clears mCameraInstance so
        // this guard passes.
        if (mCameraInstance != null) {
            LogUtil.e(true, "mCameraInstance is not null, can't reinit camera");
            result = false;
        }
        if (result) {
            if (mCameraInstance != null) {
                mCameraInstance.stopPreview();
                mCameraInstance.release();
                mCameraInstance = null;
            }

            mCameraInstance = getCameraInstance(bFront);
            if (mCameraInstance == null) {
                result = false;
                LogUtil.e(true, "Open Camera Faild!!");
            }
        }

        if (result) {
            Camera.Parameters parameters = mCameraInstance.getParameters();

            // Continuous-picture focus is set only where supported, leaving the default mode on
            // other devices.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            List<Camera.Size> pSizeList = parameters.getSupportedPreviewSizes();
            for (int i = 0; i < pSizeList.size(); i++)
            {
                LogUtil.i(true, "i = " + i + " support preview width " + pSizeList.get(i).width);
                LogUtil.i(true, "i = " + i + " support preview height "
                        + pSizeList.get(i).height);
            }

            // The requested width and height are applied as given.
            parameters.setPreviewSize(this.mCameraWidth, this.mCameraHeight);

            // Scans every supported range for the overall lowest and highest value; the Camera API
            // reports these in thousandths of a frame per second.
            int iMinFps = Integer.MAX_VALUE;
            int iMaxFps = 0;
            List<int[]> range = parameters.getSupportedPreviewFpsRange();

            LogUtil.d(true, "range: " + range.size());

            for(int i = 0; i < range.size(); i++){
                int []r = (int[]) range.get(i);
                for(int j = 0; j < r.length; j++){
                    LogUtil.d(true,"r[" + j + "] = "+r[j]);
                    if(r[j] < iMinFps){
                        iMinFps = r[j];
                    }
                    if(r[j] > iMaxFps){
                        iMaxFps = r[j];
                    }
                }
            }

            // Converts to whole fps, e.g. ranges [15000,30000] and [30000,30000] give min 15 and
            // max 30.
            iMaxFps = iMaxFps/1000;
            iMinFps = iMinFps/1000;
            LogUtil.d(true, "get PreviewFpsRange max: " + iMaxFps +"  "+"min: "+iMinFps);

            // A single-valued range means there is nothing to choose, so the frame rate and flash
            // settings below are both skipped.
            if(iMaxFps == iMinFps)
            {
                LogUtil.d(true, "iMaxFps == iMinFps don't setPreviewFpsRange");
            }
            else
            {
                // clamp the requested fps into the supported range
                int fpsset;
                // With a supported range of 15–30, a request of 60 gives 30, a request of 10 gives
                // 15, and a request of 25 stays 25.
                if(iMaxFps < this.mCameraFps)
                {
                    fpsset = iMaxFps;
                }
                else if(iMinFps > this.mCameraFps)
                {
                    fpsset = iMinFps;
                }
                else

                {
                    fpsset = this.mCameraFps;
                }

                int iMinRange = (fpsset - 1) * 1000;
                int iMaxRange = (fpsset + 1) * 1000;
                LogUtil.d(true, "set setPreviewFrameRate Range:[" + iMinRange + "~[" + iMaxRange +"]");
                parameters.setPreviewFrameRate(fpsset);

                // A null list means the device reports no flash modes, so the flash setting is
                // skipped.
                List<String> li = parameters.getSupportedFlashModes();
                if(li != null && li.contains(m_sFlashMode))
                {
                    parameters.setFlashMode(m_sFlashMode);
                    LogUtil.i(true, "setFlashMode " + m_sFlashMode);
                }
            }

            mCameraInstance.setParameters(parameters);

            // Reads the parameters back to log the range the camera actually accepted.
            int [] r = new int[2];
            mCameraInstance.getParameters().getPreviewFpsRange(r);
            LogUtil.d(true, "Current Preview MinFps = " + r[0] + "  MaxFps = " + r[1]);
            LogUtil.d(true, "get camera getPreviewFrameRate " + mCameraInstance.getParameters().getPreviewFrameRate());
            int orientation = mCameraHelper.getCameraDisplayOrientation(
                    m_activity, mCurrentCameraId);
            CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
            // A front-facing camera is mirrored horizontally, so the preview behaves like a
            // mirror.
            boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (mGPUImage != null)
            {
                mGPUImage.setUpCamera(mCameraInstance, orientation, false,
                        flipHorizontal);
            }

        }
    }

    /**
     * Returns the first camera whose facing matches, or camera 0 if none matches or opening it
     * fails, or null if camera 0 also cannot be opened.
     */
    private Camera getCameraInstance(boolean bFront) {
        Camera cam = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();

        // The facing flag and YolaApplication.cameraId are written only inside this loop, so with
        // no cameras they keep their earlier values.
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            int wantedFacing = 0;
            if (bFront)
            {
                wantedFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                YolaApplication.cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                m_bFroneCamera = true;
            }
            else
            {
                wantedFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                YolaApplication.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                m_bFroneCamera = false;
            }
            // An exception while opening the matching camera is printed and the loop still stops,
            // leaving cam null for the fallback below.
            if (info.facing == wantedFacing) {
                try {
                    cam = mCameraHelper.openCamera(i);
                    mCurrentCameraId = i;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
        // Camera 0 is tried whichever facing was requested, and mCurrentCameraId is set to 0
        // before the attempt.
        if (cam == null) {
            LogUtil.d(true, "No front-facing camera found; opening default");
            try {
                mCurrentCameraId = 0;
                cam = mCameraHelper.openCamera(0);
            } catch (RuntimeException e) {
                LogUtil.e(true, "defalt camera open failed!");
                return null;
            }
            if (cam == null) {
                LogUtil.e(true, "defalt camera open failed!");
                return null;
            }
        }

        return cam;
    }


    /**
     * Only tells GPUImage to release; mCameraInstance stays set, so setUpCamera keeps refusing
     * until releaseCamera runs.
     */
    public void releaseCamera2() {
        if (mGPUImage != null) {
            mGPUImage.releaseCamera();
        }
    }

    public void releaseCamera() {
        if (mGPUImage != null) {
        }
        if (mCameraInstance == null) {
            LogUtil.e(true, "mCameraInstance is null, can't releasecamera");
        } else {
            // The preview callback is cleared before stopping so no frames are delivered to a
            // camera that is being released.
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.stopPreview();
            mCameraInstance.release();
            // Clearing the field lets a later setUpCamera open a camera again.
            mCameraInstance = null;

            if (mGPUImage != null)
            {
                mGPUImage.setGone();
            }
        }
    }

    public boolean isFrontCamera()
    {
        return m_bFroneCamera;
    }
}

package com.video.uxin.ottvideocapture;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Thin helper over android.hardware.Camera: opens a camera by index, reads its facing and sensor
 * orientation, and works out the rotation that shows its picture upright on the activity's
 * display.
 */
public class CameraHelper {

    private final Activity mActivity;

    public CameraHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens camera number id; throws a RuntimeException when the camera is missing or in use.
     */
    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Copies the facing and sensor orientation of camera cameraId into cameraInfo.
     */
    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * Degrees to turn the camera picture clockwise so it looks upright on the activity's current
     * display rotation, for a renderer that rotates the texture itself. The front camera's picture
     * is not un-mirrored here (callers flip it horizontally): a front sensor at 270 on a portrait
     * display gives 270, a back sensor at 90 gives 90.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        // A null activity falls back to the one given to the constructor.
        Activity act = activity != null ? activity : mActivity;
        int rotation = act.getWindowManager().getDefaultDisplay().getRotation();
        // Stays 0 for any rotation value outside the four cases.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: sensor angle plus display rotation. For example, a sensor at 270 on a
            // display at 90 gives (270 + 90) % 360 = 0.
            result = (info.orientation + degrees) % 360;
        } else {
            // Back camera: sensor angle minus display rotation, with +360 keeping it non-negative
            // before the modulo. For example, 90 and 270 give (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * The two fields of Camera.CameraInfo this library reads.
     */
    public static class CameraInfo2 {
        /**
         * Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
         */
        public int facing;
        /**
         * Clockwise angle of the sensor image against the device's natural orientation.
         */
        public int orientation;
    }
}
